/*
 * A base view holder that inflates the given layout and looks up the offer row's views once. bind
 * fills in the image, title and cost and sets up the tap. bind leaves container, icon, typeText
 * and statusText untouched, and the subclass supplies openOfferDetail.
 */
package com.pk.ui.adapter.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.kwiktrip.R
import com.pk.data.model.shopping.Offer
import util.decodeBase64

/**
 * The offer row: image, title and visit cost, a type tag (container, icon, typeText) and a status
 * line. A tap opens the offer's detail screen.
 */
abstract class LogoutSession(group: ViewGroup, @LayoutRes layout: Int) :
    RecyclerView.ViewHolder(LayoutInflater.from(group.context).inflate(layout, group, false)) {

    /**
     * These are public so that a subclass's bind can reach them.
     */
    val container: View = itemView.findViewById(R.id.layout_offer_type)
    val icon: ImageView = itemView.findViewById(R.id.image_offer_type)
    val typeText: TextView = itemView.findViewById(R.id.label_offer_type)
    val statusText: TextView = itemView.findViewById(R.id.label_offer_status)
    private val image: ImageView = itemView.findViewById(R.id.image_offer)
    private val title: TextView = itemView.findViewById(R.id.label_offer_title)
    private val cost: TextView = itemView.findViewById(R.id.label_offer_cost)

    open fun bind(offer: Offer, position: Int) {
        Glide.with(image).load(decodeBase64(offer.image)).into(image)
        title.text = offer.title
        // The per-entry points cost is shown as a plain number, so 25 shows as "25".
        cost.text = offer.pointsCostPerEntry.toString()
        // The listener is set again on each bind, so a recycled holder opens the offer it now
        // shows, not an earlier one.
        itemView.setOnClickListener { openOfferDetail(offer) }
    }

    abstract fun openOfferDetail(offer: Offer)
}
