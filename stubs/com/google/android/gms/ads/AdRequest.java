// Stand-in for com.google.android.gms.ads.AdRequest (Google Mobile Ads SDK, not served in a build
// with this API): a request carries nothing, since every stand-in ad is the same placeholder.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        /** Test devices matter only to a real ad server; the placeholder is the same for all. */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
