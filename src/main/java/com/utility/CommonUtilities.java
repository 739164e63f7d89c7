package com.utility;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands a phone number or a web address to the apps that handle them.
 */
public class CommonUtilities {

	/**
	 * Opens the dialer with the number filled in.
	 */
	public static void tapToDial(String phoneNumber, Activity activity) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
		activity.startActivity(intent);
	}

	/**
	 * Opens the address in a browser; an address without a scheme is opened as http.
	 */
	public static void openWebPage(String url, Activity activity) {
		if (!url.startsWith("http://") && !url.startsWith("https://"))
			url = "http://" + url;
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		activity.startActivity(intent);
	}
}
