/*
 * Single-line, end-ellipsized text field that opens a PickerDialog over items when clicked, titled
 * with the field's hint and preselecting the current text. A non-empty confirmed choice is written
 * back with setText; an empty one leaves the text unchanged.
 */
package com.pk.shared.view.forms

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet

import com.pk.R
import com.pk.feature.pickerDialog.PickerDialog
import com.pk.shared.util.PickerDialogCallbacksUtil

class SubjectEditText(context: Context, attrs: AttributeSet) : BaseSelectEditText<String>(context, attrs) {

    init {
        editText.setSingleLine()
        editText.ellipsize = TextUtils.TruncateAt.END
    }

    override fun onClicked() {
        super.onClicked()
        PickerDialog.Builder()
            .title(editText.hint.toString())
            .options(items)
            .selected(if (TextUtils.isEmpty(text)) null else text)
            .positive(R.string.okay)
            .negative(R.string.cancel)
            .callbacks(object : PickerDialogCallbacksUtil<String>() {
                override fun onPositive(value: String?) {
                    if (!TextUtils.isEmpty(value)) {
                        setText(value)
                    }
                }

            })
            .show()
    }

}
