// Stand-in for the Google Maps renderer (play-services-maps): the map; keeps its markers, camera and listeners and shows the markers as clickable views (no tiles, no gestures).
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of a SupportMapFragment. Markers are drawn as image views placed by the current
 * Projection. Clicking a marker asks the marker-click listener; unless it consumes the click the
 * camera centres on the marker and its info window opens (from the InfoWindowAdapter, or the
 * marker's title). Clicking the info window calls the info-window-click listener. Camera moves
 * are applied at once and reported to the camera-change listener on the main thread.
 */
public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    /**
     * The stub has no setter for this listener and no drag handling, so its methods are never
     * called; the real map calls them while a draggable marker is long-pressed and dragged.
     */
    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface InfoWindowAdapter {
        /** A whole info window for the marker, or null to use getInfoContents. */
        View getInfoWindow(Marker marker);

        /** The contents of a standard info window frame, or null for the default window. */
        View getInfoContents(Marker marker);
    }

    /** The view the map draws into; it places the marker views at each layout. */
    static class MapLayer extends FrameLayout {

        private GoogleMap map;

        MapLayer(Context context) {
            super(context);
            setBackgroundColor(Color.rgb(0xE5, 0xE3, 0xDF));
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            if (map != null) {
                map.placeViews();
            }
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<View> markerViews = new ArrayList<View>();
    private final Marker.Host host = new Marker.Host() {
        @Override
        public void onMarkerMoved(Marker marker) {
            if (layer != null) {
                layer.requestLayout();
            }
        }

        @Override
        public void onMarkerRemoved(Marker marker) {
            int index = markers.indexOf(marker);
            if (index < 0) {
                return;
            }
            if (marker == infoWindowMarker) {
                closeInfoWindow();
            }
            markers.remove(index);
            View view = markerViews.remove(index);
            if (layer != null && view != null) {
                layer.removeView(view);
            }
        }

        @Override
        public void showInfoWindow(Marker marker) {
            openInfoWindow(marker);
        }

        @Override
        public void hideInfoWindow(Marker marker) {
            if (marker == infoWindowMarker) {
                closeInfoWindow();
            }
        }
    };

    private MapLayer layer;
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2f, 0f, 0f);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private OnCameraChangeListener onCameraChangeListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private OnMyLocationChangeListener onMyLocationChangeListener;
    private InfoWindowAdapter infoWindowAdapter;
    private Marker infoWindowMarker;
    private View infoWindowView;

    GoogleMap() {
    }

    /** Draws into the fragment's new view (null while the fragment has none). */
    void attach(MapLayer newLayer) {
        if (layer != null) {
            closeInfoWindow();
            layer.removeAllViews();
            layer.map = null;
        }
        layer = newLayer;
        for (int i = 0; i < markers.size(); i++) {
            markerViews.set(i, layer == null ? null : createMarkerView(markers.get(i)));
        }
        if (layer != null) {
            layer.map = this;
            for (View view : markerViews) {
                layer.addView(view);
            }
        }
    }

    public void setMapType(int type) {
        // The type is only stored and returned: the stub draws no base map, so it looks the same
        // for every type, whereas the real map switches its tiles.
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    /** Removes every marker (and the info window). */
    public void clear() {
        closeInfoWindow();
        if (layer != null) {
            for (View view : markerViews) {
                layer.removeView(view);
            }
        }
        markers.clear();
        markerViews.clear();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, host);
        markers.add(marker);
        View view = layer == null ? null : createMarkerView(marker);
        markerViews.add(view);
        if (view != null) {
            layer.addView(view);
        }
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        setCamera(new CameraPosition(update.target, update.zoom, cameraPosition.tilt, cameraPosition.bearing));
    }

    /** Moves the camera as moveCamera does; the stand-in does not animate. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /** The mapping for the camera and the map's size as they are now. */
    public Projection getProjection() {
        // Unlike the real map, which uses the Web Mercator projection, this snapshot is linear in
        // latitude, so points far from the camera target land elsewhere than on the real map; with
        // no view attached the size is 0 by 0.
        int width = layer == null ? 0 : layer.getWidth();
        int height = layer == null ? 0 : layer.getHeight();
        float density = layer == null ? 1f : layer.getResources().getDisplayMetrics().density;
        return new Projection(cameraPosition, width, height, density);
    }

    /** The stand-in has no location source, so the my-location listener is never called. */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        onMyLocationChangeListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    private void setCamera(CameraPosition position) {
        cameraPosition = position;
        if (layer != null) {
            layer.requestLayout();
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (onCameraChangeListener != null) {
                    onCameraChangeListener.onCameraChange(cameraPosition);
                }
            }
        });
    }

    private View createMarkerView(final Marker marker) {
        Context context = layer.getContext();
        ImageView view = new ImageView(context);
        if (marker.getIcon() != null) {
            marker.getIcon().applyTo(view);
        } else {
            // Default marker: a red dot.
            int size = Math.round(20 * context.getResources().getDisplayMetrics().density);
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(Color.rgb(0xEA, 0x43, 0x35));
            dot.setSize(size, size);
            view.setImageDrawable(dot);
        }
        view.setContentDescription(marker.getTitle());
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMarkerClicked(marker);
            }
        });
        return view;
    }

    private void onMarkerClicked(Marker marker) {
        if (onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker)) {
            return;
        }
        setCamera(new CameraPosition(marker.getPosition(), cameraPosition.zoom, cameraPosition.tilt,
                cameraPosition.bearing));
        openInfoWindow(marker);
    }

    private void openInfoWindow(final Marker marker) {
        closeInfoWindow();
        if (layer == null) {
            return;
        }
        Context context = layer.getContext();
        View window = null;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                View contents = infoWindowAdapter.getInfoContents(marker);
                if (contents != null) {
                    window = framed(context, contents);
                }
            }
        }
        if (window == null && marker.getTitle() != null) {
            TextView title = new TextView(context);
            title.setText(marker.getTitle());
            title.setTextColor(Color.BLACK);
            window = framed(context, title);
        }
        if (window == null) {
            return;
        }
        if (window.getParent() instanceof ViewGroup) {
            ((ViewGroup) window.getParent()).removeView(window);
        }
        // Like the real map, the window is one clickable picture: its children get no touches.
        FrameLayout holder = new FrameLayout(context) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                return true;
            }
        };
        holder.addView(window, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onInfoWindowClickListener != null) {
                    onInfoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        infoWindowMarker = marker;
        infoWindowView = holder;
        layer.addView(holder, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private static View framed(Context context, View contents) {
        int pad = Math.round(8 * context.getResources().getDisplayMetrics().density);
        FrameLayout frame = new FrameLayout(context);
        frame.setBackgroundColor(Color.WHITE);
        frame.setPadding(pad, pad, pad, pad);
        if (contents.getParent() instanceof ViewGroup) {
            ((ViewGroup) contents.getParent()).removeView(contents);
        }
        frame.addView(contents);
        return frame;
    }

    private void closeInfoWindow() {
        if (infoWindowView != null && layer != null) {
            layer.removeView(infoWindowView);
        }
        infoWindowView = null;
        infoWindowMarker = null;
    }

    /** Puts each marker view with its bottom centre on the marker, and the info window above it. */
    private void placeViews() {
        Projection projection = getProjection();
        View infoAnchor = null;
        Point infoPoint = null;
        for (int i = 0; i < markers.size(); i++) {
            View view = markerViews.get(i);
            if (view == null) {
                continue;
            }
            Point p = projection.toScreenLocation(markers.get(i).getPosition());
            int w = view.getMeasuredWidth();
            int h = view.getMeasuredHeight();
            view.layout(p.x - w / 2, p.y - h, p.x - w / 2 + w, p.y);
            if (markers.get(i) == infoWindowMarker) {
                infoAnchor = view;
                infoPoint = p;
            }
        }
        if (infoWindowView != null && infoPoint != null) {
            int w = infoWindowView.getMeasuredWidth();
            int h = infoWindowView.getMeasuredHeight();
            int bottom = infoPoint.y - infoAnchor.getMeasuredHeight();
            infoWindowView.layout(infoPoint.x - w / 2, bottom - h, infoPoint.x - w / 2 + w, bottom);
        }
    }
}
