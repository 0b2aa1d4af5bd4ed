package com.pk.ui.activity

import android.app.Activity
import com.synevo.util.DialogCallbacks

/**
 * The dialog after a loyalty card was linked: closing it, by its button or by a tap outside, ends
 * the link screen with RESULT_OK.
 */
class LinkSuccessCallback(private val activity: Activity) : DialogCallbacks() {
    override fun onPositive() {
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }

    /**
     * A tap outside counts as the button, so the link screen ends with RESULT_OK either way.
     */
    override fun onCancel() = onPositive()
}
