package com.utility.customView;

import android.content.Context;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

/**
 * A radio button in the app's font (see CustomFont; android:textStyle="bold" selects the bold face).
 */
public class CustomRadioButton extends AppCompatRadioButton {

	public CustomRadioButton(Context context) {
		super(context);
		CustomFont.apply(this);
	}

	public CustomRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		CustomFont.apply(this);
	}

	public CustomRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		CustomFont.apply(this);
	}
}
