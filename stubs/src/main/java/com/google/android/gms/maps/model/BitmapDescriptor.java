// Stand-in for the Google Maps renderer (play-services-maps): a marker image (a bitmap or a drawable resource).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * The image a marker is drawn with.
 */
public final class BitmapDescriptor {

    private final Bitmap bitmap;
    private final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    /** Puts the image into the view that draws the marker (used by the map stand-in). */
    public void applyTo(ImageView view) {
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else {
            view.setImageResource(resourceId);
        }
    }
}
