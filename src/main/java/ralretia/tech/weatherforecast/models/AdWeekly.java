package ralretia.tech.weatherforecast.models;

/**
 * An ad row placed between the daily forecast rows.
 */
public class AdWeekly extends BaseForecast {

    private final boolean isAd;

    /**
     * Ad rows carry no forecast fields; only their position in the list matters.
     */
    public AdWeekly(boolean isAd) {
        this.isAd = isAd;
    }
}
