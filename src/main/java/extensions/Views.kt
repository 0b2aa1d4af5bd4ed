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

fun View.hide() {
    visibility = View.GONE
}

fun View.visible() = show()

fun View.gone() = hide()

/** Hidden, keeping its room in the layout. */
fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.fadeIn() = AnimationExtension.fadeIn(this)

/** Fades out, then hides, at full opacity again for when it is next shown. */
fun View.fadeOut() {
    animate().alpha(0f).setDuration(FADE_MILLIS).withEndAction {
        visibility = View.GONE
        alpha = 1f
    }.start()
}

private const val FADE_MILLIS = 300L

/** Sets the margins, in dp. */
fun View.setMargins(left: Float, top: Float, right: Float, bottom: Float) {
    val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    val density = resources.displayMetrics.density
    params.setMargins((left * density).toInt(), (top * density).toInt(), (right * density).toInt(), (bottom * density).toInt())
    layoutParams = params
}
