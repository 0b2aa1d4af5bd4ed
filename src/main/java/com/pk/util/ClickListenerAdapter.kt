package com.pk.util

import android.text.style.ClickableSpan
import android.view.View

/**
 * A link in text that runs [onClick] when tapped.
 */
class ClickListenerAdapter(private val onClick: (View) -> Unit) : ClickableSpan() {
    /**
     * Hands the tapped view to [onClick].
     */
    override fun onClick(widget: View) = onClick.invoke(widget)
}
