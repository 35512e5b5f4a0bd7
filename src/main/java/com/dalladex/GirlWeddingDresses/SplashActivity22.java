/*
 * Shows a full-screen splash screen and then opens MainActivity, either from a 4-second delayed
 * post or when an interstitial ad is dismissed or fails to load. onCreate sets up the window,
 * drops a duplicate launcher instance, starts the ads SDK, records a first-run marker and
 * schedules the delayed move. The lifecycle callbacks flip the shared active flag that gates the
 * delayed move. onRestart shows or loads an interstitial. startNextIntent is the shared exit, and
 * it is skipped while another package's activity is on top.
 */
package com.dalladex.GirlWeddingDresses;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.List;

public class SplashActivity22 extends AppCompatActivity {
    /**
     * Read by the delayed runnable. It is cleared in onPause and in startNextIntent and set again
     * in onResume, so a queued move only fires while the screen is in the foreground.
     */
    boolean active = true;
    SharedPreferences preferences;
    Handler handler;
    boolean startPending = false;
    boolean adLoaded = false;
    boolean adDisabled = false;


    InterstitialAd interstitialAd;
    /**
     * Stored as the value under "isFirstTime1" in the "FirstTime1" file. A later launch that reads
     * the same string back counts as a repeat launch.
     */
    String firstTimeKey = "IsFirstTime1";

    /**
     * Returns null until SetFirstTimePreference1 has run once.
     */
    public String GetFirstTimePreference1() {
        SharedPreferences prefs = getSharedPreferences("FirstTime1", MODE_PRIVATE);
        return prefs.getString("isFirstTime1", null);
    }

    public void SetFirstTimePreference1(String info) {
        SharedPreferences prefs = getSharedPreferences("FirstTime1", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("isFirstTime1", info);
        editor.apply();
        editor.commit();
    }


    /**
     * Only the active check inside the runnable stops the move. If the activity is paused before
     * the 4000 ms pass, the runnable still runs but does nothing.
     */
    public void callIntent() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (active) {
                    startNextIntent();
                    System.out.println("^^^^^^@@@@@   onCreate after calling handler " + active);
                }
            }
        }, 4000);
    }
    /**
     * getRunningTasks(1) is asked for the top task only. The result is true only when that task's
     * top activity belongs to another package. An empty list or any exception gives false, so
     * navigation goes ahead.
     */
    public boolean isApplicationSentToBackground(final Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (!tasks.isEmpty()) {
                ComponentName topActivity = tasks.get(0).topActivity;
                if (!topActivity.getPackageName().equals(context.getPackageName())) {
                    return true;
                }
            }
        } catch (Exception e) {

        }

        return false;
    }
    /**
     * Requests an interstitial using the unit id from the string resource. A load failure goes
     * straight to MainActivity, while a successful load stores the ad and attaches callbacks.
     */
    public void loadAdmobFullScreenAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getResources().getString(R.string.splash_fullscreen_ad), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                System.out.println("############@@@@@@@@@@@####### loadAdError:" + loadAdError);
                interstitialAd = null;
                adLoaded = false;
                startNextIntent();
            }

            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                adLoaded = true;
                interstitialAd = ad;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        System.out.println("^^^^^^@@@@@   onAdClosed is adopened false " + active);
                        startNextIntent();
                        // Called when fullscreen content is dismissed.
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        System.out.println("############@@@@@@@@@@@####### adError:" + adError);
                        // Called when fullscreen content failed to show.
                        interstitialAd = null;
                        adLoaded = false;
                        // A failed show starts a fresh load. If that load fails too,
                        // onAdFailedToLoad moves on to MainActivity.
                        loadAdmobFullScreenAd();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                    }
                });
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        // When the launcher starts this activity with MAIN inside a task that already has other
        // activities, it finishes at once. That brings the existing task forward instead of
        // stacking a second splash.
        if (!isTaskRoot()
                && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && getIntent().getAction() != null
                && getIntent().getAction().equals(Intent.ACTION_MAIN)) {

            finish();
            return;
        }

        setContentView(R.layout.activity_splash_screen_ad);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        handler = new Handler();
        System.out.println("^^^^^^@@@@@   onCreate before intent" + active);
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        new FullScreenAds(this);

        MyApplicationClass.isFirstOpen = false;
        // On the first launch the stored value is null, so the branch stores the key and leaves
        // app-open ads off. Every later launch matches the key and sets showAppOpenAd to true.
        if (firstTimeKey.equals(GetFirstTimePreference1())) {
            MyApplicationClass.showAppOpenAd = true;
        } else {
            MyApplicationClass.showAppOpenAd = false;
            SetFirstTimePreference1(firstTimeKey);
        }

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        callIntent();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Clearing this makes a queued callIntent runnable skip navigation while the screen is not
        // visible.
        active = false;
        if (handler != null)
            handler.removeMessages(0);
        System.out.println("^^^^^^@@@@@   onPause " + active);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        System.out.println("^^^^^^@@@@@   onRestart is handler " + active);

        // When the user comes back, a ready interstitial is shown unless another app is on top;
        // otherwise a new ad is requested. callIntent reschedules the 4-second fallback either
        // way, so the ad dismissal, the load failure or the timer can each lead to
        // startNextIntent.
        if (adLoaded && interstitialAd != null) {
            if(!isApplicationSentToBackground(this))
                interstitialAd.show(this);
        } else {
            if(!adDisabled){
                loadAdmobFullScreenAd();
            }
        }

        callIntent();
    }

    @Override
    protected void onResume() {

        active = true;
        System.out.println("^^^^^^@@@@@   onResume  " + active);
        // Consumes a pending move exactly once, so resuming again does not start MainActivity
        // twice.
        if (startPending) {
            startPending = false;
            startNextIntent();
        }

        super.onResume();
    }

    /**
     * Setting active to false before finish stops any queued runnable from launching MainActivity
     * a second time. When another app is on top, nothing happens and the splash stays open.
     */
    public void startNextIntent() {
        if(!isApplicationSentToBackground(this)) {
            active = false;
            Intent i = new Intent(SplashActivity22.this, MainActivity.class);
            startActivity(i);
            finish();
        }
    }

}
