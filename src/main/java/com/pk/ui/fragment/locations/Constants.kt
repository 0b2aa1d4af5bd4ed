package com.pk.ui.fragment.locations

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

/**
 * The area the store map's camera stays in: the upper Midwest, where the stores are.
 */
object Constants {
    /**
     * The southwest corner comes first, then the northeast one, as LatLngBounds takes them.
     */
    val kwikTripLatLonBounds = LatLngBounds(LatLng(40.0, -98.0), LatLng(49.5, -84.0))
}
