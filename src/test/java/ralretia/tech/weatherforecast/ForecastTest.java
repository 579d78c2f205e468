/*
 * Drives the app from home into the hourly and weekly details screens. It checks that the chart's
 * points match the temperatures of the list rows and where the ad rows fall. openDetails reads
 * home's weather before clicking "See more", then checks that navigation reached
 * reForecastFragment, so tests compare the details against the data home held. A last test binds
 * ForecastAdapter by hand to parsed hourly and daily items and checks the colour given to each UV
 * value.
 */
package ralretia.tech.weatherforecast;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import ralretia.tech.weatherforecast.adapters.redesign.ForecastAdapter;
import ralretia.tech.weatherforecast.models.BaseForecast;
import ralretia.tech.weatherforecast.models.ForecastDay;
import ralretia.tech.weatherforecast.models.ForecastHour;
import ralretia.tech.weatherforecast.network.responses.WeatherResponse;
import ralretia.tech.weatherforecast.ui.redesign.ReMainActivity;

import static org.junit.Assert.*;

public class ForecastTest extends AppTestBase {

    /** Opens a "See more" of home and returns the weather it shows. */
    private static WeatherResponse openDetails(ReMainActivity activity, int seeMore) throws InterruptedException {
        // Read before the click, so the returned weather is what home held when the details
        // opened.
        WeatherResponse weather = HomeTest.viewModel(activity).weather().getValue();
        activity.findViewById(seeMore).performClick();
        idle(3);
        assertEquals(R.id.reForecastFragment,
                Navigation.findNavController(activity, R.id.nav_host_fragment).getCurrentDestination().getId());
        return weather;
    }

    private static List<LineDataSet> lines(ReMainActivity activity) {
        return ((CombinedChart) activity.findViewById(R.id.chart)).getData().getLineData().getDataSets();
    }

    /** The chart line's points and the temperatures of the list's rows of a view type, in order. */
    private static void assertChartShowsListTemps(LineDataSet line, RecyclerView list, int viewType) {
        List<Integer> points = new ArrayList<>();
        // Chart values are cut to whole numbers by the int cast.
        for (Entry point : line.getValues()) points.add((int) point.getY());
        List<Integer> temps = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (list.getAdapter().getItemViewType(i) != viewType) continue;
            // A fresh holder is created and bound for each matching position instead of reading
            // laid-out rows, so rows off screen count too.
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, viewType);
            list.getAdapter().bindViewHolder(holder, i);
            // Everything but digits and minus signs is stripped before parsing, so a text such as
            // "-3°" gives -3.
            temps.add(Integer.parseInt(text(holder.itemView, R.id.tvTemp).replaceAll("[^-0-9]", "")));
        }
        assertEquals(temps, points);
    }

    /** The row at a position of the details list, checked to be of the given view type. */
    private static View row(RecyclerView list, int position, int viewType) {
        assertEquals(viewType, list.getAdapter().getItemViewType(position));
        // Gives null for a position with no laid-out holder, so this line would then throw.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void hourlyDetailsShowChartRowsAndAdRows() throws Exception {
        ReMainActivity activity = HomeTest.startHome();
        WeatherResponse weather = openDetails(activity, R.id.tv_see_more_hourly);
        assertEquals(app().getString(R.string.hourly_details), text(activity.findViewById(android.R.id.content), R.id.tv_title));
        List<LineDataSet> lines = lines(activity);
        assertEquals(1, lines.size());
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // 24 hourly rows plus 3 ad rows, at positions 1, 10 and 19 as checked below, nine apart.
        assertEquals(24 + 3, list.getAdapter().getItemCount());
        // Whole degrees as the list shows them, also where the decimal part is .5 or more.
        assertTrue(weather.getFch().stream().anyMatch(hour -> Math.abs(hour.getTemp() % 1) >= 0.5));
        // Without the hour checked above, this comparison would not cover temperatures whose
        // decimal part is .5 or more.
        assertChartShowsListTemps(lines.get(0), list, 1);
        assertEquals(weather.getFch().get(0).getDescription(), text(row(list, 0, 1), R.id.tvDesc));
        // Each row() call asserts view type 3 at that position.
        for (int ad : new int[]{1, 10, 19}) row(list, ad, 3);
        assertNotNull(findText(row(list, 1, 3), "Ad"));
    }

    @Test
    public void weeklyDetailsShowChartRowsAndAdRow() throws Exception {
        ReMainActivity activity = HomeTest.startHome();
        WeatherResponse weather = openDetails(activity, R.id.tv_see_more_weekly);
        assertEquals(app().getString(R.string.weekly_details), text(activity.findViewById(android.R.id.content), R.id.tv_title));
        List<LineDataSet> lines = lines(activity);
        // The weekly chart has a second line for the minima; its point 3 equals day 3's tempMin as
        // a whole number.
        assertEquals(2, lines.size());
        assertEquals(7, lines.get(1).getValues().size());
        assertEquals(weather.getFcd().get(3).getTempMin().intValue(), lines.get(1).getValues().get(3).getY(), 0);

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // 7 day rows plus one ad row at position 2, so the days after it move down one: row 3
        // shows day 2.
        assertEquals(7 + 1, list.getAdapter().getItemCount());
        assertChartShowsListTemps(lines.get(0), list, 2);
        assertEquals(weather.getFcd().get(2).getDescription(), text(row(list, 3, 2), R.id.tvDesc));
        assertNotNull(findText(row(list, 2, 4), "Ad"));
    }

    @Test
    public void uvValuesTakeTheirColourBands() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Paired by index with bands: 0 to 2 good, 3 to 5 normal, 6 and 7 bad, 8 and 11 very bad.
        int[] uvs = {0, 2, 3, 5, 6, 7, 8, 11};
        int[] bands = {R.color.good, R.color.good, R.color.normal, R.color.normal, R.color.bad, R.color.bad,
                R.color.veryBad, R.color.veryBad};
        Gson gson = new Gson();
        List<BaseForecast> items = new ArrayList<>();
        for (int uv : uvs) {
            // Hourly items get uv as a number; the daily items below get it as a string, and the
            // last one gets an empty string.
            items.add(gson.fromJson("{dt:'2024-06-03 10:00',temp:20,icon:'clear',uv:" + uv + "}", ForecastHour.class));
        }
        for (int uv : uvs) {
            items.add(gson.fromJson("{dt:'2024-06-03',tempMax:20,tempMin:10,icon:'clear',uv:'" + uv + "'}", ForecastDay.class));
        }
        items.add(gson.fromJson("{dt:'2024-06-03',tempMax:20,tempMin:10,icon:'clear',uv:''}", ForecastDay.class));
        // The adapter is used without a RecyclerView: holders are created on a plain FrameLayout
        // and bound by hand.
        ForecastAdapter adapter = new ForecastAdapter(null, activity);
        adapter.submitList(items);
        FrameLayout parent = new FrameLayout(activity);
        for (int i = 0; i < items.size(); i++) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            TextView uv = holder.itemView.findViewById(R.id.tvUv);
            // The last item is the daily one with an empty uv, which should read "N/a" instead of
            // taking a colour.
            if (i == items.size() - 1) {
                assertEquals("N/a", uv.getText().toString());
            } else {
                // i % uvs.length gives hourly items 0 to 7 and daily items 8 to 15 the same bands;
                // for example i = 12 is daily uv 6, which expects bad.
                assertEquals("uv " + uv.getText(), ContextCompat.getColor(activity, bands[i % uvs.length]), uv.getCurrentTextColor());
            }
        }
    }
}
