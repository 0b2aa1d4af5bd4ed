/*
 * A digit-only verification-code field capped at 5 digits that is valid only when exactly 5 are
 * entered.
 */
package com.pk.ui.view.fields

import android.content.Context
import android.text.InputFilter
import android.text.InputFilter.LengthFilter
import android.text.InputType
import android.util.AttributeSet
import validation.Validatable

class VerificationCodeField(context: Context, attrs: AttributeSet) : BaseEditTextWithHint(context, attrs), Validatable {
    fun getNumber(): String {
        return editText.text.toString()
    }

    init {
        val editText = editText
        editText.inputType = InputType.TYPE_CLASS_NUMBER
        editText.filters = arrayOf<InputFilter>(LengthFilter(5))
    }

    override fun validate(showErrors: Boolean): Boolean {
        // The 5 here must match the LengthFilter's 5; e.g. 4 digits fails.
        val isValid = getNumber().length == 5
        setShowError(!isValid && showErrors)
        return isValid
    }
}
