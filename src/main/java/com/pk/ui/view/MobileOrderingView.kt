package com.pk.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.kwiktrip.R
import com.pk.data.model.KwikTripLocation
import com.synevo.ui.view.PapyrusTextView

/**
 * One way to order at a store (carry-out, delivery, curbside), shown by its name.
 */
class MobileOrderingView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_mobile_ordering, this, true)
    }

    /**
     * Declared after init so the layout is already inflated when this lookup runs.
     */
    val titleText: PapyrusTextView = findViewById(R.id.titleText)

    fun load(order: KwikTripLocation.Order): MobileOrderingView = apply {
        titleText.text = order.displayName
    }
}
