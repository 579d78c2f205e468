package ralretia.tech.weatherforecast.models;

/**
 * One hour of the forecast, as the server sends it: dt is "yyyy-MM-dd HH:mm", temp in Celsius,
 * precipitation and humidity in percent, windSpeed in km/h.
 */
public class ForecastHour extends BaseForecast {

    private String dt;
    /**
     * Boxed Double, so it is null when the server leaves it out; unboxing it then throws.
     */
    private Double temp;
    private String description;
    private String icon;
    private int precipitation;
    private int humidity;
    private double windSpeed;
    /**
     * An int here, while ForecastDay sends uv as text.
     */
    private int uv;

    public String getDt() {
        return dt;
    }

    public Double getTemp() {
        return temp;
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

    public int getHumidity() {
        return humidity;
    }

    public double getWindSpeed() {
        return windSpeed;
    }

    public int getUv() {
        return uv;
    }
}
