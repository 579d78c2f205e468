package ralretia.tech.weatherforecast.chart;

import android.app.Activity;
import android.graphics.Color;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.List;

import ralretia.tech.weatherforecast.models.ForecastDay;
import ralretia.tech.weatherforecast.models.ForecastHour;
import ralretia.tech.weatherforecast.util.UnitConverter;

/**
 * Fills the forecast detail chart: one point per forecast entry, temperatures in the unit the user
 * chose, from the whole degrees that the list below it shows.
 */
public class ChartGenerator {

    /** One line of the hourly temperatures. */
    public static CombinedChart initHourlyChartDetail(Activity activity, CombinedChart chart, List<ForecastHour> fch) {
        // Temperatures are cut to whole degrees before conversion: 21.7 becomes 21, and −3.6
        // becomes −3.
        UnitConverter converter = UnitConverter.getInstance(activity);
        List<Entry> temps = new ArrayList<>();
        for (int i = 0; i < fch.size(); i++) {
            // The x value is the entry's index in the list, not a time.
            temps.add(new Entry(i, converter.getTemperature(fch.get(i).getTemp().intValue())));
        }
        LineDataSet tempSet = new LineDataSet(temps, converter.getTemperatureUnit());
        tempSet.setColor(Color.WHITE);
        return show(chart, new LineData(tempSet));
    }

    /** Two lines, the daily highs and the daily lows. The last argument (false from the caller) is not used. */
    public static CombinedChart initWeeklyChart(Activity activity, CombinedChart chart, List<ForecastDay> fcd, boolean ignored) {
        UnitConverter converter = UnitConverter.getInstance(activity);
        List<Entry> highs = new ArrayList<>();
        List<Entry> lows = new ArrayList<>();
        // fcd entries must have both getTempMax and getTempMin; one high and one low point share
        // each x index.
        for (int i = 0; i < fcd.size(); i++) {
            highs.add(new Entry(i, converter.getTemperature(fcd.get(i).getTempMax().intValue())));
            lows.add(new Entry(i, converter.getTemperature(fcd.get(i).getTempMin().intValue())));
        }
        // Both lines take the unit as their label.
        LineDataSet highSet = new LineDataSet(highs, converter.getTemperatureUnit());
        highSet.setColor(Color.rgb(255, 183, 77));
        LineDataSet lowSet = new LineDataSet(lows, converter.getTemperatureUnit());
        lowSet.setColor(Color.rgb(129, 212, 250));
        return show(chart, new LineData(highSet, lowSet));
    }

    /**
     * The chart gets a CombinedData holding only line data; any earlier data on the chart is
     * replaced.
     */
    private static CombinedChart show(CombinedChart chart, LineData lineData) {
        CombinedData data = new CombinedData();
        data.setData(lineData);
        chart.setData(data);
        return chart;
    }
}
