package com.dalladex.GirlWeddingDresses;

import android.content.Context;
import android.view.View;

/**
 * Constructing this view calls SplashNativeAd and then AdmobNativeAdLoad, both with the same
 * context.
 */
public class FacebookNativeAd extends View {

	private static final String ADMOB_APP_ID = "ca-app-pub-0000000000000000~0000000000";
	private static final String ADMOB_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

	public FacebookNativeAd(Context context) {
		super(context);

		SplashNativeAd(context);
		AdmobNativeAdLoad(context);
	}

	public void SplashNativeAd(Context context){
	}

	public void AdmobNativeAdLoad(Context context) {
	}
}
