package com.utility.location;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Reads the device's last known location from the location service. Latitude and longitude stay
 * 0 until a location is known.
 */
public class GetGPSTracking {

	private final LocationManager locationManager;
	private final IGetLocation listener;
	private double latitude;
	private double longitude;

	public GetGPSTracking(Activity activity, IGetLocation listener) {
		this.locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		this.listener = listener;
	}

	/**
	 * Returns true when GPS is switched OFF (callers then ask the user to enable it).
	 */
	public boolean gpsChecking() {
		return !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * Takes the last known location of GPS, or else of the network, stores its coordinates and
	 * hands it to the listener. Without location permission or a known location nothing changes.
	 */
	public void getLocation() {
		try {
			Location found = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (found == null && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
				found = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (found != null) {
				latitude = found.getLatitude();
				longitude = found.getLongitude();
				if (listener != null)
					listener.getLocation(found);
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
