package ralretia.tech.weatherforecast.models;

/**
 * Events posted on EventBus.
 */
public class EventBuss {

    /** Asks the main activity to open the permission screen. */
    public static class NavFragment {
    }
}
