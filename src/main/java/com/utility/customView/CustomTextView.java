package com.utility.customView;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A text view in the app's font (see CustomFont; android:textStyle="bold" selects the bold face).
 */
public class CustomTextView extends AppCompatTextView {

	public CustomTextView(Context context) {
		super(context);
		CustomFont.apply(this);
	}

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		CustomFont.apply(this);
	}

	public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		CustomFont.apply(this);
	}
}
