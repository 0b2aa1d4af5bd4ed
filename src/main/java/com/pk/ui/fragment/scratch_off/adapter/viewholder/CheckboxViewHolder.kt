package com.pk.ui.fragment.scratch_off.adapter.viewholder

import android.view.ViewGroup
import android.widget.CheckBox
import com.kwiktrip.R
import com.pk.data.model.scratch_off.GameTerms

/**
 * The "I accept the rules" row: ticking it reports the new state; a tap on its text runs onClick.
 */
class CheckboxViewHolder(parent: ViewGroup) : SectionViewHolder<GameTerms.Section>(parent, R.layout.item_game_section_checkbox) {

    val checkbox: CheckBox = itemView.findViewById(R.id.checkbox_section)
    var onClick: (() -> Unit)? = null
    var onCheckedChange: ((Boolean) -> Unit)? = null

    override fun bind(section: GameTerms.Section) {
        super.bind(section)
        // The listener is cleared first, so setting the bound state is not reported as a change.
        checkbox.setOnCheckedChangeListener(null)
        checkbox.isChecked = section.isChecked == true
        checkbox.setOnCheckedChangeListener { _, checked ->
            section.isChecked = checked
            onCheckedChange?.invoke(checked)
        }
        // This is set only where the layout has a text view.
        text?.setOnClickListener { CheckboxViewHolderBind2_1(this).invoke() }
    }
}
