/*
 * Runs as a background WorkManager job that builds a weather notification for the device's
 * position. doWork passes the worker and its application context to getDeviceLocation and then
 * always reports success. getWeatherInformation takes a latitude and longitude, turns them into a
 * place name, fetches the weather and passes the composed text to createNotification. Geocoding
 * results are recorded as analytics events through logEvent.
 */
package ralretia.tech.weatherforecast.ui.redesign.noti

import android.content.Context
import android.os.Bundle
import android.util.Log

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationRequest
import com.google.firebase.analytics.FirebaseAnalytics

import java.util.Locale

import kotlinx.coroutines.coroutineScope

import ralretia.tech.weatherforecast.MyApplication
import ralretia.tech.weatherforecast.models.ForecastHour
import ralretia.tech.weatherforecast.models.ReverseLocation
import ralretia.tech.weatherforecast.network.NetworkClient
import ralretia.tech.weatherforecast.network.ReverseGeoClient
import ralretia.tech.weatherforecast.network.ReverseService
import ralretia.tech.weatherforecast.network.responses.WeatherResponse
import ralretia.tech.weatherforecast.util.Constants
import ralretia.tech.weatherforecast.util.UnitConverter

class NotiWorker(ctx: Context, params: WorkerParameters):
    CoroutineWorker(ctx, params) {
    val TAG = "NotiWorker"
    var mGoogleApiClient: GoogleApiClient? = null
    var mLocationRequest: LocationRequest? = null
    override suspend fun doWork(): Result = coroutineScope{
        Log.d(TAG, "doWork: Called")
        getDeviceLocation(this@NotiWorker, applicationContext)
        // Success is returned whatever getDeviceLocation does, so a failed run is not retried.
        return@coroutineScope Result.success()
    }

    suspend fun getWeatherInformation(latitude: Double, longitude: Double) {
        // Both names start empty, so the weather is still fetched when reverse geocoding throws.
        var address = ""
        var locationName = ""
        try {
            val apiService: ReverseService = ReverseGeoClient.getAPIService()
            val response: ReverseLocation = apiService
                .getReverseLocation(latitude, longitude, Locale.getDefault().language)
            address = response.city
            val bundle = Bundle()
            // The analytics bundle gets the city before any trimming for Vietnamese.
            bundle.putString("City", address)
            if (Locale.getDefault().language == "vi") {
                // For language "vi", "District" is removed from the city name, so "Ba Dinh
                // District" becomes "Ba Dinh " with its trailing space kept.
                address = response.city.replace("District", "")
            }
            locationName = response.name
            bundle.putString("Location", locationName)
            logEvent("Api_Request_Current_Location_Success", bundle)
        } catch (e: Exception) {
            Log.e(TAG, "getWeatherInformation: $e")
            // Geocoding failures are sent to analytics only when there is a network, so offline
            // failures are only written to the log.
            if (MyApplication.hasNetwork()) {
                val bundle = Bundle()
                bundle.putString("Error", e.message ?: "")
                logEvent("Api_Request_Current_Location_Fail", bundle)
            }
        }
        // The current time in milliseconds is sent as the last request argument.
        val st = System.currentTimeMillis()

        val response = try {
            // The weather call takes longitude before latitude.
            NetworkClient.getAPIService().getWeatherCoroutine(
                longitude,
                latitude,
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
                st
            )
        }catch (e: Exception){
            // If the weather request fails, the method returns and no notification is shown.
            return
        }
        try{
            val data : WeatherResponse = response
            var forecasthour : ForecastHour? = null
            var temperature : String? = ""
            var description : String? = ""
            // With city "Hanoi" and name "Ba Dinh" the address becomes "Hanoi, Ba Dinh". With an
            // empty city it is just "Ba Dinh".
            if (address == "") {
                address = locationName
            } else {
                address = "$address, $locationName"
            }
            // When there are at least two hourly entries, the one at index 1 is used. Otherwise
            // the current weather is used.
            if (data.fch != null && data.fch.size > 1) {
                forecasthour =
                    data.fch.get(1)
                if (forecasthour != null) {
                    temperature = UnitConverter.getInstance(applicationContext)
                        .getTemperature(forecasthour.temp)
                        .toString()
                    description = getDescription(forecasthour.description)
                }
            } else {
                temperature = UnitConverter.getInstance(applicationContext)
                    .getTemperature(data.currentWeather.temp)
                    .toString()
                description = getDescription(data.currentWeather.description)
            }
            // Any unit string other than "°F" gets the "°C" suffix.
            if (UnitConverter.getInstance(applicationContext).temperatureUnit == "°F") {
                temperature += "°F"
            } else {
                temperature += "°C"
            }
            // For example, a temperature of "25" gives "25°C Hanoi, Ba Dinh, Cloud...".
            val content = "$temperature $address, $description..."
            createNotification(this, content)
        }catch (e: Exception){
            // Any exception while building the text ends the run without a notification.
            return
        }

    }

    /**
     * Keeps only the first five characters, so "Cloudy" becomes "Cloud". Shorter strings are
     * returned unchanged.
     */
    private fun getDescription(description : String) : String{
        if (description.length > 5) {
            return description.substring(0, 5)
        }
        return description
    }

    /*Log Event*/
    fun logEvent(eventName: String, bundle: Bundle?) {
        // Events go through the analytics instance for the application context.
        FirebaseAnalytics.getInstance(applicationContext).logEvent(eventName, bundle)
    }
}
