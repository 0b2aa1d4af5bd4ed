/*
 * A numeric PIN field, masked by default, with a linking mode that changes the rules. Outside
 * linking mode a text watcher cuts the entry as it is typed, and validate checks length, leading
 * zero and an optional matchPin. setContentVisible adds a right-hand icon that toggles masking.
 * setLinking should be called before input, because it changes both the trimming and the
 * validation.
 */
package com.pk.ui.view.fields

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.View
import com.kwiktrip.R
import papyrus.util.PapyrusExecutor
import com.pk.ui.fragment.plus_apply.ShowErrorTask
import com.pk.pick
import validation.Validatable

class PinField(context: Context, attrs: AttributeSet) :
    BaseEditTextWithHint(context, attrs), Validatable {
    private var matchPin: String? = null
    /**
     * Read both by the text watcher's trimming and by hasValidLength and validate.
     */
    private var linking: Boolean = false
    /**
     * True means the text is masked. It starts false even though the field begins masked, until
     * setContentVisible(true) brings the two in line.
     */
    private var hideContent: Boolean = false

    init {
        editText.inputType = InputType.TYPE_CLASS_NUMBER
        editText.transformationMethod = PasswordTransformationMethod()
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Detached while it edits s, so the replace below does not call this watcher
                // again.
                editText.removeTextChangedListener(this)
                if (s != null) {
                    val maxPinLength = linking.pick(6, 4).toInt()
                    // The cut is only applied outside linking mode and drops every character past
                    // maxPinLength.
                    if (!linking && s.length > maxPinLength) {
                        s.replace(maxPinLength, s.length, "")
                    }
                }
                editText.addTextChangedListener(this)
            }
        })
    }

    /**
     * Outside linking, a valid PIN has exactly 4 digits and no leading zero. In linking mode, 4 to
     * 6 digits are accepted and a leading zero is allowed. A set matchPin must equal the text. A
     * mismatch posts ShowErrorTask and fails. A match clears the error even when the length check
     * failed.
     */
    override fun validate(showErrors: Boolean): Boolean {
        var isValid = hasValidLength()
        if (!isValid) {
            // Errors are only turned on here, never off; a field that passes keeps whatever error
            // state it had unless the matchPin branch clears it.
            setShowError(showErrors)
        }
        if (isValid && !linking) {
            if (startsWithZero()) {
                setShowError(showErrors)
                isValid = false
            }
        }

        if (matchPin != null) {
            if (matchPin == text) {
                PapyrusExecutor.ui(ShowErrorTask(this, false))
            } else {
                PapyrusExecutor.ui(ShowErrorTask(this, showErrors))
                isValid = false
            }
        }
        return isValid
    }

    fun startsWithZero () : Boolean {
        val sb = this.text
        // Empty text has lastIndex -1 and so counts as not starting with zero.
        val firstChar = if (sb.lastIndex >= 0) sb[0] else null

        return (firstChar != null && firstChar == '0')
    }

    fun getMatchPin(): String? {
        return matchPin
    }

    fun setMatchPin(matchPin: String?) {
        this.matchPin = matchPin
    }

    fun setLinking(linking: Boolean) {
        this.linking = linking
    }

    fun getHideContent(): Boolean {
        return hideContent
    }

    fun setHideContent(hideContent: Boolean) {
        this.hideContent = hideContent
    }

    /**
     * Linking accepts 4 to 6 characters inclusive; otherwise exactly 4 is needed, so "12345" fails
     * outside linking.
     */
    fun hasValidLength(): Boolean {
        if (linking) {
            val length = text.length
            return 4 <= length && length <= 6
        }
        return text.length == 4
    }

    /**
     * The argument is stored straight into hideContent. True masks the text and shows ic_show, and
     * false reveals it and shows ic_hide.
     */
    private fun setContentVisibility(isVisible: Boolean) {
        hideContent = isVisible
        editText.transformationMethod =
            if (hideContent) PasswordTransformationMethod() else HideReturnsTransformationMethod()
        rightIcon.setImageResource(if (hideContent) R.drawable.ic_show else R.drawable.ic_hide)
    }

    /**
     * Only true has an effect: it masks the text, shows the icon and makes each tap flip masking.
     * False leaves an icon that is already shown in place.
     */
    fun setContentVisible(isVisible: Boolean) {
        if (isVisible) {
            setContentVisibility(true)
            rightIcon.visibility = View.VISIBLE
            rightIcon.setOnClickListener { setContentVisibility(!hideContent) }
        }
    }
}
