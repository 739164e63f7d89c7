package com.utility.customView;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * A button in the app's font (see CustomFont; android:textStyle="bold" selects the bold face).
 */
public class CustomButton extends AppCompatButton {

	public CustomButton(Context context) {
		super(context);
		CustomFont.apply(this);
	}

	public CustomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		CustomFont.apply(this);
	}

	public CustomButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		CustomFont.apply(this);
	}
}
