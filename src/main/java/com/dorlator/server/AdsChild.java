package com.dorlator.server;

import com.google.gson.annotations.SerializedName;

/**
 * One ad entry of a screen's list, read with Gson from the ads data. network is one of GOOGLE,
 * FACEBOOK, APPLOVIN, CROSS (AdHolderOffline); adsType is what a network holder dispatches on
 * (AdmobHolder: BANNER, ADAPTIVE_BANNER, INTERSTITIAL, REWARD). Colours are hex without '#'.
 */
public class AdsChild {
    @SerializedName("network")
    private String network;
    /**
     * A field missing from the data is left null, so callers compare with the constant first, as
     * AdmobHolder does.
     */
    @SerializedName("adsType")
    private String adsType;
    @SerializedName("adsID")
    private String adsID;
    @SerializedName("adSize")
    private String adSize;
    @SerializedName("adsTemplate")
    private String adsTemplate;
    /**
     * Hex colours without '#', as the class comment says.
     */
    @SerializedName("ctaColor")
    private String ctaColor;
    @SerializedName("backgroundColor")
    private String backgroundColor;
    @SerializedName("borderColor")
    private String borderColor;

    public String getNetwork() {
        return network;
    }

    public String getAdsType() {
        return adsType;
    }

    /**
     * Meaning depends on network: an ad unit id, an AppLovin zone, or a package name for CROSS.
     */
    public String getAdsID() {
        return adsID;
    }

    public String getAdSize() {
        return adSize;
    }

    public String getAdsTemplate() {
        return adsTemplate;
    }

    public String getCtaColor() {
        return ctaColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getBorderColor() {
        return borderColor;
    }
}
