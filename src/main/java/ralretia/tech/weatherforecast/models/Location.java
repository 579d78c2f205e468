package ralretia.tech.weatherforecast.models;

/**
 * A place: a saved location, a search result, or the place a weather response is for. Saved with
 * Gson by PrefUtils and read with Gson from the server.
 */
public class Location {

    private String name;
    private double lat;
    private double lon;
    /**
     * No constructor sets this; it stays false until setAdded is called or Gson reads it.
     */
    private boolean added;

    public Location(String name, double lat, double lon) {
        this.name = name;
        this.lat = lat;
        this.lon = lon;
    }

    /** A place with no name yet, such as the device location the widgets save. */
    public Location(double lat, double lon) {
        // The name stays null, so anything that shows it must allow for null.
        this(null, lat, lon);
    }

    public String getName() {
        return name;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    /** Whether this search result is already one of the saved locations. */
    public boolean isAdded() {
        return added;
    }

    public void setAdded(boolean added) {
        this.added = added;
    }
}
