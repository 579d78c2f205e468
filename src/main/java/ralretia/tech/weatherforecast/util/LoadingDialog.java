package ralretia.tech.weatherforecast.util;

/**
 * The app's single loading dialog settings: whether it may be cancelled, and what runs when it is.
 */
public class LoadingDialog {

    private static LoadingDialog instance;

    private boolean cancelable;
    private Runnable onCancel;

    public static LoadingDialog getInstance() {
        if (instance == null) {
            instance = new LoadingDialog();
        }
        return instance;
    }

    /**
     * Each call replaces both values, the callback included.
     */
    public void setCancelable(boolean cancelable, Runnable onCancel) {
        this.cancelable = cancelable;
        this.onCancel = onCancel;
    }
}
