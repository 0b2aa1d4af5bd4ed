package com.google.android.gms.maps;

/** Stand-in for the Maps SDK's ready callback: MapView hands over its map through it. */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
