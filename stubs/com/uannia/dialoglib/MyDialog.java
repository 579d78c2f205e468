// Stand-in for com.uannia.dialoglib.MyDialog (the maker's rating-dialog library, not served): a rate
// dialog with five stars and a "Rate" button (rating calls onRate and opens the app's store page;
// closing calls onDismiss), a feedback e-mail (ACTION_SENDTO mailto:) and a share-text intent
// (ACTION_SEND).
package com.uannia.dialoglib;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MyDialog {

    private static MyDialog instance;

    private MyDialog() {
    }

    public static MyDialog getInstance() {
        if (instance == null) {
            instance = new MyDialog();
        }
        return instance;
    }

    /**
     * theme is the dialog theme (0: the context's default). icon and finishActivity are taken as
     * the app passes them (0 and false) and not acted on.
     */
    public void showRateDialog(Context context, int theme, int icon, int starFilled, int starEmpty,
                               int buttonBackground, int buttonTextColor, String packageName,
                               String appName, boolean finishActivity, RateInterface rateInterface) {
        Dialog dialog = new Dialog(context, theme);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(context);
        title.setText("Rate " + appName);
        layout.addView(title);

        int[] rating = {0};
        ImageView[] stars = new ImageView[5];
        LinearLayout starRow = new LinearLayout(context);
        for (int i = 0; i < stars.length; i++) {
            int value = i + 1;
            stars[i] = new ImageView(context);
            stars[i].setImageResource(starEmpty);
            stars[i].setOnClickListener(v -> {
                rating[0] = value;
                for (int j = 0; j < stars.length; j++) {
                    stars[j].setImageResource(j < value ? starFilled : starEmpty);
                }
            });
            starRow.addView(stars[i]);
        }
        layout.addView(starRow);

        Button rate = new Button(context);
        rate.setText("Rate");
        rate.setBackgroundResource(buttonBackground);
        rate.setTextColor(buttonTextColor);
        rate.setOnClickListener(v -> {
            if (rating[0] == 0) {
                return;
            }
            rateInterface.onRate();
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            dialog.dismiss();
        });
        layout.addView(rate);

        dialog.setContentView(layout);
        dialog.setOnDismissListener(d -> rateInterface.onDismiss());
        dialog.show();
    }

    /** theme and finishActivity are taken as the app passes them (0 and false) and not acted on. */
    public void showFeedBack(Context context, int theme, String appName, boolean finishActivity) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback: " + appName);
        context.startActivity(intent);
    }

    public void shareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        context.startActivity(intent);
    }
}
