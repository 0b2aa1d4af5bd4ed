package com.google.android.gms.maps.model;

/**
 * Stand-in for the Maps SDK's BitmapDescriptor: names the drawable resource a marker shows.
 */
public final class BitmapDescriptor {
    public final int resourceId;

    BitmapDescriptor(int resourceId) { this.resourceId = resourceId; }
}
