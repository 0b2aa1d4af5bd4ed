package com.pk.ui.activity

import android.view.View

/**
 * Clicks on the fuel rewards screen, by action: 3 is the toolbar's back arrow.
 */
class RewardsClickListener(private val activity: RewardsDetailsActivity, private val action: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Only NAVIGATE_BACK is handled; any other action does nothing.
        when (action) {
            NAVIGATE_BACK -> activity.onBackPressed()
        }
    }

    companion object {
        const val NAVIGATE_BACK = 3
    }
}
