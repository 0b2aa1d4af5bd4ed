/*
 * Binds the Header's text field to the optional TextView with id text inside the given view;
 * unbind() clears it once, and a second unbind() throws IllegalStateException.
 */
package com.pk.shared.view

import android.view.View
import android.widget.TextView
import butterknife.Unbinder
import butterknife.internal.Utils
import com.pk.R

class `BottomDrawer$Header_ViewBinding`(target: BottomDrawer.Header, view: View) : Unbinder {
    private var target: BottomDrawer.Header? = target

    init {
        target.text = Utils.findOptionalViewAsType(view,
                R.id.text, "field 'text'", TextView::class.java)
    }

    override fun unbind() {
        val target = this.target ?: throw IllegalStateException("Bindings already cleared.")
        this.target = null

        target.text = null
    }
}
