package com.pk.ui.activity

import android.app.Activity
import android.view.View

/**
 * The back button of a screen's toolbar or content: goes back as the system back does.
 */
class NavigationClickListener(private val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View) {
        // Goes through onBackPressed so the activity's own back handling runs, as for the system
        // back.
        activity.onBackPressed()
    }
}
