// Stand-in for com.mopub.common.MoPub (MoPub SDK): initializeSdk has nothing to set up and reports
// it has finished later on the main looper, as the SDK does.
package com.mopub.common;

import android.content.Context;

import adplaceholder.AdPlaceholder;

public class MoPub {

    public static void initializeSdk(Context context, SdkConfiguration configuration, SdkInitializationListener listener) {
        AdPlaceholder.post(listener::onInitializationFinished);
    }
}
