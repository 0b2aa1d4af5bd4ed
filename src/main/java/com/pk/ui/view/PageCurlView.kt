/*
 * Draws three stacked horizontal strips that the user peels away to the left with a page-curl
 * effect. Each strip shows a cover image left of a moving fold and a background with three label
 * bitmaps to its right. onMeasure sets each strip's vertical band from the view width. Touch moves
 * turn leftward drags into a per-strip pull distance, which layoutTab turns into fold and flap
 * corner points. onDraw clips the content to the area right of the fold and paints the curled flap
 * with a shadow. A release past a quarter of the width starts animateTab, which posts itself back
 * through a main-thread Handler until the fold crosses the strip and the strip is marked revealed;
 * the single dragArmed flag is shared by all three strips.
 */
package com.pk.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextPaint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.kwiktrip.R
import com.synevo.util.Res
import com.pk.ui.activity.PullTabs
import java.lang.ref.WeakReference
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.sqrt

/**
 * onDraw reads indices 0, 1 and 2 of each tabBitmaps list and dereferences pageBitmap with !! for
 * every unrevealed strip it draws. Both must be set before such a strip is drawn.
 */
class PageCurlView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    /**
     * Vertical bands of the three strips in view pixels, computed by onMeasure from the width.
     * Touch hit-testing, layoutTab and the draw rectangles all read them.
     */
    private var firstTabTop: Int = 0
    private var firstTabBottom: Int = 0
    private var secondTabTop: Int = 0
    private var secondTabBottom: Int = 0
    private var thirdTabTop: Int = 0
    private var thirdTabBottom: Int = 0
    /**
     * Bounds of the background rectangle painted first in onDraw. onMeasure makes it overhang the
     * strips by tabOverhang above and below, and by half of tabWidth on each side.
     */
    private var clipTop: Int = 0
    private var clipBottom: Int = 0
    private var clipLeft: Int = 0
    private var clipRight: Int = 0

    /**
     * Fixed horizontal inset in raw pixels, not density-scaled. Strips are drawn from tabWidth to
     * width - tabWidth, and layoutTab starts each fold at width - tabWidth.
     */
    private val tabWidth: Int = 80
    /**
     * The insertion order of this map is the drawing order in onDraw. Only strips with an entry
     * get their cover, content and flap drawn.
     */
    var tabBitmaps = LinkedHashMap<PullTabs, ArrayList<Bitmap>>()
    /**
     * Called at the end of every onDraw, so it can fire many times in a row with the same value.
     * It receives true only when all three strips are revealed.
     */
    private var revealedObserver: ((Boolean) -> Unit) = {}
    /**
     * Set on the first onDraw, which is where every lateinit curl point first gets a value through
     * resetTab.
     */
    private var initialized = false
    /**
     * Pixels added to a strip's pull distance on each animation step.
     */
    private var dragStep = 10
    /**
     * One flag for all three strips: true when the latest ACTION_MOVE on a strip went left.
     * layoutTab does nothing while it is false. A release or animation step with it false resets
     * the strip instead of finishing it.
     */
    var dragArmed = false
    /**
     * Once true, touch handling skips that strip and onDraw stops drawing its cover pageBitmap.
     * Nothing in this class sets it back to false.
     */
    var firstRevealed = false
    var secondRevealed = false
    var thirdRevealed = false

    // Fraction of the view width a tab must be dragged before it curls away on release
    private val flipThresholdFraction = 0.25

    /**
     * Corner points of the first strip's curl, all written by layoutTab from firstTabPosition.x.
     * The fold line runs from firstFoldTop to firstFoldBottom, and drawTabContent clips to the
     * part of the strip right of it. The outline through firstFoldBottom, firstFoldEnd,
     * firstFlapBottom, firstFlapOuter and firstFlapTop is the peeled flap in drawTabShadow. Being
     * lateinit, they must be created by resetTab before layoutTab or onDraw reads them.
     */
    lateinit var firstFoldTop: CurlPoint
    lateinit var firstPageTopRight: CurlPoint
    lateinit var firstPageBottomRight: CurlPoint
    lateinit var firstFoldBottom: CurlPoint
    lateinit var firstFoldEnd: CurlPoint
    lateinit var firstFlapTop: CurlPoint
    lateinit var firstFlapEnd: CurlPoint
    lateinit var firstFlapBottom: CurlPoint
    lateinit var firstFlapOuter: CurlPoint
    lateinit var firstCornerExtra: CurlPoint

    /**
     * Same roles as the first strip's curl points, for the second strip.
     */
    lateinit var secondFoldTop: CurlPoint
    lateinit var secondPageTopRight: CurlPoint
    lateinit var secondPageBottomRight: CurlPoint
    lateinit var secondFoldBottom: CurlPoint
    lateinit var secondFoldEnd: CurlPoint
    lateinit var secondFlapTop: CurlPoint
    lateinit var secondFlapEnd: CurlPoint
    lateinit var secondFlapBottom: CurlPoint
    lateinit var secondFlapOuter: CurlPoint
    lateinit var secondCornerExtra: CurlPoint

    /**
     * Same roles as the first strip's curl points, for the third strip.
     */
    lateinit var thirdFoldTop: CurlPoint
    lateinit var thirdPageTopRight: CurlPoint
    lateinit var thirdPageBottomRight: CurlPoint
    lateinit var thirdFoldBottom: CurlPoint
    lateinit var thirdFoldEnd: CurlPoint
    lateinit var thirdFlapTop: CurlPoint
    lateinit var thirdFlapEnd: CurlPoint
    lateinit var thirdFlapBottom: CurlPoint
    lateinit var thirdFlapOuter: CurlPoint
    lateinit var thirdCornerExtra: CurlPoint

    private var labelPaint = Paint()
    private var textPaint = TextPaint()

    /**
     * Pull distance of each strip. x grows as the finger moves left and drives all of layoutTab's
     * geometry. y is tracked and kept at 1 or more, but layoutTab reads only x.
     */
    private var firstTabPosition: CurlPoint = CurlPoint(0.0f, 0.0f)
    private var secondTabPosition: CurlPoint = CurlPoint(0.0f, 0.0f)
    private var thirdTabPosition: CurlPoint = CurlPoint(0.0f, 0.0f)
    /**
     * Latest touch coordinates, rewritten at the start of every onTouchEvent.
     */
    private var touchPoint: CurlPoint = CurlPoint(0.0f, 0.0f)
    /**
     * Where the previous touch event on each strip landed. ACTION_MOVE measures its step from here
     * and then moves the anchor to the current point, so each move adds only the change since the
     * last event. Its y also tells the moved-off checks whether a drag began inside the band.
     */
    private var firstTabAnchor: CurlPoint = CurlPoint(0.0f, 0.0f)
    private var secondTabAnchor: CurlPoint = CurlPoint(0.0f, 0.0f)
    private var thirdTabAnchor: CurlPoint = CurlPoint(0.0f, 0.0f)

    /**
     * Receives the animation steps posted by animateTab and runs each next step on the UI thread.
     */
    val animationHandler: Handler = TabHandler()
    private val backgroundRect = Rect()
    private val backgroundPaint = Paint()

    /**
     * Destination rectangles, reassigned on every draw. Each strip's cover and content bitmaps are
     * scaled into its rectangle.
     */
    private val firstTabRect = Rect()
    private val firstTabPaint = Paint()
    private val secondTabRect = Rect()
    private val secondTabPaint = Paint()
    private val thirdTabRect = Rect()
    private val thirdTabPaint = Paint()
    /**
     * White fill with a shadow layer, used for the peeled flap so it reads as the back of the page
     * casting a shadow.
     */
    private var shadowPaint = Paint()
    /**
     * Cover image drawn over each unrevealed strip.
     */
    var pageBitmap: Bitmap? = null

    /**
     * Mutable pair of floats. layoutTab rewrites existing points in place, while resetTab swaps in
     * new objects.
     */
    inner class CurlPoint(var x: Float, var y: Float)

    init {
        labelPaint.isAntiAlias = true
        labelPaint.textSize = 16f
        labelPaint.setColor(Color.BLACK)
        textPaint.isAntiAlias = true
        textPaint.setTextSize(16f)
        textPaint.setColor(Color.TRANSPARENT)
        WeakReference(context)

        isFocusable = true
        isFocusableInTouchMode = true
        shadowPaint.color = Color.WHITE
        shadowPaint.isAntiAlias = true
        // Set shadow properties
        shadowPaint.style = Paint.Style.FILL
        /**
         * Shadow blurred by 10 px and shifted 5 px left and 5 px down, in translucent black.
         */
        shadowPaint.setShadowLayer(
            10f,
            -5f,
            5f,
            0x99000000.toInt()
        )
    }

    /**
     * Replaces any earlier observer. The observer runs from onDraw, on the UI thread.
     */
    fun setRevealedObserver(observer: (Boolean) -> Unit) {
        revealedObserver = observer
    }

    /**
     * Turns a strip's pull p into its curl points, but only while dragArmed is set. The fold sits
     * p left of width - tabWidth and is tilted by t = 0.15·p. The flap is the fold edge copied p
     * further left and lifted by t. Example with width 1080, band 162..346 and p = 200: start
     * 1000, t 30, flapEnd (800,346), flapTop (800,316), foldTop (815,331), foldBottom (815,147),
     * foldEnd (800,132), flapBottom (615,102), flapOuter (615,286).
     */
    private fun layoutTab(tabName: PullTabs) {
        if (!dragArmed) return
        when (tabName) {
            PullTabs.FIRST -> {

                val foldOffset = firstTabBottom
                val startX: Float = (width - tabWidth).toFloat()
                // The tilt grows with the pull, so the fold leans further and the flap lifts
                // higher as the strip is pulled. At p = 0 every point lies on the band edges at x
                // = width - tabWidth.
                val tilt: Float = 0.15f * firstTabPosition.x
                firstFlapEnd.x = startX - firstTabPosition.x
                firstFlapEnd.y = foldOffset.toFloat()
                firstFlapTop.x = firstFlapEnd.x
                firstFlapTop.y = foldOffset - tilt
                firstFoldTop.x = firstFlapEnd.x + tilt / 2
                firstFoldTop.y = foldOffset - tilt / 2
                firstFoldBottom.x = firstFoldTop.x
                firstFoldBottom.y = firstTabTop - tilt / 2
                firstFoldEnd.x = firstFlapTop.x
                firstFoldEnd.y = firstTabTop - tilt
                // The flap's far edge is the fold edge moved p to the left, so the peeled part is
                // as wide as the pull.
                firstFlapBottom.x = firstFoldBottom.x - firstTabPosition.x
                firstFlapBottom.y = firstFoldEnd.y - tilt
                firstFlapOuter.x = firstFoldTop.x - firstTabPosition.x
                firstFlapOuter.y = firstFlapTop.y - tilt
            }

            PullTabs.SECOND -> {
                val foldOffset = secondTabBottom
                val startX: Float = (width - tabWidth).toFloat()
                val tilt: Float = 0.15f * secondTabPosition.x
                secondFlapEnd.x = startX - secondTabPosition.x
                secondFlapEnd.y = foldOffset.toFloat()
                secondFlapTop.x = secondFlapEnd.x
                secondFlapTop.y = foldOffset - tilt
                secondFoldTop.x = secondFlapEnd.x + tilt / 2
                secondFoldTop.y = foldOffset - tilt / 2
                secondFoldBottom.x = secondFoldTop.x
                secondFoldBottom.y = secondTabTop - tilt / 2
                secondFoldEnd.x = secondFlapTop.x
                secondFoldEnd.y = secondTabTop - tilt
                secondFlapBottom.x = secondFoldBottom.x - secondTabPosition.x
                secondFlapBottom.y = secondFoldEnd.y - tilt
                secondFlapOuter.x = secondFoldTop.x - secondTabPosition.x
                secondFlapOuter.y = secondFlapTop.y - tilt
            }

            PullTabs.THIRD -> {
                val foldOffset = thirdTabBottom
                val startX: Float = (width - tabWidth).toFloat()
                val tilt: Float = 0.15f * thirdTabPosition.x
                thirdFlapEnd.x = startX - thirdTabPosition.x
                thirdFlapEnd.y = foldOffset.toFloat()
                thirdFlapTop.x = thirdFlapEnd.x
                thirdFlapTop.y = foldOffset - tilt
                thirdFoldTop.x = thirdFlapEnd.x + tilt / 2
                thirdFoldTop.y = foldOffset - tilt / 2
                thirdFoldBottom.x = thirdFoldTop.x
                thirdFoldBottom.y = thirdTabTop - tilt / 2
                thirdFoldEnd.x = thirdFlapTop.x
                thirdFoldEnd.y = thirdTabTop - tilt
                thirdFlapBottom.x = thirdFoldBottom.x - thirdTabPosition.x
                thirdFlapBottom.y = thirdFoldEnd.y - tilt
                thirdFlapOuter.x = thirdFoldTop.x - thirdTabPosition.x
                thirdFlapOuter.y = thirdFlapTop.y - tilt
            }
        }
    }

    /**
     * Builds a path from flapEnd to the right edge at the band bottom and up the right edge to y =
     * 0. It then goes back to foldBottom, down the fold to foldTop, and arcs back to flapEnd with
     * radius half the tilt. Clipping to that path lets only the part of destination right of the
     * fold receive the background and the three label bitmaps.
     */
    private fun drawTabContent(
        tabName: PullTabs,
        textBitmap0: Bitmap,
        textBitmap1: Bitmap,
        textBitmap2: Bitmap,
        canvas: Canvas,
        destination: Rect,
        tabTipBitmapPaint: Paint
    ) {

        val tabContentPath = Path()
        when (tabName) {
            PullTabs.FIRST -> {
                tabContentPath.moveTo(firstFlapEnd.x, firstFlapEnd.y)
                tabContentPath.lineTo(firstPageTopRight.x, firstPageTopRight.y)
                tabContentPath.lineTo(firstPageBottomRight.x, firstPageBottomRight.y)
                tabContentPath.lineTo(firstFoldBottom.x, firstFoldBottom.y)
                tabContentPath.lineTo(firstFoldTop.x, firstFoldTop.y)
                // After layoutTab has run with t > 0, the chord from foldTop to flapEnd is t/√2
                // long and the radius is t/2. The radius therefore exceeds half the chord and
                // addCurlArc finds a real centre; for t = 30 the arc is a 90° quarter circle.
                addCurlArc(tabContentPath,  firstFoldTop.x, firstFoldTop.y, firstFlapEnd.x, firstFlapEnd.y, (firstFlapEnd.y-firstFlapTop.y)/2.0f)
            }
            PullTabs.SECOND -> {

                tabContentPath.moveTo(secondFlapEnd.x, secondFlapEnd.y)
                tabContentPath.lineTo(secondPageTopRight.x, secondPageTopRight.y)
                tabContentPath.lineTo(secondPageBottomRight.x, secondPageBottomRight.y)
                tabContentPath.lineTo(secondFoldBottom.x, secondFoldBottom.y)
                tabContentPath.lineTo(secondFoldTop.x, secondFoldTop.y)
                addCurlArc(tabContentPath,  secondFoldTop.x, secondFoldTop.y, secondFlapEnd.x, secondFlapEnd.y, (secondFlapEnd.y-secondFlapTop.y)/2.0f)
            }

            PullTabs.THIRD -> {
                tabContentPath.moveTo(thirdFlapEnd.x, thirdFlapEnd.y)
                tabContentPath.lineTo(thirdPageTopRight.x, thirdPageTopRight.y)
                tabContentPath.lineTo(thirdPageBottomRight.x, thirdPageBottomRight.y)
                tabContentPath.lineTo(thirdFoldBottom.x, thirdFoldBottom.y)
                tabContentPath.lineTo(thirdFoldTop.x, thirdFoldTop.y)
                addCurlArc(tabContentPath,  thirdFoldTop.x, thirdFoldTop.y, thirdFlapEnd.x, thirdFlapEnd.y, (thirdFlapEnd.y-thirdFlapTop.y)/2.0f)
            }
        }
        // save and restore confine the clip to this strip, so later strips and the shadow are not
        // clipped by it.
        canvas.save()
        canvas.clipPath(tabContentPath)
        // The background is decoded from resources on each call, so once per drawn strip per
        // frame.
        var b = BitmapFactory.decodeResource(resources,  R.drawable.pulltab_background)
        // A null source rect scales the whole bitmap into destination.
        canvas.drawBitmap(
            b,
            null,
            destination,
            tabTipBitmapPaint
        )
        // The three labels are centred horizontally at a quarter, a half and three quarters of
        // destination's width, and vertically in its middle. Example: destination from 80 to 1000
        // (width 920) with a 100 px wide label gives x = 230 + 80 - 50 = 260.
        canvas.drawBitmap(
            textBitmap0,
            (destination.width() / 4 + destination.left - textBitmap0.width/2).toFloat(),
            destination.top.toFloat() + (destination.height()-textBitmap0.height)/2,
            tabTipBitmapPaint
        )
        canvas.drawBitmap(
            textBitmap1,
            (destination.left + destination.width() / 2 - textBitmap1.width/2).toFloat(),
            destination.top.toFloat() + (destination.height()-textBitmap1.height)/2,
            tabTipBitmapPaint
        )
        canvas.drawBitmap(
            textBitmap2,
            (destination.width() / 4 * 3 + destination.left - textBitmap2.width/2).toFloat(),
            destination.top.toFloat() + (destination.height()-textBitmap2.height)/2,
            tabTipBitmapPaint
        )
        canvas.restore()
    }

    /**
     * Paints the peeled flap as a white shape with a shadow. The path starts at foldTop and is
     * joined by a straight line to foldBottom (the fold), then curves up to foldEnd. It runs
     * straight to flapBottom and flapOuter, is joined to flapTop, and curves back to foldTop,
     * giving a flap outline with rounded corners at the fold.
     */
    private fun drawTabShadow(tabName: PullTabs, canvas: Canvas) {

        when (tabName) {
            PullTabs.FIRST -> {
                val path = Path()

                path.moveTo(firstFoldTop.x, firstFoldTop.y)
                // downward = false puts the arc's centre on the other side of the chord, so this
                // corner bends the opposite way from the one at the bottom of the fold.
                addCurlArc(path,  firstFoldBottom.x, firstFoldBottom.y, firstFoldEnd.x, firstFoldEnd.y, (firstFlapEnd.y-firstFlapTop.y)/2.0f, false)
                path.lineTo(firstFlapBottom.x, firstFlapBottom.y)
                path.lineTo(firstFlapOuter.x, firstFlapOuter.y)
                addCurlArc(path,  firstFlapTop.x, firstFlapTop.y, firstFoldTop.x, firstFoldTop.y, (firstFlapEnd.y-firstFlapTop.y)/2.0f)
                canvas.drawPath(path, shadowPaint)
            }

            PullTabs.SECOND -> {
                val path = Path()

                path.moveTo(secondFoldTop.x, secondFoldTop.y)
                addCurlArc(path,  secondFoldBottom.x, secondFoldBottom.y, secondFoldEnd.x, secondFoldEnd.y, (secondFlapEnd.y-secondFlapTop.y)/2.0f, false)
                path.lineTo(secondFlapBottom.x, secondFlapBottom.y)
                path.lineTo(secondFlapOuter.x, secondFlapOuter.y)
                addCurlArc(path,  secondFlapTop.x, secondFlapTop.y, secondFoldTop.x, secondFoldTop.y, (secondFlapEnd.y-secondFlapTop.y)/2.0f)
                canvas.drawPath(path, shadowPaint)
            }

            PullTabs.THIRD -> {
                val path = Path()

                path.moveTo(thirdFoldTop.x, thirdFoldTop.y)
                addCurlArc(path,  thirdFoldBottom.x, thirdFoldBottom.y, thirdFoldEnd.x, thirdFoldEnd.y, (thirdFlapEnd.y-thirdFlapTop.y)/2.0f, false)
                path.lineTo(thirdFlapBottom.x, thirdFlapBottom.y)
                path.lineTo(thirdFlapOuter.x, thirdFlapOuter.y)
                addCurlArc(path,  thirdFlapTop.x, thirdFlapTop.y, thirdFoldTop.x, thirdFoldTop.y, (thirdFlapEnd.y-thirdFlapTop.y)/2.0f)
                canvas.drawPath(path, shadowPaint)
            }
        }
    }

    /**
     * Advances a released strip by dragStep, then finishes it, resets it or schedules the next
     * step. Finishing needs dragArmed still true and the fold's top past x = 1; the strip is then
     * marked revealed. If dragArmed was cleared meanwhile by a move on any strip that did not go
     * left, the strip snaps back. Needs the lateinit points, so it only works after the first
     * onDraw.
     */
    fun animateTab(tabName: PullTabs) {
        when (tabName) {
            PullTabs.FIRST -> {
                // With width 1080 the fold's top is 1000 - 0.925·p, so p must exceed about 1080. A
                // release at p = 300 therefore takes about 79 further steps.
                firstTabPosition.x += dragStep
                layoutTab(tabName)
                if (!dragArmed || isTabNearEdge(tabName)) {
                    if (!firstRevealed) {
                        if (!dragArmed) {
                            resetTab(tabName)
                            layoutTab(tabName)
                        } else {
                            markRevealed(tabName)
                        }
                    }
                } else {
                    // Next animation step is delivered back through the main-thread handler
                    Thread {
                        // The message is built on a new thread but handled on the main thread,
                        // because the handler is bound to the main looper. No delay is set, so
                        // steps follow as fast as the queue is drained.
                        val message = Message()
                        message.data = Bundle().apply { putSerializable("key", tabName) }
                        animationHandler.sendMessage(message)
                    }.start()
                }
            }

            PullTabs.SECOND -> {
                secondTabPosition.x += dragStep
                layoutTab(tabName)
                if (!dragArmed || isTabNearEdge(tabName)) {
                    if (!secondRevealed) {
                        if (!dragArmed) {
                            resetTab(tabName)
                            layoutTab(tabName)
                        } else {
                            markRevealed(tabName)
                        }
                    }
                } else {

                    Thread {
                        val message = Message()
                        message.data = Bundle().apply { putSerializable("key", tabName) }
                        animationHandler.sendMessage(message)
                    }.start()
                }
            }

            PullTabs.THIRD -> {
                thirdTabPosition.x += dragStep
                layoutTab(tabName)
                if (!dragArmed || isTabNearEdge(tabName)) {
                    if (!thirdRevealed) {
                        if (!dragArmed) {
                            resetTab(tabName)
                            layoutTab(tabName)
                        } else {
                            markRevealed(tabName)
                        }
                    }
                } else {
                    Thread {
                        val message = Message()
                        message.data = Bundle().apply { putSerializable("key", tabName) }
                        animationHandler.sendMessage(message)
                    }.start()
                }
            }
        }
        // Redraws after every step, including the final one, so the revealed state is painted and
        // the observer is told.
        invalidate()
    }

    /**
     * True once the top end of the fold has moved left of x = 1, i.e. the curl has crossed the
     * whole strip.
     */
    private fun isTabNearEdge(tabName: PullTabs): Boolean = when (tabName) {
        PullTabs.FIRST -> firstFoldTop.x < 1.0f
        PullTabs.SECOND -> secondFoldTop.x < 1.0f
        PullTabs.THIRD -> thirdFoldTop.x < 1.0f
    }

    /**
     * Returns a strip to its unpulled state: zero pull and anchor, and fresh CurlPoint objects
     * with the fold's top at (0, band bottom) and most points at the origin. The points are not
     * laid out again here, since layoutTab only redoes them while dragArmed is true. This is the
     * only place the lateinit points are created.
     */
    private fun resetTab(tabName: PullTabs) {
        when (tabName) {
            PullTabs.FIRST -> {
                firstTabPosition.x = 0.0f
                firstTabPosition.y = 0.0f
                firstTabAnchor.x = 0.0f
                firstTabAnchor.y = 0.0f
                firstFoldTop = CurlPoint(0.0f, firstTabBottom.toFloat())
                firstPageTopRight = CurlPoint(width.toFloat(), firstTabBottom.toFloat())
                firstPageBottomRight = CurlPoint(width.toFloat(), 0.0f)
                firstFoldBottom = CurlPoint(0.0f, 0.0f)
                firstFoldEnd = CurlPoint(0.0f, 0.0f)
                firstFlapTop = CurlPoint(0.0f, 0.0f)
                firstFlapEnd = CurlPoint(0.0f, 0.0f)
                firstFlapBottom = CurlPoint(0.0f, 0.0f)
                firstFlapOuter = CurlPoint(0.0f, 0.0f)
                firstCornerExtra = CurlPoint(width.toFloat(), 0.0f)
            }

            PullTabs.SECOND -> {
                secondTabPosition.x = 0.0f
                secondTabPosition.y = 0.0f
                secondTabAnchor.x = 0.0f
                secondTabAnchor.y = 0.0f
                secondFoldTop = CurlPoint(0.0f, secondTabBottom.toFloat())
                secondPageTopRight = CurlPoint(width.toFloat(), secondTabBottom.toFloat())
                secondPageBottomRight = CurlPoint(width.toFloat(), 0.0f)
                secondFoldBottom = CurlPoint(0.0f, 0.0f)
                secondFoldEnd = CurlPoint(0.0f, 0.0f)
                secondFlapTop = CurlPoint(0.0f, 0.0f)
                secondFlapEnd = CurlPoint(0.0f, 0.0f)
                secondFlapBottom = CurlPoint(0.0f, 0.0f)
                secondFlapOuter = CurlPoint(0.0f, 0.0f)
                secondCornerExtra = CurlPoint(width.toFloat(), 0.0f)
            }

            PullTabs.THIRD -> {
                thirdTabPosition.x = 0.0f
                thirdTabPosition.y = 0.0f
                thirdTabAnchor.x = 0.0f
                thirdTabAnchor.y = 0.0f
                thirdFoldTop = CurlPoint(0.0f, thirdTabBottom.toFloat())
                thirdPageTopRight = CurlPoint(width.toFloat(), thirdTabBottom.toFloat())
                thirdPageBottomRight = CurlPoint(width.toFloat(), 0.0f)
                thirdFoldBottom = CurlPoint(0.0f, 0.0f)
                thirdFoldEnd = CurlPoint(0.0f, 0.0f)
                thirdFlapTop = CurlPoint(0.0f, 0.0f)
                thirdFlapEnd = CurlPoint(0.0f, 0.0f)
                thirdFlapBottom = CurlPoint(0.0f, 0.0f)
                thirdFlapOuter = CurlPoint(0.0f, 0.0f)
                thirdCornerExtra = CurlPoint(width.toFloat(), 0.0f)
            }
        }
    }

    /**
     * Paints the background and creates each strip's curl points on the first draw. Then, for
     * every strip in tabBitmaps, it paints the cover if the strip is unrevealed, the content right
     * of the fold, and the flap with its shadow. This order keeps the flap on top.
     */
    override fun onDraw(canvas: Canvas) {
        backgroundRect.top = clipTop
        backgroundRect.bottom = clipBottom
        backgroundRect.left = clipLeft
        backgroundRect.right = clipRight
        backgroundPaint.color = Res.color(R.color.pull_tab_background)
        canvas.drawRect(backgroundRect, backgroundPaint)
        // Done here rather than in the constructor because resetTab needs the laid-out width.
        if (!initialized) {
            initialized = true
            resetTab(PullTabs.FIRST)
            resetTab(PullTabs.SECOND)
            resetTab(PullTabs.THIRD)
            layoutTab(PullTabs.FIRST)
            layoutTab(PullTabs.SECOND)
            layoutTab(PullTabs.THIRD)
        }
        for (tabEntry in tabBitmaps.entries) {
            when (tabEntry.key) {
                PullTabs.FIRST -> {
                    // Cover and content share this rectangle: full band height, inset by tabWidth
                    // on both sides.
                    firstTabRect.left = tabWidth
                    firstTabRect.top = firstTabTop
                    firstTabRect.bottom = firstTabBottom
                    firstTabRect.right = width - tabWidth
                    if (!firstRevealed) {
                        canvas.drawBitmap(
                            pageBitmap!!,
                            null,
                            firstTabRect,
                            firstTabPaint
                        )
                    }
                    drawTabContent(tabEntry.key,
                        tabEntry.value[0],
                        tabEntry.value[1],
                        tabEntry.value[2],
                        canvas,
                        firstTabRect,
                        firstTabPaint)
                    drawTabShadow(tabEntry.key, canvas)
                }

                PullTabs.SECOND -> {
                    secondTabRect.left = tabWidth
                    secondTabRect.top = secondTabTop
                    secondTabRect.bottom = secondTabBottom
                    secondTabRect.right = width - tabWidth

                    if (!secondRevealed) {
                        canvas.drawBitmap(
                            pageBitmap!!,
                            null,
                            secondTabRect,
                            secondTabPaint
                        )
                    }
                    drawTabContent(tabEntry.key,
                        tabEntry.value[0],
                        tabEntry.value[1],
                        tabEntry.value[2],
                        canvas,
                        secondTabRect,
                        secondTabPaint)
                    drawTabShadow(tabEntry.key, canvas)
                }

                PullTabs.THIRD -> {
                    thirdTabRect.left = tabWidth
                    thirdTabRect.top = thirdTabTop
                    thirdTabRect.bottom = thirdTabBottom
                    thirdTabRect.right = width - tabWidth

                    if (!thirdRevealed) {
                        canvas.drawBitmap(
                            pageBitmap!!,
                            null,
                            thirdTabRect,
                            thirdTabPaint
                        )
                    }
                    drawTabContent(tabEntry.key,
                        tabEntry.value[0],
                        tabEntry.value[1],
                        tabEntry.value[2],
                        canvas,
                        thirdTabRect,
                        thirdTabPaint)
                    drawTabShadow(tabEntry.key, canvas)
                }
            }
        }
        revealedObserver.invoke(firstRevealed && secondRevealed && thirdRevealed)
    }

    /**
     * Ignores the height spec and derives the height from the width. With width 1080: padding 162,
     * strip height (1080 - 160)/5 = 184, overhang 100 and gap 50. The bands are then 162..346,
     * 396..580 and 630..814, the background spans 62..914 by 40..1040, and the measured height is
     * 914.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val tabPaddingTop = (0.15 * widthSize).toInt()
         val tabHeight = ((widthSize - (2*tabWidth))/5)
        val tabOverhang = (tabWidth * 1.25).toInt()
        val tabMargin = tabOverhang/2
        firstTabTop = tabPaddingTop
        firstTabBottom = firstTabTop + tabHeight
        secondTabTop = firstTabBottom + tabMargin
        secondTabBottom = secondTabTop + tabHeight
        thirdTabTop = secondTabBottom + tabMargin
        thirdTabBottom = thirdTabTop + tabHeight
        val dynamicHeight = thirdTabBottom
        clipTop = tabPaddingTop - tabOverhang
        clipBottom = dynamicHeight + tabOverhang
        clipLeft = tabWidth/2
        clipRight = widthSize - clipLeft
        MeasureSpec.getMode(clipBottom)
        // MeasureSpec.getSize masks off the mode bits, so any height below 2^30 comes back
        // unchanged.
        val heightSize = MeasureSpec.getSize(clipBottom)
        setMeasuredDimension(widthSize,heightSize)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        touchPoint.x = event.x
        touchPoint.y = event.y
        // A release animates only if the pull exceeds a quarter of this width, e.g. more than 270
        // px on a 1080 px view.
        val tabStartX = width
        // The comparisons are strict, so the exact band edges and the gaps between bands belong to
        // no strip.
        val isFirstTab  = (event.y > firstTabTop) && (event.y < firstTabBottom)
        val isSecondTab  = (event.y > secondTabTop) && (event.y < secondTabBottom)
        val isThirdTab  = (event.y > thirdTabTop) && (event.y < thirdTabBottom)
        // Touch went above the tab, or a drag started on the tab slipped into the gap below it
        val isMovedOffFirstTab = (event.y < firstTabTop && !firstRevealed)
                || (firstTabAnchor.y > firstTabTop && firstTabAnchor.y < firstTabBottom
                && event.y > firstTabBottom && event.y < secondTabTop)
        // For the second and third strips the "above" case is only the gap just above the band.
        // For the third strip the "below" case is anything under its band.
        val isMovedOffSecondTab = (event.y > firstTabBottom && event.y < secondTabTop && !secondRevealed)
                || (secondTabAnchor.y > secondTabTop && secondTabAnchor.y < secondTabBottom
                && event.y > secondTabBottom && event.y < thirdTabTop)
        val isMovedOffThirdTab = (event.y > secondTabBottom && event.y < thirdTabTop && !thirdRevealed)
                || (thirdTabAnchor.y > thirdTabTop && thirdTabAnchor.y < thirdTabBottom
                && event.y > thirdTabBottom)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Only one strip takes the anchor; the else-if order gives the earlier strip
                // priority.
                if (isFirstTab && !firstRevealed) {
                    firstTabAnchor.x = touchPoint.x
                    firstTabAnchor.y = touchPoint.y
                } else if ( isSecondTab && !secondRevealed) {
                    secondTabAnchor.x = touchPoint.x
                    secondTabAnchor.y = touchPoint.y
                } else if (isThirdTab && !thirdRevealed) {
                    thirdTabAnchor.x = touchPoint.x
                    thirdTabAnchor.y = touchPoint.y
                }
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                if (isFirstTab && !firstRevealed) {
                    // Moving left makes touchPoint.x smaller than the anchor, so the pull grows by
                    // the distance moved. For example, anchor 900 and finger 880 add 20, while
                    // moving right subtracts.
                    firstTabPosition.x -= touchPoint.x - firstTabAnchor.x
                    firstTabPosition.y -= touchPoint.y - firstTabAnchor.y
                    if (firstTabPosition.y <= 1.0f) firstTabPosition.y = 1.0f
                    // Decided on each event, so if the last move before lifting was not leftward,
                    // the release resets the strip.
                    dragArmed = touchPoint.x < firstTabAnchor.x
                    // update coordinates for next event
                    firstTabAnchor.x = touchPoint.x
                    firstTabAnchor.y = touchPoint.y
                    // Relays out with the new pull; this has no effect when this event did not go
                    // left.
                    layoutTab(PullTabs.FIRST)
                } else if (isMovedOffFirstTab && !firstRevealed) {
                    // The finger slid off the strip, so it snaps back. The cleared anchor (y = 0)
                    // stops the below-the-band clause from firing again.
                    resetTab(PullTabs.FIRST)
                } else if (isSecondTab && !secondRevealed) {
                    secondTabPosition.x -= touchPoint.x - secondTabAnchor.x
                    secondTabPosition.y -= touchPoint.y - secondTabAnchor.y
                    if (secondTabPosition.y <= 1.0f) secondTabPosition.y = 1.0f
                    dragArmed = touchPoint.x < secondTabAnchor.x
                    // update coordinates for next event
                    secondTabAnchor.x = touchPoint.x
                    secondTabAnchor.y = touchPoint.y
                    layoutTab(PullTabs.SECOND)
                } else if (isMovedOffSecondTab && !secondRevealed) {
                    resetTab(PullTabs.SECOND)
                } else if (isThirdTab && !thirdRevealed) {
                    thirdTabPosition.x -= touchPoint.x - thirdTabAnchor.x
                    thirdTabPosition.y -= touchPoint.y - thirdTabAnchor.y
                    if (thirdTabPosition.y <= 1.0f) thirdTabPosition.y = 1.0f
                    dragArmed = touchPoint.x < thirdTabAnchor.x
                    // update coordinates for next event
                    thirdTabAnchor.x = touchPoint.x
                    thirdTabAnchor.y = touchPoint.y
                    layoutTab(PullTabs.THIRD)
                } else if (isMovedOffThirdTab &&  !thirdRevealed) {
                    resetTab(PullTabs.THIRD) }
                // Invalidates on every move, even when no strip matched.
                invalidate()
            }

            MotionEvent.ACTION_UP -> {
                if (isFirstTab && !firstRevealed) {
                    if (dragArmed) {
                        // Example: with width 1080, a pull of 271 animates and 270 resets.
                        if (firstTabPosition.x > (tabStartX * flipThresholdFraction))
                            // Drag threshold exceeded,start animation.
                            animateTab(PullTabs.FIRST)
                        else {
                            // Drag released too early so curls reset
                            resetTab(PullTabs.FIRST)
                        }
                    }
                    else{
                        // A release whose last move was not leftward always resets the strip.
                        resetTab(PullTabs.FIRST)
                    }
                }else if ( isSecondTab &&  !secondRevealed) {

                    if (dragArmed) {
                        if (secondTabPosition.x > (tabStartX* flipThresholdFraction)){
                            // Drag threshold exceeded,start animation.
                            animateTab(PullTabs.SECOND)
                        }else {
                            // Drag released too early so curls reset
                            resetTab(PullTabs.SECOND)
                        }
                    }
                    else{
                        resetTab(PullTabs.SECOND)
                    }
                } else if (isThirdTab && !thirdRevealed) {
                    if (dragArmed) {
                        if (thirdTabPosition.x > (tabStartX* flipThresholdFraction)) {
                            // Drag threshold exceeded,start animation.
                            animateTab(PullTabs.THIRD)
                        }else {
                            // Drag released too early so curls reset
                            resetTab(PullTabs.THIRD)
                        }
                    }else{
                        resetTab(PullTabs.THIRD)
                    }
                }
                // A release outside any band, or on a revealed strip, changes nothing but still
                // redraws.
                invalidate()
            }
        }
        return true
    }

    /**
     * Appends a circular arc of radius arcHeight from the first point to the second. It takes half
     * the chord, m, and its length d (held in dSqrd). The centre sits h = √(r² − d²) from the
     * chord midpoint along the perpendicular, on the side chosen by downward. The arc starts at
     * the first point's angle and sweeps 2·asin(d/r) degrees, signed by direction. Needs 0 < d ≤
     * |arcHeight|; otherwise the square root, asin or division by d yields NaN or infinity.
     */
    @Throws(Exception::class)
    private fun addCurlArc(
        curlPath: Path,
        startFirstX: Float,
        startFirstY: Float,
        startSecondX: Float,
        startSecondY: Float,
        arcHeight: Float,
        downward:Boolean = true
    ) {
        val midWayPoint = PointF((startSecondX - startFirstX) * .5f, (startSecondY - startFirstY) * .5f)
        val dSqrd = midWayPoint.length()
        val direction = if(downward) 1 else -1
        // Example: foldTop (815,331) to flapEnd (800,346) with r = 15. Then m = (−7.5, 7.5), d ≈
        // 10.61 and h ≈ 10.61, giving centre (800,331), start angle 0° and sweep 90°, ending
        // exactly on (800,346).
        val hSqrd: Double = (arcHeight.toDouble() * arcHeight) - (dSqrd * dSqrd)
        val offsetX = direction * sqrt(hSqrd) * midWayPoint.y / dSqrd
        val offsetY = direction * sqrt(hSqrd) * midWayPoint.x / dSqrd
        val centreX = (startFirstX + startSecondX) * .5f - offsetX
        val centreY = offsetY + (startFirstY + startSecondY) * .5f
        val startAngle = atan2(startFirstY - centreY, startFirstX - centreX)
        val swipeAngle = direction * 2 * asin(dSqrd.toDouble() / arcHeight) * 180 / Math.PI.toFloat()
        val centreXf = centreX.toFloat()
        val centreYf = centreY.toFloat()
        // With forceMoveTo false, Path.arcTo adds a straight line from the path's current point to
        // the arc's start, and drawTabShadow relies on this for its straight edges. The oval is
        // the square of side 2·arcHeight around the centre.
        curlPath.arcTo((centreXf - arcHeight), (centreYf - arcHeight), (centreXf + arcHeight), (centreYf + arcHeight), (startAngle * 180 / Math.PI.toFloat()).toFloat(), swipeAngle.toFloat(), false)
    }

    /**
     * Called only from animateTab, once the fold has crossed the strip while dragArmed held.
     */
    private fun markRevealed(tabName: PullTabs) { when (tabName) {
        PullTabs.FIRST -> firstRevealed = true
        PullTabs.SECOND -> secondRevealed = true
        PullTabs.THIRD -> thirdRevealed = true
        else -> {} }
    }

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread whichever thread sent the
     * message. It reads the strip back from the bundle under "key" and continues that strip's
     * animation; a message with no matching value does nothing.
     */
    private inner class TabHandler : Handler(Looper.getMainLooper()){
        override fun handleMessage(msg: Message) {
            when {
                msg.data.get("key") == PullTabs.FIRST -> { animateTab(PullTabs.FIRST) }
                msg.data.get("key")  == PullTabs.SECOND -> {animateTab(PullTabs.SECOND) }
                msg.data.get("key") == PullTabs.THIRD -> {animateTab(PullTabs.THIRD)}
            } } }

}
