/*
 * Keeps the first saved location in step with the device's position, then hands control to a
 * subclass to redraw its widgets. An update, from the system or from a refresh broadcast handled
 * in onReceive, stores the context, checks fine-location permission and, if granted, connects a
 * Google API client. onConnected uses the last known fix or subscribes to updates until one
 * arrives. handleNewLocation writes the fix into slot 0 of the saved list, disconnects and calls
 * done(). Without permission done() is called at once with the saved list unchanged. Connection
 * failure or suspension only logs, so done() is not reached on those paths.
 */
package ralretia.tech.weatherforecast.widgets;

import android.Manifest;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;

import ralretia.tech.weatherforecast.util.PrefUtils;

public abstract class BaseAppWidgetProvider extends AppWidgetProvider implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener
{
    private static final String TAG = "BaseAppWidgetProvider";

    /**
     * Custom broadcast action; onReceive treats it like a system update, but only when the intent
     * carries a non-empty EXTRA_APPWIDGET_IDS array.
     */
    public static final String REFRESH_ACTION = "com.packagename.REFRESH_ACTION";

    /**
     * Set by onUpdate and read by the permission check, the location client and handleNewLocation,
     * so onUpdate must run before any of them.
     */
    private Context context;

    /**
     * Only ever set to true here, so once a check passes it stays true for this instance.
     */
    private boolean mLocationPermissionGranted = false;
    private LocationRequest mLocationRequest;
    private GoogleApiClient mGoogleApiClient;

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        Log.d(TAG, "onReceive: called"+intent.getAction());

        if (REFRESH_ACTION.equals(intent.getAction()))
        {
            Bundle extras = intent.getExtras();
            if (extras != null)
            {
                AppWidgetManager manager = AppWidgetManager.getInstance(context);
                int[] appWidgetIds = extras.getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS);

                if (appWidgetIds != null && appWidgetIds.length > 0)
                {
                    // Called through this, so a subclass override of onUpdate runs and caches its
                    // own fields before the location work starts.
                    this.onUpdate(context, manager, appWidgetIds);
                }
            }
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        this.context = context;

        getLocationPermission();
        // Order matters: getDeviceLocation reads the flag that getLocationPermission sets just
        // before.
        getDeviceLocation();
    }

    private void getLocationPermission()
    {
        if (ContextCompat.checkSelfPermission(
                context.getApplicationContext(),
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            mLocationPermissionGranted = true;
        }
    }

    private void getDeviceLocation()
    {
        if (mLocationPermissionGranted)
        {
            // High-accuracy updates every 10000 ms and no faster than every 1000 ms; used only
            // when no last known location exists.
            mLocationRequest = LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                    .setInterval(10000)
                    .setFastestInterval(1000);

            mGoogleApiClient = new GoogleApiClient.Builder(context)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();

            mGoogleApiClient.connect();
        }
        else
        {
            // Without permission the subclass renders from whatever locations are already saved.
            done();
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle)
    {
        if (!mGoogleApiClient.isConnected())
        {
            mGoogleApiClient.connect();
        }
        else
        {
            Location location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

            if (location == null)
            {
                // This provider is the listener, so the fix arrives in onLocationChanged.
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            }

            else
            {
                handleNewLocation(location);
            }
        }

    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d(TAG, "onConnectionSuspended: called");
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.d(TAG, "onConnectionFailed: called");
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location == null)
        {
            Log.d(TAG, "onLocationChanged: null");
        }
        else
        {
            // Updates are removed before handling, so no further fixes reach this listener for the
            // current request.
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            handleNewLocation(location);
        }
    }

    private void handleNewLocation(Location location)
    {
        ArrayList<ralretia.tech.weatherforecast.models.Location> locations = PrefUtils.getLocations(context);

        // the first saved location is always the current device location
        if (locations.size() > 0) locations.remove(0);

        // Example: saved [old device fix, Paris] becomes [new fix, Paris]; an empty list becomes
        // just [new fix].
        locations.add(0, new ralretia.tech.weatherforecast.models.Location(location.getLatitude(), location.getLongitude()));

        PrefUtils.saveLocations(context, locations);
        // The fix is saved, so this update's location client is done with.
        mGoogleApiClient.disconnect();

        done();
    }

    /**
     * Package-private hook that subclasses implement to read the saved locations and redraw. It
     * runs after a new fix is saved, or at once when permission is missing.
     */
    abstract void done();
}
