/*
 * Builds a bottom navigation bar whose tabs are NavItemHolder rows, which addOptions inflates into
 * the inner container. Tapping a tab or calling setSelection runs select on that holder. It
 * repaints the previous selectedItem inactive, marks itself active, and passes a new fragment from
 * its NavContentItem to callback. selectedItem is shared by the bar and every holder.
 * updateSelectedItem only recolors and never notifies callback.
 */
package com.pk.ui.view.nav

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
import com.kwiktrip.R
import com.synevo.util.Res
import com.pk.pick
import com.pk.shared.extension.AnimationExtension.growAndShrink
import com.pk.shared.view.nav.NavContentItem

class BottomNav
@JvmOverloads
constructor(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {
    private var linePaint: Paint = Paint()
    private var backgroundPaint: Paint = Paint()
    private lateinit var container: LinearLayout
    internal var options: MutableList<NavItemHolder>
    internal var selectedItem: NavItemHolder? = null
    var overflowIcon: ImageView? = null

    var callback: NavCallback? = null

    // The inflated layout must be added and container looked up here, because container is
    // lateinit and addOptions and setNewBadgeVisibility use it.
    init {
        addView(LayoutInflater.from(context).inflate(R.layout.view_bottom_nav, null, false).apply {
            container = findViewById(R.id.linearLayout)
        })

        // Setup paints
        linePaint.color = Res.color(R.color.tab_line)
        linePaint.strokeWidth = 2f
        backgroundPaint.color = Res.color(R.color.tab_nav_bg)

        // Setup options
        options = mutableListOf()
    }

    // Each tab and the overflow icon has its own click handling, so the flag is pushed to every
    // child as well as to the bar itself.
    override fun setClickable(clickable: Boolean) {
        options.forEach { it.view.isClickable = clickable }
        overflowIcon?.isClickable = clickable
        super.setClickable(clickable)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Background and divider both start 12dp below the top, so the top 12dp strip is left
        // unpainted by this view.
        canvas.drawRect(0f, Res.dp(12f), canvas.width.toFloat(), canvas.height.toFloat(), backgroundPaint)
        canvas.drawLine(0f, Res.dp(12f), canvas.width.toFloat(), Res.dp(12f), linePaint)
    }

    // Goes through select, so callback fires unless this tab is already selected; an index outside
    // options throws.
    fun setSelection(index: Int) {
        options[index].select()
    }

    // Replaces any previous tabs, so calling it again rebuilds the bar rather than appending.
    fun addOptions(vararg items: NavContentItem) {
        options.clear()
        container.removeAllViews()
        for (item in items) {
            val option = NavItemHolder(container, item)
            options.add(option)
            container.addView(option.view)
        }
    }

    // Recolors without calling callback: with index 2, the previous selection turns inactive and
    // options[2] becomes active and stored.
    fun updateSelectedItem(index: Int) {
        selectedItem?.applyState(false)
        selectedItem = options[index].apply { applyState(true) }
    }

    fun setNewBadgeVisibility(viewId: Int, isNew: Boolean) {
        // Finds the tab by the id NavItemHolder assigned from item.viewId; if no tab or badge view
        // matches, nothing happens.
        container.findViewById<View>(viewId)?.findViewById<View>(R.id.red_circle)?.let {
            it.visibility = isNew.pick(View.VISIBLE, View.GONE)
            it.growAndShrink(1000)
        }
    }

    inner class NavItemHolder constructor(parent: ViewGroup, val item: NavContentItem) {
        lateinit var view: View
        lateinit var icon: ImageView
        lateinit var label: TextView

        init {
            // Passing parent supplies layout params while attachToRoot false leaves adding the
            // view to addOptions.
            view = LayoutInflater.from(parent.context).inflate(R.layout.item_bottom_nav, parent, false)
            icon = view.findViewById(R.id.image)
            label = view.findViewById(R.id.text)
            val redCircle: ImageView = view.findViewById(R.id.red_circle)

            // This id is what setNewBadgeVisibility searches for.
            view.id = item.viewId

            // An iconID of 0 means the tab has no icon, so the image is hidden instead of set.
            if (item.iconID() == 0) {
                icon.visibility = View.GONE
            } else {
                icon.visibility = View.VISIBLE
                icon.setImageResource(item.iconID())
            }
            if (item.title == null) {
                label.visibility = View.GONE
            } else {
                label.visibility = View.VISIBLE
                label.text = item.title
            }

            view.setOnClickListener { select() }

            // Every tab starts in the unselected colors until select or updateSelectedItem marks
            // one.
            applyState(false)
        }

        fun select() {
            // the item with id 3 is reselectable while already selected
            if (selectedItem != this || (selectedItem != null && selectedItem!!.item.viewId == 3)) {
                selectedItem?.applyState(false)

                selectedItem = this
                applyState(true)

                callback?.onFragmentSelected(item.newInstance())
            }
        }

        fun applyState(active: Boolean) {
            // The same color drives both the icon tint and the label text.
            val color = if (active) R.color.tab_selected_color else R.color.tab_unselected_color

            icon.setColorFilter(Res.color(color))
            label.setTextColor(Res.color(color))
        }
    }

    interface NavCallback {
        fun onFragmentSelected(fragment: Fragment)
    }
}
