package extensions

import android.view.View

/**
 * Showing and hiding views, plainly or with a short fade.
 */
private const val FADE_DURATION = 250L

fun View.show() {
    alpha = 1f
    visibility = View.VISIBLE
}

/** Hides the view (GONE), fading it out first when [animate]. */
fun View.hide(animate: Boolean = true) {
    if (!animate || visibility != View.VISIBLE) {
        visibility = View.GONE
        return
    }
    animate().alpha(0f).setDuration(FADE_DURATION).withEndAction {
        visibility = View.GONE
        alpha = 1f
    }.start()
}

fun View.fadeIn() {
    if (visibility == View.VISIBLE && alpha == 1f) return
    alpha = 0f
    visibility = View.VISIBLE
    animate().alpha(1f).setDuration(FADE_DURATION).start()
}
