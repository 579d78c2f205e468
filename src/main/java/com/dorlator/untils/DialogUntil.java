package com.dorlator.untils;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A loading dialog shared by every ad class: the dialog is static, so one class may show it and
 * another hide it. Showing a new one closes the previous one first.
 */
public class DialogUntil {
    /**
     * Static: one dialog at a time across all subclasses; it holds the activity it was built with
     * until hidden.
     */
    private static Dialog dialog;

    public void showDialog(Activity activity, String text) {
        // Closes the previous dialog first, so at most one is ever showing.
        hideDialog();
        LinearLayout layout = new LinearLayout(activity);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // 24 dp in pixels: density 3.0 gives 72 px.
        int padding = (int) (24 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(activity));
        TextView textView = new TextView(activity);
        textView.setPadding(padding, 0, 0, 0);
        textView.setText(text);
        layout.addView(textView);
        dialog = new Dialog(activity);
        dialog.setContentView(layout);
        // Not cancelable by back or an outside tap; only hideDialog closes it.
        dialog.setCancelable(false);
        dialog.show();
    }

    public void hideDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Cleared even when already dismissed, so repeated calls do nothing.
            dialog = null;
        }
    }
}
