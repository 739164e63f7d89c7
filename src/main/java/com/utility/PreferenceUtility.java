package com.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Values kept in the app's default shared preferences. Objects (Serializable, e.g. the signed-in
 * UserDto) are stored as Base64 text of their Java serialization.
 */
public class PreferenceUtility {

	private static SharedPreferences getPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
	}

	public static void saveStringInPreference(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).apply();
	}

	/**
	 * Returns "" when nothing is stored under key.
	 */
	public static String getStringFromPreference(Context context, String key) {
		return getPreferences(context).getString(key, "");
	}

	/**
	 * Stores a Serializable object under key; null removes the stored one.
	 */
	public static void saveObjectInAppPreference(Context context, Object object, String key) {
		SharedPreferences.Editor editor = getPreferences(context).edit();
		if (object == null) {
			editor.remove(key).apply();
			return;
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(object);
			out.close();
			editor.putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the object stored under key, or null when there is none.
	 */
	public static Object getObjectInAppPreference(Context context, String key) {
		String value = getPreferences(context).getString(key, null);
		if (value == null)
			return null;
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.NO_WRAP)));
			Object object = in.readObject();
			in.close();
			return object;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
