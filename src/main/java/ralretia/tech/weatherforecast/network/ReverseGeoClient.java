package ralretia.tech.weatherforecast.network;

/**
 * The reverse-geocoding client, on the same server as the weather calls.
 */
public class ReverseGeoClient {

    private static ReverseService reverseService;

    public static synchronized ReverseService getAPIService() {
        if (reverseService == null) {
            // Reuses NetworkClient's Retrofit, so Constants are filled here as well.
            reverseService = NetworkClient.getRetrofit().create(ReverseService.class);
        }
        return reverseService;
    }
}
