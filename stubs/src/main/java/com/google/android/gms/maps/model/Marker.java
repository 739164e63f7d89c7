// Stand-in for the Google Maps renderer (play-services-maps): a marker on the map.
package com.google.android.gms.maps.model;

/**
 * A marker that the map shows; its map redraws it when it moves and drops it when it is removed.
 */
public final class Marker {

    /** The map that shows markers (implemented by the map stand-in). */
    public interface Host {
        void onMarkerMoved(Marker marker);

        void onMarkerRemoved(Marker marker);

        void showInfoWindow(Marker marker);

        void hideInfoWindow(Marker marker);
    }

    private final Host host;
    private final BitmapDescriptor icon;
    private final String title;
    private LatLng position;

    public Marker(MarkerOptions options, Host host) {
        this.host = host;
        this.position = options.getPosition();
        this.icon = options.getIcon();
        this.title = options.getTitle();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        host.onMarkerMoved(this);
    }

    public String getTitle() {
        return title;
    }

    /** The marker image; null means the default marker. */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void remove() {
        host.onMarkerRemoved(this);
    }

    public void showInfoWindow() {
        host.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        host.hideInfoWindow(this);
    }
}
