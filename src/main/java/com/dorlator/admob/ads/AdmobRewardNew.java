/*
 * Loads a rewarded ad and shows it only while the given Lifecycle is started or resumed. If the
 * load finishes at another time, the ad is held in loaded and shown by the observer at the next
 * ON_RESUME. The observer writes the latest event to mEvent, and the load callback reads it to
 * decide between showing now and waiting. A load failure is reported at once, whatever the
 * lifecycle state. The callback gets onAdClose when the ad closes and onAdShow when the reward is
 * earned.
 */
package com.dorlator.admob.ads;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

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

public class AdmobRewardNew extends DialogUntil {


    private boolean isShow = true;
    private RewardedAd rewardedAd;
    private Lifecycle.Event mEvent;
    private boolean loaded = false;
    private boolean isAdShow = false;
    private boolean loadFailed = false;


    public void showAds(Activity activity, AdsChild ad, String textLoading, AdHolderOnline.AdHolderCallback callback, Lifecycle lifecycle) {
        Log.d("dsk2", "showAds: ");
        if (Constant.isDebugMode) {
            // The toast shows the server id even though debug mode replaces it just below.
            Toast.makeText(activity, "ADMOB REWARD \nid : " + ad.getAdsID(), Toast.LENGTH_LONG).show();
        }
        isShow = true;
        RewardedAdCallback adCallback = new RewardedAdCallback() {
            @Override
            public void onRewardedAdClosed() {
                super.onRewardedAdClosed();
                Log.i("vcvcvcvcvcvcvhhcvc", "vao");
                callback.onAdClose("GOOGLE");
            }

            @Override
            public void onRewardedAdFailedToShow(int code) {
                super.onRewardedAdFailedToShow(code);
                callback.onAdFailToLoad("Failed to show: " + code);
            }

            @Override
            public void onRewardedAdOpened() {
                super.onRewardedAdOpened();
            }

            @Override
            public void onUserEarnedReward(RewardItem reward) {
                callback.onAdShow("GOOGLE", "REWARD");
            }
        };
        String id = ad.getAdsID();
        if (Constant.isDebugMode) {
            id = "ca-app-pub-3940256099942544/5224354917";
        }
        rewardedAd = new RewardedAd(activity.getApplicationContext(),
                id);
        // textLoading may be null here, so it is checked before the empty test; the toast path and
        // the interstitial classes do not allow for null.
        if (textLoading != null && !textLoading.equals("")) {
            showDialog(activity,textLoading);

        }

        LifecycleObserver lifecycleObserver = new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {

                mEvent = event;
                if (event == Lifecycle.Event.ON_RESUME) {
                    // The observer removes itself before showing, so a later resume does not show
                    // the ad a second time.
                    if (loaded) {
                        lifecycle.removeObserver(this);
                        rewardedAd.show(activity, adCallback);
                        isAdShow = true;
                    }
                    if (loadFailed) {
                        AdDialog.getInstance().hideLoading();
                        lifecycle.removeObserver(this);
                        if (callback != null) {
                            callback.onAdFailToLoad("");
                        }
                    }

                }
                // Hides the loading dialog when the screen is destroyed so it is not left showing.
                if (event == Lifecycle.Event.ON_DESTROY) {
                    AdDialog.getInstance().hideLoading();
                }
            }
        };

        // addObserver replays events up to the current state, so mEvent is ON_RESUME before the
        // load ends if the screen is already resumed.
        lifecycle.addObserver(lifecycleObserver);
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                Log.d("dsk2", "onRewardedAdLoaded: ");
                if (textLoading != null && !textLoading.equals("")) {
                    new Handler().postDelayed(() -> hideDialog(), 500);
                }
                loaded = true;
                // For example, if the user left the screen during the load, mEvent is ON_PAUSE or
                // ON_STOP, and the ad waits in loaded until the observer sees ON_RESUME.
                if (mEvent == Lifecycle.Event.ON_RESUME||mEvent == Lifecycle.Event.ON_START) {
                    lifecycle.removeObserver(lifecycleObserver);

                    rewardedAd.show(activity, adCallback);
                    isAdShow = true;
                }
            }

            @Override
            public void onRewardedAdFailedToLoad(int code) {
                // The failure is reported at once and the observer stays registered.
                AdDialog.getInstance().hideLoading();
                callback.onAdFailToLoad(AdmobHolder.getMessageFromAdmobErrorCode(code));
            }
        };
        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);

    }


    public void cancel() {
        isShow = false;
    }
}
