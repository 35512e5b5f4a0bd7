package com.dalladex.GirlWeddingDresses;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

/**
 * Loads the rewarded ad that unlocks save in ShareImage2 into MyApplicationClass.rewardedAdSave.
 * The field stays null until a load succeeds and is set back to null when one fails. ShareImage2
 * attaches its own content callback when it shows the ad.
 */
public class RewardVideoAdSave {
    Context context;

    RewardVideoAdSave(Context context) {
        this.context = context;
        loadRewardedAd();
    }

    private void loadRewardedAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        RewardedAd.load(context, context.getString(R.string.reward_ad_save), adRequest,
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.i("RewardVideoAdSave", loadAdError.getMessage());
                        MyApplicationClass.rewardedAdSave = null;
                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                        Log.i("RewardVideoAdSave", "onAdLoaded");
                        MyApplicationClass.rewardedAdSave = rewardedAd;
                    }
                });
    }
}
