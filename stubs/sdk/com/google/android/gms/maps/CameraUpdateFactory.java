package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Stand-in for the Maps SDK's CameraUpdateFactory. Fitting bounds centres the camera on them and
 * picks the largest Web-Mercator zoom (256 px tiles) at which they fit inside the padded size.
 */
public final class CameraUpdateFactory {
    private CameraUpdateFactory() { }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate((current, w, h) -> position);
    }

    public static CameraUpdate newLatLng(final LatLng target) {
        return new CameraUpdate((current, w, h) -> new CameraPosition.Builder(current).target(target).build());
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        return new CameraUpdate((current, w, h) -> fit(current, bounds, width, height, padding));
    }

    private static CameraPosition fit(CameraPosition current, LatLngBounds b, int width, int height, int padding) {
        double w = Math.max(1, width - 2 * padding), h = Math.max(1, height - 2 * padding);
        // Bounds crossing the 180th meridian (west above east) get a 1e-9 span here, so only
        // latitude limits the zoom; the SDK treats them as spanning the meridian.
        double lonSpan = Math.max(1e-9, b.northeast.longitude - b.southwest.longitude);
        double ySpan = Math.max(1e-9, mercatorY(b.northeast.latitude) - mercatorY(b.southwest.latitude));
        double zoom = Math.min(log2(w * 360 / (256 * lonSpan)), log2(h * 2 * Math.PI / (256 * ySpan)));
        return new CameraPosition.Builder(current).target(b.getCenter()).zoom((float) Math.max(0, Math.min(21, zoom))).build();
    }

    private static double mercatorY(double lat) {
        double s = Math.sin(Math.toRadians(lat));
        return 0.5 * Math.log((1 + s) / (1 - s));
    }

    private static double log2(double v) { return Math.log(v) / Math.log(2); }
}
