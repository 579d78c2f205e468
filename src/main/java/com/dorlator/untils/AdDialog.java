package com.dorlator.untils;

import android.app.Activity;

/**
 * Singleton entry to the shared loading dialog of DialogUntil, so hideDialog() also closes a
 * dialog opened here, and hideLoading() one opened by showDialog().
 */
public class AdDialog extends DialogUntil {
    /**
     * Created on first call and kept for the process; it carries no state of its own.
     */
    private static AdDialog instance;

    public static AdDialog getInstance() {
        if (instance == null) {
            instance = new AdDialog();
        }
        return instance;
    }

    public void showLoadingWithMessage(Activity activity, String text) {
        showDialog(activity, text);
    }

    /**
     * Closes the one static dialog, whichever DialogUntil subclass opened it.
     */
    public void hideLoading() {
        hideDialog();
    }
}
