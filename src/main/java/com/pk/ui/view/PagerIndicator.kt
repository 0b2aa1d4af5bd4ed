/*
 * Draws one dot per page of a ViewPager's adapter and animates the dot of the selected page.
 * Assigning pager registers an adapter-change listener and builds the dots. updateIndicators
 * rebuilds them and subscribes this view to page changes, and onPageSelected flips each dot's
 * current flag by child index. A change of current runs a 300 ms animator, and its
 * IndicatorUpdateListener moves the dot's radius and colour between the default and selected
 * values and then redraws it.
 */
package com.pk.ui.view

import android.animation.ArgbEvaluator
import androidx.viewpager.widget.PagerAdapter

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.kwiktrip.R
import com.synevo.util.Res

class PagerIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), ViewPager.OnPageChangeListener {

    companion object {
        val DEFAULT_STATE = 0
    }

    var pager: ViewPager? = null
        set(value) {
            field = value
            value?.addOnAdapterChangeListener(PagerAdapterChangeListener(this))
            updateIndicators()
        }
    var indicatorRadius = Res.dp(5f)
    var indicaotorWrapperRadius = Res.dp(10f)
    var indicatorMargin = Res.dp(2f)
    var indicatorColorDefault: Int = Res.color(R.color.light_gray)
    var indicatorColorSelected: Int = Res.color(R.color.red)

    fun updateIndicators() {
        // The dots are rebuilt from scratch in page order, so child i is the dot for page i, and
        // onPageSelected relies on that.
        removeAllViews()
        if (pager?.adapter != null) {
            val totalDots = pager?.adapter?.count ?: 0
            if (totalDots > 0) {
                for (i in 0 until totalDots) {
                    val dotView = IndicatorDot(context)
                    // Each new dot starts as not current, so only the dot for currentItem changes
                    // state and animates. For example, with 4 pages and currentItem 2, dot 2 grows
                    // while the others stay small with no animation.
                    dotView.current = i == (pager?.currentItem ?: 0)
                    addView(dotView, dotView.layoutParams)
                }
            }
        }
        pager?.addOnPageChangeListener(this@PagerIndicator)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {
        val count = childCount
        if(count > 0) {
            // Children that aren't IndicatorDot are skipped by the safe cast.
            for (i in 0 until count) {
                (getChildAt(i) as? IndicatorDot)?.current = i == position
            }
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    inner class IndicatorDot internal constructor(context: Context) : View(context) {

        var radius = indicatorRadius
        var current = false
            set(value) {
                // Only a real change animates, and deselecting runs the same animation backwards
                // from 1 to 0.
                if (value != field) {
                    if (value) {
                        val va = ValueAnimator.ofFloat(0f, 1f)
                        va.addUpdateListener(updateListener)
                        va.duration = 300
                        va.start()
                    } else {
                        val va = ValueAnimator.ofFloat(1f, 0f)
                        va.addUpdateListener(updateListener)
                        va.duration = 300
                        va.start()
                    }
                }
                field = value
            }
        val updateListener: ValueAnimator.AnimatorUpdateListener
        var paint = Paint()

        init {
            setWillNotDraw(false)
            // The square box is fixed at creation as twice the truncated start radius plus
            // Res.dpi(10), which leaves room for the dot to grow, since changing the radius never
            // changes the layout size.
            layoutParams = ViewGroup.MarginLayoutParams(radius.toInt() * 2 + Res.dpi(10), radius.toInt() * 2 + Res.dpi(10))
                .apply {
                    leftMargin = indicatorMargin.toInt()
                    rightMargin = indicatorMargin.toInt()
                }
            updateListener = IndicatorUpdateListener(this, this@PagerIndicator)
            paint.apply {
                color = indicatorColorDefault
                setShadowLayer(3f, 0f, 2f, Res.color(com.synevo.R.color.shadow))
                isAntiAlias = true
            }
            // Software rendering lets the paint's shadow layer show on the circle.
            setLayerType(LAYER_TYPE_SOFTWARE, paint)
        }

        override fun onDraw(canvas: Canvas) {
            canvas.apply {
                save()
                // Translating to the view's centre lets the circle be drawn at the origin, and
                // save and restore keep the shift from reaching later drawing.
                translate(this@IndicatorDot.width / 2f, this@IndicatorDot.height / 2f)
                drawCircle(0f, 0f, radius, paint)
                restore()
            }
        }
    }

    /** Rebuilds the dots when the pager gets another adapter. */
    class PagerAdapterChangeListener(private val indicator: PagerIndicator) : ViewPager.OnAdapterChangeListener {
        override fun onAdapterChanged(viewPager: ViewPager, oldAdapter: PagerAdapter?, newAdapter: PagerAdapter?) =
            indicator.updateIndicators()
    }

    /** Grows a dot and turns it to the selected colour as the animation runs towards 1, and back towards 0. */
    class IndicatorUpdateListener(private val dot: IndicatorDot, private val indicator: PagerIndicator) :
        ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animation: ValueAnimator) {
            val fraction = animation.animatedValue as Float
            // For example, a fraction of 0.5 with radii 5 and 10 gives 5 + (10 - 5) * 0.5 = 7.5,
            // and a colour halfway between the default and selected colours.
            dot.radius = indicator.indicatorRadius + (indicator.indicaotorWrapperRadius - indicator.indicatorRadius) * fraction
            dot.paint.color = ArgbEvaluator().evaluate(fraction, indicator.indicatorColorDefault, indicator.indicatorColorSelected) as Int
            dot.invalidate()
        }
    }
}
