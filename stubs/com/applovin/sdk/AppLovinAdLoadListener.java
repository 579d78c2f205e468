// Stand-in for the AppLovin SDK (com.applovin.sdk.AppLovinAdLoadListener): the load result of the
// banner stand-in; errorCode 1 is an invalid request (blank zone id), 2 a network error.
package com.applovin.sdk;

import com.applovin.adview.AppLovinAdView;

public interface AppLovinAdLoadListener {
    void adReceived(AppLovinAdView view);

    void failedToReceiveAd(int errorCode);
}
