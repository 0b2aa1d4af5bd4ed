/*
 * Inflates view_order_amenity into this row and exposes its icon, text and button, looking each
 * one up lazily on first use, after init has inflated them.
 */
package com.pk.ui.view

import tracking.AnalyticsTracker
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import com.kwiktrip.R
import com.synevo.ui.view.PapyrusTextView

class OrderAmenityView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val inflater = LayoutInflater.from(context)
    val icon: ImageView by lazy { findViewById(R.id.icon) }
    val text: PapyrusTextView by lazy { findViewById(R.id.text) }
    val button: LinearLayout by lazy { findViewById(R.id.button) }

    init {
        inflater.inflate(R.layout.view_order_amenity, this, true)
    }

    fun setIcon(@DrawableRes icon: Int) {
        // Reports the icon view to AnalyticsTracker before the new image is set.
        AnalyticsTracker.trackView(this.icon)
        this.icon.setImageResource(icon)
    }

    fun setTitle(title: String?) {
        text.setText(title)
    }

    override fun setOnClickListener(listener: OnClickListener?) {
        // The listener goes on both this view and the inner button, so taps on either one fire it,
        // and passing null clears both.
        super.setOnClickListener(listener)
        button.setOnClickListener(listener)
    }
}
