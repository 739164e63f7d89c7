package com.utility;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permission (Android 6 and later) for reading and writing pictures on external storage.
 */
public class MarshMallowPermission {

	public static final int EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 2;

	private final Activity activity;

	public MarshMallowPermission(Activity activity) {
		this.activity = activity;
	}

	public boolean checkPermissionForExternalStorage() {
		return ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * The answer comes to the activity's onRequestPermissionsResult with
	 * EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE.
	 */
	public void requestPermissionForExternalStorage() {
		ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
				EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);
	}
}
