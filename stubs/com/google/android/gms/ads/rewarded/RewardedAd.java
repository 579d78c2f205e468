// Stand-in for com.google.android.gms.ads.rewarded.RewardedAd (Google Mobile Ads SDK): loads under
// the shared ad rule of adplaceholder.AdPlaceholder (result later on the main looper, AdMob error
// codes); show() puts up the full-screen placeholder, reporting onRewardedAdOpened, and when the
// user closes it, having watched it to its end, onUserEarnedReward then onRewardedAdClosed. Over
// an activity that is finishing it cannot show, and reports onRewardedAdFailedToShow.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;

import adplaceholder.AdPlaceholder;

public class RewardedAd {

    private final Context context;
    private final String adUnitId;

    public RewardedAd(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
        int result = AdPlaceholder.check(context, adUnitId);
        AdPlaceholder.post(() -> {
            if (result == AdPlaceholder.FILLED) {
                callback.onRewardedAdLoaded();
            } else {
                callback.onRewardedAdFailedToLoad(result);
            }
        });
    }

    public void show(Activity activity, RewardedAdCallback callback) {
        if (activity.isFinishing()) {
            callback.onRewardedAdFailedToShow(RewardedAdCallback.ERROR_CODE_APP_NOT_FOREGROUND);
            return;
        }
        AdPlaceholder.showFullScreen(activity, callback::onRewardedAdOpened, () -> {
            callback.onUserEarnedReward(new RewardItem() {
            });
            callback.onRewardedAdClosed();
        });
    }
}
