package com.pk.ui.activity

import android.view.View

/**
 * The create-account screen's buttons: [action] 0 is Next, 1 the toolbar's back arrow.
 */
class CreateAccountClickListener(private val activity: CreateAccountActivity, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        // Any action other than 0 goes back, not only 1.
        if (action == 0) activity.advanceFragment() else activity.onBackPressed()
    }
}
