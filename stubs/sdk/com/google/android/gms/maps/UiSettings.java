package com.google.android.gms.maps;

/** Stand-in for the Maps SDK's UiSettings: keeps which controls and gestures are on. */
public final class UiSettings {
    /**
     * Only stored; unlike the SDK's map, nothing here draws controls or obeys gesture settings.
     */
    private boolean mapToolbarEnabled = true, zoomControlsEnabled, zoomGesturesEnabled = true, scrollGesturesEnabled = true;

    public boolean isMapToolbarEnabled() { return mapToolbarEnabled; }
    public void setMapToolbarEnabled(boolean enabled) { mapToolbarEnabled = enabled; }
    public boolean isZoomControlsEnabled() { return zoomControlsEnabled; }
    public void setZoomControlsEnabled(boolean enabled) { zoomControlsEnabled = enabled; }
    public boolean isZoomGesturesEnabled() { return zoomGesturesEnabled; }
    public void setZoomGesturesEnabled(boolean enabled) { zoomGesturesEnabled = enabled; }
    public boolean isScrollGesturesEnabled() { return scrollGesturesEnabled; }
    public void setScrollGesturesEnabled(boolean enabled) { scrollGesturesEnabled = enabled; }
}
