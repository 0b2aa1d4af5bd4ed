/*
 * Inflates its row layout into itself and fills in the name and price from one store amenity. load
 * returns the view, so it can be passed straight to addView.
 */
package com.pk.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.kwiktrip.R
import com.pk.data.model.KwikTripLocation
import com.synevo.ui.view.PapyrusTextView
import java.util.Locale

/**
 * One amenity row of the store details: its name, and for a fuel grade (priority 3) its price.
 */
class AmenitiesView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    inner class Box {
        val amenityName: PapyrusTextView = findViewById(R.id.amenityName)
        val amenityValue: PapyrusTextView = findViewById(R.id.amenityValue)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_amenities, this, true)
    }

    /**
     * box must be created after init inflates the layout, or its findViewById calls would find no
     * views.
     */
    val box = Box()

    fun load(amenity: KwikTripLocation.StoreAmenity): AmenitiesView = apply {
        box.amenityName.text = amenity.name.displayName
        // A null price leaves the value blank; a price of 1.5 shows as "$1.50".
        box.amenityValue.text = amenity.price?.let { String.format(Locale.US, "$%.2f", it) } ?: ""
    }
}
