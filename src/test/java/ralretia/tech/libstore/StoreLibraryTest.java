/*
 * Tests that the store list, shown in a bare activity's FrameLayout, has one row per app and that
 * each row's install button calls back through a confirmation dialog. Rows are read through the
 * container's view tree after Glide's threads have had time to load images. Callback calls are
 * recorded in order in events. The first test builds a local app list and checks which answer
 * starts the market page. The second shows the GominStore and WeChoiceStore catalogues with an
 * icon and image resource, and checks that the previews fall back to those resources.
 */
package ralretia.tech.libstore;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ralretia.tech.libstore.model.AppChild;
import ralretia.tech.libstore.model.OnlineAppChild;
import ralretia.tech.libstore.store.GominStore;
import ralretia.tech.libstore.store.WeChoiceStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StoreLibraryTest {

    private AppCompatActivity activity;
    private FrameLayout container;
    /**
     * Callback calls in the order they happen; JUnit makes a new instance for each test, so each
     * test starts with this list empty.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so the views added later
        // can lay out and be clicked.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        container = new FrameLayout(activity);
        // Making the container the content view attaches whatever the store adds to it to the
        // activity's window.
        activity.setContentView(container);
    }

    /**
     * Each pass moves the main looper's clock on by 100 ms and runs what falls due, then sleeps 20
     * ms of real time so other threads can post back; idle(1) makes 10 passes, idle(0.2) makes 2.
     */
    private static void idle(double seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /**
     * Assumes the store's first child of the container is a group whose first child holds one view
     * per app; the test treats a child's index as that app's position.
     */
    private ViewGroup rows() {
        return (ViewGroup) ((ViewGroup) container.getChildAt(0)).getChildAt(0);
    }

    private String text(int row, int id) {
        return ((TextView) rows().getChildAt(row).findViewById(id)).getText().toString();
    }

    private Drawable image(int row, int id) {
        return ((ImageView) rows().getChildAt(row).findViewById(id)).getDrawable();
    }

    /**
     * Null while the row's image list has no laid-out children, which idleUntilShown polls on.
     */
    private Drawable firstPreview(int row) {
        RecyclerView images = rows().getChildAt(row).findViewById(R.id.rvAppImages);
        return images.getChildCount() == 0 ? null : ((ImageView) images.getChildAt(0)).getDrawable();
    }

    /** Lets Glide load (on its own threads) until the row's icon and first image are shown, then a while more. */
    private void idleUntilShown(int row) throws InterruptedException {
        // At most 50 rounds of 0.2 s (about 10 s of looper time), stopping early once both
        // drawables are set; if they never appear the loop still ends and the test's asserts fail.
        for (int i = 0; i < 50 && (image(row, R.id.ivAppIcon) == null || firstPreview(row) == null); i++) idle(0.2);
        idle(1);
    }

    /**
     * The click is expected to open an AlertDialog; the newest dialog's button is pressed, then
     * the looper is drained so work posted by the answer runs before the caller checks it.
     */
    private void answer(int row, int button) {
        rows().getChildAt(row).findViewById(R.id.btnInstall).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void storeListsAppsAndInstallConfirmsThenOpensStorePage() throws Exception {
        // Bigfont has two previews and Alarm Clock has one; the last argument is the package name
        // that shows up in the market link.
        ArrayList<AppChild> apps = new ArrayList<>();
        apps.add(new AppChild(R.raw.ic_bigfont, "Bigfont", "Big words", Arrays.asList(R.raw.bg_bigfont_1, R.raw.bg_bigfont_2), "big.font"));
        apps.add(new AppChild(R.raw.ic_alarm, "Alarm Clock", "Be on time", Arrays.asList(R.raw.bg_alarm_1), "alarm.clock"));
        LibStore.INSTANCE.showStore(activity, container, apps, new LibStoreCallback() {
            public void onInstall(int position, AppChild item) { events.add("install " + position + " " + item.getAppName()); }
            public void onPositiveClick(int position, AppChild item) { events.add("yes " + position); }
            public void onNegativeClick(int position, AppChild item) { events.add("no " + position); }
        });
        // Waits on row 1, the last row; row 0's first preview is checked afterwards.
        idleUntilShown(1);
        assertEquals(2, rows().getChildCount());
        assertEquals("Alarm Clock", text(1, R.id.tvAppName));
        assertEquals("Be on time", text(1, R.id.tvAppDescribe));
        assertNotNull(image(1, R.id.ivAppIcon));
        assertNotNull(firstPreview(0));
        // The adapter count reflects both Bigfont previews, whatever number of them is laid out.
        assertEquals(2, ((RecyclerView) rows().getChildAt(0).findViewById(R.id.rvAppImages)).getAdapter().getItemCount());

        answer(1, DialogInterface.BUTTON_POSITIVE);
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=alarm.clock", intent.getDataString());
        answer(0, DialogInterface.BUTTON_NEGATIVE);
        // getNextStartedActivity consumes the intent read above, so null here means the negative
        // answer started nothing.
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
        // For each row, onInstall comes before the dialog answer's callback.
        assertEquals(Arrays.asList("install 1 Alarm Clock", "yes 1", "install 0 Bigfont", "no 0"), events);
    }

    @Test
    public void onlineCataloguesShowPreviewImagesWhenUrlsDoNotLoad() throws Exception {
        // A single callback serves both catalogues, so events is only added to by the one answer
        // at the end.
        LibStore2Callback callback = new LibStore2Callback() {
            public void onInstall(int position, OnlineAppChild item) { events.add("install " + position + " " + item.getPackageName()); }
            public void onPositiveClick(int position, OnlineAppChild item) { events.add("yes " + position); }
            public void onNegativeClick(int position, OnlineAppChild item) { events.add("no " + position); }
        };
        GominStore.INSTANCE.showStore(activity, container, R.raw.ic_weather, R.raw.bg_weather_1, callback);
        idleUntilShown(0);
        assertEquals(7, rows().getChildCount());
        assertEquals("Reverse Video", text(0, R.id.tvAppName));
        assertNotNull(image(0, R.id.ivAppIcon));
        // The preview drawable was made from the passed resource, not from a loaded image.
        assertEquals(R.raw.bg_weather_1, shadowOf(firstPreview(0)).getCreatedFromResId());

        // rows() again reads the container's first child; 5 rows led by Bigfont tell this
        // catalogue apart from the previous 7-row one.
        WeChoiceStore.INSTANCE.showStore(activity, container, R.raw.ic_weather, R.raw.bg_weather_1, callback);
        idleUntilShown(0);
        assertEquals(5, rows().getChildCount());
        assertEquals("Bigfont", text(0, R.id.tvAppName));
        // In this catalogue the icon also comes from the passed resource.
        assertEquals(R.raw.ic_weather, shadowOf(image(0, R.id.ivAppIcon)).getCreatedFromResId());
        assertEquals(R.raw.bg_weather_1, shadowOf(firstPreview(0)).getCreatedFromResId());
        answer(2, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("install 2 weatherapp.weatherradar.weather.forecast", "no 2"), events);
    }
}
