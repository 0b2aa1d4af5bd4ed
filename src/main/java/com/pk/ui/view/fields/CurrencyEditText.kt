/*
 * An amount field in which every digit typed is read as cents and the text is reformatted as US
 * dollars. The cursor is held at the end of the text. CurrencyTextWatcher rebuilds the text after
 * each edit and reports the parsed amount, or a clear, to changeListener. The focus listener
 * reports selection, and the Done action drops focus and hides the keyboard. getCleanNumber parses
 * the displayed dollar text back into a Double.
 */
package com.pk.ui.view.fields

import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import com.pk.ui.view.PKIEditText

import android.content.Context
import android.text.InputType
import android.text.TextUtils
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import java.text.NumberFormat
import java.text.ParseException
import java.util.Currency
import java.util.Locale
import validation.Validatable

class CurrencyEditText(context: Context, attrs: AttributeSet) :
        BaseEditTextWithHint(context, attrs), Validatable {

    /**
     * No amount, clear or selection events are sent while this is null; setListener assigns the
     * same property.
     */
    var changeListener: AmountChangeListener? = null
        set
        get

    init {
        editText.inputType = InputType.TYPE_CLASS_NUMBER
        editTextView.addTextChangedListener(CurrencyTextWatcher(this))
        // Replaces any other focus listener, so base focus behaviour only continues through the
        // focusChanged call that CurrencyFocusListener makes.
        editText.onFocusChangeListener = CurrencyFocusListener(this)
        editText.setOnEditorActionListener(EditorActionListener(this))
        editText.imeOptions = EditorInfo.IME_ACTION_DONE

        // Pins the cursor to the end, which the watcher relies on because it treats every digit as
        // appended to the cents.
        editText.selectionListeners.add(CurrencyChangeHandler(this))
        editText.textAlignment = TEXT_ALIGNMENT_VIEW_END
    }

    override fun validate(showErrors: Boolean): Boolean {
        // Any formatted text passes, including "$0.00" from typing a single 0; only an empty field
        // fails.
        val isValid = !TextUtils.isEmpty(editText.text)
        setShowError(!isValid && showErrors)
        return isValid
    }

    /**
     * Parses the displayed text as US currency, e.g. "$1,234.56" becomes 1234.56. Empty or
     * unparsable text raises ParseException and yields 0.0, and any other exception also yields
     * 0.0.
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

    override fun clearFocus() {
        // The focus is held by the inner editText, so it is cleared there too.
        super.clearFocus()
        editText.clearFocus()
    }

    /** The amount shown, as getCleanNumber reads it. */
    val value: Double get() = getCleanNumber()

    fun getNumber(): String {
        return editText.text.toString()
    }

    fun setListener(listener: AmountChangeListener?) {
        this.changeListener = listener
    }

    interface AmountChangeListener {

        /**
         * Both defaults route to onCustomAmountChanged, and a clear is sent as 0.0, so an
         * implementer can override only that one method.
         */
        fun onValueChanged(amount: Double) = onCustomAmountChanged(amount)

        fun onCleared() = onCustomAmountChanged(0.0)

        /** The amount typed, under the name the payment screen implements. */
        fun onCustomAmountChanged(value: Double) {}

        /** The field took the focus, so its amount is the one chosen. */
        fun onCustomAmountSelected() {}
    }

    /** Formats the typed digits as US dollars and reports the amount, or that it was cleared. */
    class CurrencyTextWatcher(private val field: CurrencyEditText) : TextWatcher {
        /**
         * Set while this watcher rewrites the text, so the afterTextChanged call caused by its own
         * setText returns at once.
         */
        private var formatting = false

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable) {
            if (formatting) return
            // Keeps only the digits and reads them as cents; e.g. "$12.34" followed by a typed 5
            // gives "12345", which becomes "$123.45", and a backspace to "$12.3" gives "123",
            // which becomes "$1.23".
            val digits = s.toString().replace(Regex("[^0-9]"), "")
            // Set anew rather than edited in place: the number keyboard's filter would drop "$" and ",".
            val formatted = if (digits.isEmpty()) "" else
                NumberFormat.getCurrencyInstance(Locale.US).format(digits.toBigDecimal().movePointLeft(2))
            formatting = true
            // Sets the text only when it differs, then moves the cursor to the end so the next
            // digit is appended.
            if (formatted != s.toString()) {
                field.editText.setText(formatted)
                field.editText.setSelection(formatted.length)
            }
            formatting = false
            // Runs once per user edit, after the flag is reset; the amount is re-read through
            // getCleanNumber from the newly formatted text.
            if (digits.isEmpty()) field.changeListener?.onCleared() else field.changeListener?.onValueChanged(field.getCleanNumber())
        }
    }

    /** Keeps the field's own focus handling (hint and error) in place of the bound listener. */
    class CurrencyFocusListener(private val field: CurrencyEditText) : OnFocusChangeListener {
        override fun onFocusChange(v: View, hasFocus: Boolean) {
            field.focusChanged(hasFocus)
            if (hasFocus) field.changeListener?.onCustomAmountSelected()
        }
    }

    /** Done on the keyboard ends editing. */
    class EditorActionListener(private val field: CurrencyEditText) : TextView.OnEditorActionListener {
        override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
            // Other editor actions are left unconsumed for default handling.
            if (actionId != EditorInfo.IME_ACTION_DONE) return false
            field.clearFocus()
            (v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                    .hideSoftInputFromWindow(v.windowToken, 0)
            return true
        }
    }

    /** Keeps the cursor at the end, where the digits are typed. */
    class CurrencyChangeHandler(private val field: CurrencyEditText) : PKIEditText.SelectionListener {
        override fun onSelectionChanged2(selStart: Int, selEnd: Int) {
            val length = field.editText.length()
            // Any cursor move or selection that is not at the end is snapped back to the end.
            if (selStart != length || selEnd != length) field.editText.setSelection(length)
        }
    }
}
