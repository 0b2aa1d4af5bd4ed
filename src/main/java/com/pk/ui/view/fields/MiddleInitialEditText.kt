/*
 * A one-letter middle-initial field that accepts only ASCII letters, at most one, and is valid
 * when it is not empty.
 */
package com.pk.ui.view.fields

import android.content.Context
import android.text.InputFilter
import android.text.InputFilter.LengthFilter
import android.text.InputType
import android.text.Spanned
import android.text.TextUtils
import android.util.AttributeSet
import validation.Validatable

class MiddleInitialEditText(context: Context, attrs: AttributeSet?) :
    BaseEditTextWithHint(context, attrs), Validatable {
    init {
        editText.inputType = InputType.TYPE_TEXT_FLAG_CAP_WORDS or
                InputType.TYPE_TEXT_VARIATION_PERSON_NAME

        val regex = Regex("[a-zA-Z]")
        // The regex filter runs first and drops non-letters, then LengthFilter keeps one
        // character; e.g. pasting "a1b" gives "ab" and then "a".
        editText.filters = arrayOf<InputFilter>(
                RegexInputFilter(regex), LengthFilter(1)
        )
    }

    override fun validate(showErrors: Boolean): Boolean {
        val isValid = !TextUtils.isEmpty(editText.text)
        setShowError(!isValid && showErrors)
        return isValid
    }

    /** Lets through only the typed characters that match the pattern. */
    class RegexInputFilter(private val regex: Regex) : InputFilter {
        override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
            // Tests each incoming character on its own. Returning null keeps the source as typed,
            // spans included, and otherwise the letters alone replace it; e.g. "J." becomes "J".
            val kept = source.subSequence(start, end).filter { regex.matches(it.toString()) }
            return if (kept.length == end - start) null else kept
        }
    }
}
