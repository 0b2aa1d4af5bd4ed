/*
 * A base holder for game rule rows. It inflates the given layout, looks up the optional
 * label_section and image_section views, and bind fills whichever exist. CheckboxViewHolder
 * extends bind for the checkbox row.
 */
package com.pk.ui.fragment.scratch_off.adapter.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.kwiktrip.R
import com.pk.data.model.scratch_off.GameTerms
import util.decodeBase64

/**
 * A row of the game rules: its text and image, where the row's layout has them.
 */
open class SectionViewHolder<T : GameTerms.Section>(parent: ViewGroup, @LayoutRes layout: Int) :
    RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {

    /**
     * Null when the layout lacks the view, as with the divider or space layouts, so bind skips it.
     */
    val text: TextView? = itemView.findViewById(R.id.label_section)
    val image: ImageView? = itemView.findViewById(R.id.image_section)

    open fun bind(section: T) {
        text?.text = section.text
        // An empty image string loads nothing; otherwise the decoded image is handed to Glide.
        image?.let { if (section.image.isNotEmpty()) Glide.with(it).load(decodeBase64(section.image)).into(it) }
    }
}
