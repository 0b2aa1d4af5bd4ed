/*
 * Builds a title and value row with an optional bottom line, set up from XML attributes or through
 * setters. Both constructors funnel into initView. It inflates the layout before any lazy child
 * lookup runs, then reads styled attributes only when an AttributeSet is given.
 */
package com.pk.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.kwiktrip.R
import com.synevo.ui.view.PapyrusTextView
import com.pk.StyleableAttrs

@Suppress("unused")
class ViewCreditCardOverviewItem : LinearLayout {

    lateinit var mInflater: LayoutInflater

    val title: PapyrusTextView by lazy { findViewById(R.id.title) }
    val value: PapyrusTextView by lazy { findViewById(R.id.value) }
    private val bottomLine: View by lazy { findViewById(R.id.bottomLine) }

    /**
     * With no attributes, nothing styled is read, so the title, value, line visibility and value
     * colour keep whatever the inflated layout defines.
     */
    constructor(context: Context) : super(context) {
        initView(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context, attrs, 0)
    }

    fun initView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        this.mInflater = LayoutInflater.from(context)

        mInflater.inflate(R.layout.view_credit_card_overview_item, this, true)

        if (attrs != null) {
            context.obtainStyledAttributes(attrs, StyleableAttrs.creditCardOverviewItem, defStyleAttr, 0).apply {
                setTitle(getString(1))
                setValue(getString(2))
                // The bottom line stays visible unless the attribute at index 0 is explicitly
                // false.
                setBottomLine(getBoolean(0, true))
                // Index 3 sets the value text colour and falls back to the nero colour resource;
                // setColor can replace it later.
                value.setTextColor(
                    getColor(
                        3, ContextCompat.getColor(
                            context,
                            R.color.nero
                        )
                    )
                )
                // Recycled inside apply, after the last read, because the TypedArray must not be
                // used once returned.
                recycle()
            }
        }
    }

    fun setBottomLine(visible: Boolean) {
        this.bottomLine.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setColor(color: Int) {
        value.setTextColor(color)
    }

    fun setTitle(title: String?) {
        this.title.text = title
    }

    fun setValue(value: String?) {
        this.value.text = value
    }
}
