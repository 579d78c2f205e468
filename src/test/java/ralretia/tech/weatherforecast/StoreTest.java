package ralretia.tech.weatherforecast;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.anjlab.android.iab.v3.MyIAP;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ralretia.tech.weatherforecast.ui.redesign.ReMainActivity;
import ralretia.tech.weatherforecast.util.Constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StoreTest extends AppTestBase {

    private static int destination(ReMainActivity activity) {
        return Navigation.findNavController(activity, R.id.nav_host_fragment).getCurrentDestination().getId();
    }

    /**
     * Starts the app, idles, clicks the given home-screen button and idles again, then returns the
     * same activity for the checks.
     */
    private static ReMainActivity openFromHome(int button) throws InterruptedException {
        ReMainActivity activity = startApp(false);
        idle(3);
        activity.findViewById(button).performClick();
        idle(2);
        return activity;
    }

    /**
     * The dialog is taken as the latest one shown, so it must be the one this install click just
     * opened.
     */
    private static void answer(View row, int button) throws InterruptedException {
        row.findViewById(R.id.btnInstall).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle(1);
    }

    @Test
    public void storeListsTheFiveAppsAndInstallYesOpensTheStorePage() throws Exception {
        ReMainActivity activity = openFromHome(R.id.ivStore);
        assertEquals(R.id.storeFragment2, destination(activity));
        ViewGroup container = activity.findViewById(R.id.container);
        // The app rows sit two levels below container, in its first child's first child; a change
        // to that layout moves them.
        ViewGroup rows = (ViewGroup) ((ViewGroup) container.getChildAt(0)).getChildAt(0);
        assertEquals(5, rows.getChildCount());
        View weather = rows.getChildAt(2);
        assertEquals("Weather Forecast", ((TextView) weather.findViewById(R.id.tvAppName)).getText().toString());
        assertEquals(3, ((RecyclerView) weather.findViewById(R.id.rvAppImages)).getAdapter().getItemCount());

        // getNextStartedActivity takes Yes's market intent off the queue, so the later null check
        // sees only what No on row 0 started.
        answer(weather, DialogInterface.BUTTON_POSITIVE);
        Intent market = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=weatherapp.weatherradar.weather.forecast", market.getDataString());

        answer(rows.getChildAt(0), DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void unpaidSplashKeepsAdsAndBuyingDoesNotGoThrough() throws Exception {
        ReMainActivity activity = openFromHome(R.id.ivNoAds);
        assertTrue(Constants.checkLoadIap);
        assertEquals(R.id.IAPFragment2, destination(activity));

        activity.findViewById(R.id.btnBuy).performClick();
        idle(1);
        assertFalse(Constants.isRemoveAd);
        assertEquals(app().getString(R.string.shell_iap_failed, "remove_ads"), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.btnClose).performClick();
        idle(2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivStore).getVisibility());
        assertTrue(((ViewGroup) activity.findViewById(R.id.layout_ads)).getChildCount() > 0);
    }

    @Test
    public void aPurchaseThatGoesThroughRemovesTheAds() throws Exception {
        ReMainActivity activity = openFromHome(R.id.ivNoAds);
        // Must come before the click: MyIAP.purchase reads the bought list when called and reports
        // onPurchased only for SKUs already in it.
        MyIAP.getInstance().markPurchasedForTest(app().getString(R.string.sku_iap_remove_ad));
        activity.findViewById(R.id.btnBuy).performClick();
        idle(2);
        assertTrue(Constants.isRemoveAd);
        assertEquals(R.id.reHomeFragment, destination(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.ivStore).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_ads_1).getVisibility());
    }
}
