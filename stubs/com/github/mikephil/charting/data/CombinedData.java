// Stand-in for com.github.mikephil.charting.data.CombinedData (MPAndroidChart, not served by any
// registry): the data of a CombinedChart; only its line part is used here.
package com.github.mikephil.charting.data;

public class CombinedData {

    private LineData lineData;

    public void setData(LineData lineData) {
        this.lineData = lineData;
    }

    public LineData getLineData() {
        return lineData;
    }
}
