/*
 * Asks the locations fragment for background location permission when the user confirms the
 * dialog.
 */
package com.pk.feature.locations

import android.Manifest
import com.synevo.util.DialogCallbacks

/**
 * Request code sent with that permission request.
 */
private const val PERMISSIONS_BACKGROUND_LOCATION = 2257

private class BackgroundLocationCallback internal constructor(private val fragment: LocationsFragment) : DialogCallbacks() {
    override fun onPositive() {
        fragment.requestPermission(fragment, PERMISSIONS_BACKGROUND_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
    }
}
