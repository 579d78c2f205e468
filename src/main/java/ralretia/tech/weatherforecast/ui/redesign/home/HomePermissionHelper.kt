/*
 * Extension functions on ReHomeFragment run the home screen's startup location flow. checkOnResume
 * first makes sure location services are on. Then, on first open with network, it checks the
 * fine-location permission and, when it is granted, connects a GoogleApiClient to get the last
 * known location or request updates. handleNewLocation reverse-geocodes the coordinates in an IO
 * coroutine, puts the current place at the front of the saved locations in PrefUtils and asks the
 * view model for weather. The functions share fragment state (isFirstTimeOpen,
 * mLocationPermissionGranted, mGoogleApiClient, mLocationRequest, job), and getLocationPermission
 * must run before getDeviceLocation because getDeviceLocation does nothing unless the flag is set.
 */
package ralretia.tech.weatherforecast.ui.redesign.home

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import androidx.core.content.ContextCompat
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.firebase.analytics.FirebaseAnalytics
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import ralretia.tech.weatherforecast.MyApplication
import ralretia.tech.weatherforecast.R
import ralretia.tech.weatherforecast.models.EventBuss
import ralretia.tech.weatherforecast.network.ReverseGeoClient
import ralretia.tech.weatherforecast.ui.redesign.ReMainActivity
import ralretia.tech.weatherforecast.util.PrefUtils

const val PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 100
const val PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION2 = 101

/**
 * When location services are off, a non-cancelable dialog is shown whose Ok opens the system
 * location settings, and the function returns, so the permission and location steps wait for a
 * later call.
 */
internal fun ReHomeFragment.checkOnResume() {
    if (!ralretia.tech.weatherforecast.util.Helper.checkLocationServicesEnable(activity)) {

        val builder = AlertDialog.Builder(activity)
        builder.setMessage(R.string.gps_network_not_enabled)
                .setPositiveButton(
                        "Ok"
                ) { dialog, id ->
                    val callGPSSettingIntent =
                            Intent(
                                    Settings.ACTION_LOCATION_SOURCE_SETTINGS
                            )
                    activity!!.startActivity(
                            callGPSSettingIntent
                    )
                    dialog.dismiss()
                }
                .setCancelable(false).show()
        return
    }
    // Once a pass with network has cleared isFirstTimeOpen, later calls stop here.
    if (!isFirstTimeOpen) return
    if (MyApplication.hasNetwork()) {
        // The flag is cleared only on the network path, so a call without network leaves it set
        // and a later call retries.
        isFirstTimeOpen = false
        getLocationPermission()
        getDeviceLocation()
    } else {
        // Without network, the loading dialog is made cancelable with a callback that finishes the
        // activity, and the no-internet dialog is shown whether or not saved locations exist.
        if (PrefUtils.getLocations(activity).size == 0) {
            ralretia.tech.weatherforecast.util.LoadingDialog.getInstance()
                    .setCancelable(true) { activity!!.finish() }
            showAlertDialog(true)
        } else {
            ralretia.tech.weatherforecast.util.LoadingDialog.getInstance()
                    .setCancelable(true) { activity!!.finish() }
            showAlertDialog(true)
        }
    }
}

/**
 * Sets mLocationPermissionGranted only when ACCESS_FINE_LOCATION is already granted; otherwise it
 * shows the permission dialog (isNoInternet false) instead of requesting the permission, and it
 * does nothing when activity is null.
 */
private fun ReHomeFragment.getLocationPermission() {
    if (activity != null) {
        if (Build.VERSION.SDK_INT >= 29
        ) {
            if (ContextCompat.checkSelfPermission(
                            activity!!.applicationContext,
                            Manifest.permission.ACCESS_FINE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
            ) {
                mLocationPermissionGranted = true
            } else if (shouldShowRequestPermissionRationale(
                            Manifest.permission.ACCESS_FINE_LOCATION
                    )
            ) {
                showAlertDialog(false)
            } else {
                showAlertDialog(false)
            }
        } else {
            if (ContextCompat.checkSelfPermission(
                            activity!!.applicationContext,
                            Manifest.permission.ACCESS_FINE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
            ) {
                mLocationPermissionGranted = true
            } else if (shouldShowRequestPermissionRationale(
                            Manifest.permission.ACCESS_FINE_LOCATION
                    )
            ) {
                showAlertDialog(false)
            } else {
                showAlertDialog(false)
            }
        }
    }
}

/**
 * With isNoInternet false the dialog shows the permission texts and Ok posts EventBuss.NavFragment
 * on the default EventBus; with true it shows the sorry and error texts and Ok only dismisses. Any
 * exception, such as getString failing on a detached fragment, is swallowed and no dialog appears.
 */
internal fun ReHomeFragment.showAlertDialog(isNoInternet: Boolean) {
    try {
        var title = getString(R.string.request_permission)
        var message = getString(R.string.provide_location)
        if (isNoInternet) {
            title = getString(R.string.sorry)
            message = getString(R.string.error_message)
        }

        val builder = AlertDialog.Builder(activity)
        builder.setTitle(title)
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(
                        "Ok"
                ) { dialog, id ->
                    if (!isNoInternet) {
                        EventBus.getDefault().post(EventBuss.NavFragment())
                    } else {
                        dialog.dismiss()
                    }
                }
        builder.create().show()
    } catch (ignored: Exception) {
    }

}

/**
 * The same non-cancelable one-button dialog, using the event error message; Ok only dismisses it.
 */
internal fun ReHomeFragment.showEventAlertDialog() {
    val title = getString(R.string.sorry)
    val message = getString(R.string.error_message_event)

    val builder = AlertDialog.Builder(activity)
    builder.setTitle(title)
    builder.setMessage(message)
            .setCancelable(false)
            .setPositiveButton(
                    "Ok"
            ) { dialog, id -> dialog.dismiss() }
    builder.create().show()
}

internal fun ReHomeFragment.getDeviceLocation() { /*
         * Get the most recent location of the device, which may be null in rare
         * cases when a location is not available.
         */
    if (mLocationPermissionGranted) {
        // High-accuracy request with a 10 000 ms interval and a 1 000 ms fastest interval, used
        // only when no last location is available.
        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(10 * 1000L)
                .setFastestInterval(1000L)

        // The connection callback reads mGoogleApiClient, so this field is assigned before
        // connect() is called below.
        mGoogleApiClient = GoogleApiClient.Builder(
                activity!!
        )
                .addConnectionCallbacks(object : GoogleApiClient.ConnectionCallbacks {
                    override fun onConnected(bundle: Bundle?) {
                        if (!mGoogleApiClient.isConnected) {
                            Log.d(TAG, "Not connected, connecting")
                            mGoogleApiClient.connect()
                            return
                        }
                        // A null last location falls back to requesting updates, which are
                        // delivered to the fragment itself as the listener.
                        val currentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient)

                        if (currentLocation != null) {
                            handleNewLocation(currentLocation)
                        } else {
                            LocationServices.FusedLocationApi.requestLocationUpdates(
                                    mGoogleApiClient,
                                    mLocationRequest, this@getDeviceLocation
                            )
                        }
                    }

                    override fun onConnectionSuspended(i: Int) {
                        Log.d(TAG, "onConnectionSuspended: called")
                    }
                })
                .addOnConnectionFailedListener { connectionResult ->
                    Log.d(
                            TAG, "onConnectionFailed: " + connectionResult.errorMessage
                    )
                }
                .addApi(LocationServices.API)
                .build()
        // Connecting is asynchronous: onConnected runs later on success, and failures are only
        // logged.
        mGoogleApiClient.connect()
    }
}

/**
 * When isSafe, notifications are set up if the push_notifications setting is empty or "on", and on
 * first start the saved list is reset to empty and the first-start mark is set.
 */
internal fun ReHomeFragment.handleNewLocation(location: Location) {
    Log.d(TAG, "HandleNewLocation")
    if (isSafe) {
        if (PrefUtils.getUserSettings(context, getString(R.string.push_notifications)) == "" ||
                PrefUtils.getUserSettings(context, getString(R.string.push_notifications)) == "on") {
            stateChangeListener.setupNotify()
        }
        if (PrefUtils.isFirstStartApp(context)) {
            PrefUtils.saveLocations(context, ArrayList())
            PrefUtils.setFirstStartApp(context)
        }
    }
    // Reverse geocoding runs on IO in a scope tied to job; if the fragment has no context, the
    // coroutine ends without saving anything.
    CoroutineScope(job + Dispatchers.IO).launch {
        val context = context ?: return@launch
        var address: String? = ""
        var cityName: String? = null
        try {
            val result = ReverseGeoClient.getAPIService().getReverseLocation(location.latitude, location.longitude, Locale.getDefault().language)
            address = result.city
            ReMainActivity.logEvent("Api_Request_Current_Location_Success", "City", address)
            // For the Vietnamese locale the word "District" is removed from the city, so "District
            // 1" becomes " 1", with the leading space kept.
            if (Locale.getDefault().language == "vi") {
                address = result.city.replace("District", "")
            }
            cityName = result.name
            FirebaseAnalytics.getInstance(context).setUserProperty("City", cityName.uppercase(Locale.getDefault()))
            ReMainActivity.logEvent("Api_Request_Current_Location_Success", "Location", cityName)
        } catch (e: Exception) {
            Log.e(TAG, "handleNewLocation: $e")
            if (MyApplication.hasNetwork()) ReMainActivity.logEvent("Api_Request_Current_Location_Fail", "Error", e.message
                    ?: "")
        }

        // Falls back to the place name when the city is empty; cityName may itself be null.
        if (address == "") {
            address = cityName
        }
        Log.d(TAG, "handleNewLocation: " + cityName + " " + address + " " + cityName?.uppercase(Locale.getDefault()))
        // Back on the main thread, slot 0 of the saved list is set to the current location by
        // replacing the first entry or inserting into an empty list, so [A, B] becomes [current,
        // B].
        withContext(Dispatchers.Main) {
            val locations = PrefUtils.getLocations(context)
            if (locations.size > 0) {
                locations.removeAt(0)
            }
            locations.add(0, ralretia.tech.weatherforecast.models.Location(address, location.latitude, location.longitude))
            PrefUtils.saveLocations(activity, locations)

            val listLocation = PrefUtils.getLocations(context)
            showLoading(true)
            Log.d(TAG, "handleNewLocation: call from app start")
            if (listLocation.isEmpty()) {
                viewModel.getReWeather(ralretia.tech.weatherforecast.models.Location(address, location.latitude, location.longitude), 0)
            } else if (listLocation.size > 4) {
                listLocation.clear()
                listLocation.add(ralretia.tech.weatherforecast.models.Location(address, location.latitude, location.longitude))
                PrefUtils.saveLocations(activity, listLocation)
                viewModel.getReWeather(ralretia.tech.weatherforecast.models.Location(address, location.latitude, location.longitude), 0)
                view?.let { initViewPager(it) }
            } else {
                viewModel.getReWeather(listLocation[0], 0)
            }

            // Weather for the whole saved list is requested, re-read from prefs so that any
            // trimming above is included.
            viewModel.getReListWeathers(PrefUtils.getLocations(context))
        }

    }
}
