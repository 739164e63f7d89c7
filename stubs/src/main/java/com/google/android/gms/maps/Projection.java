// Stand-in for the Google Maps renderer (play-services-maps): maps between the globe and the map's pixels, for one camera position.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * A fixed snapshot of the camera and the map's size. It maps linearly: the camera target lies at
 * the centre of the map and one degree spans 256 * density * 2^zoom / 360 pixels either way.
 */
public final class Projection {

    private final LatLng center;
    private final double pixelsPerDegree;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height, float density) {
        this.center = camera.target;
        this.pixelsPerDegree = 256.0 * density * Math.pow(2.0, camera.zoom) / 360.0;
        this.width = width;
        this.height = height;
    }

    public Point toScreenLocation(LatLng location) {
        double dLng = location.longitude - center.longitude;
        // The shorter way round the globe.
        dLng = ((dLng + 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
        double dLat = location.latitude - center.latitude;
        return new Point((int) Math.round(width / 2.0 + dLng * pixelsPerDegree),
                (int) Math.round(height / 2.0 - dLat * pixelsPerDegree));
    }

    public VisibleRegion getVisibleRegion() {
        double halfLng = width / 2.0 / pixelsPerDegree;
        double halfLat = height / 2.0 / pixelsPerDegree;
        double south = center.latitude - halfLat;
        double north = center.latitude + halfLat;
        LatLng southwest;
        LatLng northeast;
        if (halfLng >= 180.0) {
            southwest = new LatLng(south, -180.0);
            northeast = new LatLng(north, Math.nextDown(180.0));
        } else {
            southwest = new LatLng(south, center.longitude - halfLng);
            northeast = new LatLng(north, center.longitude + halfLng);
        }
        return new VisibleRegion(new LatLngBounds(southwest, northeast));
    }
}
