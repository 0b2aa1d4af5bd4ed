/*
 * Builds a swipeable row whose action items come from XML attributes. The constructor copies
 * styled values into the base class's settings and pairs icon drawables with background colours
 * into SwipeItem objects. It then lays out each item's container as an equal-width cell with a
 * centred icon. Each container sends touches to this layout and taps to onItemClicked through
 * ReadAllClickListener. Every item is appended to swipeItems, mirrored into itemViews and followed
 * by refresh.
 */
package com.pk.ui.view

import android.view.View

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.pk.StyleableAttrs
import com.pk.extension.getResourceIdOrNull
import com.pk.extension.zipLongest

open class MessageSwipeLayout(context: Context, attrs: AttributeSet?) : SwipeLayoutBase(context, attrs) {

    private var colors = intArrayOf()
    private var rightIcons = intArrayOf()
    private var itemHeight = 0

    init {
        if (attrs != null) {
            val array = context.obtainStyledAttributes(attrs, StyleableAttrs.MessageSwipeLayout)

            contentLayoutId = array.getResourceId(2, 0)
            itemWidth = array.getDimensionPixelSize(7, 100)
            canFullSwipeRightToLeft = array.getBoolean(1, true)
            onlyOneSwipe = array.getBoolean(4, true)
            autoHideSwipe = array.getBoolean(0, true)

            // Defaults to -1 when the attribute is missing, and the value is handed to each
            // SwipeItem as it is.
            itemHeight = array.getDimensionPixelSize(3, -1)

            val rightIconDrawableId = array.getResourceIdOrNull(6)
            val rightIconColorsId = array.getResourceIdOrNull(5)

            colors = rightIconColorsId?.let { array.resources.getIntArray(it) } ?: intArrayOf()

            if (rightIconDrawableId != null) {
                // In the layout editor the drawable array isn't read, so rightIcons stays empty
                // there.
                if (!isInEditMode) {
                    val longArray = resources.obtainTypedArray(rightIconDrawableId)

                    // An entry that isn't a resource reference yields 0, and the typed array is
                    // recycled as soon as the ids are copied out.
                    rightIcons = IntArray(longArray.length()) { index ->
                        longArray.getResourceId(index, 0)
                    }
                    longArray.recycle()
                }
            }

            // The size check runs only when both arrays are non-empty: 3 icons with 2 colours
            // throws IllegalStateException, while 3 icons with 4 colours, or with no colours at
            // all, passes.
            if (rightIcons.isNotEmpty() && colors.isNotEmpty()) {
                check(colors.size >= rightIcons.size) { "Drawable array shouldn't be bigger than color array" }
            }
            array.recycle()
        }

        // The code treats either side of each pair as possibly absent, so an item may have no icon
        // or no colour.
        val items = rightIcons.zipLongest(colors).map {
            val icon = it.first?.let { iconId -> ContextCompat.getDrawable(context, iconId) }
            SwipeItem(context, icon, it.second, itemWidth, itemHeight)
        }

        items.forEach {
            it.container.apply {
                // Both the container and the icon frame are emptied before views are added, so the
                // container ends up with only the frame, and the frame with at most the image
                // view.
                removeAllViews()

                val iconView = it.icon?.let { drawable ->
                    imageView.apply {
                        setImageDrawable(drawable)
                    }
                }

                iconFrame.apply {
                    removeAllViews()
                    if (iconView != null) {
                        // The image is a square with the item's height as its side, and it is
                        // pinned on all four sides of the frame so it sits centred.
                        addView(
                            iconView, ConstraintLayout.LayoutParams(it.height, it.height).apply {
                                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                            })
                    }
                }
                addView(iconFrame, FrameLayout.LayoutParams(it.width, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL))

                it.color?.let { color ->
                    setBackgroundColor(color)
                }

                // Zero width with weight 1 splits the row evenly, so with three items each cell
                // gets a third of the width.
                layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)

                setOnTouchListener(this@MessageSwipeLayout)
            }
            swipeItems.add(it)
            itemViews = swipeItems.map(SwipeItem::container)
            refresh()

            // Each pass re-wires every item added so far, and the listener holds its item so that
            // a tap tells onItemClicked which one was hit.
            for (item in swipeItems) {
                val button = item.container
                button.isClickable = true
                button.isFocusable = true
                button.setOnClickListener(ReadAllClickListener(this, item))
            }
        }
    }

    /** An item's tap: the row's [onItemClicked] for that item. */
    class ReadAllClickListener(private val layout: MessageSwipeLayout, private val item: SwipeItem) : OnClickListener {
        override fun onClick(v: View) = layout.onItemClicked(item)
    }
}
