/*
 * A digit-only routing-number field capped at 9 digits that is valid only when exactly 9 are
 * entered.
 */
package com.pk.ui.view.fields

import android.content.Context
import android.text.InputFilter
import android.text.InputFilter.LengthFilter
import android.text.InputType
import android.util.AttributeSet
import validation.Validatable

class RoutingNumberField(context: Context, attrs: AttributeSet) : BaseEditTextWithHint(context, attrs), Validatable {
    fun getNumber(): String {
        return editText.text.toString()
    }

    init {
        val editText = editText
        editText.inputType = InputType.TYPE_CLASS_NUMBER
        editText.filters = arrayOf<InputFilter>(LengthFilter(9))

    }

    override fun validate(showErrors: Boolean): Boolean {
        // The 9 here must match the LengthFilter's 9; e.g. 8 digits fails.
        val isValid = getNumber().length == 9
        setShowError(!isValid && showErrors)
        return isValid
    }
}
