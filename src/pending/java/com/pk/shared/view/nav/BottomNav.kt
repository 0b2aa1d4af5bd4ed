/*
 * Bottom tab bar whose options each wrap one NavContentItem and sit in an inner LinearLayout.
 * addOptions rebuilds the options. Tapping an option, or calling setSelection, moves the highlight
 * through the shared selectedItem and asks callback to load item.newInstance(). updateSelectedItem
 * moves the highlight without loading anything. Badges are found by the item's viewId, which each
 * option assigns to its own view, and onDraw paints a background and a top border below a 12dp
 * strip.
 */
package com.pk.shared.view.nav

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.synevo.util.Res
import com.pk.R
import com.pk.shared.extension.AnimationExtension.growAndShrink
import com.pk.shared.extension.pick

class BottomNav : LinearLayout {
    /**
     * Order matches the indexes taken by setSelection and updateSelectedItem.
     */
    internal var options: MutableList<BottomNavOption> = mutableListOf()
    internal var selectedItem: BottomNavOption? = null

    var callback: Callback? = null

    private var linearLayout: LinearLayout? = null
    private var centerMiddleImageView: ImageView? = null
    private var mPaint = Paint()

    private var mPaintBackground = Paint()

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    fun init() {
        // With a null root, layout_ attributes on the inflated root are ignored and addView gives
        // it default params.
        val view = LayoutInflater.from(context).inflate(R.layout.view_bottom_nav, null, false)
        addView(view)
        linearLayout = view.findViewById<View>(R.id.linearLayout) as LinearLayout

        mPaint.apply {
            color = Res.color(R.color.tab_line)
            strokeWidth = 2f
        }
        mPaintBackground.apply {
            color = Res.color(R.color.tab_nav_bg)
        }

        options = mutableListOf()
    }

    /**
     * Clears the old options and views first, so repeated calls replace rather than append;
     * selectedItem is not cleared here.
     */
    fun addOptions(vararg items: NavContentItem) {
            options.clear()
            linearLayout?.removeAllViews()
            for (item in items) {
                val option = BottomNavOption(this, item)
                options.add(option)
                linearLayout?.addView(option.view)
            }

    }

    /**
     * Both shapes start at 12dp, leaving the top 12dp strip without background or border; the line
     * uses the 2px stroke set on mPaint.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Draw Background
        canvas.drawRect(0f, Res.dp(12f), canvas.width.toFloat(), canvas.height.toFloat(), mPaintBackground)

        // Draw Top Border
        canvas.drawLine(0f, Res.dp(12f), canvas.width.toFloat(), Res.dp(12f), mPaint)
    }

    /**
     * Goes through onClicked, so the same reload rules and callback apply; an out-of-range index
     * throws.
     */
    fun setSelection(index: Int) = options[index].onClicked()

    fun updateSelectedItem(index: Int) {
        selectedItem?.setSelected(false)
        selectedItem = options[index].apply { this.setSelected(true) }
    }

    /**
     * A missing view or badge does nothing; growAndShrink runs whether the badge is being shown or
     * hidden.
     */
    fun setNewBadgeVisibility(viewId: Int, isNew: Boolean) {
        val view = linearLayout?.findViewById<View>(viewId)
        view?.findViewById<View>(R.id.red_circle)?.let {
            it.visibility = pick(isNew, View.VISIBLE, View.GONE)
            it.growAndShrink(1000)
        }
    }

    override fun setClickable(clickable: Boolean) {
        options.forEach {
            it.view.isClickable = clickable
        }
        centerMiddleImageView?.isClickable = clickable
        super.setClickable(clickable)
    }

    inner class BottomNavOption(parent: ViewGroup, var item: NavContentItem) {
        var view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_bottom_nav, parent, false)
        var image: ImageView = view.findViewById(R.id.image)
        var text: TextView = view.findViewById(R.id.text)
        var newIndicator : ImageView = view.findViewById(R.id.red_circle)

        init {
            view.id = item.viewId
            // An icon id of 0 hides the image, and a null title hides the text.
            if (item.iconID() == 0) image.visibility = View.GONE
            else {
                image.visibility = View.VISIBLE
                image.setImageResource(item.iconID())
            }

            if (item.title == null) text.visibility = View.GONE
            else {
                text.visibility = View.VISIBLE
                text.text = item.title
            }

            view.setOnClickListener { onClicked() }
            setSelected(false)
        }

        fun onClicked() {
            // Reloads when a different option is tapped, or when the current selection has viewId
            // 4 or 0. Tapping the option with viewId 4 twice loads content twice, while a second
            // tap on viewId 2 does nothing.
            if (selectedItem != this || (selectedItem?.item != null && selectedItem?.item?.viewId == 4) || (selectedItem?.item != null && selectedItem?.item?.viewId == 0)) {
                selectedItem?.setSelected(false)
                selectedItem = this
                setSelected(true)
                // With a null callback the highlight still moves but nothing loads.
                callback?.loadContent(item.newInstance())
            }

        }

        fun setSelected(selected: Boolean) {
            if (selected) {
                image.setColorFilter(Res.color(R.color.tab_selected_color))
                text.setTextColor(Res.color(R.color.tab_selected_color))
            } else {
                image.setColorFilter(Res.color(R.color.tab_unselected_color))
                text.setTextColor(Res.color(R.color.tab_unselected_color))
            }
        }
    }

    interface Callback {
        fun loadContent(fragment: Fragment)
    }
}
