/*
 * Declares the weather server's endpoints as a Retrofit interface, which NetworkClient turns into
 * a working service. WeatherRepository calls getWeather and reshapes its Observable into a Single.
 * getWeatherCoroutine sends the same request from a coroutine. searchLocation returns the matching
 * places. Retrofit turns each @Query argument into a URL parameter and leaves out any parameter
 * whose value is null. The Gson converter parses the JSON body into the return type.
 */
package ralretia.tech.weatherforecast.network

import io.reactivex.Observable
import java.util.ArrayList
import ralretia.tech.weatherforecast.models.Location
import ralretia.tech.weatherforecast.network.responses.WeatherResponse
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The weather server's calls. Both weather calls send the same parameters: the coordinates, the
 * app and device values of Constants, and st, the request time in milliseconds.
 */
interface ApiService {

    /**
     * The Observable emits the one parsed response, or reports a network or HTTP failure through
     * onError. The longitude comes before the latitude here, while ReverseService takes the
     * latitude first.
     */
    @GET("weather")
    fun getWeather(
        @Query("lon") lon: Double,
        @Query("lat") lat: Double,
        @Query("appId") appId: String?,
        @Query("token") token: String?,
        @Query("warning") warning: String?,
        @Query("version") version: String?,
        @Query("spkg") spkg: String?,
        @Query("cc") cc: String?,
        @Query("lang") lang: String?,
        @Query("uid") uid: String?,
        @Query("sw") sw: String?,
        @Query("sh") sh: String?,
        @Query("brand") brand: String?,
        @Query("model") model: String?,
        @Query("osVer") osVer: String?,
        @Query("osVcode") osVcode: String?,
        @Query("st") st: Long
    ): Observable<WeatherResponse>

    /**
     * As a suspend function it returns the parsed body directly and throws on a network or non-2xx
     * failure, so callers must catch the exception themselves.
     */
    @GET("weather")
    suspend fun getWeatherCoroutine(
        @Query("lon") lon: Double,
        @Query("lat") lat: Double,
        @Query("appId") appId: String?,
        @Query("token") token: String?,
        @Query("warning") warning: String?,
        @Query("version") version: String?,
        @Query("spkg") spkg: String?,
        @Query("cc") cc: String?,
        @Query("lang") lang: String?,
        @Query("uid") uid: String?,
        @Query("sw") sw: String?,
        @Query("sh") sh: String?,
        @Query("brand") brand: String?,
        @Query("model") model: String?,
        @Query("osVer") osVer: String?,
        @Query("osVcode") osVcode: String?,
        @Query("st") st: Long
    ): WeatherResponse

    /** The known places whose name contains the query. */
    @GET("search")
    fun searchLocation(@Query("q") q: String): Observable<ArrayList<Location>>
}
