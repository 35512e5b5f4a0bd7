package com.dalladex.GirlWeddingDresses;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * App-open ads. Built once by MyApplication22, it loads an ad from the app_open_ad unit and
 * follows the app's activities through the application's lifecycle callbacks. When the app comes
 * to the front (the first of its activities starts while none was started) and
 * MyApplicationClass.showAppOpenAd is true, a loaded ad is shown over that activity; after it is
 * dismissed, or fails to show, the next one is loaded.
 */
public class AppOpenManager22 implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "AppOpenManager22";

    private final Application application;
    private AppOpenAd appOpenAd;
    private boolean isLoadingAd;
    private boolean isShowingAd;
    /** Activities of the app between onStart and onStop; 0 means the app is in the background. */
    private int startedActivities;

    AppOpenManager22(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
        loadAd();
    }

    private void loadAd() {
        if (isLoadingAd || appOpenAd != null) {
            return;
        }
        isLoadingAd = true;
        AppOpenAd.load(application, application.getString(R.string.app_open_ad),
                new AdRequest.Builder().build(),
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull AppOpenAd ad) {
                        isLoadingAd = false;
                        appOpenAd = ad;
                        Log.i(TAG, "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        isLoadingAd = false;
                        appOpenAd = null;
                        Log.i(TAG, loadAdError.getMessage());
                    }
                });
    }

    private void showAdIfAvailable(Activity activity) {
        if (isShowingAd || !MyApplicationClass.showAppOpenAd) {
            return;
        }
        if (appOpenAd == null) {
            // Nothing to show this time; ask for one for the next return to the app.
            loadAd();
            return;
        }
        AppOpenAd ad = appOpenAd;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // An app-open ad is shown once; it is dropped and the next one is loaded.
                appOpenAd = null;
                isShowingAd = false;
                loadAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                Log.i(TAG, "failed to show: " + adError);
                appOpenAd = null;
                isShowingAd = false;
                loadAd();
            }
        });
        isShowingAd = true;
        ad.show(activity);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        startedActivities++;
        if (startedActivities == 1) {
            showAdIfAvailable(activity);
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        if (startedActivities > 0) {
            startedActivities--;
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
    }
}
