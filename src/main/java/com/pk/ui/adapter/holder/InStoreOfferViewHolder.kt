/*
 * Binds an in-store offer row and opens its detail screen. bind runs the superclass bind, applies
 * in-store styling, and, for a positive entry balance, shows the added status with an expiry
 * label. openOfferDetail starts InStoreOfferActivity with the offer id and, on an OK result, shows
 * the review prompt when shouldPromptReview allows.
 */
package com.pk.ui.adapter.holder

import android.app.Activity
import android.text.SpannableString
import android.text.Spanned
import android.view.ViewGroup
import android.widget.TextView
import com.kwiktrip.R
import com.synevo.util.PapyrusTypefaceSpan
import com.pk.data.model.shopping.Offer
import com.pk.ui.activity.InStoreOfferActivity
import com.pk.ui.dialog.ReviewPromptDialog
import com.pk.util.SpanRange
import com.pk.shared.extension.hide
import helpers.shouldPromptReview
import com.pk.shared.extension.show
import com.synevo.util.Res
import papyrus.core.NavigatorProvider
import spans.LinkTextBuilder

open class InStoreOfferViewHolder(group: ViewGroup) : LogoutSession(group, R.layout.item_offer) {
    /**
     * Shown only when the offer has a positive entry balance, hidden otherwise.
     */
    val expiredLabel = itemView.findViewById<TextView>(R.id.labelExpired)!!

    override fun bind(offer: Offer, position: Int) {
        super.bind(offer, position)
        container.background = Res.drawable(R.drawable.offer_type_in_store)
        icon.setImageResource(R.drawable.ic_star)
        typeText.text = Res.string(R.string.offer_type_in_store)

        if (offer.currentEntryBalance > 0) {
            statusText.text = Res.string(R.string.offer_added_in_store).format(offer.currentEntryBalance)
            expiredLabel.show()

            // An expireDays of 0 selects the expires-today text instead of a day count.
            if (offer.expireDays == 0) {
                val builder = StringBuilder()
                val ranges = ArrayList<SpanRange>()
                val text = Res.string(R.string.offer_expires_today)
                val spans = arrayOf<Any>(PapyrusTypefaceSpan(Res.string(R.string.font_roboto_medium)))
                // Each span covers the appended text
                for (span in spans) {
                    // Ranges are taken before appending, from the builder's current length; the
                    // builder is empty here, so each range runs from 0 to text.length.
                    ranges.add(SpanRange(span, builder.length, builder.length + text.length))
                }
                val spannable = SpannableString(builder.append(text).toString())
                for (range in ranges) {
                    // SPAN_INCLUSIVE_EXCLUSIVE lets text inserted at the start take the font, but
                    // not text added at the end.
                    spannable.setSpan(range.span, range.start, range.end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
                expiredLabel.text = spannable
            } else {
                // Reads as the medium-font lead-in, the day count in bold, a space, then the
                // medium-font rest of the sentence.
                expiredLabel.text = LinkTextBuilder().apply {
                    append(Res.string(R.string.you_have), PapyrusTypefaceSpan(Res.string(R.string.font_roboto_medium)))
                    append(Res.string(R.string.d_days, offer.expireDays), PapyrusTypefaceSpan(Res.string(R.string.font_roboto_bold)))
                    append(" ")
                    append(Res.string(R.string.to_redeem_this_offer_in_store), PapyrusTypefaceSpan(Res.string(R.string.font_roboto_medium)))
                }.build()
            }
        } else {
            statusText.text = Res.string(R.string.add_offer)
            expiredLabel.hide()
        }
    }

    override fun openOfferDetail(offer: Offer) {
        NavigatorProvider.navigator().putExtra("offerID", offer.id).apply {
            onResult { resultCode, _ ->
                if (resultCode == Activity.RESULT_OK) {
                    if (shouldPromptReview()) {
                        ReviewPromptDialog.launch()
                    }
                }
            }
            start(InStoreOfferActivity::class)
        }
    }
}
