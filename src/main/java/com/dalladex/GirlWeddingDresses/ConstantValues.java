/*
 * Holds one app-wide static boolean flag that starts as true.
 */
package com.dalladex.GirlWeddingDresses;

public class ConstantValues {
	public static boolean mInterstitialAd_showing = true;
}
