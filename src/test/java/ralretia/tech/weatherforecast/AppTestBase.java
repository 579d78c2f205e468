package ralretia.tech.weatherforecast;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.anjlab.android.iab.v3.MyIAP;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import ralretia.tech.weatherforecast.ui.redesign.ReMainActivity;
import ralretia.tech.weatherforecast.util.Constants;
import ralretia.tech.weatherforecast.util.PrefUtils;
import weatherserver.WeatherServer;

import static org.robolectric.Shadows.shadowOf;

/** Runs the stand-in server on localhost for a test class and plays the device's part, as AppLauncher does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Static, so one server serves all tests of a class, from before the first test to after the
     * last.
     */
    protected static WeatherServer server;
    /** The last started app's activity, for lifecycle steps. */
    protected static ActivityController<ReMainActivity> launched;

    @BeforeClass
    public static void startServer() throws Exception {
        // Fixed port. DataTest restarts the server on this same port.
        server = WeatherServer.start(WeatherServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Forgets the billing stand-in's purchases and what the app learnt of them, as a fresh start has it. */
    @After
    public void forgetPurchases() throws Exception {
        // Static flags survive between tests in one JVM, so they are reset here.
        Constants.isRemoveAd = false;
        Constants.checkLoadIap = false;
        // Clears MyIAP's static "instance" by reflection, so the next test gets a new one. The
        // field name must match.
        Field instance = MyIAP.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Grants the location permission and gives the device a GPS fix. */
    protected static void deviceAt(double lat, double lon) {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = app().getSystemService(LocationManager.class);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        // Stamped with the current time, so the fix's age is near zero.
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Lets the main looper and its clock run; server calls run on real threads meanwhile. */
    protected static void idle(double seconds) throws InterruptedException {
        // Each pass is 100 ms of looper time and 15 ms of real sleep. For example, idle(3) is 30
        // passes and 3 s of looper time.
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(15);
        }
    }

    /** Closes the placeholder of a full-screen ad, as the user does. */
    protected static boolean closeAd() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns false when there is no dialog or it is already dismissed, so it can be called
        // every round.
        if (dialog == null || !dialog.isShowing()) return false;
        View close = findText(dialog.getWindow().getDecorView(), "Close");
        if (close == null) return false;
        close.performClick();
        return true;
    }

    /** Starts the app at Paris (a later start unless firstStart) and runs it through the splash. */
    protected static ReMainActivity startApp(boolean firstStart) throws InterruptedException {
        deviceAt(48.8566, 2.3522);
        // Clearing the first-start flag makes the app take its later-start path.
        if (!firstStart) PrefUtils.setFirstStartApp2(app(), false);
        launched = Robolectric.buildActivity(ReMainActivity.class).setup();
        ReMainActivity activity = launched.get();
        // Twelve rounds of 1 s each, closing any full-screen ad that turns up along the way.
        for (int i = 0; i < 12; i++) {
            idle(1);
            closeAd();
        }
        return activity;
    }

    /** The user leaves the app for a moment and comes back to it. */
    protected static void leaveAndReturn() throws InterruptedException {
        // Pause before stop and restart before resume, in the order a real leave and return goes.
        launched.pause().stop();
        idle(1);
        launched.restart().resume();
        idle(3);
    }

    /** Starts the app at Paris and turns to the given tab of the bottom navigation. */
    protected static ReMainActivity openTab(int tabId) throws InterruptedException {
        ReMainActivity activity = startApp(false);
        idle(3);
        activity.findViewById(tabId).performClick();
        idle(2);
        return activity;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The first shown view whose text is the given text, or null. */
    protected static View findText(View view, String text) {
        // A hidden view is skipped with its whole subtree. The search is depth-first in child
        // order.
        if (!view.isShown()) return null;
        // contentEquals compares against any CharSequence, so styled text matches too.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
