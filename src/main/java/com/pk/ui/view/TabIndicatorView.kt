package com.pk.ui.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.util.AttributeSet
import android.view.View
import com.kwiktrip.R
import com.pk.StyleableAttrs
import com.pk.use
import com.synevo.util.Res

class TabIndicatorView(context: Context, attributeSet: AttributeSet) : View(context, attributeSet) {

    var center: PointF? = null

    companion object {
        val DEFAULT_STATE = 0
    }

    var animator: ValueAnimator? = null
    val paint = Paint().apply {
        strokeWidth = Res.dp(2f)
        style = Paint.Style.STROKE
    }

    // Half the length of the line drawn around the center point
    val halfWidth = Res.dp(20f)

    init {
        attributeSet.use(
            context,
            StyleableAttrs.TabIndicatorView
        ) {
            // The line colour comes from index 0 of the styled attributes, with cadet_blue when it
            // is unset.
            paint.color = getColor(0, Res.color(R.color.cadet_blue))
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        center?.let {
            canvas.drawLine(it.x - halfWidth, it.y, it.x + halfWidth, it.y, paint)
        }
    }

    /** Slides the line under the tab that starts at [x] and is [width] wide. */
    fun setPosition(x: Float, width: Int) {
        // For example, an x of 100 and a width of 80 give a target of 140. On the first call from
        // equals target, so the line appears there without sliding.
        val target = x + width / 2f
        // Because it is taken from the height at call time, this puts the stroke's centre one
        // stroke width above the bottom edge.
        val y = height - paint.strokeWidth
        val from = center?.x ?: target
        // Cancelling the running slide leaves center part-way, and the new slide starts from that
        // point.
        animator?.cancel()
        animator = ValueAnimator.ofFloat(from, target).apply {
            addUpdateListener {
                center = PointF(it.animatedValue as Float, y)
                invalidate()
            }
            start()
        }
    }
}
