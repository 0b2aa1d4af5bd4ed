/*
 * Formats a double with the US currency format and shows it as the text. The formatter can also be
 * called statically from Java.
 */
package com.pk.ui.view

import android.content.Context
import android.util.AttributeSet
import com.synevo.ui.view.PapyrusTextView
import java.text.NumberFormat
import java.util.Locale

/**
 * Shows an amount in US dollars, e.g. "$1,234.50".
 */
class CurrencyTextView(context: Context, attrs: AttributeSet?) : PapyrusTextView(context, attrs) {

    fun setAmount(amount: Double) {
        text = CurrencyFormatter.format(amount)
    }

    /**
     * A new format instance is made on each call, so no instance is shared between threads.
     */
    object CurrencyFormatter {
        @JvmStatic
        fun format(amount: Double): String = NumberFormat.getCurrencyInstance(Locale.US).format(amount)
    }
}
