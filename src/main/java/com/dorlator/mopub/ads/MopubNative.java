/*
 * Shows a MoPub native ad in a caller-supplied LinearLayout, with a 15-second timeout. showAds
 * starts the timer and initializes the SDK. The initialization listener then picks an ad unit ID,
 * builds a MoPubNative request and registers a static or video renderer according to the ad size.
 * The loaded ad is turned into a styled view by getAdView. The isTimeOut flag and the handler are
 * shared between the timer and the load and failure callbacks, so the caller hears either the
 * timeout or the ad result, not both.
 */
package com.dorlator.mopub.ads;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dorlator.AdHolderOnline;
import com.dorlator.R;
import com.dorlator.server.AdsChild;
import com.dorlator.untils.Constant;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.logging.MoPubLog;
import com.mopub.nativeads.AdapterHelper;
import com.mopub.nativeads.MediaViewBinder;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.MoPubVideoNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.ViewBinder;

public class MopubNative {
    /**
     * Set only by the timeout runnable; once it is true, onNativeLoad and onNativeFail report
     * nothing.
     */
    boolean isTimeOut = false;
    /**
     * The no-argument Handler binds to the Looper of the thread that calls showAds, so the timeout
     * runnable runs on that thread.
     */
    Handler handler;

    public void showAds(final Activity activity, final LinearLayout layoutContainer, final AdsChild adsChild, final AdHolderOnline.AdHolderCallback callback) {
        isTimeOut = false;
            // A previous call's pending timeout is cancelled, so it cannot report for this one.
            if (handler != null) handler.removeCallbacksAndMessages(null);
            handler = new Handler();
            // If nothing cancels this runnable within 15000 ms, the request is marked timed out
            // and reported as failed with "time_out".
            handler.postDelayed(() -> {
                isTimeOut = true;
                if (callback != null) callback.onAdFailToLoad("time_out");
            }, 15000);

            // The same configuration is built on every call. The ad request itself is only made in
            // the listener, after initializeSdk completes.
            SdkConfiguration.Builder configBuilder = new SdkConfiguration.Builder("11a17b188668469fb0412708c3d16813");
            configBuilder.withLogLevel(MoPubLog.LogLevel.DEBUG);
        MoPub.initializeSdk(activity.getApplicationContext(), configBuilder.build(), initSdkListener(activity, layoutContainer, adsChild, callback));
    }

    /**
     * Runs once SDK initialization finishes. It creates the request with a network listener and
     * hands it to initNativeNormal or initNativeVideo, which register a renderer and then send the
     * request.
     */
    private SdkInitializationListener initSdkListener(Activity activity, LinearLayout layoutContainer, AdsChild adsChild, AdHolderOnline.AdHolderCallback callback) {
        return () -> {
            String id;
            // In debug mode the two sizes use fixed unit IDs; otherwise, and for any other size,
            // the ad ID supplied by adsChild is used.
            if (Constant.isDebugMode && adsChild.getAdSize().equals("NATIVE_SMALL"))
                id = "11a17b188668469fb0412708c3d16813";
            else if (Constant.isDebugMode && adsChild.getAdSize().equals("NATIVE_LARGE"))
                id = "02a2d288d2674ad09f3241d46a44356e";
            else id = adsChild.getAdsID();

            MoPubNative.MoPubNativeNetworkListener mpnl = new MoPubNative.MoPubNativeNetworkListener() {
                @Override
                public void onNativeLoad(NativeAd nativeAd) {
                    if (!isTimeOut) {
                        // The container is cleared before the new view is added, so it holds only
                        // this ad.
                        layoutContainer.removeAllViews();
                        layoutContainer.addView(getAdView(activity, nativeAd, adsChild));
                        callback.onAdShow("MOPUB", "NATIVE");
                        if (handler != null) handler.removeCallbacksAndMessages(null);
                    }
                }

                @Override
                public void onNativeFail(NativeErrorCode errorCode) {
                    // The error code's toString text is what the caller receives as the failure
                    // message.
                    String errMess = errorCode.toString();
                    if (Constant.isDebugMode)
                        Toast.makeText(activity, errMess, Toast.LENGTH_SHORT).show();
                    if (!isTimeOut) {
                        callback.onAdFailToLoad(errMess);
                        handler.removeCallbacksAndMessages(null);
                    }
                }
            };

            MoPubNative mpn = new MoPubNative(activity.getApplicationContext(), id, mpnl);
            // The size decides both the renderer and the binder type; any size other than these
            // two makes no request, leaving the timeout as the only report.
            if (adsChild.getAdSize().equals("NATIVE_SMALL")) {
                initNativeNormal(mpn, adsChild);
            } else if (adsChild.getAdSize().equals("NATIVE_LARGE")) {
                initNativeVideo(mpn, adsChild);
            }
        };
    }

    /**
     * AdapterHelper produces the rendered view for nativeAd. The CTA colour and the card
     * background and border are then drawn over the template's own styling.
     */
    final View getAdView(Activity activity, NativeAd nativeAd, AdsChild adsChild) {
        AdapterHelper helper = new AdapterHelper(activity.getApplicationContext(), 0, 2);
        ViewBinder vB = new ViewBinder.Builder(0).build();
        View v = helper.getAdView(null, null, nativeAd, vB);
        // Same rule as the card below: "#" is prefixed to a non-empty value, e.g. "00aa00" becomes
        // "#00aa00", used for fill and a 2-pixel stroke with radius 15.
        if (null != adsChild.getCtaColor() && !adsChild.getCtaColor().equals("")) {
            String ctaHex = "#" + adsChild.getCtaColor();
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.RECTANGLE);
            shape.setColor(Color.parseColor(ctaHex));
            shape.setStroke(2, Color.parseColor(ctaHex));
            shape.setCornerRadius(15f);
            v.findViewById(R.id.ad_call_to_action).setBackground(shape);
        }

        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);

        String backgroundHex;
        String borderHex;
        // A null or empty colour falls back to white for both background and border.
        if (adsChild.getBackgroundColor() == null || adsChild.getBackgroundColor().equals(""))
            backgroundHex = "#ffffff";
        else backgroundHex = "#" + adsChild.getBackgroundColor();
        if (adsChild.getBorderColor() == null || adsChild.getBorderColor().equals(""))
            borderHex = "#ffffff";
        else borderHex = "#" + adsChild.getBorderColor();

        shape.setColor(Color.parseColor(backgroundHex));
        shape.setStroke(2, Color.parseColor(borderHex));
        shape.setCornerRadius(15f);
        v.setBackground(shape);

        return v;
    }


    /**
     * Static renderer for "NATIVE_SMALL". The chosen layout must contain every view ID bound here
     * for the renderer to fill it.
     */
    private void initNativeNormal(MoPubNative mpn, AdsChild adsChild) {
        ViewBinder viewBinder = new ViewBinder.Builder(getAdsTemplate(adsChild))
                .mainImageId(R.id.native_main_image)
                .iconImageId(R.id.native_icon_image)
                .titleId(R.id.native_title)
                .textId(R.id.native_body)
                .callToActionId(R.id.ad_call_to_action)
                .privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
                .build();

        MoPubStaticNativeAdRenderer moPubStaticNativeAdRenderer = new MoPubStaticNativeAdRenderer(viewBinder);
        mpn.registerAdRenderer(moPubStaticNativeAdRenderer);
        mpn.makeRequest();
    }

    /**
     * Video renderer for "NATIVE_LARGE", bound to a media view instead of a main image; the layout
     * must contain these IDs.
     */
    private void initNativeVideo(MoPubNative mpn, AdsChild adsChild) {
        MediaViewBinder viewBinder = new MediaViewBinder.Builder(getAdsTemplate(adsChild))
                .mediaLayoutId(R.id.ad_media)
                .iconImageId(R.id.ad_app_icon)
                .titleId(R.id.ad_headline)
                .textId(R.id.ad_body)
                .callToActionId(R.id.ad_call_to_action)
                .build();

        MoPubVideoNativeAdRenderer moPubVideoNativeAdRenderer = new MoPubVideoNativeAdRenderer(viewBinder);
        mpn.registerAdRenderer(moPubVideoNativeAdRenderer);
        mpn.makeRequest();
    }

    /**
     * Maps the template name to a layout. Any unrecognized name falls back to the same layout as
     * "Mopub_Native_AD", whichever renderer is used.
     */
    private int getAdsTemplate(AdsChild adsChild) {
        int layoutId;
        if (adsChild.getAdsTemplate().equals("Mopub_Native_Banner_2"))
            layoutId = R.layout.mopub_native_banner_2;
        else if (adsChild.getAdsTemplate().equals("Mopub_Native_Banner"))
            layoutId = R.layout.mopub_native_bannerl;
        else if (adsChild.getAdsTemplate().equals("Mopub_Native_AD"))
            layoutId = R.layout.mopub_native_video_ad;
        else if (adsChild.getAdsTemplate().equals("Mopub_Native_Promoted"))
            layoutId = R.layout.mopub_native_video_promoted;
        else if (adsChild.getAdsTemplate().equals("Mopub_Native_Sponsored"))
            layoutId = R.layout.mopub_native_video_sponsered;
        else {
            layoutId = R.layout.mopub_native_video_ad;
        }
        return layoutId;
    }
}
