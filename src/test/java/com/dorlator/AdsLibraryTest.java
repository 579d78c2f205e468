/*
 * Robolectric tests that drive the ad library through its public classes and compare the callbacks
 * it makes. Most tests describe a screen's entries with ad(), hand them over with screen(), and
 * make the call inside run(). run() advances the main looper and closes any full-screen dialog
 * through its Close button, and the recorded events are then compared as one comma-joined string.
 * setUp gives every test a fresh activity and container, and tearDown resets the screen map so no
 * entries carry over.
 */
package com.dorlator;

import android.app.Application;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.dorlator.admob.AdmobHolder;
import com.dorlator.admob.ads.AdmobAppOpenAd;
import com.dorlator.admob.ads.AdmobBanner;
import com.dorlator.admob.ads.AdmobInterPreLoad;
import com.dorlator.admob.ads.AdmobInterstitial;
import com.dorlator.admob.ads.AdmobInterstitialTest;
import com.dorlator.admob.ads.AdmobReward;
import com.dorlator.admob.ads.AdmobRewardNew;
import com.dorlator.admob.ads.NewAdmobInterstitial;
import com.dorlator.mopub.ads.MopubNative;
import com.dorlator.server.AdsChild;
import com.dorlator.untils.AdDialog;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the tests on the JVM, with Android framework classes supplied by Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsLibraryTest {

    private AppCompatActivity activity;
    private LinearLayout container;

    /** Records every callback of the library's callback interfaces, in order. */
    static class Rec implements AdHolderOnline.AdHolderCallback, AdmobInterstitialTest.AdHolderCallback,
            AdmobAppOpenAd.AdHolderCallback, AdHolderOpenAds.AdHolderCallback, AdmobInterPreLoad.PreloadAdCallback {
        final List<String> events = new ArrayList<>();
        public void onAdShow(String network, String type) { events.add("show " + network + " " + type); }
        public void onAdShow() { events.add("show"); }
        public void onAdClose(String network) { events.add("close " + network); }
        public void onAdClose() { events.add("close"); }
        public void onAdFailToLoad(String message) { events.add("fail " + message); }
        public void onAdOff() { events.add("off"); }
        public void onCanShowAd() { events.add("can"); }
        public String toString() { return String.join(",", events); }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        container = new LinearLayout(activity);
        activity.setContentView(container);
    }

    @After
    public void tearDown() {
        // Empties the library's screen map so the next test starts with no entries.
        AdHolderOnline.setAdsMap(new HashMap<>());
    }

    private static AdsChild ad(String network, String type, String id, String size, String template) {
        // Gson's fromJson parses leniently, so the unquoted names and single-quoted values are
        // accepted; the three colours are the same for every entry.
        return new Gson().fromJson(String.format("{network:'%s',adsType:'%s',adsID:'%s',adSize:'%s',adsTemplate:'%s',"
                + "ctaColor:'2196F3',backgroundColor:'FFFFFF',borderColor:'DDDDDD'}", network, type, id, size, template), AdsChild.class);
    }

    private static AdsChild ad(String network, String type, String id) {
        // Default size and template for tests whose entries do not depend on them.
        return ad(network, type, id, "BANNER_320x50", "NativeBanner_ADleftTop_CTAright");
    }

    /** Hands the library one screen "Test" whose list is the given entries, top first, as initAds does. */
    private static void screen(AdsChild... ads) {
        Stack<AdsChild> stack = new Stack<>();
        // Pushes from the end so that ads[0] lies on top: for entries A, B the stack gets B, then
        // A, and A is the first to come off.
        for (int i = ads.length - 1; i >= 0; i--) stack.push(ads[i]);
        Map<String, Stack<AdsChild>> map = new HashMap<>();
        map.put("Test", stack);
        AdHolderOnline.setAdsMap(map);
    }

    private static void idle(double seconds) throws InterruptedException {
        // Runs seconds × 10 steps of 100 ms of looper time, so idle(2) advances 2 s; each step
        // also sleeps 5 ms of real time, which lets work on other threads move on.
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
    }

    /** Runs an ad call, then closes a full-screen placeholder with its "Close" button, as the user does. */
    private static Rec run(Consumer<Rec> call) throws InterruptedException {
        Rec rec = new Rec();
        call.accept(rec);
        idle(2);
        // Only the latest dialog is looked at, and only if it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View close = find(dialog.getWindow().getDecorView(), "Close");
            if (close != null) close.performClick();
            idle(1);
        }
        return rec;
    }

    private static View find(View view, String text) {
        // contentEquals compares against the CharSequence from getText; the search is depth-first
        // and returns the first match.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void screenSlotFillsThroughTheEntrysNetworkHolder() throws Exception {
        // Each row gives the network, the ads type, the expected events and the number of views
        // the container should hold; full-screen types add no view, so they expect 0.
        String[][] cases = {
                {"GOOGLE", "BANNER", "show GOOGLE BANNER", "1"},
                {"GOOGLE", "ADAPTIVE_BANNER", "show GOOGLE BANNER", "1"},
                {"GOOGLE", "INTERSTITIAL", "off,show GOOGLE INTERSTITIAL,close GOOGLE", "0"},
                {"GOOGLE", "REWARD", "show GOOGLE REWARD,off", "0"},
                {"FACEBOOK", "NATIVE_BANNER", "show FACEBOOK NATIVE", "1"},
                {"APPLOVIN", "BANNER", "show APPLOVIN BANNER", "1"},
                {"CROSS", "BANNER", "show CROSS BANNER", "1"},
        };
        for (String[] c : cases) {
            // Cleared for each case, so the child count reflects only the current case.
            container.removeAllViews();
            screen(ad(c[0], c[1], "unit-" + c[1]));
            Rec rec = run(r -> new AdHolderOnline(activity).showAdsTotalOffline("Test", container, "", r));
            assertEquals(c[0] + " " + c[1], c[2], rec.toString());
            assertEquals(c[0] + " " + c[1], Integer.parseInt(c[3]), container.getChildCount());
        }
    }

    @Test
    public void failingEntryFallsThroughAndNothingLeftFails() throws Exception {
        // The blank id makes the first entry fail, so the second one shows. Repeating the call
        // checks that the earlier failure does not change the outcome, and that the "Loading"
        // dialog is closed afterwards.
        screen(ad("GOOGLE", "BANNER", " "), ad("FACEBOOK", "NATIVE_BANNER", "native"));
        for (int call = 0; call < 2; call++) {
            Rec rec = run(r -> new AdHolderOnline(activity).showAdsTotalOffline("Test", container, "Loading", r));
            assertEquals("show FACEBOOK NATIVE", rec.toString());
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Every entry fails, through empty ids or an unknown type, and the callback gets a single
        // NOTHING_TO_SHOW failure.
        screen(ad("GOOGLE", "BANNER", ""), ad("FACEBOOK", "NATIVE_BANNER", ""), ad("APPLOVIN", "BANNER", ""), ad("GOOGLE", "UNKNOWN", "unit"));
        assertEquals("fail NOTHING_TO_SHOW", run(r -> new AdHolderOnline(activity).showAdsTotalOffline("Test", container, "Loading", r)).toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        screen();
        // A registered screen with no entries fails with NOTHING_TO_SHOW, while a screen name that
        // is not in the map fails with NO_ADS_FOR_SCREEN.
        assertEquals("fail NOTHING_TO_SHOW", run(r -> new AdHolderOnline(activity).showAdsTotalOffline("Test", container, "", r)).toString());
        assertEquals("fail NO_ADS_FOR_SCREEN", run(r -> new AdHolderOnline(activity).showAdsTotalOffline("Other", container, "", r)).toString());
    }

    @Test
    public void withoutNetworkTheNetworkErrorReachesTheCallback() throws Exception {
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        // Makes the active network a disconnected Wi-Fi network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        screen(ad("GOOGLE", "BANNER", "unit"));
        // Through AdHolderOnline the failure carries the app's no-internet string, while
        // AdmobBanner called directly reports "Network error".
        assertEquals("fail " + activity.getString(R.string.dorlator_no_internet),
                run(r -> new AdHolderOnline(activity).showAdsTotalOffline("Test", container, "", r)).toString());
        assertEquals("fail Network error", run(r -> new AdmobBanner().showAds(activity, container, ad("GOOGLE", "BANNER", "unit"), r)).toString());
    }

    @Test
    public void admobErrorCodesMapToMessages() {
        String[] messages = {"Internal error", "Invalid request", "Network error", "No fill", "Unknown error"};
        // Codes 0 to 3 have their own messages and code 4 gives "Unknown error"; codes above 4 are
        // not checked.
        for (int code = 0; code < messages.length; code++) {
            assertEquals(messages[code], AdmobHolder.getMessageFromAdmobErrorCode(code));
        }
    }

    @Test
    public void eachAdClassLoadsShowsAndReportsClose() throws Exception {
        Lifecycle lifecycle = activity.getLifecycle();
        // The interstitial classes report off before show; the rewarded class reports show, then
        // close.
        assertEquals("off,show GOOGLE INTERSTITIAL,close GOOGLE",
                run(r -> new AdmobInterstitialTest().showAds(activity, "unit", "", r, lifecycle)).toString());
        assertEquals("show GOOGLE REWARD,close GOOGLE",
                run(r -> new AdmobRewardNew().showAds(activity, ad("GOOGLE", "REWARD", "unit"), "", r, lifecycle)).toString());
        assertEquals("off,show GOOGLE INTERSTITIAL,close GOOGLE",
                run(r -> new NewAdmobInterstitial().showAds(activity, "unit", r)).toString());

        // A device names its networks; Robolectric's lack the names AdmobInterPreLoad checks, and its clock starts near 0.
        for (NetworkInfo info : activity.getSystemService(ConnectivityManager.class).getAllNetworkInfo()) {
            // Wi-Fi entries get "WIFI" and every other type gets "MOBILE".
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
        idle(2);
        AdmobInterPreLoad preLoad = new AdmobInterPreLoad();
        preLoad.loadAds(activity, "unit");
        idle(1);
        // For this call, the preloaded ad's no-argument callbacks record only "show".
        assertEquals("show", run(r -> preLoad.actionShowAd(activity, r)).toString());
        // Without a callback the next loaded ad still shows, and closes.
        preLoad.loadAds(activity, "unit");
        idle(1);
        // Passing null as the callback must still let the ad show and its dialog close.
        run(r -> preLoad.actionShowAd(activity, null));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The manifest's lifecycle-process initializer, started as the host starts it, sees the app come to the front.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "ralretia.tech.weatherforecast.lifecycle-process");
        // Kept as a controller so the loop below can send this activity to the background and
        // back.
        ActivityController<AppCompatActivity> frontController = Robolectric.buildActivity(AppCompatActivity.class).setup();
        AppCompatActivity front = frontController.get();
        Rec shown = run(r -> new AdmobAppOpenAd(front, "unit", 10000, r).showAds());
        assertEquals("show,close", shown.toString());
        // A failed load is the one failure: the timeout after it stays quiet.
        assertEquals("fail Invalid request: the ad unit id is blank", run(r -> new AdmobAppOpenAd(front, " ", 1500, r).showAds()).toString());
        // Once closed, the app coming back to the front shows no further ad.
        for (int i = 0; i < 2; i++) {
            // Two rounds of stop and restart, with looper time after each; the recorder must still
            // read show,close.
            frontController.pause().stop();
            idle(1);
            frontController.restart().resume();
            idle(2);
        }
        assertEquals("show,close", shown.toString());

        container.removeAllViews();
        // A small native entry adds one view to the emptied container.
        assertEquals("show MOPUB NATIVE", run(r -> new MopubNative().showAds(activity, container,
                ad("MOPUB", "NATIVE", "unit", "NATIVE_SMALL", "Mopub_Native_Banner"), r)).toString());
        assertEquals(1, container.getChildCount());

        Application app = RuntimeEnvironment.getApplication();
        Rec rec = run(r -> {
            // Built with the Application, and an activity is started before showAds is called.
            AdHolderOpenAds openAds = new AdHolderOpenAds(app, "unit", 2500, r);
            Robolectric.buildActivity(AppCompatActivity.class).setup();
            openAds.showAds();
        });
        // No timeout failure follows a shown ad, nor a failed load.
        assertEquals("show,close", rec.toString());
        Rec failed = new Rec();
        new AdHolderOpenAds(app, " ", 2500, failed).showAds();
        // The 3 s wait passes the 2500 ms timeout, yet only the load failure is recorded.
        idle(3);
        assertEquals("fail Invalid request: the ad unit id is blank", failed.toString());
    }

    @Test
    public void failedFullScreenAdReportsOnceAndClosesTheLoadingDialog() throws Exception {
        // A timeout that comes first is the one failure.
        assertEquals("fail time_out", run(r -> new AdmobInterstitialTest().showAdsTimeOut(activity, " ", "", r, activity.getLifecycle(), 0)).toString());
        // Shown beforehand, so the assertions that follow check that a failure closes it.
        AdDialog.getInstance().showLoadingWithMessage(activity, "Loading");
        assertEquals("fail Invalid request", run(r -> new AdmobInterstitial().showAds(activity, ad("GOOGLE", "INTERSTITIAL", " "), "Loading", r)).toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("fail Invalid request", run(r -> new AdmobReward().showAds(activity, ad("GOOGLE", "REWARD", " "), "Loading", r)).toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A rewarded ad that loads after its screen began to close cannot show, and says so.
        for (boolean lifecycleAware : new boolean[]{false, true}) {
            AppCompatActivity closing = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            Rec rec = run(r -> {
                if (lifecycleAware) new AdmobRewardNew().showAds(closing, ad("GOOGLE", "REWARD", "unit"), "", r, closing.getLifecycle());
                else new AdmobReward().showAds(closing, ad("GOOGLE", "REWARD", "unit"), "", r);
                // The activity finishes right after the request, before the ad has loaded.
                closing.finish();
            });
            // Both variants report the same show failure.
            assertEquals("fail Failed to show: 3", rec.toString());
        }
    }

    @Test
    public void aSecondNativeRequestCancelsTheFirstOnesTimeout() throws Exception {
        AdsChild small = ad("MOPUB", "NATIVE", "unit", "NATIVE_SMALL", "Mopub_Native_Banner");
        MopubNative mopubNative = new MopubNative();
        Rec first = new Rec();
        Rec second = new Rec();
        // Two requests on one instance, the second made right after the first.
        mopubNative.showAds(activity, container, small, first);
        mopubNative.showAds(activity, container, small, second);
        // 16 s of looper time lets any pending timeout fire; each recorder must still hold only
        // its show event.
        idle(16);
        assertEquals("show MOPUB NATIVE", first.toString());
        assertEquals("show MOPUB NATIVE", second.toString());
    }
}
