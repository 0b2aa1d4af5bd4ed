/*
 * Forwards a no-argument call to the view holder's onClick callback, and does nothing when that
 * callback is null.
 */
package com.pk.ui.fragment.scratch_off.adapter.viewholder

import kotlin.jvm.internal.Lambda

class CheckboxViewHolderBind2_1(
    private val viewHolder: CheckboxViewHolder,
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        viewHolder.onClick?.invoke()
    }
}
