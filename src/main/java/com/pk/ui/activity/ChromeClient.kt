/*
 * Each progress report restarts one animation kept on the activity, so the bar eases from its
 * current value to the newest one.
 */
package com.pk.ui.activity

import android.animation.ValueAnimator
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView

/**
 * Moves [WebViewActivity]'s progress bar smoothly to the page's load progress; hides it when done.
 */
class ChromeClient(private val activity: WebViewActivity) : WebChromeClient() {

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        val progress = activity.progress
        // Cancelled first so an older animation cannot overwrite the bar after the newer one
        // starts.
        activity.animator?.cancel()
        activity.animator = ValueAnimator.ofInt(progress.progress, newProgress).apply {
            duration = 200
            addUpdateListener { progress.progress = it.animatedValue as Int }
            start()
        }
        progress.visibility = if (newProgress >= 100) View.GONE else View.VISIBLE
    }
}
