/*
 * Handles an activity result code: on RESULT_OK it shows the review prompt if shouldPromptReview
 * returns true.
 */
package com.pk.ui.adapter.holder

import android.app.Activity
import android.content.Intent
import com.pk.ui.dialog.ReviewPromptDialog
import helpers.shouldPromptReview

object SweepstakesReviewResult : (Int, Intent?) -> Unit {
    override fun invoke(result: Int, data: Intent?) {
        if (result == Activity.RESULT_OK) {
            if (shouldPromptReview()) ReviewPromptDialog.launch()
        }
    }
}
