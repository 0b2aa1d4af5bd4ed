package com.pk.ui.activity

import android.graphics.Bitmap
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Keeps [WebViewActivity]'s pages in its web view and shows the progress bar while one loads.
 */
class PageClient(private val activity: WebViewActivity) : WebViewClient() {

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        // The bar shows again for every page that starts, links followed inside the view too.
        activity.progress.visibility = View.VISIBLE
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        // The progress animation is stopped before the bar is hidden; animator may be null.
        activity.animator?.cancel()
        activity.progress.visibility = View.GONE
    }
}
