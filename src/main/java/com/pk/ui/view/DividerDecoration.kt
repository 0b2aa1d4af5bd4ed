/*
 * Reserves one pixel below each row and paints a line there across the list's inner width,
 * skipping the last visible child.
 */
package com.pk.ui.view

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.annotation.ColorRes
import androidx.recyclerview.widget.RecyclerView
import com.kwiktrip.R
import com.synevo.util.Res

/**
 * A one-pixel line of [colorRes] under every row but the last.
 */
open class DividerDecoration @JvmOverloads constructor(@ColorRes colorRes: Int = R.color.light_gray) :
    RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { color = Res.color(colorRes) }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Every row, including the last, gets the one-pixel bottom offset; only the drawing skips
        // the last row.
        outRect.set(0, 0, 0, 1)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // childCount counts only attached children, so with 5 visible rows, lines are drawn under
        // the first 4.
        for (i in 0 until parent.childCount - 1) {
            val child = parent.getChildAt(i)
            c.drawRect(parent.paddingLeft.toFloat(), child.bottom.toFloat(), (parent.width - parent.paddingRight).toFloat(), child.bottom + 1f, paint)
        }
    }
}
