/*
 * Builds a single-choice dialog for one setting by matching the title argument against each
 * setting's string resource, which picks both the choice labels and the current value read through
 * UnitConverter. The label text itself is what gets saved, with the title as the key, so the
 * stored text and UnitConverter's comparisons must use the same resources. A tap saves, dismisses
 * and only then calls the callback, so anything the callback reads already sees the new value.
 */
package ralretia.tech.weatherforecast.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import ralretia.tech.weatherforecast.DialogFragmentCallbackInterface;
import ralretia.tech.weatherforecast.R;

/**
 * Lists the choices of the setting named by the title (one of the settings screen's names),
 * saves the picked one under that name and tells the callback. The same single-choice list
 * serves every type the settings screen passes.
 */
public class DialogHelper extends DialogFragment {

    /**
     * Bundle key of the title, read back in onCreateDialog through requireArguments().
     */
    private static final String ARG_TITLE = "title";

    /**
     * Set only by newInstance; its onApply is called after each pick is saved.
     */
    private DialogFragmentCallbackInterface callback;

    public static DialogHelper newInstance(DialogFragmentCallbackInterface callback, String title, int type) {
        DialogHelper dialog = new DialogHelper();
        dialog.callback = callback;
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Context context = requireContext();
        // Matched with equals against the resource strings below, so it must be exactly one
        // setting's displayed name for that setting's list to appear.
        String title = requireArguments().getString(ARG_TITLE);
        UnitConverter converter = UnitConverter.getInstance(context);
        int[] choiceIds;
        String current;
        if (title.equals(context.getString(R.string.temperature_unit))) {
            choiceIds = new int[]{R.string.util_celsius, R.string.util_fahrenheit};
            current = converter.getTemperatureUnit();
        } else if (title.equals(context.getString(R.string.time_format))) {
            choiceIds = new int[]{R.string.util_time_24h, R.string.util_time_12h};
            current = converter.getTimeFormat();
        } else if (title.equals(context.getString(R.string.date_format))) {
            choiceIds = new int[]{R.string.util_date_dmy, R.string.util_date_mdy};
            current = converter.getDateFormat();
        } else if (title.equals(context.getString(R.string.wind_speed_unit))) {
            choiceIds = new int[]{R.string.util_kmh, R.string.util_mph, R.string.util_ms};
            current = converter.getWindSpeedUnit();
        } else if (title.equals(context.getString(R.string.pressure_unit))) {
            choiceIds = new int[]{R.string.util_hpa, R.string.util_mbar, R.string.util_inhg, R.string.util_mmhg};
            current = converter.getPressureUnit();
        } else {
            // Reached by any title that matches none of the five names above, including the
            // refresh-interval name.
            choiceIds = new int[]{R.string.util_refresh_30, R.string.util_refresh_60,
                    R.string.util_refresh_120, R.string.util_refresh_360};
            current = converter.getRefreshInterval();
        }
        String[] choices = new String[choiceIds.length];
        // Stays -1, so no row is checked, when the current text equals none of the labels.
        int checked = -1;
        for (int i = 0; i < choiceIds.length; i++) {
            choices[i] = context.getString(choiceIds[i]);
            if (choices[i].equals(current)) {
                checked = i;
            }
        }
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setSingleChoiceItems(choices, checked, (dialog, which) -> {
                    PrefUtils.saveUserSettings(context, title, choices[which]);
                    dialog.dismiss();
                    // Example: with no temperature unit saved, current is the Celsius label, so
                    // row 0 starts checked; tapping row 1 stores the Fahrenheit label under the
                    // temperature-unit title.
                    callback.onApply();
                })
                .create();
    }
}
