package ralretia.tech.weatherforecast.models;

/**
 * A row of the forecast lists: an hourly or daily forecast, or an ad slot between them.
 */
public abstract class BaseForecast {
}
