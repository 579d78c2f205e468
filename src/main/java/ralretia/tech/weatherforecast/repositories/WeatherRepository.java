/*
 * Keeps one shared repository. load builds a Single that makes one weather call on the io
 * scheduler and turns any failure into a response with status "error". getWeather subscribes to
 * that Single and posts the result into a new LiveData for callers that observe rather than
 * subscribe.
 */
package ralretia.tech.weatherforecast.repositories;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import ralretia.tech.weatherforecast.network.NetworkClient;
import ralretia.tech.weatherforecast.network.responses.WeatherResponse;
import ralretia.tech.weatherforecast.util.Constants;

/**
 * Loads the weather of a place from the server. A failed call gives a response whose status is
 * "error".
 */
public class WeatherRepository {

    private static WeatherRepository instance;

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized WeatherRepository getInstance() {
        if (instance == null) {
            instance = new WeatherRepository();
        }
        return instance;
    }

    /**
     * Every call makes a new request and returns a new LiveData, which receives a single value.
     * postValue is needed because the result arrives on an io thread.
     */
    public LiveData<WeatherResponse> getWeather(double lat, double lon) {
        MutableLiveData<WeatherResponse> data = new MutableLiveData<>();
        load(lat, lon).subscribe(data::postValue);
        return data;
    }

    /** One call on the io scheduler; never fails, an error becomes an "error" response. */
    public Single<WeatherResponse> load(double lat, double lon) {
        // Sends the current time in milliseconds as st, so each request differs. The longitude
        // comes first to match the parameter order of ApiService.
        return NetworkClient.getAPIService().getWeather(
                lon,
                lat,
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
                .singleOrError()
                .onErrorReturn(t -> {
                    // Only the status is set, so location, currentWeather, fch and fcd stay null.
                    // Callers must check for "error" before reading them.
                    WeatherResponse error = new WeatherResponse();
                    error.setStatus("error");
                    return error;
                })
                .subscribeOn(Schedulers.io());
    }
}
