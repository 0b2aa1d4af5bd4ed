/*
 * Binds each coupon of dataset to item_coupon: its base64 image through Glide, its title and
 * description, the formatted expiry, and a save button. A tap on save hands the coupon to the
 * listener, together with a CouponSavedAction built from the coupon, this adapter and the holder;
 * the listener runs it once the save succeeds. Assigning dataset redraws the whole list.
 */
package com.pk.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.kwiktrip.R
import com.pk.data.model.Coupons
import com.pk.util.DateFormats
import com.synevo.util.Res
import util.decodeBase64

/**
 * The coupons: each shows its offer and expiry, and a save button until it is saved to the card.
 */
class CouponsAdapter(private val listener: OnCouponActionListener) : RecyclerView.Adapter<CouponsAdapter.CouponViewHolder>() {

    interface OnCouponActionListener {
        /** Saves [coupon]; [onSuccess] runs once it is saved. */
        fun onCouponAdded(coupon: Coupons.Coupon, onSuccess: () -> Unit)
    }

    /**
     * Null means no rows. The setter redraws on every assignment, even when the same list is
     * assigned again.
     */
    var dataset: List<Coupons.Coupon>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount() = dataset?.size ?: 0

    /**
     * There is only one row type, so every row shares one layout and one holder pool.
     */
    override fun getItemViewType(position: Int) = Types.COUPON.ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        CouponViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_coupon, parent, false))

    override fun onBindViewHolder(holder: CouponViewHolder, position: Int) = holder.run {
        // The !! holds because getItemCount returns 0 while dataset is null, so no row is bound
        // then.
        val coupon = dataset!![position]
        Glide.with(image).load(decodeBase64(coupon.image)).into(image)
        title.text = coupon.title
        description.text = coupon.description
        // When formatDate returns null, orEmpty passes an empty argument to the string instead of
        // the text "null".
        expiration.text = Res.string(R.string.coupon_expires, DateFormats.formatDate(coupon.expiration).orEmpty())
        // A saved coupon shows the saved label on a disabled button. A disabled view does not fire
        // its click listener, even though one is still set below.
        saveButton.isEnabled = !coupon.isSaved
        saveButton.text = Res.string(if (coupon.isSaved) R.string.coupon_saved else R.string.coupon_save)
        saveButton.setOnClickListener {
            listener.onCouponAdded(coupon, CouponSavedAction(coupon, this@CouponsAdapter, this))
        }
    }

    class CouponViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.image_coupon)
        val title: TextView = view.findViewById(R.id.label_coupon_title)
        val description: TextView = view.findViewById(R.id.label_coupon_description)
        val expiration: TextView = view.findViewById(R.id.label_coupon_expiration)
        val saveButton: TextView = view.findViewById(R.id.button_save_coupon)
    }
}
