package ktext

import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.annotation.ColorRes
import com.synevo.ui.toolbar.PapyrusToolbar
import com.synevo.util.Res

/**
 * View helpers of the card screens.
 */
object ViewHelper {

    /** Gives [toolbar] the colour [color] (a colour resource) as its background. */
    @JvmStatic
    fun background(toolbar: PapyrusToolbar, @ColorRes color: Int) = toolbar.setToolbarBackground(Res.color(color))
}

/** The toolbar's background: set from a colour resource, read as the colour it shows. */
var PapyrusToolbar.toolbarColor: Int
    get() = (background as? ColorDrawable)?.color ?: 0
    set(@ColorRes value) = ViewHelper.background(this, value)

/** Runs [action] when the view is clicked. */
fun View.bindClick(action: (View) -> Unit) = setOnClickListener { action(it) }
