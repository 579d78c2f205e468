// Stand-in for eightbitlab.com.blurview.RenderScriptBlur (the BlurView library, not served by any
// registry): the blur algorithm handed to BlurView.setBlurAlgorithm; it only keeps its context,
// since the BlurView stand-in draws a translucent backdrop instead of blurring.
package eightbitlab.com.blurview;

import android.content.Context;

public class RenderScriptBlur {

    private final Context context;

    public RenderScriptBlur(Context context) {
        this.context = context;
    }
}
