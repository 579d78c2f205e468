package ralretia.tech.weatherforecast.models;

/**
 * One day of the forecast, as the server sends it: dt is "yyyy-MM-dd", temperatures in Celsius,
 * precipitation and avgHumidity in percent, windSpeed in km/h, uv as text ("" when unknown).
 */
public class ForecastDay extends BaseForecast {

    private String dt;
    /**
     * Boxed Double, so it is null when the server leaves it out; unboxing it then throws.
     */
    private Double tempMax;
    private Double tempMin;
    private String description;
    private String icon;
    /**
     * A whole percent here, while avgHumidity may have a fraction.
     */
    private int precipitation;
    private double avgHumidity;
    private double windSpeed;
    /**
     * Text here, while ForecastHour sends uv as an int.
     */
    private String uv;

    public String getDt() {
        return dt;
    }

    public Double getTempMax() {
        return tempMax;
    }

    public Double getTempMin() {
        return tempMin;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    public int getPrecipitation() {
        return precipitation;
    }

    public double getAvgHumidity() {
        return avgHumidity;
    }

    public double getWindSpeed() {
        return windSpeed;
    }

    public String getUv() {
        return uv;
    }
}
