package com.utility;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A date picker that writes the picked date into a text view as "yyyy-MM-dd" (e.g. "1990-04-23")
 * and passes the same text to the listener set with setOnDateClickListener.
 */
public class DatePickerUtility {

	public static final String DATE_FORMAT = "yyyy-MM-dd";

	public interface OnDateSelectListener {
		void onDateSelect(String date);
	}

	private static OnDateSelectListener onDateSelectListener;

	/**
	 * Each dialog starts without a listener; a caller that wants the date sets one after this
	 * call. The dialog opens on the date already in the text view, or on today.
	 *
	 * @param cancelable whether back or a touch outside closes the dialog without a date
	 */
	public static Dialog createDatePickerDialog(Context context, final TextView textView, boolean cancelable) {
		onDateSelectListener = null;
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(textView.getText().toString()));
		} catch (Exception e) {
			// no date in the view yet: today
		}
		DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				Calendar picked = Calendar.getInstance();
				picked.clear();
				picked.set(year, month, dayOfMonth);
				String date = new SimpleDateFormat(DATE_FORMAT, Locale.US).format(picked.getTime());
				textView.setText(date);
				if (onDateSelectListener != null)
					onDateSelectListener.onDateSelect(date);
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		dialog.setCancelable(cancelable);
		return dialog;
	}

	public static void setOnDateClickListener(OnDateSelectListener listener) {
		onDateSelectListener = listener;
	}
}
