/*
 * Inflates a ticket row holding a text view and an image, fills them from XML attributes, and can
 * load the image from one of two URLs chosen by ticket count. The lazy view lookups only resolve
 * after init has inflated the layout, so inflation must stay first. After that, setText, setImage
 * and loadImage write straight into those child views.
 */
package com.pk.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.kwiktrip.R
import com.pk.StyleableAttrs

class TicketView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    lateinit var mInflater: LayoutInflater
    val text: PKITextView by lazy { findViewById(R.id.text) }
    val image: ImageView by lazy { findViewById(R.id.image) }
    val icon: ImageView by lazy { findViewById(R.id.icon) }

    init {
        this.mInflater = LayoutInflater.from(context)

        mInflater.inflate(R.layout.view_ticket, this, true)

        // Index 1 is read as the text and index 0 as the image drawable; apply returns the
        // TypedArray, so recycle runs after both reads.
        context.obtainStyledAttributes(attrs, StyleableAttrs.ticketView, 0, 0).apply {
            getString(1)?.let {
                setText(Spannable.Factory().newSpannable(it))
            }
            setImage(getDrawable(0))
        }.recycle()
    }

    fun setText(text: Spannable?) {
        this.text.text = text
    }

    fun setImage(image: Drawable?) {
        this.image.setImageDrawable(image)
    }

    fun loadImage(tickets: Int, singleUrl: String, multipleUrl: String) {

        // Counts above one take the multiple-ticket URL: 2 loads multipleUrl, while 1, 0 or a
        // negative count loads singleUrl. Each branch shows its bundled drawable if the load
        // fails.
        if (tickets > 1) {

            Glide
                .with(context)
                .load(multipleUrl)
                .error(R.drawable.multiple_tickets)
                .fallback(R.drawable.multiple_tickets)
                .into(image)
        } else {
            Glide
                .with(context)
                .load(singleUrl)
                .error(R.drawable.single_ticket)
                .fallback(R.drawable.single_ticket)
                .into(image)
        }

    }
}
