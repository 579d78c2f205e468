package com.dorlator.facebook;

import android.app.Activity;
import android.widget.LinearLayout;

import com.dorlator.AdHolderOnline;
import com.dorlator.facebook.ads.FBNativeBanner;
import com.dorlator.server.AdsChild;
import com.dorlator.untils.DialogUntil;

/**
 * Hands a FACEBOOK entry to the native banner; it sits in the container, so a loading dialog
 * opened for it is closed.
 */
public class FBHolder extends DialogUntil {

    public void controlAds(Activity activity, LinearLayout adsContainer, AdsChild ad, String textLoading, AdHolderOnline.AdHolderCallback callback) {
        if (!textLoading.equals("")) {
            hideDialog();
        }
        new FBNativeBanner().showAds(activity, adsContainer, ad, callback);
    }
}
