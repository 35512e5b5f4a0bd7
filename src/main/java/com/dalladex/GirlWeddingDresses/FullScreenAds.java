/*
 * Preloads two interstitial ads into the static fields MyApplicationClass.mInterstitialAd_admob
 * and mInterstitialAd_admob_share. The constructor starts four asynchronous loads, two per field:
 * one uses an ad unit from string resources and one uses a fixed ad unit string. Each successful
 * load overwrites its field, so whichever callback arrives last is kept. Only the resource-based
 * loaders attach a content callback, which clears and reloads the field after the ad is dismissed
 * or fails to show, so a fresh ad is requested each time.
 */
package com.dalladex.GirlWeddingDresses;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class FullScreenAds {
    /**
     * Context used by the no-argument loaders; the other two loaders use the context passed to
     * them.
     */
    Context context;

    /**
     * Package-private, so only classes in this package can create it. All four loads start at
     * once, and their results race for the two fields.
     */
    FullScreenAds(Context context){
        this.context = context;
        loadAdmobFullScreenAd();
        loadAdmobFullScreenAd(context);
        loadAdmobFullScreenAdShare(context);
        loadAdmobFullScreenAdShare();
    }

    /**
     * Loads the main interstitial from the fullscreen_ad resource and requests a new one after
     * each show.
     */
    public  void loadAdmobFullScreenAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(context, context.getString(R.string.fullscreen_ad), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        System.out.println("@@@@@@@@@@@@@ failed toLaod  "+loadAdError);
                        // A failed load clears any earlier ad, so the field stays null until a
                        // later load succeeds.
                        MyApplicationClass.mInterstitialAd_admob = null;
                    }

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd_admob) {

                        System.out.println("@@@@@@@@@@@@@ adLoaded ");
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        MyApplicationClass.mInterstitialAd_admob = interstitialAd_admob;
                        // Set on the stored ad so that the events below refill the field once the
                        // ad has been used.
                        MyApplicationClass.mInterstitialAd_admob.setFullScreenContentCallback(new FullScreenContentCallback(){
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                loadAdmobFullScreenAd();

                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                System.out.println("@@@@@@@@@@@@@ adFailed "+adError);
                                // Cleared before reloading, so the field holds no ad until the new
                                // load succeeds.
                                MyApplicationClass.mInterstitialAd_admob = null;
                                loadAdmobFullScreenAd();
                                Log.d("TAG", "The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                Log.d("TAG", "The ad was shown.");
                                System.out.println("@@@@@@@@@@@@@ adShowneddd ");
                            }
                        });

                    }
                });

    }

    /**
     * The parameter shadows the field. The ad stored here gets no content callback, so nothing
     * reloads after it closes.
     */
    public void loadAdmobFullScreenAd(Context context) {
        InterstitialAd.load(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", new AdRequest.Builder().build(),

                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        MyApplicationClass.mInterstitialAd_admob = ad;
                        Log.i("ContentValues", "onAdLoaded");


                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Only logs the error; any previously stored ad stays in the field.
                        Log.i("ContentValues", loadAdError.getMessage());


                    }
                });
    }
    /**
     * Same flow as loadAdmobFullScreenAd, but for the share slot and using the fullscreen_ad_share
     * resource.
     */
    public  void loadAdmobFullScreenAdShare() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(context, context.getString(R.string.fullscreen_ad_share), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        MyApplicationClass.mInterstitialAd_admob_share = null;
                    }

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd_admob_share) {

                        System.out.println("@@@@@@@@@@@@@ adLoaded ");
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        MyApplicationClass.mInterstitialAd_admob_share = interstitialAd_admob_share;
                        MyApplicationClass.mInterstitialAd_admob_share.setFullScreenContentCallback(new FullScreenContentCallback(){
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                loadAdmobFullScreenAdShare();

                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                System.out.println("@@@@@@@@@@@@@ adFailed ");
                                // The same clear-then-reload as the main slot, applied to the
                                // share field.
                                MyApplicationClass.mInterstitialAd_admob_share = null;
                                loadAdmobFullScreenAdShare();
                                Log.d("TAG", "The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                Log.d("TAG", "The ad was shown.");
                                System.out.println("@@@@@@@@@@@@@ adShowneddd ");
                            }
                        });

                    }
                });

    }

    /**
     * Share-slot twin of loadAdmobFullScreenAd(Context): the same ad unit string, no content
     * callback, and failures are only logged.
     */
    public void loadAdmobFullScreenAdShare(Context context) {
        InterstitialAd.load(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", new AdRequest.Builder().build(),

                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        MyApplicationClass.mInterstitialAd_admob_share = ad;
                        Log.i("ContentValues", "onAdLoaded");

                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.i("ContentValues", loadAdError.getMessage());


                    }
                });
    }


}
