package com.utility.location;

import android.location.Location;

/**
 * Receives the location that GetGPSTracking found.
 */
public interface IGetLocation {

	void getLocation(Location location);
}
