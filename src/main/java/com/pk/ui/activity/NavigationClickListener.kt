package com.pk.ui.activity

import android.app.Activity
import android.view.View

/**
 * The toolbar's back arrow (or a back button): goes back from [activity].
 */
class NavigationClickListener(private val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View?) = activity.onBackPressed()
}
