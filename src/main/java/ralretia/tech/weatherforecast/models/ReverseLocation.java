package ralretia.tech.weatherforecast.models;

/**
 * The server's answer for a pair of coordinates: the city and the name of the place there.
 */
public class ReverseLocation {

    private String city;
    private String name;

    /**
     * Gson fills either field with null when the answer leaves it out.
     */
    public ReverseLocation(String city, String name) {
        this.city = city;
        this.name = name;
    }

    public String getCity() {
        return city;
    }

    public String getName() {
        return name;
    }
}
