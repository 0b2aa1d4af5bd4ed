/*
 * Sets isActive on every BUTTON section to the given flag and queues a refresh of each such row.
 */
package com.pk.ui.fragment.scratch_off.adapter

import com.pk.data.model.scratch_off.GameTerms
import com.pk.data.model.scratch_off.SectionType
import com.pk.ui.fragment.scratch_off.adapter.viewholder.SectionViewHolder
import kotlin.jvm.internal.Lambda

class GameTermsAdapterOnBindViewHolder2_1(
    private val adapter: GameTermsAdapter,
    private val holder: SectionViewHolder<GameTerms.Section>
) : Lambda<Unit>(1), Function1<Boolean, Unit> {
    override fun invoke(active: Boolean) {
        // Starts at -1 because it is bumped before each check, so the indices begin at zero.
        var pos = -1
        for (section in adapter.sections) {
            pos++
            section.takeIf { it.type == SectionType.BUTTON }?.let {
                it.isActive = active
                // The copy lets each posted refresh keep its own index rather than the last value
                // of pos.
                val position = pos
                holder.itemView.post {
                    adapter.notifyItemChanged(position)
                }
            }
        }
    }

}
