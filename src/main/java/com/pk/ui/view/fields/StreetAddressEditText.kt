/*
 * A street-address field that capitalises words, accepts up to 30 characters and is valid when it
 * is not empty.
 */
package com.pk.ui.view.fields

import android.content.Context
import android.text.InputFilter
import android.text.InputFilter.LengthFilter
import android.text.InputType
import android.text.TextUtils
import android.util.AttributeSet
import validation.Validatable

class StreetAddressEditText(context: Context, attrs: AttributeSet) : BaseEditTextWithHint(context, attrs), Validatable {
    private val maxLength = 30

    init {
        editText.filters = arrayOf<InputFilter>(LengthFilter(maxLength))
        editText.inputType = InputType.TYPE_TEXT_FLAG_CAP_WORDS or InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS
    }

    override fun validate(showErrors: Boolean): Boolean {
        // Empty text fails; the upper bound is the same maxLength that the LengthFilter enforces.
        val isValid = !TextUtils.isEmpty(editText.text) && editText.text.length <= maxLength
        setShowError(!isValid && showErrors)
        return isValid
    }
}
