package ralretia.tech.weatherforecast.network

import ralretia.tech.weatherforecast.models.ReverseLocation
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Reverse geocoding: the city and place name at a pair of coordinates.
 */
interface ReverseService {

    /**
     * lat comes before lon here, while the weather calls take lon first.
     */
    @GET("reverse")
    suspend fun getReverseLocation(
        @Query("lat") lat: Double,
        @Query("lon") lon: Double,
        @Query("lang") lang: String
    ): ReverseLocation
}
