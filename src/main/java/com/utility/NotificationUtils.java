package com.utility;

import android.app.NotificationManager;
import android.content.Context;

public class NotificationUtils {

	/**
	 * Removes every notification of this app from the notification area.
	 */
	public static void clearNotifications(Context context) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
	}
}
