/*
 * Offers to open the app's store listing through a not-now button and a rate button, both handled
 * by one listener class keyed by an integer code. Only code 1 builds the listing URL and starts a
 * view intent, and both codes then dismiss the dialog.
 */
package com.pk.ui.dialog

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.kwiktrip.R

class ReviewPromptPlayStoreDialog : DialogActivity() {

    override fun getLayoutID(): Int = R.layout.dialog_review_play_store

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Wire up the dialog buttons
        findViewById<View>(R.id.button_negative)?.setOnClickListener(ReviewPromptPlayStoreClickListener(this, 0))
        findViewById<View>(R.id.button_positive)?.setOnClickListener(ReviewPromptPlayStoreClickListener(this, 1))
    }

    companion object Builder

    /** Not now (0) closes; rate (1) opens the app's Play Store page, then closes. */
    class ReviewPromptPlayStoreClickListener(private val dialog: ReviewPromptPlayStoreDialog, private val code: Int) :
        View.OnClickListener {
        override fun onClick(v: View) {
            if (code == 1) {
                // The URL is built from the running package name, so it points at whichever
                // application id this build uses.
                val page = Uri.parse("https://play.google.com/store/apps/details?id=${dialog.packageName}")
                dialog.startActivity(Intent(Intent.ACTION_VIEW, page))
            }
            dialog.dismiss()
        }
    }
}
