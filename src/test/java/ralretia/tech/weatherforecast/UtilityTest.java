/*
 * Checks the utilities tab under Robolectric: pinning a home-screen widget, choosing an icon pack,
 * and Helper's icon and background lookups. The widget test switches pin support off and then on
 * to reach both branches of the add button. The lookup test walks every pack and code, so each
 * drawable named ic_pack<pack>_<code> must exist.
 */
package ralretia.tech.weatherforecast;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import ralretia.tech.weatherforecast.ui.redesign.ReMainActivity;
import ralretia.tech.weatherforecast.ui.redesign.utility.SuccessActivity;
import ralretia.tech.weatherforecast.util.Helper;
import ralretia.tech.weatherforecast.util.PrefUtils;
import ralretia.tech.weatherforecast.widgets.SimpleWidgetProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UtilityTest extends AppTestBase {

    @Test
    public void widgetAddPinsItAndTheSuccessScreenShowsTheWidgetLayout() throws Exception {
        ReMainActivity activity = openTab(R.id.tab_utilities);
        AppWidgetManager widgets = AppWidgetManager.getInstance(app());
        View add = activity.findViewById(R.id.tvAddWidget);

        // With pinning unsupported, the click only shows the not-supported toast.
        shadowOf(widgets).setRequestPinAppWidgetSupported(false);
        add.performClick();
        assertEquals(app().getString(R.string.widget_pin_not_supported), ShadowToast.getTextOfLatestToast());

        idle(1);
        shadowOf(widgets).setRequestPinAppWidgetSupported(true);
        add.performClick();
        idle(1);
        assertEquals(1, widgets.getAppWidgetIds(new ComponentName(app(), SimpleWidgetProvider.class)).length);
        Intent success = shadowOf(app()).getNextStartedActivity();
        assertEquals(SuccessActivity.class.getName(), success.getComponent().getClassName());

        SuccessActivity screen = Robolectric.buildActivity(SuccessActivity.class, success).setup().get();
        assertEquals(app().getString(R.string.add_widget_successfully_n_please_check_on_your_phone_screen),
                ((TextView) screen.findViewById(R.id.tvDesc)).getText().toString());
    }

    @Test
    public void choosingAnIconPackSavesItAndOpensTheSuccessScreen() throws Exception {
        ReMainActivity activity = openTab(R.id.tab_utilities);
        RecyclerView packs = activity.findViewById(R.id.rvIcon);
        // RecyclerView binds only rows near the visible window, so the holder at position 3 would
        // be null without this scroll and idle.
        packs.scrollToPosition(3);
        idle(1);
        // As the saved value shows, pack_0 in the row at position 3 selects pack 3, so the id
        // names a slot in the row.
        packs.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.pack_0).performClick();
        // Five rounds of idling and closeAd let the flow get past any full-screen ad before the
        // checks.
        for (int i = 0; i < 5; i++) {
            idle(1);
            closeAd();
        }
        assertEquals(3, PrefUtils.getIconPack(app()));
        assertEquals(R.id.iconSuccessFragment,
                Navigation.findNavController(activity, R.id.nav_host_fragment).getCurrentDestination().getId());
    }

    @Test
    public void iconsFollowTheCodeAndThePack() {
        String[] codes = {"clear", "partly-cloudy", "cloudy", "rain", "thunderstorm", "snow", "fog"};
        for (int pack = 0; pack <= 6; pack++) {
            for (String code : codes) {
                // Example: pack 2 and partly-cloudy give ic_pack2_partly_cloudy. getIdentifier
                // returns 0 for a missing name, which the next line rejects.
                int expected = app().getResources().getIdentifier(
                        "ic_pack" + pack + "_" + code.replace('-', '_'), "drawable", app().getPackageName());
                assertTrue(expected != 0);
                assertEquals(code + " in pack " + pack, expected, Helper.getIcon(code, pack));
            }
        }
        // An unknown code falls back to the same pack's clear icon, and an unknown background
        // falls back to bg_01.
        assertEquals(Helper.getIcon("clear", 2), Helper.getIcon("unknown", 2));
        assertEquals(R.drawable.bg_04, Helper.getBackground("rain"));
        assertEquals(R.drawable.bg_01, Helper.getBackground("unknown"));
    }
}
