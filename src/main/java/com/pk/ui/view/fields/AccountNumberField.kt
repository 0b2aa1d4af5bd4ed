/*
 * A digit-only field for an account number that takes at most 17 digits. It can also be tied to a
 * string set through setMatch, and then the entry must equal that string. validate combines a
 * minimum length with that match and reports the result both through setShowError and through a
 * ShowErrorTask posted to the UI thread.
 */
package com.pk.ui.view.fields

import android.content.Context
import android.text.InputFilter
import android.text.InputFilter.LengthFilter
import android.text.InputType
import android.util.AttributeSet
import papyrus.util.PapyrusExecutor
import com.pk.ui.fragment.plus_apply.ShowErrorTask
import validation.Validatable

class AccountNumberField(context: Context, attrs: AttributeSet) :
    BaseEditTextWithHint(context, attrs), Validatable {
    /**
     * Null means no match is required; otherwise validate accepts only text equal to this value.
     */
    private var match : String? = null

    init {
        editText.inputType = InputType.TYPE_CLASS_NUMBER
        editText.filters = arrayOf<InputFilter>(LengthFilter(17))

    }

    /**
     * Validity is (match is null or match equals text) and the text has at least 5 characters;
     * e.g. match "123456" with text "12345" fails, and with text "123456" it passes. The
     * ShowErrorTask is posted only when a match is set: it clears the error on success and
     * otherwise follows showErrors.
     */
    override fun validate(showErrors: Boolean): Boolean {
        var isValid =  match == null
        isValid = isValid || match == text
        isValid = isValid &&  text.length >= 5
        setShowError(!isValid && showErrors)

        if (match != null) {
            if (match == text && isValid) {
                PapyrusExecutor.ui(ShowErrorTask(this, false))
            } else {
                PapyrusExecutor.ui(ShowErrorTask(this, showErrors))
            }
        }
        return isValid
    }

    fun getNumber(): String {
        return editText.text.toString()
    }

    fun getMatch(): String? {
        return match
    }

    fun setMatch(match: String?) {
        this.match = match
    }
}
