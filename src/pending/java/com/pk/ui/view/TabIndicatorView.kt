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
import kotlinx.coroutines.internal.i_2

class TabIndicatorView(context: Context, attributeSet: AttributeSet) : View(context, attributeSet) {

    /**
     * Nothing is drawn while this is null.
     */
    var center: PointF? = null

    companion object {
        val DEFAULT_STATE = 0
    }

    var animator: ValueAnimator? = null
    val paint = Paint().apply {
        strokeWidth = i_2.m(2f)
        style = Paint.Style.STROKE
    }

    // Half the length of the line drawn around the center point
    val halfWidth = i_2.m(20f)

    init {
        attributeSet.use(
            context,
            StyleableAttrs.TabIndicatorView
        ) {
            // Index 0 sets the line color; without it the color comes from R.color.cadet_blue.
            paint.color = getColor(0, i_2.i(R.color.cadet_blue))
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        center?.let {
            // Horizontal line centered on center, 2 × halfWidth long, e.g. x 100 and halfWidth 40
            // span x 60 to 140.
            canvas.drawLine(it.x - halfWidth, it.y, it.x + halfWidth, it.y, paint)
        }
    }
}
