/*
 * A white panel pinned to the bottom of a screen that lists strings in a RecyclerView under an
 * inflated header and reports a tapped row through Callback. It is made through Builder: with()
 * takes any view inside the screen, and build() walks up to the parent of the content_container
 * view. It adds a full-size scrim and the 250dp drawer there, then fills the drawer with the
 * header and the list. setItems() sets the header text and rows. open() and close() animate the
 * drawer and scrim together, and isOpen makes repeated calls do nothing.
 */
package com.pk.shared.view

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.synevo.util.Res
import com.pk.R
import com.pk.shared.extension.AnimationExtension

class BottomDrawer(context: Context?) : RelativeLayout(context) {

    /**
     * Dimming overlay behind the drawer; tapping it closes the drawer.
     */
    private val scrim: View
    private val adapter: Adapter = Adapter()
    private val header: Header
    private val headerView: FrameLayout
    private val optionRecycler: RecyclerView
    private val hint: String
    private var items: List<String> = ArrayList()
    private var isOpen: Boolean = false
    /**
     * Set by Builder before build(). The row layout must hold a view with id text because its
     * binding requires one, and setItems dereferences the header's text field, so the header
     * layout needs one too.
     */
    private var hintLayoutRes: Int = 0
    private var itemLayoutRes: Int = 0
    private var selectedItem: String? = null
    private var callback: Callback? = null

    interface Callback {
        fun itemSelected(item: String?)
    }

    init {
        this.hint = ""

        setBackgroundColor(Color.WHITE)

        scrim = View(context)
        scrim.setBackgroundColor(Res.color(R.color.black_filter))
        scrim.visibility = View.GONE
        scrim.setOnClickListener { close() }

        header = Header()
        headerView = FrameLayout(context!!)
        // This id lets build() place the recycler BELOW the header.
        headerView.id = R.id.optionsHeader

        optionRecycler = RecyclerView(context)
    }

    fun setItems(hint: String?, items: List<String>) {
        // Needs build() to have bound the header first; before that, text is null and this line
        // throws.
        header.text!!.text = hint
        this.items = items
        adapter.notifyDataSetChanged()
    }

    fun open() {
        if (!isOpen) {
            AnimationExtension.slideInBottom(this)
            AnimationExtension.fadeIn(scrim)
            isOpen = true
        }
    }

    /**
     * Returns true only when it actually closed the drawer and false when it was already closed.
     */
    fun close(): Boolean {
        if (isOpen) {
            AnimationExtension.slideOffBottom(this, 0)
            AnimationExtension.fadeOut(scrim, 0)
            isOpen = false
            return true
        }
        return false
    }

    fun setSelectedItem(selectedItem: String?) {
        this.selectedItem = selectedItem
    }

    inner class Header {
        @BindView(R.id.text)
        @JvmField
        var text: TextView? = null
    }

    class Builder(context: Context?) {
        var view: View? = null
        var drawer: BottomDrawer

        init {
            drawer = BottomDrawer(context)
        }

        fun withHeaderLayout(@LayoutRes layoutRes: Int): Builder {
            drawer.hintLayoutRes = layoutRes
            return this
        }

        fun withItemLayout(@LayoutRes layoutRes: Int): Builder {
            drawer.itemLayoutRes = layoutRes
            return this
        }

        fun callback(callback: Callback?): Builder {
            drawer.callback = callback
            return this
        }

        /**
         * Precondition: the view given to with(), or one of its ancestors, has id
         * content_container; otherwise the walk reaches a parent that is not a View and the cast
         * fails. Each call adds the scrim and drawer to a parent again.
         */
        fun build(): BottomDrawer {
            while (view!!.id != R.id.content_container) {
                view = view!!.parent as View
            }
            view = view!!.parent as View // grabs parent to screen

            // Hidden until open() animates it in; the scrim is added before the drawer so the
            // drawer is drawn above it.
            drawer.visibility = View.GONE

            var layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            (view as ViewGroup).addView(drawer.scrim, layoutParams)

            // Fixed 250dp height, pinned to the parent's bottom edge.
            layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Res.dpi(250))
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            (view as ViewGroup).addView(drawer, layoutParams)

            layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            drawer.addView(drawer.headerView, layoutParams)

            layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            layoutParams.addRule(RelativeLayout.BELOW, R.id.optionsHeader)
            drawer.addView(drawer.optionRecycler, layoutParams)

            // Inflated without attaching, bound so Header.text points into it, and then added to
            // headerView by hand.
            val header = LayoutInflater.from(view!!.context).inflate(drawer.hintLayoutRes, drawer.headerView, false)
            ButterKnife.bind(drawer.header, header)
            drawer.headerView.addView(header)

            drawer.optionRecycler.layoutManager = LinearLayoutManager(drawer.context)
            drawer.optionRecycler.adapter = drawer.adapter
            return drawer
        }

        fun with(view: View?): Builder {
            this.view = view
            return this
        }
    }

    /**
     * Each row inflates itemLayoutRes; bind() keeps the value so that a click can report it.
     */
    inner class ViewHolder constructor(parent: ViewGroup) : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(itemLayoutRes, parent, false)) {

        @BindView(R.id.text)
        @JvmField
        var text: TextView? = null
        var value: String? = null

        init {
            ButterKnife.bind(this, itemView)
        }

        fun bind(value: String?) {
            this.value = value
            text!!.text = value
        }

        @OnClick(R.id.text)
        fun clicked() {
            // A row tap needs a callback set through Builder; without one this line throws.
            callback!!.itemSelected(value)
        }
    }

    inner class Adapter : RecyclerView.Adapter<ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(parent)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Reads the drawer's current items list, which setItems replaces.
            val item = items[position]
            holder.bind(item)
        }

        override fun getItemCount(): Int {
            return items.size
        }
    }
}
