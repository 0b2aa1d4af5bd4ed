/*
 * Draws the normal image, then a 2 dp stroked oval on top of it, inset within the view bounds. The
 * border colour is read from the layout attributes in init and can be changed at runtime.
 */
package com.pk.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.kwiktrip.R
import com.pk.use
import com.synevo.util.Res

/**
 * A reward's image inside a round border of the colour the layout gives.
 */
class RewardImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = Res.dp(2f)
    }

    var borderColor: Int
        get() = borderPaint.color
        set(value) {
            borderPaint.color = value
            // Invalidating redraws the view, so the new colour shows at once.
            invalidate()
        }

    init {
        attrs.use(context, R.styleable.RewardImageView, RewardImageBorderColor(this))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // A stroke is centred on its path, so insetting by half its width keeps the whole stroke
        // inside the view; a 2 dp stroke is inset by 1 dp.
        val inset = borderPaint.strokeWidth / 2
        canvas.drawOval(inset, inset, width - inset, height - inset, borderPaint)
    }
}
