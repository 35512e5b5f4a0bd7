/*
 * Runs once per process start. It starts the Mobile Ads SDK, creates the AppOpenManager22
 * instance, and uses shared preferences to set MyApplicationClass.isFirstOpen on every launch
 * after the first.
 */
package com.dalladex.GirlWeddingDresses;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MyApplication22 extends MultiDexApplication {

    /**
     * Static, so the instance stays reachable for the life of the process.
     */
    private static AppOpenManager22 appOpenManager;
    Handler handler = new Handler();
    String firstTimeKey ="IsFirstTime";

    @Override
    public void onCreate() {
        super.onCreate();

        // The listener is empty, so nothing here waits for initialization to finish.
        MobileAds.initialize(MyApplication22.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        appOpenManager = new AppOpenManager22(this);

        System.out.println("@@@@@@@@@@@@@ showing sdrfrtgcal dsvl werte"+MyApplicationClass.isFirstOpen);

        // On the first launch the stored value is null and equals returns false, so the key is
        // saved and isFirstOpen stays false. Later launches set it true.
        if (firstTimeKey.equals(GetFirstTimePreference())) {
            MyApplicationClass.isFirstOpen = true;
        } else{
            SetFirstTimePreference(firstTimeKey);
        }

    }

    /**
     * Returns null when the key has never been written.
     */
    public String GetFirstTimePreference() {

        SharedPreferences preferences = getSharedPreferences("FirstTime", Context.MODE_PRIVATE);
        return preferences.getString("isFirstTime", null);
    }

    /**
     * apply queues the write in the background, and commit then writes it synchronously, so the
     * value is stored when this returns.
     */
    public void SetFirstTimePreference(String is_First_time) {

        SharedPreferences preferences = getSharedPreferences("FirstTime", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("isFirstTime", is_First_time);
        editor.apply();
        editor.commit();

    }
}
