/*
 * Shows GameTerms sections as rows, using the section type's ordinal as the view type. Sections
 * arrive through setSections, sorted by displayOrder and inserted one by one with a notification
 * per row; clear empties the list first. On each bind, checkbox rows get fresh callbacks, and
 * button rows are enabled, dimmed and made clickable from the section's isActive.
 */
package com.pk.ui.fragment.scratch_off.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.kwiktrip.R
import com.pk.data.model.scratch_off.GameTerms
import com.pk.data.model.scratch_off.SectionType
import com.pk.ui.fragment.scratch_off.adapter.viewholder.CheckboxViewHolder
import com.pk.ui.fragment.scratch_off.adapter.viewholder.SectionViewHolder

/**
 * The game rules as rows of sections; the button (onFirstClick) is active only while the
 * checkbox is ticked, and a tap on the checkbox's text runs onSecondClick.
 */
class GameTermsAdapter : RecyclerView.Adapter<SectionViewHolder<GameTerms.Section>>() {

    val sections = ArrayList<GameTerms.Section>()
    var onFirstClick: (() -> Unit)? = null
    var onSecondClick: (() -> Unit)? = null

    fun clear() {
        sections.clear()
        // Resets every row, since the whole list is gone.
        notifyDataSetChanged()
    }

    fun addSection(section: GameTerms.Section) {
        sections.add(section)
        // Only the new last index is announced, matching the append.
        notifyItemInserted(sections.size - 1)
    }

    /** Adds the sections in their display order. */
    fun setSections(list: List<GameTerms.Section>) {
        // This appends, so call clear first to replace the list; sortedBy is stable, so equal
        // displayOrder values keep their input order.
        list.sortedBy { it.displayOrder }.forEach { addSection(it) }
    }

    override fun getItemCount() = sections.size

    override fun getItemViewType(position: Int) = sections[position].type.ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SectionViewHolder<GameTerms.Section> =
        when (SectionType.values()[viewType]) {
            SectionType.CHECKBOX -> CheckboxViewHolder(parent)
            SectionType.BUTTON -> SectionViewHolder(parent, R.layout.item_game_section_button)
            // IMAGE and HEADER share the image layout.
            SectionType.IMAGE, SectionType.HEADER -> SectionViewHolder(parent, R.layout.item_game_section_image)
            SectionType.DIVIDER -> SectionViewHolder(parent, R.layout.item_game_section_divider)
            SectionType.SPACE -> SectionViewHolder(parent, R.layout.item_game_section_space)
            else -> SectionViewHolder(parent, R.layout.item_game_section_text)
        }

    override fun onBindViewHolder(holder: SectionViewHolder<GameTerms.Section>, position: Int) {
        val section = sections[position]
        holder.bind(section)
        when (holder) {
            is CheckboxViewHolder -> {
                // Set on every bind, replacing the callbacks left from the holder's previous row.
                holder.onCheckedChange = GameTermsAdapterOnBindViewHolder2_1(this, holder)
                holder.onClick = GameTermsAdapterOnBindViewHolder2_2(this)
            }
            else -> if (section.type == SectionType.BUTTON) {
                // A null isActive counts as inactive, and inactive buttons are drawn at 0.4 alpha.
                val active = section.isActive == true
                holder.itemView.isEnabled = active
                holder.itemView.alpha = if (active) 1f else 0.4f
                // isActive is read again at tap time, so a section changed after binding is
                // honoured without a rebind.
                holder.itemView.setOnClickListener { if (section.isActive == true) GameTermsAdapterOnBindViewHolder1(this).invoke() }
            }
        }
    }
}
