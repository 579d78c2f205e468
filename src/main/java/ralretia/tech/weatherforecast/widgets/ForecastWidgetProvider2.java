/*
 * Renders the widget_forecast_2 layout with the same data flow as ForecastWidgetProvider: current
 * conditions plus four forecast days for the first saved location. onUpdate caches its arguments
 * and a new RemoteViews, then the base class refreshes the device location and calls done().
 * done() sets the tap target and AM/PM label and fires one request per widget id. Each response is
 * trimmed to five days off the main thread, then drawn on the main thread and pushed to its own
 * id.
 */
package ralretia.tech.weatherforecast.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.List;

import ralretia.tech.weatherforecast.MyApplication;
import ralretia.tech.weatherforecast.R;
import ralretia.tech.weatherforecast.models.ForecastDay;
import ralretia.tech.weatherforecast.models.Location;
import ralretia.tech.weatherforecast.network.NetworkClient;
import ralretia.tech.weatherforecast.network.responses.WeatherResponse;
import ralretia.tech.weatherforecast.ui.redesign.ReMainActivity;
import ralretia.tech.weatherforecast.util.Constants;
import ralretia.tech.weatherforecast.util.Helper;
import ralretia.tech.weatherforecast.util.PrefUtils;
import ralretia.tech.weatherforecast.util.UnitConverter;

public class ForecastWidgetProvider2 extends BaseAppWidgetProvider {

    private static final String TAG = "ForecastWidgetProvider2";

    String currentDt;

    /**
     * Cached by onUpdate because done() is parameterless and the base class's context is private.
     */
    Context context;
    int[] appWidgetIds;
    /**
     * Rebuilt on each update and reused for every id and response of that update.
     */
    RemoteViews views;
    AppWidgetManager appWidgetManager;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        this.context = context;
        this.appWidgetIds = appWidgetIds;
        views = new RemoteViews(context.getPackageName(),
                R.layout.widget_forecast_2);

        this.appWidgetManager = appWidgetManager;
        // Must follow the field assignments: without location permission the base calls done()
        // before this method returns.
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        Log.d(TAG, "onUpdate: called");
    }

    @Override
    void done() {

        // Nothing to draw when the update carried no ids.
        if (appWidgetIds == null || appWidgetIds.length == 0)
        {
            return;
        }

        for (int appWidgetId : appWidgetIds )
        {
            Intent intent = new Intent(context, ReMainActivity.class);
            // Tapping the widget's root view launches ReMainActivity.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
            views.setOnClickPendingIntent(R.id.parent, pendingIntent);

            // AM_PM yields 0 for morning hours and 1 otherwise, so 09:40 gives "AM".
            int amOrPm = Calendar.getInstance().get(Calendar.AM_PM);
            views.setTextViewText(R.id.tv_time_unit, amOrPm == 0 ? "AM" : "PM");

            // Index 0 is the device location written by the base class, or the last one saved if
            // permission was missing.
            if (PrefUtils.getLocations(context) != null && PrefUtils.getLocations(context).size() > 0)
            {
                Location location = PrefUtils.getLocations(context).get(0);

                // Each widget id gets its own request, so several ids mean several identical
                // fetches.
                callApiCurrentWeather(location, context, views, appWidgetManager, appWidgetId);
            }

            Log.d(TAG, "onDone: forecast widget provider2");
        }
    }

    private void callApiCurrentWeather(Location location, Context context, RemoteViews views, AppWidgetManager appWidgetManager, int appWidgetId) {
        // Arguments are longitude then latitude, followed by fixed request constants and the
        // current time in milliseconds.
        NetworkClient.getAPIService().getWeather(
                location.getLon(),
                location.getLat(),
                Constants.appId,
                Constants.token,
                Constants.warning,
                Constants.version,
                Constants.spkg,
                Constants.cc,
                Constants.lang,
                Constants.uid,
                Constants.sw,
                Constants.sh,
                Constants.brand,
                Constants.model,
                Constants.osVer,
                Constants.osVcode,
                System.currentTimeMillis())
                .onErrorReturn(t -> {
                    logEvent("Api_Request_Widget_Failed_2");
                    Log.d(TAG, "onUpdate: " + t.getMessage());
                    return null;
                })
                .map(response -> {
                    logEvent("Api_Request_Widget_Success_2");
                    return filterFcd(response);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(weatherResponse -> {
                    if (weatherResponse == null)
                        return;


                    updateWeatherDetail(context,weatherResponse, views);
                    updateWeatherForecast(weatherResponse.getFcd(),views, context);

                    appWidgetManager.updateAppWidget(appWidgetId, views);
                }, e -> {
                    Log.d(TAG, "Error called" + e);
                });
    }

    public void logEvent(String s) {
        // Nothing is sent when the device reports no network.
        if (MyApplication.hasNetwork()) {
            ReMainActivity.Companion.logEvent(s);
        }
    }

    /**
     * Writes days 1 to 4 into slots 1 to 4, leaving day 0 unused. A shorter list throws inside the
     * try, and the slots from the missing day onward keep their earlier content.
     */
    private void updateWeatherForecast(List<ForecastDay> fcd, RemoteViews views, Context context) {
        try {
            int style = PrefUtils.getIconPack(context);

            views.setTextViewText(R.id.tv_next_day_1, Helper.getDayOfWeekNoUpperCase(fcd.get(1).getDt()));
            // intValue drops the fraction before conversion, so a max of -2.6 becomes -2.
            views.setTextViewText(R.id.tv_temp_1, UnitConverter.getInstance(context).getTemperature(fcd.get(1).getTempMax().intValue()) + "/" + UnitConverter.getInstance(context).getTemperature(fcd.get(1).getTempMin().intValue()));
            views.setImageViewResource(R.id.iv_icon_1,Helper.getIcon(fcd.get(1).getIcon(), style));

            views.setTextViewText(R.id.tv_next_day_2, Helper.getDayOfWeekNoUpperCase(fcd.get(2).getDt()));
            views.setTextViewText(R.id.tv_temp_2, UnitConverter.getInstance(context).getTemperature(fcd.get(2).getTempMax().intValue()) + "/" + UnitConverter.getInstance(context).getTemperature(fcd.get(2).getTempMin().intValue()));
            views.setImageViewResource(R.id.iv_icon_2,Helper.getIcon(fcd.get(2).getIcon(), style));

            views.setTextViewText(R.id.tv_next_day_3, Helper.getDayOfWeekNoUpperCase(fcd.get(3).getDt()));
            views.setTextViewText(R.id.tv_temp_3, UnitConverter.getInstance(context).getTemperature(fcd.get(3).getTempMax().intValue()) + "/" + UnitConverter.getInstance(context).getTemperature(fcd.get(3).getTempMin().intValue()));
            views.setImageViewResource(R.id.iv_icon_3,Helper.getIcon(fcd.get(3).getIcon(), style));

            views.setTextViewText(R.id.tv_next_day_4, Helper.getDayOfWeekNoUpperCase(fcd.get(4).getDt()));
            views.setTextViewText(R.id.tv_temp_4, UnitConverter.getInstance(context).getTemperature(fcd.get(4).getTempMax().intValue()) + "/" + UnitConverter.getInstance(context).getTemperature(fcd.get(4).getTempMin().intValue()));
            views.setImageViewResource(R.id.iv_icon_4,Helper.getIcon(fcd.get(4).getIcon(), style));

        } catch (Exception e) {
            Log.d(TAG, "updateWeatherForecast: " + e.getMessage());
        }
    }

    private void updateWeatherDetail(Context context, WeatherResponse weatherResponse, RemoteViews views) {

        views.setTextViewText(R.id.tv_temp, "" + UnitConverter.getInstance(context).getTemperature(weatherResponse.getCurrentWeather().getTemp().intValue()));
        // Picks the unit glyph by comparing the converter's unit text with "°F".
        if (UnitConverter.getInstance(context).getTemperatureUnit().equals("°F")) {
            views.setTextViewText(weatherapp.weatherradar.weather.forecast.R.id.tv_unit_temp, "\"");
        } else {
            views.setTextViewText(weatherapp.weatherradar.weather.forecast.R.id.tv_unit_temp, "°");
        }
        views.setTextViewText(R.id.tv_desc, Helper.uppercaseTextView(weatherResponse.getCurrentWeather().getDescription()));
        views.setTextViewText(R.id.tv_location, weatherResponse.getCurrentWeather().getStation());

        // The icon is chosen from the condition code together with the stored icon-pack choice.
        views.setImageViewResource(R.id.iv_icon,Helper.getIcon(weatherResponse.getCurrentWeather().getIcon(), PrefUtils.getIconPack(context)));
    }

    /**
     * Drops entries from the end while more than five remain; a six-day list keeps days 0 to 4.
     */
    private WeatherResponse filterFcd(WeatherResponse response) {
        while (response.getFcd().size() > 5)
            response.getFcd().remove(response.getFcd().size() - 1);
        return response;
    }
}
