/*
 * Restyles one field for its error state. run sets either the error background or the field's
 * normal drawable, and a red or charcole hint color. The two public constructors choose which view
 * gets the background and which drawable counts as normal.
 */
package com.pk.ui.fragment.plus_apply

import android.view.View
import android.widget.TextView
import com.kwiktrip.R
import com.pk.ui.view.fields.BaseClickSelectEditText
import com.pk.ui.view.fields.BaseEditTextWithHint
import com.synevo.util.Res

/**
 * Shows or clears a field's error: the field's outline and its hint turn red.
 */
class ShowErrorTask private constructor(
    private val frame: View,
    private val hint: TextView,
    private val background: Int,
    private val showError: Boolean
) : Runnable {

    /**
     * For a text field the outline is the inner edit_text_field, and its normal drawable is
     * field_background.
     */
    constructor(field: BaseEditTextWithHint, showError: Boolean) :
        this(field.edit_text_field, field.hint, R.drawable.field_background, showError)

    /**
     * The select field is its own frame, and it returns to text_light_gray when the error clears.
     */
    constructor(field: BaseClickSelectEditText, showError: Boolean) :
        this(field, field.hint, R.drawable.text_light_gray, showError)

    override fun run() {
        frame.setBackgroundResource(if (showError) R.drawable.field_background_error else background)
        hint.setTextColor(Res.color(if (showError) R.color.red else R.color.charcole))
    }
}
