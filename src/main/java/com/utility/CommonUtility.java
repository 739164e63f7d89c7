package com.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Small helpers shared by the screens: country, keyboard, checks of typed text, pictures, list
 * height, and handing text to other apps.
 */
public class CommonUtility {

	/**
	 * ISO country code of the SIM, or else of the mobile network (e.g. "in", "us"). Returns null
	 * when neither is known; callers upper-case the result and fall back to "US" on any failure.
	 */
	public static String getUserCountry(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String simCountry = tm.getSimCountryIso();
		if (simCountry != null && simCountry.length() == 2)
			return simCountry.toLowerCase();
		if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
			String networkCountry = tm.getNetworkCountryIso();
			if (networkCountry != null && networkCountry.length() == 2)
				return networkCountry.toLowerCase();
		}
		return null;
	}

	/**
	 * First IPv4 address of this device that is not the loopback address, "" when there is none.
	 */
	public static String getLocalIpAddress(Context context) {
		try {
			for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address)
						return address.getHostAddress();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static void hideKeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view == null)
			view = activity.getWindow().getDecorView();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Returns true when the text is NOT an email address (callers show their error on true).
	 */
	public static boolean validateEmail(String email) {
		return !Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * Returns true when the text is a web address, with or without http(s)://.
	 */
	public static boolean isValidUrl(String url) {
		return Patterns.WEB_URL.matcher(url.trim()).matches();
	}

	/**
	 * Decodes a picture file, sampled down so that it is not needlessly larger than width x
	 * height. Returns null when the file cannot be decoded.
	 */
	public static Bitmap decodeFile(int width, int height, java.io.File file) {
		return decodeFile(width, height, file.getAbsolutePath());
	}

	public static Bitmap decodeFile(int width, int height, String path) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			int sampleSize = 1;
			while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height)
				sampleSize *= 2;
			options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;
			return BitmapFactory.decodeFile(path, options);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Scales the bitmap to fit inside the image view with its proportions kept. A null bitmap is
	 * replaced by the drawable defaultImage. When the view has no size yet the bitmap is returned
	 * as it is.
	 */
	public static Bitmap getAspectBitmap(Context context, Bitmap bitmap, ImageView imageView, int defaultImage) {
		if (bitmap == null)
			bitmap = BitmapFactory.decodeResource(context.getResources(), defaultImage);
		if (bitmap == null)
			return null;
		int viewWidth = imageView.getWidth();
		int viewHeight = imageView.getHeight();
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		if (viewWidth <= 0 && params != null)
			viewWidth = params.width;
		if (viewHeight <= 0 && params != null)
			viewHeight = params.height;
		if (viewWidth <= 0 || viewHeight <= 0 || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0)
			return bitmap;
		float scale = Math.min((float) viewWidth / bitmap.getWidth(), (float) viewHeight / bitmap.getHeight());
		int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
		int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * Opens an email app with the address filled in.
	 */
	public static void sendEmail(String email, Activity activity) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
		intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
		activity.startActivity(Intent.createChooser(intent, "Send email"));
	}

	/**
	 * Offers the text to the apps that can share it: html for apps that take formatted text,
	 * plain for the others.
	 */
	public static void shareData(Activity activity, String html, String plain) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, plain);
		intent.putExtra(Intent.EXTRA_HTML_TEXT, html);
		activity.startActivity(Intent.createChooser(intent, "Share via"));
	}

	/**
	 * Gives a list view that sits inside a scrolling parent the full height of all its rows.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null)
			return;
		int widthSpec = listView.getWidth() > 0
				? View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, listView);
			if (row.getLayoutParams() == null)
				row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			row.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += row.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1)
				+ listView.getPaddingTop() + listView.getPaddingBottom();
		listView.setLayoutParams(params);
		listView.requestLayout();
	}
}
