package com.pk.ui.view.scratch_card

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView

/**
 * A scratch card's cover: its image is the foil, and a finger drawn over it scratches the foil
 * away along its stroke. The revealed observer hears the share scratched away (0 to 1) as it grows,
 * and 1 once the cover has faded away; the touch observer hears every touch.
 */
class ScratchImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    /**
     * 40dp wide, so the stroke is the same physical size at every screen density.
     */
    private val strokeWidth = 40 * resources.displayMetrics.density
    private val scratchPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        strokeWidth = this@ScratchImageView.strokeWidth
        // CLEAR erases the foil's pixels under the stroke.
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }
    private val path = Path()
    private var lastX = 0f
    private var lastY = 0f

    /** The cover split into a grid; a cell counts as scratched once a stroke passes over it. */
    private val scratched = Array(GRID) { BooleanArray(GRID) }
    /**
     * Counted alongside the grid so [revealed] does not have to scan the cells.
     */
    private var scratchedCount = 0
    private var hiding = false

    private var revealedObserver: (Float) -> Unit = {}
    private var touchObserver: (View, MotionEvent?) -> Unit = { _, _ -> }

    fun setRevealedObserver(observer: (Float) -> Unit) {
        revealedObserver = observer
    }

    fun setTouchObserver(observer: (View, MotionEvent?) -> Unit) {
        touchObserver = observer
    }

    /** The share of the cover scratched away. */
    val revealed: Float
        get() = scratchedCount.toFloat() / (GRID * GRID)

    /**
     * Fades the rest of the cover away, then reports it fully revealed.
     */
    fun fadeAndHide() {
        // Guards against fading twice, which would report 1 twice.
        if (hiding) return
        hiding = true
        animate().alpha(0f).setDuration(FADE_MILLIS).withEndAction {
            visibility = View.INVISIBLE
            revealedObserver(1f)
        }.start()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The touch observer hears every event, even while the cover fades.
        touchObserver(this, event)
        // Once fading, touches are taken but scratch nothing.
        if (hiding) return true
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                path.moveTo(event.x, event.y)
                scratch(event.x, event.y, event.x, event.y)
            }
            MotionEvent.ACTION_MOVE -> {
                path.lineTo(event.x, event.y)
                scratch(lastX, lastY, event.x, event.y)
            }
        }
        // The last point starts the next move's segment.
        lastX = event.x
        lastY = event.y
        invalidate()
        // A down alone reports nothing; moves and the lift report the share scratched so far.
        if (event.action != MotionEvent.ACTION_DOWN) revealedObserver(revealed)
        return true
    }

    override fun onDraw(canvas: Canvas) {
        // Drawn in its own layer so CLEAR erases only the image and not what lies behind the view.
        val layer = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
        super.onDraw(canvas)
        canvas.drawPath(path, scratchPaint)
        canvas.restoreToCount(layer)
    }

    /** Marks the cells the stroke from (x0, y0) to (x1, y1) passes over. */
    private fun scratch(x0: Float, y0: Float, x1: Float, y1: Float) {
        // Before layout the view has no size to map onto the grid.
        if (width == 0 || height == 0) return
        val radius = strokeWidth / 2
        // Samples every half radius along the stroke so no cell is skipped: a 60 px move with a 40
        // px stroke takes 6 steps, at 7 points including both ends.
        val steps = maxOf(1, (Math.hypot((x1 - x0).toDouble(), (y1 - y0).toDouble()) / (radius / 2)).toInt())
        for (i in 0..steps) {
            val x = x0 + (x1 - x0) * i / steps
            val y = y0 + (y1 - y0) * i / steps
            val left = cell(x - radius, width)
            val right = cell(x + radius, width)
            val top = cell(y - radius, height)
            val bottom = cell(y + radius, height)
            for (column in left..right) for (row in top..bottom) {
                if (!scratched[column][row]) {
                    scratched[column][row] = true
                    scratchedCount++
                }
            }
        }
    }

    /**
     * Points off the view clamp to the edge cells: with a grid of 20, x equal to the width falls
     * in cell 19.
     */
    private fun cell(position: Float, size: Int) = (position / size * GRID).toInt().coerceIn(0, GRID - 1)

    companion object {
        private const val GRID = 20
        private const val FADE_MILLIS = 300L
    }
}
