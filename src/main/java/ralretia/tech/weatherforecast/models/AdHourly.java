package ralretia.tech.weatherforecast.models;

/**
 * An ad row placed between the hourly forecast rows.
 */
public class AdHourly extends BaseForecast {

    private final boolean isAd;

    /**
     * Ad rows carry no forecast fields; only their position in the list matters.
     */
    public AdHourly(boolean isAd) {
        this.isAd = isAd;
    }
}
