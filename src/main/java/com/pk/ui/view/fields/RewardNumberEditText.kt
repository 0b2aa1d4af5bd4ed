/*
 * A numeric entry for a reward number, limited to 16 digits, that passes validation only when all
 * 16 are present.
 */
package com.pk.ui.view.fields

import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.util.AttributeSet
import validation.Validatable

class RewardNumberEditText(context: Context, attrs: AttributeSet) : BaseEditTextWithHint(context, attrs), Validatable {
    private val maxLength: Int = 16

    init {
        editText.inputType = InputType.TYPE_CLASS_NUMBER
        val filterArray = arrayOfNulls<InputFilter>(1)
        filterArray[0] = InputFilter.LengthFilter(maxLength)
        editText.filters = filterArray
    }

    override fun validate(showErrors: Boolean): Boolean {
        // 16 digits are needed; a shorter entry, including an empty one, fails and shows an error
        // when requested.
        val isValid = !TextUtils.isEmpty(editText.text) && editText.text.length == maxLength
        setShowError(!isValid && showErrors)
        return isValid
    }
}
