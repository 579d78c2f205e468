/*
 * Draws a single-day widget from widget_simple_1 showing current conditions and today's high and
 * low for the first saved location. onUpdate caches the context, ids, views and manager, then the
 * base class refreshes the location and calls done(). done() sets the tap target and AM/PM label,
 * then for each widget id requests the weather on an IO thread. The views are filled on the main
 * thread and pushed to that id. The forecast list is not trimmed here; only its first entry is
 * read.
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

import ralretia.tech.weatherforecast.MyApplication;
import ralretia.tech.weatherforecast.R;
import ralretia.tech.weatherforecast.models.Location;
import ralretia.tech.weatherforecast.network.NetworkClient;
import ralretia.tech.weatherforecast.network.responses.WeatherResponse;
import ralretia.tech.weatherforecast.ui.redesign.ReMainActivity;
import ralretia.tech.weatherforecast.util.Constants;
import ralretia.tech.weatherforecast.util.Helper;
import ralretia.tech.weatherforecast.util.PrefUtils;
import ralretia.tech.weatherforecast.util.UnitConverter;

public class SimpleWidgetProvider extends BaseAppWidgetProvider {

    private static final String TAG = "SimpleWidgetProvider";

    /**
     * Held because done() gets no arguments and must read what onUpdate received.
     */
    Context context;
    int[] appWidgetIds;
    RemoteViews views;
    AppWidgetManager appWidgetManager;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        this.context = context;
        this.appWidgetIds = appWidgetIds;
        views = new RemoteViews(context.getPackageName(),
                R.layout.widget_simple_1);

        this.appWidgetManager = appWidgetManager;
        // Assignments come first since the base may call done() before this call returns.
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
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
            // A tap on the root view opens ReMainActivity.
            views.setOnClickPendingIntent(R.id.parent, pendingIntent);

            // 0 means AM and 1 means PM, so 18:00 shows "PM".
            int amOrPm = Calendar.getInstance().get(Calendar.AM_PM);
            views.setTextViewText(R.id.tv_time_unit, amOrPm == 0 ? "AM" : "PM");

            // Uses slot 0, the device location saved by the base class or the last one saved.
            if (PrefUtils.getLocations(context) != null && PrefUtils.getLocations(context).size() > 0){
                Location location = PrefUtils.getLocations(context).get(0);
                // One request per widget id, sent as longitude then latitude, fixed constants and
                // the current time in milliseconds.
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
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(weatherResponse -> {
                            Log.d(TAG, "subscrbing");
                            // Logged on every emission that reaches the subscriber, before the
                            // null check below.
                            logEvent("Api_Request_Widget_Success_2");

                            if (weatherResponse == null)
                                return;

                            // Fills the views, then pushes them to this id only.
                            updateWeatherDetail(context, weatherResponse, views);
                            appWidgetManager.updateAppWidget(appWidgetId, views);

                        }, e -> {
                            Log.d(TAG, "Error called" + e);
                        });
            }

            Log.d(TAG, "onDone: widget");
        }


    }

    /**
     * Events are sent only while the device reports a network connection.
     */
    public void logEvent(String s) {
        if (MyApplication.hasNetwork()) {
            ReMainActivity.Companion.logEvent(s);
        }
    }


    private void updateWeatherDetail(Context context, WeatherResponse weatherResponse, RemoteViews views) {

        // intValue truncates the current temperature toward zero before unit conversion.
        views.setTextViewText(R.id.tv_temp, "" + UnitConverter.getInstance(context).getTemperature(weatherResponse.getCurrentWeather().getTemp().intValue()));
        // Both unit labels follow the converter's unit string compared with "°F".
        if (UnitConverter.getInstance(context).getTemperatureUnit().equals("°F")) {
            views.setTextViewText(weatherapp.weatherradar.weather.forecast.R.id.tv_unit_temp, "\"");
            views.setTextViewText(R.id.tv_range_unit, "\"");
        } else {
            views.setTextViewText(weatherapp.weatherradar.weather.forecast.R.id.tv_unit_temp, "°");
            views.setTextViewText(R.id.tv_range_unit, "°");
        }

        // Today's high and low from day 0; it needs a non-empty forecast list.
        views.setTextViewText(R.id.tv_range, UnitConverter.getInstance(context).getTemperature(weatherResponse.getFcd().get(0).getTempMax().intValue()) +"/"+ UnitConverter.getInstance(context).getTemperature(weatherResponse.getFcd().get(0).getTempMin().intValue()));

        views.setTextViewText(R.id.tv_desc, Helper.uppercaseTextView(weatherResponse.getCurrentWeather().getDescription()));
        views.setTextViewText(R.id.tv_location, weatherResponse.getCurrentWeather().getStation());

        // The icon comes from the condition code and the stored icon-pack preference.
        views.setImageViewResource(R.id.iv_icon,Helper.getIcon(weatherResponse.getCurrentWeather().getIcon(), PrefUtils.getIconPack(context)));
    }

}
