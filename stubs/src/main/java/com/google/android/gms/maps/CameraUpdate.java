// Stand-in for the Google Maps renderer (play-services-maps): a camera move to apply.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Moves the camera to a target at a zoom level.
 */
public final class CameraUpdate {

    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
