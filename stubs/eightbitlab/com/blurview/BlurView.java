// Stand-in for eightbitlab.com.blurview.BlurView (the BlurView library, not served by any registry):
// a FrameLayout that keeps the settings chained onto setupWith(..) and shows its children over a
// translucent backdrop instead of a live blur of the views behind it.
package eightbitlab.com.blurview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BlurView extends FrameLayout {

    private static final int BACKDROP_COLOR = 0x40000000;

    private ViewGroup rootView;
    private Drawable frameClearDrawable;
    private RenderScriptBlur blurAlgorithm;
    private float blurRadius;
    private boolean hasFixedTransformationMatrix;
    private boolean blurAutoUpdate;

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public BlurView setupWith(ViewGroup rootView) {
        this.rootView = rootView;
        invalidate();
        return this;
    }

    public BlurView setFrameClearDrawable(Drawable frameClearDrawable) {
        this.frameClearDrawable = frameClearDrawable;
        return this;
    }

    public BlurView setBlurAlgorithm(RenderScriptBlur blurAlgorithm) {
        this.blurAlgorithm = blurAlgorithm;
        return this;
    }

    public BlurView setBlurRadius(float blurRadius) {
        this.blurRadius = blurRadius;
        return this;
    }

    public BlurView setHasFixedTransformationMatrix(boolean hasFixedTransformationMatrix) {
        this.hasFixedTransformationMatrix = hasFixedTransformationMatrix;
        return this;
    }

    public BlurView setBlurAutoUpdate(boolean blurAutoUpdate) {
        this.blurAutoUpdate = blurAutoUpdate;
        return this;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // A fixed black at alpha 0x40 (about 25%) fills the whole view whatever the blur radius;
        // the library draws a blurred rootView here.
        canvas.drawColor(BACKDROP_COLOR);
        super.dispatchDraw(canvas);
    }
}
