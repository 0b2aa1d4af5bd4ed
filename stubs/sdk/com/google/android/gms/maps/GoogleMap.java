package com.google.android.gms.maps;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Maps SDK's GoogleMap, whose renderer needs Play services. It draws nothing: it
 * keeps the markers and the camera, and calls back camera moves, marker taps and "loaded".
 */
public final class GoogleMap {

    public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnCameraIdleListener { void onCameraIdle(); }

    public interface OnMapLoadedCallback { void onMapLoaded(); }

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    private float minZoom = 2;
    private static final float MAX_ZOOM = 21;
    private LatLngBounds targetBounds;
    private boolean myLocationEnabled;
    private OnMarkerClickListener markerClickListener;
    private OnCameraMoveStartedListener moveStartedListener;
    private OnCameraIdleListener idleListener;

    GoogleMap(MapView view) { this.view = view; }

    public UiSettings getUiSettings() { return uiSettings; }

    public CameraPosition getCameraPosition() { return camera; }

    /** The markers on the map, in the order they were added. */
    public List<Marker> getMarkers() { return Collections.unmodifiableList(markers); }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void clear() { markers.clear(); }

    public void setMinZoomPreference(float zoom) { minZoom = zoom; }

    public void setLatLngBoundsForCameraTarget(LatLngBounds bounds) { targetBounds = bounds; }

    public boolean isMyLocationEnabled() { return myLocationEnabled; }

    /** Showing the device's position needs a location permission, as on the device. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled && view.getContext().checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && view.getContext().checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        myLocationEnabled = enabled;
        view.myLocationButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener l) { markerClickListener = l; }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener l) { moveStartedListener = l; }

    public void setOnCameraIdleListener(OnCameraIdleListener l) { idleListener = l; }

    /** Nothing is loaded, so the callback runs once the view has been laid out. */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        if (callback != null) view.post(callback::onMapLoaded);
    }

    public void moveCamera(CameraUpdate update) { move(update, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION); }

    /**
     * Applies the update at once, as moveCamera does; the SDK animates the move over time.
     */
    public void animateCamera(CameraUpdate update) { move(update, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION); }

    /** A tap on a marker: the listener may consume it, else the camera centres on the marker. */
    public void tapMarker(Marker marker) {
        if (!markers.contains(marker)) return;
        // On a default tap the SDK also opens the marker's info window and reports the centring
        // move as REASON_API_ANIMATION; here only the camera moves, reported as REASON_GESTURE.
        if (markerClickListener == null || !markerClickListener.onMarkerClick(marker))
            move(CameraUpdateFactory.newLatLng(marker.getPosition()), OnCameraMoveStartedListener.REASON_GESTURE);
    }

    private void move(CameraUpdate update, int reason) {
        int w = view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
        int h = view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
        CameraPosition next = update.move.apply(camera, w, h);
        LatLng target = next.target == null ? camera.target : next.target;
        if (targetBounds != null)
            target = new LatLng(Math.max(targetBounds.southwest.latitude, Math.min(targetBounds.northeast.latitude, target.latitude)),
                    Math.max(targetBounds.southwest.longitude, Math.min(targetBounds.northeast.longitude, target.longitude)));
        if (moveStartedListener != null) moveStartedListener.onCameraMoveStarted(reason);
        camera = new CameraPosition(target, Math.max(minZoom, Math.min(MAX_ZOOM, next.zoom)), next.tilt, next.bearing);
        if (idleListener != null) handler.post(idleListener::onCameraIdle);
    }
}
