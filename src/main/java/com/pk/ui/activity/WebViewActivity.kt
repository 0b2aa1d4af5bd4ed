/*
 * Shows a web page inside the app, loading a URL and optional request headers that a caller packs
 * into the launch intent. The launch helper writes extras under fixed keys, and onCreate and
 * configureToolbar read them back under the same keys. The toolbar's look depends on the
 * show-title flag. Back presses step through the web view's history before leaving the screen. On
 * destroy the web view is detached and then destroyed.
 */
package com.pk.ui.activity

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ProgressBar
import com.kwiktrip.R
import com.synevo.iface.IBackHandler
import com.synevo.ui.toolbar.PapyrusToolbar
import com.synevo.util.Res
import okhttp3.internal.toImmutableMap

class WebViewActivity : BaseActivity(), IBackHandler {

    companion object {
        const val DEFAULT_FLAGS = 0

        /**
         * The extra keys written here are the ones onCreate and configureToolbar read. A misspelt
         * key on either side silently yields null or false. Headers are a HashMap so they can
         * travel as a Serializable extra.
         */
        @JvmStatic
        fun launch(
            context: Context,
            url: String,
            title: String?,
            headers: HashMap<String, String>?,
            shouldShowTitle: Boolean
        ) {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("URL", url)
            intent.putExtra("headers", headers)
            intent.putExtra("TITLE", title)
            intent.putExtra("SHOULD_SHOW_TITLE", shouldShowTitle)
            context.startActivity(intent)
        }
    }

    /**
     * Both views are looked up on first use, so nothing may touch them before setContent has run
     * in onCreate.
     */
    val webView by lazy { findViewById<WebView>(R.id.webview) }
    val progress by lazy { findViewById<ProgressBar>(R.id.progress) }

    var animator: ValueAnimator? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent(R.layout.activity_webview)

        // A null or empty URL skips client setup and loading entirely, leaving an unconfigured,
        // blank web view.
        intent.getStringExtra("URL")?.takeIf { it.isNotEmpty() }?.also { url ->
            webView.webViewClient = PageClient(this)
            webView.webChromeClient = ChromeClient(this)
            webView.settings.run {
                javaScriptEnabled = true
                allowFileAccess = true
                javaScriptCanOpenWindowsAutomatically = true
            }

            // If the headers extra is missing or is not a HashMap, an empty map is passed, so the
            // page loads with no extra headers.
            webView.loadUrl(
                url,
                intent.getSerializableExtra("headers")?.let { it as? HashMap<String, String> }?.toImmutableMap() ?: emptyMap()
            )
        }
    }

    override fun configureToolbar(toolbar: PapyrusToolbar) {
        super.configureToolbar(toolbar)

        // With the flag set, the title is applied as given (even if null) and the back arrow is
        // wired up. Otherwise the title view is restyled left-aligned and the title is set only
        // when one was passed.
        if (intent.getBooleanExtra("SHOULD_SHOW_TITLE", false)) {
            mToolbar.findViewById<ImageView>(R.id.toolbar_navigation).setColorFilter(Color.argb(255, 255, 255, 255))
            mToolbar.titleView.text = intent.getStringExtra("TITLE")
            toolbar.setNavigation(R.drawable.ic_back, NavigationClickListener(this))
        }
        else {
            mToolbar.titleView.apply {
                this.textSize = 17f
                setFont(Res.string(R.string.font_roboto_regular))
                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                setPadding(Res.dpi(0), 0, 0, 0)
                intent.getStringExtra("TITLE")?.let { this.text = it }
            }

            toolbar.findViewById<ImageView?>(R.id.toolbar_navigation)?.setColorFilter(Color.argb(255, 255, 255, 255))
        }
    }

    override fun handleBackPress(): Boolean {
        // Returning true consumes the back press. The bar is reset to 0 and shown so it restarts
        // for the previous page. False lets the press fall through so the screen can close.
        return if (webView.canGoBack()) {
            webView.goBack()
            progress.visibility = View.VISIBLE
            progress.progress = 0
            true
        }
        else {
            false
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Detach the web view from its parent before destroying it
        (webView.parent as? ViewGroup)?.let {
            it.removeAllViews()
        }
        webView.destroy()
    }
}
