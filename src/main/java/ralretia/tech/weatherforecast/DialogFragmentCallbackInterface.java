package ralretia.tech.weatherforecast;

/**
 * Called by DialogHelper after the user picked a new value for a setting.
 */
public interface DialogFragmentCallbackInterface {
    /**
     * No arguments are passed; the implementer rereads whatever setting it needs.
     */
    void onApply();
}
