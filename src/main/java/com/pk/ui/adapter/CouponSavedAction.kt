/*
 * Marks a coupon saved when invoked, then asks the adapter to redraw that holder's current row.
 */
package com.pk.ui.adapter

import com.pk.data.model.Coupons

class CouponSavedAction(
    private val item: Coupons.Coupon,
    private val adapter: CouponsAdapter,
    private val holder: CouponsAdapter.CouponViewHolder
) : () -> Unit {
    override fun invoke() {
        item.isSaved = true
        adapter.notifyItemChanged(holder.adapterPosition)
    }
}
