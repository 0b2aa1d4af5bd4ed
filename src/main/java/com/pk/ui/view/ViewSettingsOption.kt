/*
 * Inflates a settings row with a caption and a separator, both set from XML attributes at
 * creation. Afterwards only the caption can be changed, through setText.
 */
package com.pk.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.kwiktrip.R
import com.synevo.ui.view.PapyrusTextView
import com.pk.StyleableAttrs

class ViewSettingsOption(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    lateinit var mInflater: LayoutInflater
    private val caption: PapyrusTextView by lazy { findViewById(R.id.caption) }
    private val separator: View by lazy { findViewById(R.id.separator) }

    init {
        this.mInflater = LayoutInflater.from(context)

        mInflater.inflate(R.layout.view_settings_option, this, true)


        // Index 1 supplies the caption, and the separator shows unless the boolean at index 0 is
        // false. The TypedArray is recycled once both reads are done.
        context.obtainStyledAttributes(attrs, StyleableAttrs.settingsOption, 0, 0).apply {
            setText(getString(1))
            if (getBoolean(0, true)) {
                separator.visibility = View.VISIBLE
            } else {
                separator.visibility = View.GONE
            }
        }.recycle()
    }

    fun setText(text: String?) {
        this.caption.text = text
    }
}
