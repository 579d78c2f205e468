// Stand-in for com.google.android.gms.ads.LoadAdError (Google Mobile Ads SDK): the error an
// app-open ad load fails with (invalid request or network error, see adplaceholder.AdPlaceholder).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(String message) {
        super(message);
    }
}
