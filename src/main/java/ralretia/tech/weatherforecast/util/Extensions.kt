package ralretia.tech.weatherforecast.util

import android.os.SystemClock
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment

fun Fragment.displayToast(resId: Int) {
    Toast.makeText(requireContext(), resId, Toast.LENGTH_SHORT).show()
}

fun Fragment.displayToast(message: String) {
    Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
}

/**
 * Runs the action on click, at most once per debounceTime milliseconds; the first click always runs.
 */
fun View.setPreventDoubleClick(debounceTime: Long, action: () -> Unit) {
    // Each listener keeps its own last time, so setting the listener again starts with no history.
    var lastClickTime: Long? = null
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        val last = lastClickTime
        // elapsedRealtime is unaffected by clock changes. With 500 ms, a second tap 300 ms later
        // is dropped.
        if (last != null && now - last < debounceTime) return@setOnClickListener
        lastClickTime = now
        action()
    }
}

/**
 * Like setPreventDoubleClick, and the view shrinks briefly as feedback for an accepted click.
 */
fun View.setPreventDoubleClickScaleView(debounceTime: Long, action: () -> Unit) {
    setPreventDoubleClick(debounceTime) {
        // The shrink starts together with the action, not before it.
        animate().scaleX(0.9f).scaleY(0.9f).setDuration(100).withEndAction {
            animate().scaleX(1f).scaleY(1f).setDuration(100)
        }
        action()
    }
}
