package ralretia.tech.weatherforecast.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public class PhotorTool {

    // Opens the soft keyboard for the view that has the focus.
    public static void showKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly. A toggle while it is
        // shown hides it instead.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }
}
