/*
 * An activity styled as a dialog collects a free-text reason for reporting an ad or a user and
 * sends it through ApplicationServiceRequestHandler. onCreate sets up the layout, then
 * readFromBundle fills login_id, id and isAdReport from the launching intent's extras. The report
 * button validates the reason before sending it, and the cancel and cross buttons finish with
 * RESULT_CANCELED. serviceCallbackReport shows the server's text and finishes with RESULT_OK once
 * the user confirms.
 */
package com.valdatec.owner.adListing.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.valdatec.R;
import com.valdatec.requestHandler.ApplicationServiceRequestHandler;
import com.utility.AlertDialogCallBack;
import com.utility.CommonUtility;
import com.utility.DialogUtility;

public class ReportReasonDialog extends Activity
{
    private String locale;
    private EditText et_write_reason;
    private String login_id,id;
    private boolean isAdReport;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window and content backgrounds are both made transparent so only the layout's own
        // drawing shows, giving the dialog look.
        getWindow().setBackgroundDrawable(new ColorDrawable(this.getResources().getColor(android.R.color.transparent)));
        getWindow().getDecorView().findViewById(android.R.id.content).setBackgroundColor(this.getResources().getColor(android.R.color.transparent));
        // Keeps the soft keyboard closed when the activity first appears, even though an EditText
        // is on screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.report_reason_dialog);

        et_write_reason=(EditText)findViewById(R.id.et_write_reason);
        // Runs after setContentView; the intent must carry extras, because readFromBundle calls
        // getExtras() without a null check.
        readFromBundle();
    }

    private void callServiceForSendReason()
    {
        // Hides the keyboard before the request starts.
        CommonUtility.hideKeyboard(ReportReasonDialog.this);
        // Both branches send the same keys and trimmed reason; only the request code differs,
        // REPORT_AD for an ad report and REPORT_USER otherwise.
        if(isAdReport)
           new ApplicationServiceRequestHandler(this, new String[]{"login_id", "id","reason"}, new Object[]{login_id, id ,et_write_reason.getText().toString().trim()}, "Loading", ApplicationServiceRequestHandler.REPORT_AD);
        else
            new ApplicationServiceRequestHandler(this, new String[]{"login_id", "id","reason"}, new Object[]{login_id, id ,et_write_reason.getText().toString().trim()}, "Loading", ApplicationServiceRequestHandler.REPORT_USER);

    }

    private void readFromBundle()
    {
        this.login_id=this.getIntent().getExtras().getString("login_id");
        this.id=this.getIntent().getExtras().getString("id");
        // A missing isAdReport extra reads as false, so the request goes out as REPORT_USER.
        this.isAdReport=this.getIntent().getExtras().getBoolean("isAdReport");

    }

    /**
     * Dispatches on view id; an id matching none of the three cases does nothing.
     */
    public void onButtonClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_report:
            {
                if(isValid())
                {
                  // If the reason is empty, nothing is sent and the activity stays open.
                  callServiceForSendReason();
                }
                break;
            }

            // Cancel and cross behave identically.
            case R.id.btn_cancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.btn_cross:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }

    }


    /**
     * A whitespace-only reason counts as empty: "   " trims to "", so a toast is shown and false
     * is returned.
     */
    private boolean isValid()
    {
        if(et_write_reason.getText().toString().trim().equals(""))
        {
            Toast.makeText(getApplicationContext(),"Please enter a reason",Toast.LENGTH_LONG).show();
            return false;

        }
        return true;
    }

//--------------------Callback Service Response------------------------//

    public void serviceCallbackReport(String result)
    {
        // The result is shown upper-cased; a null result would throw here.
        DialogUtility.showMessageOkWithCallback(result.toUpperCase(), ReportReasonDialog.this, new AlertDialogCallBack() {
            @Override
            public void onSubmit() {
                // Only confirming the message returns RESULT_OK and closes the activity; onCancel
                // leaves it open.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onCancel() {

            }
        });
    }
}
