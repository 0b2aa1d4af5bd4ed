/*
 * A subject field that is chosen, not typed. A tap or an info click opens a PickerDialog over the
 * base class's items, titled with the hint and preselecting the current text. A non-empty choice
 * is reported to infoClickListener with its index and then written into the field. isValid flags
 * an empty field.
 */
package com.pk.ui.view.fields

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import com.kwiktrip.R
import com.synevo.util.Res
import com.pk.ui.activity.PickerDialog
import com.pk.util.PickerResultListener

class SubjectEditText(context: Context, attrs: AttributeSet) :
        BaseClickSelectEditText(context, attrs) {

    override fun onInfoClick() {
        showPicker()
    }

    override fun showPicker() {
        val builder = PickerDialog.Builder()
        builder.title = hint.text.toString()
        builder.options = items
        // Empty text preselects nothing.
        builder.selected = if (TextUtils.isEmpty(text)) null else text
        builder.setPositive(R.string.okay)
        builder.setNegative(R.string.cancel)
        builder.resultCallback = object : PickerResultListener<String> {
            override fun onResult(result: String?) {
                val newSubject = result as String?
                if (!newSubject.isNullOrEmpty()) {
                    // indexOf gives -1 for a result that is not in items.
                    val position = items.indexOf(newSubject)
                    if (infoClickListener != null) {
                        // Called before setText, so the listener still sees the previous text in
                        // the field.
                        infoClickListener?.onItemClick(newSubject, position)
                    }
                    setText(newSubject)
                }
            }
        }
        builder.show()
    }

    override fun isValid(): Boolean {
        val valid = !TextUtils.isEmpty(editText.text)
        // Always updates the error display: it is shown when empty and cleared when filled,
        // whatever the caller wants.
        setShowError(!valid)
        return valid
    }

    init {

        // Widens the right padding by 20 dp, so ellipsized text stops 20 dp short of the usual
        // edge.
        editText.setPadding(
                editText.paddingLeft,
                editText.paddingTop,
                editText.paddingRight + Res.dpi(20),
                editText.paddingBottom
        )

        editText.setSingleLine()
        editText.ellipsize = TextUtils.TruncateAt.END
        setOnClickListener { onInfoClick() }
    }
}
