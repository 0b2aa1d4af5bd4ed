/*
 * Draws nothing when no drawable is given. Each line spans the parent's width minus its left and
 * right padding and starts at a child's bottom edge.
 */
package com.pk.ui.activity.preferences

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws [divider] under each row but the last.
 */
class PreferenceDividerDecoration(private val divider: Drawable?) : RecyclerView.ItemDecoration() {

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val divider = divider ?: return
        // The range stops one short of childCount, which leaves out the last attached child. With
        // 0 or 1 children the range is empty. The loop counts attached views, not adapter
        // positions.
        for (i in 0 until parent.childCount - 1) {
            val child = parent.getChildAt(i)
            val top = child.bottom
            // A drawable without an intrinsic height reports -1, which is raised to 1, so it still
            // draws a 1 px line.
            divider.setBounds(parent.paddingLeft, top, parent.width - parent.paddingRight, top + divider.intrinsicHeight.coerceAtLeast(1))
            divider.draw(canvas)
        }
    }
}
