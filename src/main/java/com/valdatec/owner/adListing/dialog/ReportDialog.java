/*
 * Offers reasons for reporting either an ad or a user. The target comes from the "login_id", "id"
 * and "isAdReport" extras of the launching intent. Tapping a preset reason sends its trimmed label
 * through ApplicationServiceRequestHandler, using the REPORT_AD or REPORT_USER request according
 * to the flag. The "other" option passes the same three extras on to ReportReasonDialog and closes
 * this screen. serviceCallbackReport shows the returned message upper-cased and finishes when it
 * is confirmed.
 */
package com.valdatec.owner.adListing.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.valdatec.R;
import com.valdatec.login.dto.UserDto;
import com.valdatec.requestHandler.ApplicationServiceRequestHandler;
import com.utility.ActivityController;
import com.utility.AlertDialogCallBack;
import com.utility.CommonUtility;
import com.utility.DialogUtility;
import com.utility.PreferenceUtility;
import com.utility.customView.CustomTextView;

import java.util.Locale;

public class ReportDialog extends Activity {
	private CustomTextView tv_report, tv_unreachable, tv_duplicate, tv_wrong,
			tv_offensive, tv_fraud;
	private String login_id, id, locale;
	private UserDto userDto;
    /**
     * Request code used to start ReportReasonDialog; onActivityResult compares incoming results
     * against it.
     */
    private final int REQUEST_REASON = 1001;
	private boolean isAdReport;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		userDto = (UserDto) PreferenceUtility.getObjectInAppPreference(
				ReportDialog.this, "RENTING_STREET_PREF");

		getWindow().setBackgroundDrawable(
				new ColorDrawable(getResources().getColor(
						android.R.color.transparent)));
		getWindow().getDecorView().findViewById(android.R.id.content)
				.setBackgroundColor(
						getResources().getColor(android.R.color.transparent));

		setContentView(R.layout.report_dialog);
		readFromBundle();

		initView();

		try {
			locale = CommonUtility.getUserCountry(this).toUpperCase(
					Locale.US);
		} catch (Exception ex) {
			locale = "US";
			ex.printStackTrace();
		}
	}

	private void initView() {
		tv_report = (CustomTextView) findViewById(R.id.tv_report);
		tv_unreachable = (CustomTextView) findViewById(R.id.tv_unreachable);
		tv_duplicate = (CustomTextView) findViewById(R.id.tv_duplicate);
		tv_wrong = (CustomTextView) findViewById(R.id.tv_wrong);
		tv_offensive = (CustomTextView) findViewById(R.id.tv_offensive);
		tv_fraud = (CustomTextView) findViewById(R.id.tv_fraud);
	}

	private void readFromBundle() {
		login_id = getIntent().getExtras().getString("login_id");
		id = getIntent().getExtras().getString("id");
		// getBoolean returns false when "isAdReport" is absent, so a missing flag means a user
		// report.
		isAdReport = getIntent().getExtras().getBoolean("isAdReport");
	}

	public void onButtonClick(final View v) {
		switch (v.getId()) {
		case R.id.tv_report:
			// The reason sent is the label text itself, so editing a label in the layout changes
			// what the service receives.
			callServiceForSendReason(tv_report.getText().toString().trim());
			break;
		case R.id.tv_unreachable:
			callServiceForSendReason(tv_unreachable.getText().toString().trim());
			break;
		case R.id.tv_duplicate:
			callServiceForSendReason(tv_duplicate.getText().toString().trim());
			break;
		case R.id.tv_wrong:
			callServiceForSendReason(tv_wrong.getText().toString().trim());
			break;
		case R.id.tv_offensive:
			callServiceForSendReason(tv_offensive.getText().toString().trim());
			break;
		case R.id.tv_fraud:
			callServiceForSendReason(tv_fraud.getText().toString().trim());
			break;
		case R.id.tv_other:
			
			// The target is passed on unchanged, so the free-text screen reports the same ad or
			// user.
			Bundle bundle = new Bundle();
			bundle.putBoolean("isAdReport", isAdReport);
			bundle.putString("login_id", login_id);
			bundle.putString("id", id);
			ActivityController.startNextActivityForResult(ReportDialog.this,
						ReportReasonDialog.class, bundle, false, REQUEST_REASON);
			finish();
			break;

		case R.id.btn_cancel:
			finish();
			break;

		default:
			break;
		}
	}

	private void callServiceForSendReason(String reason) {
			// The names and values arrays are given in the same order: login_id, id, reason. The
			// flag picks the request constant.
			new ApplicationServiceRequestHandler(ReportDialog.this,
					new String[] {"login_id", "id", "reason"},
					new Object[] {login_id, id, reason},
					"Loading", isAdReport ? ApplicationServiceRequestHandler.REPORT_AD : ApplicationServiceRequestHandler.REPORT_USER);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any result from the reason screen closes this one, whatever resultCode it carries.
		if (requestCode == REQUEST_REASON) {
			finish();
		}
	}

	/**
	 * Upper-cases the message before showing it. Pressing OK finishes the screen; cancelling
	 * leaves it open so another reason can be picked.
	 */
	public void serviceCallbackReport(String message) {
		DialogUtility.showMessageOkWithCallback(
				message.toUpperCase(), ReportDialog.this,
				new AlertDialogCallBack() {
					@Override
					public void onSubmit() {
						finish();
					}

					@Override
					public void onCancel() {
						// nothing to do
					}
				});
	}
}
