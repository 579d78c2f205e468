/*
 * Builds a cross-promotion card for one ad entry and puts it in the given container in place of
 * whatever the container held. The card shows the entry's adsID as its title and has an install
 * button. Tapping either the card or the button calls openStore() with that id. After the card is
 * added, the shared loading dialog is closed and the callback reports a CROSS banner as shown.
 */
package com.dorlator.cross;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlator.AdHolderOnline;
import com.dorlator.R;
import com.dorlator.server.AdsChild;
import com.dorlator.untils.DialogUntil;

/**
 * The maker's own cross-promotion: a small card naming the app whose package is the entry's
 * adsID; a tap opens that app's store page. It closes the loading dialog AdHolderOffline opens
 * for it.
 */
public class CrossHolder extends DialogUntil {

    public void controlAds(Activity activity, LinearLayout adsContainer, AdsChild ad, AdHolderOnline.AdHolderCallback callback) {
        String packageName = ad.getAdsID();
        // 12 dp converted to pixels; at a density of 2.0 this gives 24 px of padding on each side.
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);

        LinearLayout card = new LinearLayout(activity);
        card.setGravity(Gravity.CENTER_VERTICAL);
        card.setPadding(padding, padding, padding, padding);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.WHITE);
        // The stroke width of 2 is in pixels, not dp, so the border gets thinner in proportion on
        // denser screens.
        shape.setStroke(2, Color.LTGRAY);
        shape.setCornerRadius(15f);
        card.setBackground(shape);

        TextView title = new TextView(activity);
        title.setText(packageName);
        title.setTextColor(Color.BLACK);
        // A width of 0 with weight 1 makes the title take whatever width the install button
        // leaves.
        card.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

        Button install = new Button(activity);
        install.setText(R.string.dorlator_cross_install);
        card.addView(install);

        card.setOnClickListener(v -> openStore(activity, packageName));
        install.setOnClickListener(v -> openStore(activity, packageName));

        // Clearing the container first leaves this card as its only child.
        adsContainer.removeAllViews();
        adsContainer.addView(card, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // hideDialog() is safe to call when no dialog is open; onAdShow is reported only after the
        // card is in the container.
        hideDialog();
        callback.onAdShow("CROSS", "BANNER");
    }

    private void openStore(Activity activity, String packageName) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }
}
