// Stand-in for com.facebook.ads.AdError (Facebook Audience Network SDK): why a NativeBannerAd did
// not load (invalid request or network error, see adplaceholder.AdPlaceholder).
package com.facebook.ads;

public class AdError {

    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
