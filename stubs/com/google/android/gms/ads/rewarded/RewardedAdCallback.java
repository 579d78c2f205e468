// Stand-in for com.google.android.gms.ads.rewarded.RewardedAdCallback (Google Mobile Ads SDK):
// what the RewardedAd stand-in reports while its full-screen placeholder is up.
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdCallback {

    public static final int ERROR_CODE_APP_NOT_FOREGROUND = 3;

    public void onRewardedAdOpened() {
    }

    public void onRewardedAdClosed() {
    }

    public void onRewardedAdFailedToShow(int errorCode) {
    }

    public abstract void onUserEarnedReward(RewardItem reward);
}
