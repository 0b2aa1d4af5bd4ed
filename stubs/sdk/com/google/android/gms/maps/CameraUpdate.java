package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * Stand-in for the Maps SDK's CameraUpdate: turns the map's camera, and its size in pixels, into
 * the next camera.
 */
public final class CameraUpdate {
    interface Move {
        CameraPosition apply(CameraPosition current, int width, int height);
    }

    final Move move;

    CameraUpdate(Move move) { this.move = move; }
}
