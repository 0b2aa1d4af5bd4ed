package com.pk.ui.view.fields

import android.content.Context
import android.text.InputType
import android.text.TextUtils
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import q3.CurrencyChangeHandler
import q3.CurrencyTextWatcher
import q3.EditorActionListener
import o3.CurrencyFocusListener
import java.text.NumberFormat
import java.text.ParseException
import java.util.Currency
import java.util.Locale
import k3.Validatable

class CurrencyEditText(context: Context, attrs: AttributeSet) :
        BaseEditTextWithHint(context, attrs), Validatable {

    var changeListener: AmountChangeListener? = null
        set
        get

    init {
        editText.inputType = InputType.TYPE_CLASS_NUMBER
        editTextView.addTextChangedListener(CurrencyTextWatcher(this))
        editText.onFocusChangeListener = CurrencyFocusListener(this)
        editText.setOnEditorActionListener(EditorActionListener(this))
        editText.imeOptions = EditorInfo.IME_ACTION_DONE

        editText.selectionListeners.add(CurrencyChangeHandler(this))
        editText.textAlignment = TEXT_ALIGNMENT_VIEW_END
    }

    override fun validate(showErrors: Boolean): Boolean {
        // Checks only that some text is present, not that it parses to a non-zero amount.
        val isValid = !TextUtils.isEmpty(editText.text)
        setShowError(!isValid && showErrors)
        return isValid
    }

    /**
     * Parses the shown text with the US currency format, e.g. "$1,234.50" gives 1234.5. Any parse
     * failure, including empty text, yields 0.0, so a failure is indistinguishable from a zero
     * amount.
     */
    fun getCleanNumber(): Double {
        val value = try {
            val number = getNumber()
            val format = NumberFormat.getCurrencyInstance(Locale.US)
            val defaultCurrency = Currency.getInstance(Locale.US)
            format.currency = defaultCurrency
            try {
                format.parse(number).toDouble()
            } catch (e: ParseException) {
                e.printStackTrace()
                0.0
            }
        } catch (e: Exception) {
            0.0
        }
        return value
    }

    /**
     * Focus sits on the inner editText, so it has to be cleared as well as this container.
     */
    override fun clearFocus() {
        super.clearFocus()
        editText.clearFocus()
    }

    fun getNumber(): String {
        return editText.text.toString()
    }

    fun setListener(listener: AmountChangeListener?) {
        this.changeListener = listener
    }

    interface AmountChangeListener {

        fun onValueChanged(amount: Double)

        fun onCleared()
    }
}
