package com.utility.cardUtility;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * The field for a card number; callers read the number with getText().
 */
public class CreditCardEditText extends AppCompatEditText {

	public CreditCardEditText(Context context) {
		super(context);
	}

	public CreditCardEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CreditCardEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
