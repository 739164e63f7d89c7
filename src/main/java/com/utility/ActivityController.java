package com.utility;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valdatec.R;

/**
 * Starts the next screen with a slide from the right. When finish is true the calling activity is
 * closed after the start, so back does not return to it.
 */
public class ActivityController {

	public static void startNextActivity(Activity activity, Class<?> nextActivity, boolean finish) {
		startNextActivity(activity, nextActivity, null, finish);
	}

	public static void startNextActivity(Activity activity, Class<?> nextActivity, Bundle extras, boolean finish) {
		Intent intent = new Intent(activity, nextActivity);
		if (extras != null)
			intent.putExtras(extras);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		if (finish)
			activity.finish();
	}

	/**
	 * The result comes back to the activity's onActivityResult under requestCode.
	 */
	public static void startNextActivityForResult(Activity activity, Class<?> nextActivity, Bundle extras, boolean finish, int requestCode) {
		Intent intent = new Intent(activity, nextActivity);
		if (extras != null)
			intent.putExtras(extras);
		activity.startActivityForResult(intent, requestCode);
		activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		if (finish)
			activity.finish();
	}
}
