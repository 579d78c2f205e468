/*
 * Drives the app through a launch inside the Robolectric runner and records each stage it reaches.
 * start() sets up the server, permissions and a GPS fix before building the activity, then
 * alternates run() and show(). run() moves the main looper's clock forward in small steps and uses
 * findButton() to dismiss any dialog with a Close button. show() prints texts through printTexts()
 * and renders the window's decor view to a PNG. findButton() and printTexts() both walk the view
 * tree depth first.
 */
package ralretia.tech.weatherforecast;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import ralretia.tech.weatherforecast.ui.redesign.ReMainActivity;
import weatherserver.WeatherServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric is this app's host. Plays the device's part (the stand-in server on localhost,
 * the location permission and a GPS fix), launches ReMainActivity, lets the clock run through the splash,
 * then prints the visible texts and saves a picture of each screen under target/screens/.
 * Run with: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        // The server starts before the activity is built and is stopped in the finally block, so
        // it stays up for every step and is stopped even when a step throws.
        WeatherServer server = WeatherServer.start(WeatherServer.DEFAULT_PORT);
        try {
            Application app = RuntimeEnvironment.getApplication();
            // Permissions are granted on the shadow application before setup(), so permission
            // checks made while the activity starts already pass.
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION);
            LocationManager locationManager = app.getSystemService(LocationManager.class);
            shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            // The -Dlat and -Dlon system properties override the default coordinates; a value that
            // is not a number makes parseDouble throw before the activity starts, and the finally
            // block still stops the server.
            fix.setLatitude(Double.parseDouble(System.getProperty("lat", "48.8566")));
            fix.setLongitude(Double.parseDouble(System.getProperty("lon", "2.3522")));
            // The fix carries the current time instead of zero.
            fix.setTime(System.currentTimeMillis());
            shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

            // setup() takes the activity through create, start and resume before run(15) moves the
            // clock 15 seconds past them.
            ReMainActivity activity = Robolectric.buildActivity(ReMainActivity.class).setup().get();
            run(15);
            show(activity, "1-first-screen");
            // The second screenshot is taken only when btnAllow exists and is shown, so a run
            // where it never appears saves one picture.
            View allow = activity.findViewById(R.id.btnAllow);
            if (allow != null && allow.isShown()) {
                allow.performClick();
                run(10);
                show(activity, "2-after-permission");
            }
        } finally {
            server.stop();
        }
    }

    /** Lets the main looper and its clock run for the given seconds, as a user closes a placeholder ad. */
    private static void run(int seconds) throws InterruptedException {
        // Each step idles the looper for 100 ms of clock time and sleeps 20 ms of real time, so
        // run(15) is 150 steps: 15 s on the clock and about 3 s of real time for work off the main
        // thread.
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            // The latest dialog is checked after every step, so a dialog that appears during the
            // run is handled within one 100 ms step.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                // When the dialog has no button labelled Close, it is left open and checked again
                // on the next step.
                Button close = findButton(dialog.getWindow().getDecorView(), "Close");
                if (close != null) {
                    System.out.println("== full-screen ad placeholder shown: Close");
                    close.performClick();
                }
            }
        }
    }

    /**
     * Returns the first match in depth-first order, or null. contentEquals compares the text as a
     * CharSequence, so a styled label still matches.
     */
    private static Button findButton(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Texts are printed before the exact 1080×1920 measure and layout, so every picture has the
     * same size whatever the configured screen is.
     */
    private static void show(ReMainActivity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name);
        printTexts(root);
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and a file of the same name is
        // overwritten.
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file.getAbsolutePath());
    }

    /**
     * isShown is false for a view whose ancestor is hidden, so a hidden branch is skipped as a
     * whole. Buttons are TextViews, so their labels are printed too.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
