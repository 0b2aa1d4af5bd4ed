package com.pk.ui.view.fields

/**
 * Once a field is laid out, a value it already holds keeps its hint raised and small.
 */
class HintAttachTask(private val field: BaseEditTextWithHint) : Runnable {
    override fun run() {
        // An empty field keeps its hint in place.
        if (field.editText.text.isNullOrEmpty()) return
        // The hint shrinks by 8 from the field's hint size.
        field.hint.textSize = (field.hintTextSize - 8).toFloat()
        field.hintRequired.textSize = (field.hintTextSize - 8).toFloat()
        // While the character count is visible, the hint is not lifted.
        if (field.characterCount.visibility != android.view.View.VISIBLE) {
            field.hint.translationY = -field.editText.textSize - 2
            field.hintRequired.translationY = -field.editText.textSize - 2
        }
    }
}
