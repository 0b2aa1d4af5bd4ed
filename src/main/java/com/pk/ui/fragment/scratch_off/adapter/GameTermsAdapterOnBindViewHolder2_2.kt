/*
 * Forwards a no-argument call to the adapter's onSecondClick callback, and does nothing when that
 * callback is null.
 */
package com.pk.ui.fragment.scratch_off.adapter

import kotlin.jvm.internal.Lambda

class GameTermsAdapterOnBindViewHolder2_2(
    private val adapter: GameTermsAdapter,
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        adapter.onSecondClick?.invoke()
    }
}
