/*
 * Dialog-style activity that requests the terms text as soon as it is created. It renders the
 * returned HTML in a WebView, and the OK button closes it. Display happens only after
 * serviceCallBackTermsConditions delivers the text.
 */
package com.valdatec.login.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.valdatec.R;
import com.valdatec.requestHandler.ApplicationServiceRequestHandler;

public class TermsPopup extends Activity
{
	private WebView wv_terms;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable
				(getResources().getColor(android.R.color.transparent)));
		getWindow().getDecorView().findViewById(android.R.id.content).setBackgroundColor(getResources().getColor(android.R.color.transparent));
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.popup_terms);

		initView();

		callServiceForTermsConditions();
	}

	private void initView()
	{
		wv_terms = (WebView) findViewById(R.id.wv_terms);
		// 0xFFFFFFFF is opaque white in ARGB; the drawable is then cleared so only this colour
		// paints behind the page.
		wv_terms.setBackgroundColor(0xFFFFFFFF);
		wv_terms.setBackgroundDrawable(null);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void showTermsConditions(final String termsConditions)
	{
		// Wraps the received fragment in html and body tags, with a font tag around it.
		String finalData = "<html><body><font color='transparent'>" + termsConditions + "" +
				"</font></body></html>";

		wv_terms.getSettings().setJavaScriptEnabled(true);
		wv_terms.getSettings().setSupportZoom(false);
		wv_terms.getSettings().setAllowFileAccess(true);

		WebSettings webSettings = wv_terms.getSettings();
		wv_terms.getSettings().setAllowFileAccess(true);
		webSettings.setTextSize(WebSettings.TextSize.NORMAL);

		// A null base URL loads the string as inline data, decoded as UTF-8.
		wv_terms.loadDataWithBaseURL(null, finalData, "text/html", "UTF-8", null);
	}

	public void onButtonClick(View view)
	{
		switch (view.getId())
		{
			case R.id.btn_ok:
				finish();
				break;
		}
	}

	private void callServiceForTermsConditions()
	{
		new ApplicationServiceRequestHandler(this, new String[]{"appcall"},
				new Object[]{"1"}, "Loading...", ApplicationServiceRequestHandler.TERMS_CONDITIONS);
	}

	/**
	 * Only route to showTermsConditions; the WebView stays empty until this runs.
	 */
	public void serviceCallBackTermsConditions(String termsConditions)
	{
		showTermsConditions(termsConditions);
	}
}
