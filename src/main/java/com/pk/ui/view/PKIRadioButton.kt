/*
 * A radio button that reads a font name from its XML attributes at construction and applies it
 * through TypefaceLoader, and setFont does the same at runtime.
 */
package com.pk.ui.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatRadioButton
import com.pk.StyleableAttrs
import com.synevo.util.TypefaceLoader

class PKIRadioButton(context: Context, attrs: AttributeSet?) : AppCompatRadioButton(context, attrs) {

    init {
        setup(attrs)
    }

    private fun setup(attrs: AttributeSet?) {
        val array = context.theme.obtainStyledAttributes(attrs, StyleableAttrs.PKIRadioButton, 0, 0)
        // An empty or missing name keeps the default typeface, and the finally block recycles the
        // array even if loading throws.
        try {
            val font = array.getString(0)
            if (!TextUtils.isEmpty(font)) {
                setFont(font)
            }
        } finally {
            array.recycle()
        }
    }

    fun setFont(fontName: String?) {
        typeface = TypefaceLoader.getTypeface(fontName, context)
    }
}
