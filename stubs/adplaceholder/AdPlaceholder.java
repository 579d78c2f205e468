// Shared part of the ad SDK stand-ins (AdMob com.google.android.gms.ads, Facebook Audience Network
// com.facebook.ads, MoPub com.mopub), none of which is served by a registry: no ad server is ever
// asked. A request with an ad unit id fills with a placeholder (one solid coloured view with the
// word "Ad"); a blank id fails as an invalid request (AdMob code 1); with no network on the device
// (the platform ConnectivityManager) it fails as a network error (AdMob code 2). Results arrive
// later on the main looper, as an SDK's do. Full-screen ads are a placeholder Dialog with a
// "Close" button.
package adplaceholder;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class AdPlaceholder {

    public static final int COLOR = 0xFF1E88E5;
    public static final int FILLED = 0;
    public static final int INVALID_REQUEST = 1;
    public static final int NETWORK_ERROR = 2;

    private static Application watchedApplication;
    private static Activity frontActivity;

    private AdPlaceholder() {
    }

    /**
     * Answers an ad request: FILLED, INVALID_REQUEST for a blank id, NETWORK_ERROR when the device
     * has no connected network. It also starts following which activity is in front, so that a
     * full-screen ad given only the application context can be shown over it.
     */
    public static int check(Context context, String adUnitId) {
        watchActivities((Application) context.getApplicationContext());
        if (adUnitId == null || adUnitId.trim().isEmpty()) {
            return INVALID_REQUEST;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? FILLED : NETWORK_ERROR;
    }

    public static String message(int code) {
        return code == INVALID_REQUEST ? "Invalid request: the ad unit id is blank" : "Network error: no network connection";
    }

    /** Delivers a result later on the main looper. */
    public static void post(Runnable result) {
        new Handler(Looper.getMainLooper()).post(result);
    }

    /** The placeholder ad: one solid coloured view with the word "Ad". */
    public static TextView view(Context context) {
        TextView ad = new TextView(context);
        ad.setText("Ad");
        ad.setTextColor(Color.WHITE);
        ad.setTextSize(20);
        ad.setTypeface(Typeface.DEFAULT_BOLD);
        ad.setGravity(Gravity.CENTER);
        ad.setBackgroundColor(COLOR);
        return ad;
    }

    /**
     * Shows the placeholder full screen over the given activity (for a non-activity context, over
     * the activity in front); onShown runs once it is on screen, onClosed once it is gone.
     */
    public static void showFullScreen(Context context, Runnable onShown, Runnable onClosed) {
        if (!(context instanceof Activity) && frontActivity != null) {
            context = frontActivity;
        }
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(view(context), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        Button close = new Button(context);
        close.setText("Close");
        close.setOnClickListener(v -> dialog.dismiss());
        layout.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(layout);
        dialog.setOnDismissListener(d -> onClosed.run());
        dialog.show();
        onShown.run();
    }

    private static void watchActivities(Application application) {
        if (application == watchedApplication) {
            return;
        }
        watchedApplication = application;
        frontActivity = null;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                frontActivity = activity;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                frontActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity == frontActivity) {
                    frontActivity = null;
                }
            }
        });
    }
}
