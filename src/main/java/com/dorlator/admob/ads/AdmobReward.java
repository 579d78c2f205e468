/*
 * Loads a rewarded ad and shows it as soon as it loads, reporting each outcome to the holder
 * callback. When textLoading is non-empty, a loading dialog is shown for the wait and hidden 300
 * ms after the load, or at once on failure. The callback gets onAdShow only when the reward is
 * earned, onAdOff when the ad closes, and onAdFailToLoad on a load or show failure.
 */
package com.dorlator.admob.ads;

import android.app.Activity;
import android.os.Handler;

import com.dorlator.AdHolderOnline;
import com.dorlator.admob.AdmobHolder;
import com.dorlator.server.AdsChild;
import com.dorlator.untils.AdDialog;
import com.dorlator.untils.Constant;
import com.dorlator.untils.DialogUntil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class AdmobReward extends DialogUntil {

    private RewardedAd rewardedAd;

    public AdmobReward() {
    }

    public void showAds(Activity activity, AdsChild ad, String textLoading, AdHolderOnline.AdHolderCallback callback) {
        if (!textLoading.equals("") ) {
            AdDialog.getInstance().showLoadingWithMessage(activity,textLoading);
        }
        // Built before the ad exists so the load callback can hand it to show.
        RewardedAdCallback adCallback = new RewardedAdCallback() {
            @Override
            public void onRewardedAdClosed() {
                callback.onAdOff();
                super.onRewardedAdClosed();
            }

            @Override
            public void onRewardedAdFailedToShow(int code) {
                super.onRewardedAdFailedToShow(code);
                // The raw code is appended; for example, code 1 gives "Failed to show: 1".
                callback.onAdFailToLoad("Failed to show: " + code);
            }

            @Override
            public void onRewardedAdOpened() {
                super.onRewardedAdOpened();
            }

            // Here onAdShow means the reward was earned, not that the ad opened; a user who closes
            // early gets only onAdOff.
            @Override
            public void onUserEarnedReward(RewardItem reward) {
                callback.onAdShow("GOOGLE", "REWARD");
            }
        };
        // Debug mode swaps in a fixed test ad unit id.
        String id = Constant.isDebugMode ? "ca-app-pub-3940256099942544/5224354917" : ad.getAdsID();
        rewardedAd = new RewardedAd(activity.getApplicationContext(),
                id);
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                if (!textLoading.equals("") ) {
                    new Handler().postDelayed(() -> hideDialog(),300);

                }
                rewardedAd.show(activity, adCallback);
            }

            @Override
            public void onRewardedAdFailedToLoad(int code) {
                if (!textLoading.equals("") ) {
                    hideDialog();
                }
                callback.onAdFailToLoad(AdmobHolder.getMessageFromAdmobErrorCode(code));
            }
        };
        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);

    }
}
