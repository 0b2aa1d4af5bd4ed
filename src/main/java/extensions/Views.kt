package extensions

import android.view.View
import android.view.ViewGroup
import com.pk.shared.extension.AnimationExtension

/**
 * Showing and hiding views, plainly or with a short fade.
 */
fun View.show() {
    visibility = View.VISIBLE
}

/** Hides the view; it takes no room. */
fun View.hide() {
    visibility = View.GONE
}

/** Hides the view (GONE), fading it out first when [animate]. */
fun View.hide(animate: Boolean) {
    // A view that is not already visible gets no fade; it is just hidden.
    if (animate && visibility == View.VISIBLE) fadeOut() else hide()
}

fun View.visible() = show()

fun View.gone() = hide()

/** Hidden, keeping its room in the layout. */
fun View.invisible() {
    visibility = View.INVISIBLE
}

/** Shows the view, fading it in, unless it is fully shown already. */
fun View.fadeIn() {
    // Also fades when the view is visible but partly transparent, as in the middle of a fade-out.
    if (visibility != View.VISIBLE || alpha != 1f) AnimationExtension.fadeIn(this)
}

/** Fades out, then hides, at full opacity again for when it is next shown. */
fun View.fadeOut() {
    // withEndAction runs only when the fade ends normally; a cancelled fade leaves the view
    // visible.
    animate().alpha(0f).setDuration(FADE_MILLIS).withEndAction {
        visibility = View.GONE
        alpha = 1f
    }.start()
}

/**
 * 300 ms, also used by slideIn.
 */
private const val FADE_MILLIS = 300L

/** Shows the view, sliding it up from the bottom of the screen. */
fun View.slideIn() {
    visibility = View.VISIBLE
    // Starts a full screen height below its place, so it enters from off-screen.
    translationY = resources.displayMetrics.heightPixels.toFloat()
    animate().translationY(0f).setDuration(FADE_MILLIS).start()
}

/** Sets the margins, in dp. */
fun View.setMargins(left: Float, top: Float, right: Float, bottom: Float) {
    // Nothing changes when the layout params have no margins.
    val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    val density = resources.displayMetrics.density
    // dp times density, truncated: 10 dp at density 2.625 gives 26 px.
    params.setMargins((left * density).toInt(), (top * density).toInt(), (right * density).toInt(), (bottom * density).toInt())
    layoutParams = params
}
