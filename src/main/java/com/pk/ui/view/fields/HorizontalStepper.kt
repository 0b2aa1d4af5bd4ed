/*
 * Draws a row of stepCount rounded bars. Each bar is first drawn as an empty track, and the first
 * progress + 1 bars are then filled. setProgress picks the fill colour: red up to 1, yellow at 2
 * and green from 3. Progress and step count can also come from styled attributes. barGap and
 * barInset live in the companion object, so every stepper shares them, and each size change
 * overwrites barInset.
 */
package com.pk.ui.view.fields

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.kwiktrip.R
import com.pk.StyleableAttrs
import android.util.TypedValue
import kotlin.math.ceil

class HorizontalStepper @JvmOverloads constructor(
        context: Context, attrs: AttributeSet?
) :
        RelativeLayout(context, attrs) {

    private var trackPaint = Paint()
    var mBarPaint = Paint()
    /**
     * -1 means no bar is filled.
     */
    private var progress = -1
    private var stepCount = 5

    private val whisperColor = R.color.whisper
    private val greenColor = R.color.green
    private val yellowColor = R.color.yellow
    private val venetianRedColor = R.color.venetian_red

    init {
        // In the layout editor none of the paints, sizes or attributes are set up, so barGap and
        // barInset stay 0.
        if (!isInEditMode) {
            barGap = AnalyticsTracker.dpToPx(context, 4f)
            barInset = AnalyticsTracker.dpToPx(context, 20f)

            setBackgroundResource(android.R.color.transparent)
            trackPaint.color = ContextCompat.getColor(context, R.color.whisper)
            mBarPaint.color = ContextCompat.getColor(context, R.color.green)
            if (attrs != null) {
                // Attribute index 0 is the progress and index 1 the step count; each falls back to
                // the field's current value.
                val a = context.obtainStyledAttributes(attrs, StyleableAttrs.HorizontalStepGraph)
                val progress = a.getInteger(0, progress)
                val stepCount = a.getInteger(1, stepCount)
                removeAllViews()
                // Until setProgress runs, the fill paint has the same whisper colour as the track,
                // so filled bars look like empty ones.
                mBarPaint.color = ContextCompat.getColor(context, R.color.whisper)
                this.stepCount = stepCount
                this.progress = progress
                invalidate()

                a.recycle()
            }
            trackPaint.isAntiAlias = true
            trackPaint.style = Paint.Style.FILL

            mBarPaint.isAntiAlias = true
            mBarPaint.style = Paint.Style.FILL
        }
    }

    /**
     * Builds a closed rectangle path with 6 px corners. The radii array holds x and y pairs for
     * the top-left, top-right, bottom-right and bottom-left corners.
     */
    fun createRoundedBar(l: Float, t: Float, r: Float, b: Float): Path {
        val topLeft = 6
        val topRight = 6
        val bottomRight = 6
        val bottomLeft = 6

        val cornerRadii = floatArrayOf(
                topLeft.toFloat(), topLeft.toFloat(), topRight.toFloat(), topRight.toFloat(),
                bottomRight.toFloat(), bottomRight.toFloat(), bottomLeft.toFloat(), bottomLeft.toFloat()
        )

        val path = Path()
        val rect = RectF(l, t, r, b)
        path.addRoundRect(rect, cornerRadii, Path.Direction.CW)
        path.close()
        return path
    }

    protected override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (stepCount <= 0) {
            return
        }
        // Bars start every ceil(width / stepCount) px and are width / stepCount (integer division)
        // minus barGap / 2 wide. E.g. with width 503, 5 steps and barGap 8 px, bars start at 0,
        // 101, 202 and so on and are 100 - 4 = 96 px wide.
        val barWidth = width / stepCount - barGap / 2
        var i = 0
        while (i < stepCount) {
            canvas.drawPath(
                    createRoundedBar(
                        (ceil(width.toDouble() / stepCount) * i).toFloat(), barInset.toFloat(),
                            (ceil(width.toDouble() / stepCount) * i).toFloat() + barWidth,
                            height - barInset.toFloat()
                    ), trackPaint
            )
            i++
        }

        i = 0
        // Fills min(stepCount, progress + 1) bars from the left; e.g. progress 2 fills three bars.
        while (i < stepCount && i != -1 && i < progress + 1) {
            canvas.drawPath(
                    createRoundedBar(
                        (ceil(width.toDouble() / stepCount) * i).toFloat(),
                            barInset.toFloat(),
                            (ceil(width.toDouble() / stepCount) * i).toFloat() + barWidth,
                            height - barInset.toFloat()

                    ), mBarPaint
            )
            i++
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Insets each bar by 30 % of the view's height at top and bottom, replacing the 20 dp set
        // in init; e.g. h 50 gives bars from y 15 to y 35.
        barInset = h * 0.3f
        invalidate()
    }


    /**
     * Colour by progress: 0 or below is venetian red, 2 is yellow and 3 or more is green.
     * removeAllViews drops any child views.
     */
    fun setProgress(progress: Int) {
        removeAllViews()
        var color = 0
        when {
            progress <= 1 -> {
                color = ContextCompat.getColor(context, venetianRedColor)
            }
            progress == 2 -> {
                color = ContextCompat.getColor(context, yellowColor)
            }
            progress >= 3 -> {
                color = ContextCompat.getColor(context, greenColor)
            }
            else -> {
                color = ContextCompat.getColor(context, whisperColor)
            }
        }
        mBarPaint.color = color
        this.progress = progress
        invalidate()
    }
    companion object {
        /**
         * Shared by all instances, so the last stepper to change size sets barInset for every
         * other one.
         */
        var barGap = 0f
        var barInset = 0f
    }

    /** Sizes for the bars. */
    private object AnalyticsTracker {
        /**
         * Converts dp to pixels with the screen's display metrics.
         */
        fun dpToPx(context: Context, dp: Float) =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)
    }
}
