// Stand-in for com.uannia.dialoglib.RateInterface (the maker's rating-dialog library, not served):
// told when the user rates in MyDialog's rate dialog and when that dialog closes.
package com.uannia.dialoglib;

public interface RateInterface {

    void onRate();

    void onDismiss();
}
