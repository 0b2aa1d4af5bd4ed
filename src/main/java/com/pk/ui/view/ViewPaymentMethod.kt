/*
 * Wraps a radio-button row and a separator, built from a Context alone, so it has no XML
 * attributes. Text and click listeners are passed on to the inner button, and the separator can be
 * hidden.
 */
package com.pk.ui.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.kwiktrip.R

@Suppress("unused")
class ViewPaymentMethod(context: Context) : LinearLayout(context) {

    lateinit var mInflater: LayoutInflater

    private val separator: View by lazy { findViewById(R.id.separator) }
    val accountButton: PKIRadioButton by lazy { findViewById(R.id.accountButton) }

    init {
        this.mInflater = LayoutInflater.from(context)
        mInflater.inflate(R.layout.view_payment_method, this, true)
    }

    fun setText(text: String?) {
        accountButton.text = text
    }

    /**
     * Sends the listener to the radio button instead of this layout, so taps on the button itself
     * trigger it.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        accountButton.setOnClickListener(listener)
    }

    fun hideDivider() {
        separator.visibility = View.GONE
    }
}
