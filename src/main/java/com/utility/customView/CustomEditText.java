package com.utility.customView;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * A edit text in the app's font (see CustomFont; android:textStyle="bold" selects the bold face).
 */
public class CustomEditText extends AppCompatEditText {

	public CustomEditText(Context context) {
		super(context);
		CustomFont.apply(this);
	}

	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		CustomFont.apply(this);
	}

	public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		CustomFont.apply(this);
	}
}
