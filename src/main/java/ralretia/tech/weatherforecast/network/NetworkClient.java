/*
 * Lazily builds one Retrofit instance and one ApiService and shares them. ReverseGeoClient also
 * calls getRetrofit, so both services use the same base URL, Gson converter and RxJava2 call
 * adapter. Both getters are static synchronized, so two threads making the first call at once
 * still build a single instance.
 */
package ralretia.tech.weatherforecast.network;

import android.content.Context;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import ralretia.tech.weatherforecast.MyApplication;
import ralretia.tech.weatherforecast.R;
import ralretia.tech.weatherforecast.util.Constants;

/**
 * The weather server's client. The server address is the base_url resource.
 */
public class NetworkClient {

    private static Retrofit retrofit;
    private static ApiService apiService;

    /** Also fills the request parameters of Constants before the first call. */
    static synchronized Retrofit getRetrofit() {
        if (retrofit == null) {
            Context context = MyApplication.getInstance();
            // Runs once, before the first request is built, so the Constants fields sent as query
            // parameters are filled by then.
            Constants.init(context);
            retrofit = new Retrofit.Builder()
                    .baseUrl(context.getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }

    public static synchronized ApiService getAPIService() {
        if (apiService == null) {
            // The service depends on the shared Retrofit, so the first call here also triggers the
            // Constants set-up.
            apiService = getRetrofit().create(ApiService.class);
        }
        return apiService;
    }
}
