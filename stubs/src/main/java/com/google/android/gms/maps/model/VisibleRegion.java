// Stand-in for the Google Maps renderer (play-services-maps): the part of the globe on screen.
package com.google.android.gms.maps.model;

/**
 * The smallest rectangle holding what the map shows.
 */
public final class VisibleRegion {

    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
