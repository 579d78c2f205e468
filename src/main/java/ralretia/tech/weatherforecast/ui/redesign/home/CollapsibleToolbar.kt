/*
 * Drives a MotionLayout transition from the scroll of the AppBarLayout that contains it. Once
 * attached to the window, it registers itself as that bar's offset listener, and each offset
 * change sets the motion progress.
 */
package ralretia.tech.weatherforecast.ui.redesign.home

import android.content.Context
import android.util.AttributeSet

import androidx.constraintlayout.motion.widget.MotionLayout

import com.google.android.material.appbar.AppBarLayout

class CollapsibleToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MotionLayout(context, attrs, defStyleAttr), AppBarLayout.OnOffsetChangedListener {

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (parent as? AppBarLayout)?.addOnOffsetChangedListener(this)
    }

    // Maps the app bar's scroll offset to the motion progress.
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        // The offset is 0 when the bar is expanded and grows more negative as it collapses. With a
        // totalScrollRange of 300, an offset of -150 gives progress 0.5.
        progress = (-verticalOffset).toFloat() / appBarLayout?.totalScrollRange?.toFloat()!!
    }
}
