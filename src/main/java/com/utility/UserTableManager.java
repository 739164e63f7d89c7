package com.utility;

import android.content.Context;

/**
 * Keeps the email and password of "remember me". LoginScreen reads them back from the preferences
 * "EmailID" and "Password" to fill its form; empty strings forget them.
 */
public class UserTableManager {

	public static void saveEmailAndPassword(Context context, String emailId, String password) {
		PreferenceUtility.saveStringInPreference(context, "EmailID", emailId);
		PreferenceUtility.saveStringInPreference(context, "Password", password);
	}
}
