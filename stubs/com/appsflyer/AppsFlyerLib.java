// Stand-in for com.appsflyer.AppsFlyerLib (AppsFlyer attribution SDK, not served by a registry, and
// it would report to an outside host): startTracking records the app launch in the log only.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

public class AppsFlyerLib {

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void startTracking(Context context) {
        Log.i("AppsFlyerLib", "launch of " + context.getPackageName());
    }
}
