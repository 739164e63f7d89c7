/*
 * Dialog-style activity where the user types a one-time code sent to a mobile number. The number
 * and the expected code arrive as intent extras. Verify first compares the trimmed entry with
 * verifyCode locally. Only on a match does it send both codes to the server, and
 * serviceCallbackVerifyOTP then closes with RESULT_OK. Resend requests a new code, and
 * serviceCallbackGetOTP replaces verifyCode so later checks compare against it.
 */
package com.valdatec.login.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.valdatec.R;
import com.valdatec.base.AppConstant;
import com.valdatec.requestHandler.ApplicationServiceRequestHandler;
import com.utility.CommonUtility;

public class OTPDialog extends Activity
{
	private String mobileNumber;
	private String verifyCode;
	private EditText et_otp;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable
				(getResources().getColor(android.R.color.transparent)));
		getWindow().getDecorView().findViewById(android.R.id.content).setBackgroundColor(getResources().getColor(android.R.color.transparent));
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.otp_dialog);


		et_otp = (EditText) findViewById(R.id.et_otp);


		readFromBundle();
	}

	private void callServiceForGetOtp()
	{
		CommonUtility.hideKeyboard(this);
		new ApplicationServiceRequestHandler(this, new String[]{"appcall", "lang", "mobile_nbr"},
				new Object[]{AppConstant.APP_CALL, "en", mobileNumber}, "Loading", ApplicationServiceRequestHandler.GET_OTP);
	}

	public void attachListener()
	{
	}

	private void readFromBundle()
	{
		// getExtras() returns null when the launching intent carries no extras, so the caller must
		// supply "mobileNumber" and "verifyCode".
		this.mobileNumber = getIntent().getExtras().getString("mobileNumber");
		this.verifyCode = getIntent().getExtras().getString("verifyCode");
	}

	public void onButtonClick(View view)
	{
		switch (view.getId())
		{
			case R.id.btn_verify:
				if (isValid())
				{
					callServiceForOTPVerification();
				}
				break;

			case R.id.btn_cross:
				setResult(RESULT_CANCELED);
				finish();
				break;

			case R.id.btn_resend:
				callServiceForGetOtp();
				break;
		}
	}

	/**
	 * Both checks use trimmed text. With verifyCode "1234", the entry " 1234 " passes; an empty
	 * entry or "1243" shows a toast and returns false.
	 */
	private boolean isValid()
	{
		if (et_otp.getText().toString().trim().equals(""))
		{
			Toast.makeText(getApplicationContext(), "Please enter the received OTP", Toast.LENGTH_LONG).show();
			return false;
		}
		else if (!et_otp.getText().toString().trim().equals(verifyCode))
		{
			Toast.makeText(getApplicationContext(), "Please enter correct OTP", Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}

	private void callServiceForOTPVerification()
	{
		CommonUtility.hideKeyboard(this);
		// Sends the expected code and the trimmed entry side by side; names and values match by
		// array position.
		new ApplicationServiceRequestHandler(this, new String[]{"appcall", "lang", "original_verificion_code", "entered_verificion_code"},
				new Object[]{AppConstant.APP_CALL, "en", verifyCode, et_otp.getText().toString().trim()}, "Loading", ApplicationServiceRequestHandler.VERIFY_OTP);
	}

	public void serviceCallbackVerifyOTP()
	{
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * Overwrites the expected code, so after a resend the earlier code no longer passes isValid.
	 */
	public void serviceCallbackGetOTP(String verifyCode)
	{
		this.verifyCode = verifyCode;
	}
}
