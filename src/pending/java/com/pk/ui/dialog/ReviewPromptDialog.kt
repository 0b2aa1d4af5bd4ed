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
        // The second argument tells the listener which button fired: 0 for negative, 1 for
        // positive.
        findViewById<View>(R.id.button_positive)?.setOnClickListener(ReviewPromptClickListener(this, 1))
    }

    companion object {

        fun launch() {
            // Launched with an empty Bundle, so this dialog takes no arguments.
            PapyrusActivity.start(ReviewPromptDialog::class.java, Bundle(), false)
        }
    }
}
