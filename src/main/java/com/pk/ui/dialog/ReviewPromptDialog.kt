/*
 * Asks whether the user enjoys the app and sends them onward. launch starts this dialog as an
 * activity. Each button starts the next dialog activity and then closes this one: yes opens
 * ReviewPromptPlayStoreDialog and no opens ProvideFeedbackDialog.
 */
package com.pk.ui.dialog

import android.os.Bundle
import android.view.View
import com.kwiktrip.R
import com.synevo.ui.activity.PapyrusActivity

class ReviewPromptDialog : DialogActivity() {

    override fun getLayoutID(): Int = R.layout.dialog_review_app

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Wire up the dialog buttons
        findViewById<View>(R.id.button_negative)?.setOnClickListener(ReviewPromptClickListener(this, 0))
        findViewById<View>(R.id.button_positive)?.setOnClickListener(ReviewPromptClickListener(this, 1))
    }

    companion object {

        fun launch() {
            PapyrusActivity.start(ReviewPromptDialog::class.java, Bundle(), false)
        }
    }

    /** No (0) asks what could be better; yes (1) asks for a Play Store review. */
    class ReviewPromptClickListener(private val dialog: ReviewPromptDialog, private val code: Int) : View.OnClickListener {
        override fun onClick(v: View) {
            // Any code other than 1 falls through to the feedback dialog, so a new button code
            // would land there too.
            val next = if (code == 1) ReviewPromptPlayStoreDialog::class.java else ProvideFeedbackDialog::class.java
            PapyrusActivity.start(next, Bundle(), false)
            dialog.dismiss()
        }
    }
}
