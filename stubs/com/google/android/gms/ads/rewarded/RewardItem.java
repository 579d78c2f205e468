// Stand-in for com.google.android.gms.ads.rewarded.RewardItem (Google Mobile Ads SDK): the reward
// handed to onUserEarnedReward when the user has watched the rewarded placeholder to its end.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
