package com.pk.ui.view.toolbar

import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import com.kwiktrip.R

/**
 * The title bar injected into the toolbar by the plus screens.
 */
class PlusToolbar(val view: View?) {

    fun setTitle(@StringRes title: Int) {
        // If the view or its title is missing, the title stays as it is.
        view?.findViewById<TextView>(R.id.title)?.setText(title)
    }
}
