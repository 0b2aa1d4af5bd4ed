/*
 * Wires a BottomDrawer.ViewHolder to its row view: the view with id text is required, is stored as
 * the holder's text field, and its debounced clicks call clicked().
 */
package com.pk.shared.view

import android.view.View
import android.widget.TextView
import butterknife.Unbinder
import butterknife.internal.DebouncingOnClickListener
import butterknife.internal.Utils
import com.pk.R

class `BottomDrawer$ViewHolder_ViewBinding`(target: BottomDrawer.ViewHolder, view: View) : Unbinder {
    private var target: BottomDrawer.ViewHolder? = target

    private var clickedView: View? = null

    init {
        var view: View = Utils.findRequiredView(view, R.id.text, "method 'clicked'")
        target.text = Utils.castView(view, R.id.text, "field 'text'", TextView::class.java)
        clickedView = view
        view.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(source: View) {
                target.clicked()
            }
        })
    }

    /**
     * Clears the field and the click listener once; calling it again throws IllegalStateException
     * because target is already null.
     */
    override fun unbind() {
        val target = this.target ?: throw IllegalStateException("Bindings already cleared.")
        this.target = null

        target.text = null

        clickedView!!.setOnClickListener(null)
        clickedView = null
    }
}
