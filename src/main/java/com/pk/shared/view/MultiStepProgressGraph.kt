/*
 * Draws a horizontal bar split into equal segments between two rounded end caps, with a circular
 * goal marker after each segment that ends on a step value, labelled above and below. Setting
 * steps, max or increment, or a size change, recomputes the shared geometry in setupSegments.
 * onDraw then runs drawGraph up to three times, each pass painting over the last: the full
 * inactive track up to max, the active progress with check icons, and a green pass up to the last
 * step reached. animateProgress moves progress with a ValueAnimator, and each step crossed gets a
 * one-time pulse of its marker.
 */
package com.pk.shared.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import com.synevo.util.Res
import com.synevo.util.TypefaceLoader
import com.pk.R
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.min

/**
 * Multi-segment dynamic progress graph that animates on change of progress
 */

class MultiStepProgressGraph : View {

    /**
     * Holds a goal value, its two labels and cached marker geometry; originBounds stays null until
     * the first drawGraph pass that reaches this step calls configure.
     */
    class Step (
        var value : Int,
        var topText : String,
        var bottomText : String
    ) {
        var animated : Boolean = false
        var scaledBounds : RectF = RectF()
        var originBounds : RectF? = null
        var topBounds : Rect = Rect()
        var bottomBounds: Rect = Rect()

        /**
         * Resizes around the marker's centre, so a 28-wide origin at scale 1.5 becomes 42 wide,
         * with 7 added on each side; it does nothing before configure has run.
         */
        fun scale(scale : Float) {
            originBounds?.let {
                val newWidth = it.width() * scale
                val newHeight = it.height() * scale
                val offsetDeltaWidth = newWidth - it.width()
                val offsetDeltaHeight = newHeight - it.height()
                scaledBounds.left = it.left - offsetDeltaWidth/2
                scaledBounds.right = it.right + offsetDeltaWidth/2
                scaledBounds.top = it.top - offsetDeltaHeight/2
                scaledBounds.bottom = it.bottom + offsetDeltaHeight/2
            }
        }

        /**
         * Copies goalRect because drawGraph keeps moving that shared rect. Both labels are centred
         * on the marker: goal left 100, width 28 and text width 20 give a text left of 104. The
         * top label sits at y 0 and the bottom label 10dp below the marker.
         */
        fun configure(goalRect : RectF) {
            originBounds = RectF(goalRect.left, goalRect.top, goalRect.right, goalRect.bottom)
            topBounds.offsetTo((goalRect.left + (goalRect.width() - topBounds.width())/2).toInt(), 0)
            bottomBounds.offsetTo((goalRect.left + (goalRect.width() - bottomBounds.width())/2).toInt(), goalRect.bottom.toInt() + Res.dpi(10))
        }

        /**
         * getTextBounds gives bounds relative to the baseline origin, and only their size matters
         * here because configure repositions them.
         */
        fun measureTopText(textPaint: Paint) {
            textPaint.getTextBounds(topText, 0, topText.length, topBounds)
        }

        fun measureBottomText(textPaint: Paint) {
            textPaint.getTextBounds(bottomText, 0, bottomText.length, bottomBounds)
        }
    }

    /**
     * Labels are measured before setupSegments so that configure can centre them. drawGraph and
     * onDraw stop at the first step above progress, so steps are expected in ascending value
     * order.
     */
    var steps : Array<Step> = arrayOf()
        set(sts) {
            field = sts
            stepGoals = mutableListOf()
            steps.forEach {
                stepGoals.add(it.value)
                it.measureTopText(topTextPaint)
                it.measureBottomText(bottomTextPaint)
            }
            setupSegments()
        }

    constructor(context: Context) : super(context) { init(context) }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) { init(context) }

    /**
     * Loaded in init and dereferenced with !! whenever checks are drawn.
     */
    private var checkDrawable : Drawable? = null
    private var stepGoals : MutableList<Int> = mutableListOf()

    /* Paint */
    private val completePaint = Paint()
    private val activePaint = Paint()
    private val inactivePaint = Paint()
    private val topTextPaint = Paint()
    private val bottomTextPaint = Paint()

    /* Measurement */
    private val gapWidth = Res.dp(2f)
    private val height = Res.dp(7.5f)
    private var workingWidth = 0f
    private var segmentWidth = 0f
    private var segmentRect = RectF()
    private var goalRect = RectF()
    private var leftCapRect = RectF()
    private var rightCapRect = RectF()
    private val goalDiameter = Res.dpi(28)
    /**
     * Leaves room above the marker for the top label.
     */
    private val paddingTop = goalDiameter.toFloat()/4 + Res.dpi(15)

    /**
     * Centres the thinner bar vertically inside a marker.
     */
    private val barOffset = (goalDiameter - height)/2

    var max : Int = 0
        set(max) { field = max; setupSegments() }

    var increment : Int = 0
        set(inc) { field = inc; setupSegments() }

    private var progress = 0

    /**
     * Integer division, so a max that is not a multiple of increment drops the remainder.
     */
    var segments : Int = 0

    private fun init(context: Context) {
        checkDrawable = Res.drawable(R.drawable.ic_check_white)

        completePaint.color = Res.color(R.color.pale_green)
        completePaint.style = Paint.Style.FILL_AND_STROKE
        completePaint.strokeWidth = 1f
        completePaint.isAntiAlias = true

        activePaint.color = Res.color(R.color.cadet_blue)
        activePaint.style = Paint.Style.FILL_AND_STROKE
        activePaint.strokeWidth = 1f
        activePaint.isAntiAlias = true

        inactivePaint.color = Res.color(R.color.dark_gray)
        inactivePaint.style = Paint.Style.FILL_AND_STROKE
        inactivePaint.strokeWidth = 1f
        inactivePaint.isAntiAlias = true

        topTextPaint.color = Res.color(R.color.charcole)
        topTextPaint.typeface = TypefaceLoader.getTypeface(Res.string(R.string.font_roboto_bold), context)
        topTextPaint.textSize = Res.dp(12f)
        topTextPaint.isAntiAlias = true

        bottomTextPaint.color = Res.color(R.color.charcole)
        bottomTextPaint.typeface = TypefaceLoader.getTypeface(Res.string(R.string.font_roboto_regular), context)
        bottomTextPaint.textSize = Res.dp(12f)
        bottomTextPaint.isAntiAlias = true
    }

    @Synchronized
    private fun setupSegments() {
        // The view width is 0 before layout, so onSizeChanged runs this again once the real width
        // is known.
        leftCapRect = RectF(0f, paddingTop+barOffset, height, paddingTop+barOffset+height)
        rightCapRect = RectF(width.toFloat() - height, paddingTop+barOffset, width.toFloat(), paddingTop+barOffset+height)
        goalRect = RectF(0f, paddingTop, goalDiameter.toFloat(), paddingTop + goalDiameter)
        segments = if (increment == 0) 0 else max/increment
        // The bar length between the cap centres, minus one marker width per step. Width 400,
        // height 7.5 and 3 steps of 28 give 400 − 7.5 − 84 = 308.5.
        workingWidth = rightCapRect.left - leftCapRect.right + height - steps.size*goalDiameter
        // Equals (W − (n−1)·gap)/n, so n segments and n−1 gaps exactly fill W. With 308.5, 10
        // segments and a gap of 2, each segment is 29.05.
        segmentWidth = if (segments == 0) 0f else workingWidth/segments - gapWidth + (gapWidth/segments)
        segmentRect = RectF(leftCapRect.right, paddingTop+barOffset, leftCapRect.right + segmentWidth, paddingTop+barOffset+height)
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        setupSegments()
    }

    /**
     * The target is clamped to max. The duration is 200 ms per whole hundred of the target, with
     * integer division before ceil, so 250 gives 400 ms and anything under 100 gives 0 ms.
     */
    fun animateProgress(progress: Int) {
        val animator = ValueAnimator.ofInt(this.progress, min(max, progress))
        animator.duration = ceil((progress/100).toDouble()).toLong() * 200
        animator.addUpdateListener { internalSetProgress(it.animatedValue as Int, true) }
        animator.start()
    }

    private fun animateStepGoal(step : Step) {
        // The flag is set before starting so that later progress updates do not restart this
        // pulse.
        step.animated = true
        val animator = ValueAnimator.ofFloat(1f, 1.5f, 1f)
        animator.duration = 200
        animator.addUpdateListener {
            step.scale(it.animatedValue as Float)
            invalidate()
        }
        animator.start()
    }

    private fun internalSetProgress(progress: Int, animated : Boolean) {
        this.progress = progress
        if (animated) {
            steps.forEach {
                // Strictly less than, so a step pulses only after progress passes its value.
                if (!it.animated && it.value < progress) {
                    animateStepGoal(it)
                }
            }
        }
        invalidate()
    }

    private fun drawGraph(canvas: Canvas, progress: Int, drawChecks: Boolean, paint: Paint) {
        if (configured()) {
            // The left cap is only drawn once there is some progress; the arc from 90° to 270° is
            // its left half.
            if (progress > 0) {
                canvas.drawArc(leftCapRect, 90f, 180f, true, paint)
            }
            // Segments start at the cap's centre, where the half-circle ends.
            segmentRect.offsetTo(height/2, paddingTop + barOffset)
            segmentRect.right = segmentRect.left + segmentWidth
            // One iteration per completed segment; progress/increment is already integer division.
            for (i in 1..(floor((progress / increment).toDouble()).toInt())) {
                canvas.drawRect(segmentRect, paint)

                for (step in steps) {
                    if (step.value > progress) {
                        break
                    }
                    // A step whose value ends segment i gets its marker right after that segment.
                    if (step.value == (increment * i)) {
                        // Geometry is set lazily on the first pass that reaches the step and
                        // reused afterwards.
                        if (step.originBounds == null) {
                            goalRect.offsetTo(segmentRect.right, paddingTop)
                            step.configure(goalRect)
                            step.scale(1f)
                        }
                        canvas.drawOval(step.scaledBounds, paint)
                        canvas.drawText(step.topText, step.topBounds.left.toFloat(), (step.topBounds.top + step.topBounds.height()).toFloat(), topTextPaint)
                        canvas.drawText(step.bottomText, step.bottomBounds.left.toFloat(), (step.bottomBounds.top + step.bottomBounds.height()).toFloat(), bottomTextPaint)
                        if (drawChecks) {
                            checkDrawable!!.setBounds(step.scaledBounds.left.toInt(), step.scaledBounds.top.toInt(),
                                step.scaledBounds.right.toInt(), step.scaledBounds.bottom.toInt())
                            checkDrawable!!.draw(canvas)
                        }
                        // Moves the bar past the marker so the next segment starts after it.
                        segmentRect.offset(goalDiameter.toFloat(), 0f)
                    }
                }

                if (stepGoals.contains(increment * i)) {
                    goalRect.offsetTo(segmentRect.right, paddingTop)
                }
                segmentRect.offset(segmentWidth + gapWidth, 0f)
            }
            // Fraction of the unfinished segment: progress 25 with increment 10 gives 0.5, a
            // half-width rectangle.
            val segmentPercent = (progress % increment).toFloat() / increment
            if (segmentPercent > 0f) {
                segmentRect.right = segmentRect.left + segmentPercent*segmentWidth
                canvas.drawRect(segmentRect, paint)
            }
            // The right cap closes the bar only when progress reaches max.
            if (progress >= max) {
                canvas.drawArc(rightCapRect, -90f, 180f, true, paint)
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The inactive pass over the whole range comes first so that the later passes cover it.
        drawGraph(canvas, max, false, inactivePaint)
        drawGraph(canvas, progress, true, activePaint)
        // Finds the last step with a value at or below progress; the bar up to it is repainted
        // green.
        var completeStep: Step? = null
        for (step in steps) {
            if (progress < step.value) {
                break
            }
            completeStep = step
        }
        completeStep?.let { drawGraph(canvas, it.value, true, completePaint) }
    }

    /**
     * With increment 0 nothing is drawn, which also keeps the divisions in drawGraph away from
     * zero.
     */
    private fun configured() = increment != 0
}
