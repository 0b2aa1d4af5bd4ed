/*
 * Inflates a menu option with a title, description, icon and a "new" badge, filled first from XML
 * attributes and later by setters. Views are looked up lazily, after init has inflated the layout.
 * The icon can come either from a drawable or from a URL loaded with Glide.
 */
package com.pk.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.kwiktrip.R
import com.synevo.ui.view.PapyrusTextView
import com.pk.StyleableAttrs
import com.pk.pick

class ViewMoreOption(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    lateinit var mInflater: LayoutInflater
    val title: PapyrusTextView by lazy { findViewById(R.id.title) }
    val description: PapyrusTextView by lazy { findViewById(R.id.description) }
    val icon: ImageView by lazy { findViewById(R.id.icon) }
    private val newBadge: TextView by lazy { findViewById(R.id.newBadge) }

    init {
        this.mInflater = LayoutInflater.from(context)

        mInflater.inflate(R.layout.view_more_option, this, true)

        // Index 1 feeds the description, index 2 the title and index 0 the icon drawable.
        context.obtainStyledAttributes(attrs, StyleableAttrs.moreOption, 0, 0).apply {
            setDescription(getString(1))
            setTitle(getString(2))
            setImage(getDrawable(0))
        }.recycle()

        // The badge starts hidden whatever the attributes say; only setNewBadgeVisible changes it
        // afterwards.
        newBadge.visibility = View.GONE
    }

    fun setDescription(description: String?) {
        this.description.text = description
    }

    fun setTitle(text: String?) {
        this.title.text = text
    }

    fun setImage(image: Drawable?) {
        this.icon.setImageDrawable(image)
    }

    fun setImageUrl(url: String?) {
        // The red circle placeholder fills the icon until the image from the URL is loaded.
        Glide
            .with(context)
            .load(url)
            .placeholder(R.drawable.circle_red)
            .into(icon)
    }

    fun setNewBadgeVisible(visible: Boolean) {
        newBadge.visibility = visible.pick(View.VISIBLE, View.GONE)
    }
}
