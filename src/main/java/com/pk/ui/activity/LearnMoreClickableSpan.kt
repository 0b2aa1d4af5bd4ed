package com.pk.ui.activity

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.kwiktrip.R
import com.pk.ui.dialog.AlertDialog

/**
 * The "learn more" link of the sponsored-ad terms: the full terms of earning visits by ads.
 */
class LearnMoreClickableSpan : ClickableSpan() {
    override fun onClick(widget: View) {
        AlertDialog.AlertDialogBuilder().apply {
            titleRes = R.string.learn_more
            messageRes = R.string.earn_more_visits_terms
            positiveRes = R.string.Okay
        }.launch()
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        // super gives the link color and an underline; only the underline is taken off.
        ds.isUnderlineText = false
    }
}
