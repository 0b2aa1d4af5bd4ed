/*
 * Gives the device position as a LatLng, preferring the last known GPS fix, then the last known
 * network fix, then a fallback. On that position it builds a distance string in miles and a
 * reverse-geocoded "city,state" label. Each read of lastKnownLocation queries the LocationManager
 * again, since nothing is cached, so userCityState's several reads can each query afresh.
 */
package com.pk.shared.util

import android.annotation.SuppressLint
import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import com.google.android.gms.maps.model.LatLng
import com.synevo.PapyrusApp
import com.synevo.util.PapyrusUtil
import java.io.IOException
import java.util.Locale

object LocatorUtil {
    /**
     * Returned by lastKnownLocation when neither provider gives a fix or a SecurityException is
     * thrown; it is a var, so callers may replace it.
     */
    var defaultLocation = LatLng(43.8387255, -91.4287767)

    private fun createLatLng(location: Location?): LatLng? {
        return location?.let { LatLng(it.latitude, location.longitude) }
    }

    @get:SuppressLint("MissingPermission")
    val lastKnownLocation: LatLng
        get() {
            // A SecurityException from any provider call, such as a missing location permission,
            // is swallowed and falls through to defaultLocation.
            try {
                val lm = PapyrusApp.get().getSystemService(Context.LOCATION_SERVICE) as LocationManager?
                if (lm!!.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    val lastKnownLocation = createLatLng(lm.getLastKnownLocation(LocationManager.GPS_PROVIDER))
                    if (lastKnownLocation != null) {
                        return lastKnownLocation
                    }
                }

                // Reached when GPS is disabled or has no cached fix, so a network fix is the
                // second choice.
                if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    val lastKnownLocation = createLatLng(lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER))
                    if (lastKnownLocation != null) {
                        return lastKnownLocation
                    }
                }
            } catch (se: SecurityException) {

            }

            return defaultLocation
        }

    fun distanceFromMe(latLng: LatLng): String {
        val mylocation = lastKnownLocation
        val myLoc = Location("") //provider name is unecessary
        myLoc.latitude = mylocation!!.latitude
        myLoc.longitude = mylocation.longitude

        val other = Location("")
        other.latitude = latLng.latitude
        other.longitude = latLng.longitude
        val distanceInMeters = myLoc.distanceTo(other)

        // Converts metres to miles, e.g. 1609.344 m × 0.000621371192 ≈ 1.0, giving "1.0 mi";
        // Locale.US keeps the decimal separator a dot.
        val miles = distanceInMeters * 0.000621371192
        return String.format(Locale.US, "%.1f mi", miles)
    }

    val userCityState: String
        get() {
            if (lastKnownLocation != null) {
                val gcd = Geocoder(PapyrusApp.get().applicationContext, Locale.getDefault())
                var addresses: List<Address>? = null
                try {
                    // Asks for at most one address; an IOException from the Geocoder is swallowed
                    // and the getter returns "unknown".
                    addresses = gcd.getFromLocation(lastKnownLocation!!.latitude, lastKnownLocation!!.longitude, 1)
                    if (!PapyrusUtil.isEmpty(addresses)) {
                        val address = addresses!![0]
                        // The two parts are joined by a comma with no space, and a null locality
                        // or admin area prints as "null".
                        return String.format("%s,%s", address.locality, address.adminArea)
                    }
                } catch (e: IOException) {
                }

            }
            return "unknown"
        }
}
