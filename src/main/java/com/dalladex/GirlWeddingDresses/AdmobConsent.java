package com.dalladex.GirlWeddingDresses;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The consent flow. Screens read the boolean "consent" from sharedPreferences_consent before they
 * request ads, and build an AdmobConsent while it is still null. There is no consent service to
 * ask, so a missing decision is stored as true; a stored decision is kept as it is.
 */
public class AdmobConsent {
    /** The app's consent preferences; null until an AdmobConsent has been built. */
    public static SharedPreferences sharedPreferences_consent;

    AdmobConsent(Context context) {
        sharedPreferences_consent = context.getApplicationContext()
                .getSharedPreferences("consent", Context.MODE_PRIVATE);
        if (!sharedPreferences_consent.contains("consent")) {
            // apply updates the in-memory values at once, so a screen that reads "consent" right
            // after this constructor already sees true.
            sharedPreferences_consent.edit().putBoolean("consent", true).apply();
        }
    }
}
