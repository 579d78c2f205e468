/*
 * Shows a single native banner ad in a caller-supplied LinearLayout. showAds creates and loads the
 * ad, and a listener waits for the result. On success the listener inflates a template view, binds
 * the ad's text and buttons to it, registers it for clicks and reports onAdShow. On failure it
 * reports onAdFailToLoad. The ad object is kept in a field so that only the most recent request's
 * load event is acted on.
 */
package com.dorlator.facebook.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorlator.AdHolderOnline;
import com.dorlator.R;
import com.dorlator.server.AdsChild;
import com.dorlator.untils.Constant;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;

import java.util.ArrayList;
import java.util.List;

public class FBNativeBanner {
    /**
     * Replaced on every showAds call; onAdLoaded compares the loaded ad against this field by
     * identity.
     */
    private NativeBannerAd nativeBannerAd;
    private Context context;

    /**
     * Returns at once, and the result arrives later through callback: onAdFailToLoad with the
     * SDK's error message, or onAdShow("FACEBOOK", "NATIVE") once the view has been added to
     * layoutContainer.
     */
    public void showAds(final Activity activity, final LinearLayout layoutContainer, final AdsChild adsChild, final AdHolderOnline.AdHolderCallback callback) {
        // The ad and its views use the application context, while the debug Toast uses the
        // activity itself.
        context = activity.getApplicationContext();
        String id = adsChild.getAdsID();

        nativeBannerAd = new NativeBannerAd(context, id);
        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                String errorMess = adError.getErrorMessage();
                if (Constant.isDebugMode)
                    Toast.makeText(activity, errorMess, Toast.LENGTH_SHORT).show();
                // Failure is always reported to the caller; the Toast only appears when
                // Constant.isDebugMode is true.
                callback.onAdFailToLoad(errorMess);
                // Native ad failed to load
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                if (nativeBannerAd == null || nativeBannerAd != ad)
                    return;
                // Because showAds overwrites nativeBannerAd on each call, a late load event from
                // an earlier call's ad fails the identity check above and is dropped, so only the
                // newest ad is inflated.
                inflateAd(context, layoutContainer, nativeBannerAd, adsChild);
                callback.onAdShow("FACEBOOK", "NATIVE");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        });

        // Request an ad
        nativeBannerAd.loadAd();

    }

    /**
     * Builds the ad view from the template chosen by getTemplate, wraps it in a NativeAdLayout and
     * appends it to layoutContainer; views already in the container are not removed, so each
     * successful load adds one more.
     */
    private void inflateAd(Context context, LinearLayout layoutContainer, NativeBannerAd nativeBannerAd, AdsChild adsChild) {
        // Unregister last ad
        nativeBannerAd.unregisterView();
        // Add the Ad view into the ad container.
        NativeAdLayout nativeAdLayout = new NativeAdLayout(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflate the Ad view.

        ConstraintLayout adView = (ConstraintLayout) inflater.inflate(getTemplate(adsChild), null, true);

        // The inflate call above passes no parent, so the root comes back detached and is attached
        // here; the template's root must be a ConstraintLayout or the cast throws
        // ClassCastException.
        nativeAdLayout.addView(adView);
        layoutContainer.addView(nativeAdLayout);
        // Add the AdOptionsView
        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(context, nativeBannerAd, nativeAdLayout);
        // Clearing the container first keeps exactly one options view in it.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        TextView nativeAdTitle =  adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        ImageView nativeAdIcon = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the other views don't move when
        // the ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        // Only the title and the CTA button take clicks; the icon is passed to
        // registerViewForInteraction as a separate argument.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        nativeBannerAd.registerViewForInteraction(adView, nativeAdIcon, clickableViews);

        // A null or empty CTA colour keeps the template's own button background. Otherwise "#" is
        // prefixed, e.g. "ff5722" becomes "#ff5722", which is used as both fill and 2-pixel stroke
        // with corner radius 15. Color.parseColor throws IllegalArgumentException on text it
        // cannot parse.
        if (null != adsChild.getCtaColor() && !adsChild.getCtaColor().equals("")) {
            String ctaHex = "#" + adsChild.getCtaColor();
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.RECTANGLE);
            shape.setColor(Color.parseColor(ctaHex));
            shape.setStroke(2, Color.parseColor(ctaHex));
            shape.setCornerRadius(15f);
            nativeAdCallToAction.setBackground(shape);
        }

        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);

        String backgroundHex;
        String borderHex;
        // Each missing colour falls back to white, so with neither set the card is white with a
        // white border.
        if (adsChild.getBackgroundColor() == null || adsChild.getBackgroundColor().equals(""))
            backgroundHex = "#ffffff";
        else backgroundHex = "#" + adsChild.getBackgroundColor();
        if (adsChild.getBorderColor() == null || adsChild.getBorderColor().equals(""))
            borderHex = "#ffffff";
        else borderHex = "#" + adsChild.getBorderColor();

        shape.setColor(Color.parseColor(backgroundHex));
        shape.setStroke(2, Color.parseColor(borderHex));
        shape.setCornerRadius(15f);
        adView.setBackground(shape);
    }

    /**
     * Maps the template name to a layout resource; any unknown name falls back to the same layout
     * as "NativeBanner_ADleftTop_CTAright". A null template name throws NullPointerException at
     * the first equals call.
     */
    private int getTemplate(AdsChild adsChild) {
        int layoutId;
        if (adsChild.getAdsTemplate().equals("NativeBanner_ADleftTop_CTAright"))
            layoutId = R.layout.nativebanner_adlefttop_ctaright;
        else if (adsChild.getAdsTemplate().equals("NativeBanner_ADrightTop_CTAcenter"))
            layoutId = R.layout.nativebanner_adrighttop_ctacenter;
        else if (adsChild.getAdsTemplate().equals("NativeBanner_ADrightTop_CTAright"))
            layoutId = R.layout.nativenanner_adrighttop_ctaright;
        else if (adsChild.getAdsTemplate().equals("NativeBanner_Logoleft_CTAright"))
            layoutId = R.layout.nativebanner_logoleft_ctaright;
        else {
            layoutId = R.layout.nativebanner_adlefttop_ctaright;
        }
        return layoutId;
    }

}
