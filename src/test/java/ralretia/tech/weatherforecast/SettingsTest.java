/*
 * Robolectric tests of the settings tab and the unit helpers. The first three tests open the tab,
 * act on a row, and check the resulting label, WorkManager state, preference or started intent.
 * The unit test then returns home and checks that the header and wind texts follow the chosen
 * units, so the settings and the home screen share these stored preferences. The last two tests
 * call UnitConverter and Helper directly after saving unit settings through PrefUtils.
 */
package ralretia.tech.weatherforecast;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import ralretia.tech.weatherforecast.models.ForecastHour;
import ralretia.tech.weatherforecast.ui.redesign.ReMainActivity;
import ralretia.tech.weatherforecast.ui.redesign.home.ItemHeaderFragment;
import ralretia.tech.weatherforecast.util.Helper;
import ralretia.tech.weatherforecast.util.PrefUtils;
import ralretia.tech.weatherforecast.util.UnitConverter;
import ralretia.tech.weatherforecast.viewmodels.MainViewModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTestBase {

    @Test
    public void unitDialogsChangeTheUnitsTheScreensShow() throws Exception {
        ReMainActivity activity = openTab(R.id.tab_settings);
        int[] rows = {R.id.layout_temp, R.id.layout_wind_speed, R.id.layout_pressure, R.id.layout_refresh,
                R.id.layout_time, R.id.layout_date};
        int[] labels = {R.id.tv_unit_temp, R.id.tv_unit_wind, R.id.tv_unit_pressure, R.id.tv_unit_refresh,
                R.id.tv_unit_time, R.id.tv_unit_date};
        // Each pick is the dialog entry chosen for the row at the same index, and the label at
        // that index must then show it.
        String[] picks = {"°F", "mph", "inHg", "120 min", "12h", "MM/DD/y"};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            idle(1);
            ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            // Scans the dialog list for the entry equal to the pick; performItemClick with that
            // position fires the dialog's item listener.
            int which = 0;
            while (!picks[i].equals(choices.getItemAtPosition(which))) which++;
            choices.performItemClick(null, which, which);
            idle(1);
            assertEquals(picks[i], text(activity.findViewById(android.R.id.content), labels[i]));
        }

        activity.findViewById(R.id.tab_home).performClick();
        idle(3);
        // weathers() holds one response per saved place; entry 0 is the device place, and its
        // hourly index 1 is what the header shows.
        ForecastHour hour = new ViewModelProvider(activity).get(MainViewModel.class).weathers().getValue()
                .get(0).getFch().get(1);
        View header = null;
        // Several header fragments can exist at once, so the one that is resumed and reports
        // location position 0 is taken.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ItemHeaderFragment && f.isResumed() && ((ItemHeaderFragment) f).getLocationPosition() == 0) {
                header = f.getView();
            }
        }
        // The header converts the already truncated int: 21.7 becomes 21, then 21*1.8+32 = 69.8,
        // rounded to "70°F".
        assertEquals(Math.round(hour.getTemp().intValue() * 1.8 + 32) + "°F", text(header, R.id.tvTemp));
        // 12h plus MM/DD/y should give a two-digit hour and minute, AM or PM, a capitalised month
        // name, a two-digit day, a comma and a four-digit year.
        assertTrue(text(header, R.id.tvTime).matches("\\d\\d:\\d\\d [AP]M [A-Z][a-z]+ \\d\\d, \\d{4}"));
        // Wind is converted at 0.621371 mph per km/h and rounded, so 10 km/h shows "6mph".
        assertEquals(Math.round(hour.getWindSpeed() * 0.621371) + "mph", text(activity.findViewById(android.R.id.content), R.id.tv_re_wind));
    }

    @Test
    public void notificationSwitchEnqueuesAndCancelsTheWorker() throws Exception {
        ReMainActivity activity = openTab(R.id.tab_settings);
        SwitchCompat notifications = activity.findViewById(R.id.sw_notification);
        // The switch starts on, so the first click turns notifications off, cancelling every entry
        // of the unique work and storing "off".
        assertTrue(notifications.isChecked());
        notifications.performClick();
        idle(1);
        for (WorkInfo info : work()) assertEquals(WorkInfo.State.CANCELLED, info.getState());
        assertEquals("off", PrefUtils.getUserSettings(app(), app().getString(R.string.push_notifications)));

        // An open dialog is dismissed before the switch is clicked back on, after which exactly
        // one unfinished work entry must exist.
        ShadowDialog.getLatestDialog().dismiss();
        notifications.performClick();
        idle(1);
        List<WorkInfo> infos = work();
        assertEquals(1, infos.size());
        assertFalse(infos.get(0).getState().isFinished());
    }

    private static List<WorkInfo> work() throws Exception {
        // Looked up by the activity's unique work name, so both checks see only that worker's
        // entries.
        return WorkManager.getInstance(app()).getWorkInfosForUniqueWork(ReMainActivity.WORK_NOTIFY).get();
    }

    @Test
    public void rateFeedbackShareAndPrivacyOpenTheirDialogOrIntent() throws Exception {
        ReMainActivity activity = openTab(R.id.tab_settings);
        activity.findViewById(R.id.layout_rate).performClick();
        idle(1);
        View rate = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // A star is clicked before Rate so the rating counts; rated_app is then read straight from
        // the weather_prefs file.
        clickFirstStar(rate);
        findText(rate, "Rate").performClick();
        assertTrue(app().getSharedPreferences("weather_prefs", 0).getBoolean("rated_app", false));
        // Started activities are cleared so the loop below reads only the intents its own clicks
        // start.
        shadowOf(app()).clearNextStartedActivities();

        int[] rows = {R.id.layout_feedback, R.id.layout_share, R.id.layout_privacy};
        String[] actions = {Intent.ACTION_SENDTO, Intent.ACTION_SEND, Intent.ACTION_VIEW};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            // Each row must start an activity with the matching action: SENDTO for feedback, SEND
            // for share, VIEW for privacy.
            assertEquals(actions[i], shadowOf(app()).getNextStartedActivity().getAction());
        }
    }

    private static boolean clickFirstStar(View view) {
        // Depth-first search: performClick returns true only when a click listener ran, so an
        // ImageView without one is skipped, and the first true stops the walk so only one star is
        // clicked.
        if (view instanceof ImageView) return view.performClick();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickFirstStar(((ViewGroup) view).getChildAt(i))) return true;
            }
        }
        return false;
    }

    @Test
    public void conversionsRoundAndFollowTheChosenUnits() {
        // The same instance is used after each settings change, and its results follow the newly
        // saved unit.
        UnitConverter units = UnitConverter.getInstance(app());
        assertEquals("°C", units.getTemperatureUnit());
        // Rounded to the nearest int: 12.5 gives 13 and -2.6 gives -3.
        assertEquals(13, units.getTemperature(12.5));
        assertEquals(-3, units.getTemperature(-2.6));
        assertEquals("15", units.getWindSpeed(14.6));
        PrefUtils.saveUserSettings(app(), app().getString(R.string.temperature_unit), "°F");
        // Fahrenheit is c*1.8+32, rounded: 0 gives 32, 21 gives 69.8 and so 70, and -20.2 gives
        // -4.36 and so -4.
        assertEquals(32, units.getTemperature(0));
        assertEquals(70, units.getTemperature(21));
        assertEquals(-4, units.getTemperature(-20.2));
        PrefUtils.saveUserSettings(app(), app().getString(R.string.wind_speed_unit), "mph");
        // Wind input is in km/h: 100 is 62.1 mph, shown "62"; m/s divides by 3.6, so 36 gives "10"
        // and 10.7 gives 2.97, shown "3".
        assertEquals("62", units.getWindSpeed(100));
        PrefUtils.saveUserSettings(app(), app().getString(R.string.wind_speed_unit), "m/s");
        assertEquals("10", units.getWindSpeed(36));
        assertEquals("3", units.getWindSpeed(10.7));
    }

    @Test
    public void hourlyTimesFollowTheTimeFormat() {
        // The default format is 24-hour; after choosing 12h, 14:00 becomes "02:00 PM" and midnight
        // becomes "12:00 AM", not "00:00".
        assertEquals("14:00", Helper.getHourMinuteFromDateAMPM(app(), "2024-06-03 14:00"));
        assertEquals("00:00", Helper.getHourMinuteFromDateAMPM(app(), "2024-06-03 00:00"));
        PrefUtils.saveUserSettings(app(), app().getString(R.string.time_format), "12h");
        assertEquals("02:00 PM", Helper.getHourMinuteFromDateAMPM(app(), "2024-06-03 14:00"));
        assertEquals("12:00 AM", Helper.getHourMinuteFromDateAMPM(app(), "2024-06-03 00:00"));
    }
}
