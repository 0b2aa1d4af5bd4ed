package extensions

import android.view.View

/** Shows the view. */
fun View.show() {
    visibility = View.VISIBLE
}

/** Hides the view; it takes no room. */
fun View.hide() {
    visibility = View.GONE
}

private const val FADE_DURATION = 250L

/** Hides the view (GONE), fading it out first when [animate]. */
fun View.hide(animate: Boolean) {
    if (!animate || visibility != View.VISIBLE) {
        visibility = View.GONE
        return
    }
    animate().alpha(0f).setDuration(FADE_DURATION).withEndAction {
        visibility = View.GONE
        alpha = 1f
    }.start()
}

/** Shows the view, fading it in. */
fun View.fadeIn() {
    if (visibility == View.VISIBLE && alpha == 1f) return
    alpha = 0f
    visibility = View.VISIBLE
    animate().alpha(1f).setDuration(FADE_DURATION).start()
}
