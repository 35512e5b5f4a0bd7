package com.dalladex.girlweddingdresses;

import android.app.Application;

import com.google.android.gms.ads.interstitial.InterstitialAd;


/**
 * Process-wide static ad and flag state. It resets whenever the process restarts.
 */
public class MyApplicationClass extends Application {

    public static InterstitialAd interstitialAd_admob;
    public static boolean galleryimage,isfrstopen,isfulladopened;
    public static InterstitialAd launchFullScreenAd;

    static boolean showAppOpenAd = true;

    /**
     * Written from asynchronous load callbacks. Null means no ad is ready.
     */
    public static InterstitialAd mInterstitialAd_admob, mInterstitialAd_admob_share;

}
