package com.pk.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * One action behind a swipe row: its icon on a coloured, fixed-width tile.
 */
class SwipeItem(context: Context, val icon: Drawable?, val color: Int?, val width: Int, val height: Int) {

    /**
     * Each item owns exactly one tile, created along with it.
     */
    val container = Container(context)

    /** The tile; the row adds the icon frame and image to it. */
    class Container(context: Context) : FrameLayout(context) {
        val imageView = ImageView(context)
        val iconFrame = ConstraintLayout(context)
    }
}
