package com.pk.ui.dialog

import android.os.Bundle
import android.view.View
import com.kwiktrip.R

class ReviewPromptPlayStoreDialog : DialogActivity() {

    override fun getLayoutID(): Int = R.layout.dialog_review_play_store

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Wire up the dialog buttons
        findViewById<View>(R.id.button_negative)?.setOnClickListener(ReviewPromptPlayStoreClickListener(this, 0))
        // As in ReviewPromptDialog, 0 marks the negative button and 1 the positive one.
        findViewById<View>(R.id.button_positive)?.setOnClickListener(ReviewPromptPlayStoreClickListener(this, 1))
    }

    companion object Builder
}
