/*
 * Stacks a row of action views under an inflated content view, and touches on the content drag it
 * left by translationX to uncover the actions. On release the row snaps open, closes, or clicks
 * the first action on a long swipe. refresh must run after contentLayoutId, itemWidth and
 * itemViews are set, and a static weak reference tracks the open row.
 */
package com.pk.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import android.widget.LinearLayout
import java.lang.ref.WeakReference
import kotlin.math.abs

/**
 * A row whose content slides left to show action items behind it. The content is inflated from
 * [contentLayoutId]; the items are [itemViews], each [itemWidth] wide, laid out by [refresh].
 */
open class SwipeLayoutBase(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), View.OnTouchListener {

    var contentLayoutId = 0
    var itemWidth = 0
    var canFullSwipeRightToLeft = true
    var onlyOneSwipe = true
    var autoHideSwipe = true
    val swipeItems = mutableListOf<SwipeItem>()
    var itemViews: List<View> = emptyList()

    var contentView: View? = null
    private val itemsRow = LinearLayout(context)
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var startTranslation = 0f
    private var dragging = false

    /**
     * The width uncovered when open; 3 items of 80 px give 240.
     */
    private val revealWidth get() = itemWidth * itemViews.size

    /** Lays the items out behind the content, inflating the content the first time. */
    fun refresh() {
        itemsRow.removeAllViews()
        itemViews.forEach { itemsRow.addView(it) }
        val params = LayoutParams(revealWidth, LayoutParams.MATCH_PARENT, Gravity.END)
        // Index 0 places the items under the content, and later calls only resize the items row.
        if (itemsRow.parent == null) addView(itemsRow, 0, params) else itemsRow.layoutParams = params
        // The content is inflated once, and only when a layout id is set.
        if (contentView == null && contentLayoutId != 0) {
            contentView = inflate(context, contentLayoutId, null).also {
                addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
                it.setOnTouchListener(this)
            }
        }
    }

    /** Runs after an item's own click; closes the row when [autoHideSwipe] is on. */
    open fun onItemClicked(item: SwipeItem) {
        if (autoHideSwipe) close()
    }

    fun open() {
        // With onlyOneSwipe on, a different row that was left open is closed first.
        if (onlyOneSwipe) openRow?.get()?.takeIf { it !== this }?.close()
        openRow = WeakReference(this)
        contentView?.animate()?.translationX(-revealWidth.toFloat())?.start()
    }

    fun close() {
        contentView?.animate()?.translationX(0f)?.start()
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val content = contentView ?: return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.rawX
                startTranslation = content.translationX
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.rawX - downX
                // Movement within the touch slop is not treated as a drag, so taps still reach the
                // content.
                if (!dragging && abs(dx) > touchSlop) dragging = true
                if (dragging) {
                    // A full swipe may drag across the whole row width; otherwise the drag stops
                    // at the actions' width.
                    val furthest = if (canFullSwipeRightToLeft) width else revealWidth
                    // Clamped between -furthest and 0, so the content only slides left.
                    content.translationX = (startTranslation + dx).coerceIn(-furthest.toFloat(), 0f)
                    // Keeps the parent, such as a scrolling list, from taking over the gesture.
                    parent?.requestDisallowInterceptTouchEvent(true)
                    return true
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (dragging) {
                dragging = false
                val shown = -content.translationX
                when {
                    // A swipe across most of the row runs the first item at once.
                    canFullSwipeRightToLeft && shown > width * 0.6f && itemViews.isNotEmpty() -> {
                        itemViews.first().performClick()
                        close()
                    }
                    // The row opens once it is past half the actions' width; with 240 px of
                    // actions, that is more than 120 px.
                    shown > revealWidth / 2f -> open()
                    else -> close()
                }
                return true
            }
        }
        return false
    }

    companion object {
        /**
         * Shared by all rows, and weak so that a row which is gone can still be collected.
         */
        private var openRow: WeakReference<SwipeLayoutBase>? = null
    }
}
