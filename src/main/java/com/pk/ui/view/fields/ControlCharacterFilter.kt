package com.pk.ui.view.fields

import android.text.InputFilter
import android.text.Spanned

/**
 * A filter which rejects the whole input when it contains a surrogate or
 * other-symbol character, such as an emoji.
 */
class ControlCharacterFilter : InputFilter {
    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        var i = start
        while (i < end) {
            // Emoji appear as surrogate UTF-16 halves, so each char is checked alone. Returning ""
            // drops the whole inserted range; null keeps it unchanged.
            when (Character.getType(source[i])) {
                Character.SURROGATE.toInt(), Character.OTHER_SYMBOL.toInt() -> return ""
            }
            ++i
        }
        return null
    }
}
