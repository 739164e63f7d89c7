package com.utility;

/**
 * Answer of a dialog shown by DialogUtility: onSubmit for the positive button, onCancel for the
 * negative one.
 */
public interface AlertDialogCallBack {

	void onSubmit();

	void onCancel();
}
