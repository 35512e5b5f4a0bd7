package com.dalladex.GirlWeddingDresses;

import android.app.Application;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;


/**
 * Process-wide static ad and flag state. It resets whenever the process restarts.
 */
public class MyApplicationClass extends Application {

    public static InterstitialAd interstitialAd_admob;
    public static boolean galleryimage,isFirstOpen,isfulladopened;
    public static InterstitialAd launchFullScreenAd;

    static boolean showAppOpenAd = true;

    /**
     * Written from asynchronous load callbacks. Null means no ad is ready.
     */
    public static InterstitialAd mInterstitialAd_admob, mInterstitialAd_admob_share;

    /**
     * Rewarded ads that unlock save and share in ShareImage2, written by RewardVideoAdSave and
     * RewardVideoAdShare. Null means none is ready.
     */
    public static RewardedAd rewardedAdSave, rewardedAdShare;

    /** Set to "share_screen" once ShareImage2 has requested its ads. */
    public static String entered_share_activity;

}
