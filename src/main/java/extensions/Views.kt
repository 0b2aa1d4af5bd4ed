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

fun View.fadeOut() = AnimationExtension.fadeOut(this, 0)

/** Sets the margins, in dp. */
fun View.setMargins(left: Float, top: Float, right: Float, bottom: Float) {
    val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    val density = resources.displayMetrics.density
    params.setMargins((left * density).toInt(), (top * density).toInt(), (right * density).toInt(), (bottom * density).toInt())
    layoutParams = params
}
