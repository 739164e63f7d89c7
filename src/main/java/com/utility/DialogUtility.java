package com.utility;

import android.app.Activity;
import android.content.DialogInterface;
import android.app.AlertDialog;

/**
 * Message dialogs. The ones with a callback cannot be dismissed with back or a touch outside, so
 * the caller always hears which button was pressed.
 */
public class DialogUtility {

	/**
	 * Message with an OK button that only closes the dialog.
	 */
	public static void showMessageWithOk(String message, Activity activity) {
		new AlertDialog.Builder(activity)
				.setMessage(message)
				.setPositiveButton("OK", null)
				.show();
	}

	/**
	 * Message with an OK button that calls onSubmit.
	 */
	public static void showMessageOkWithCallback(String message, Activity activity, final AlertDialogCallBack callBack) {
		new AlertDialog.Builder(activity)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						callBack.onSubmit();
					}
				})
				.show();
	}

	/**
	 * Question with Yes (onSubmit) and No (onCancel).
	 */
	public static void showCallbackMessage(String message, Activity activity, final AlertDialogCallBack callBack) {
		showTwoButtons(message, activity, "Yes", "No", callBack);
	}

	/**
	 * Message with OK (onSubmit) and Cancel (onCancel).
	 */
	public static void showMessageWithOkCancelCallback(String message, Activity activity, final AlertDialogCallBack callBack) {
		showTwoButtons(message, activity, "OK", "Cancel", callBack);
	}

	private static void showTwoButtons(String message, Activity activity, String positive, String negative, final AlertDialogCallBack callBack) {
		new AlertDialog.Builder(activity)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(positive, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						callBack.onSubmit();
					}
				})
				.setNegativeButton(negative, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						callBack.onCancel();
					}
				})
				.show();
	}
}
