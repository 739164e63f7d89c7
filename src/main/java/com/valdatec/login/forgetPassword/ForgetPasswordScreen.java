/*
 * Activity that lets a user ask for a password reset by email. onCreate inflates the layout, binds
 * the email field and reads the user type from the launching intent. Clicks bound in XML then go
 * back, validate and submit the email through ApplicationServiceRequestHandler, or open
 * registration with the same user type. userPasswordStatus clears the field and shows a returned
 * message.
 */
package com.valdatec.login.forgetPassword;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.valdatec.R;
import com.valdatec.base.AppConstant;
import com.valdatec.login.RegistrationScreen;
import com.valdatec.requestHandler.ApplicationServiceRequestHandler;
import com.utility.ActivityController;
import com.utility.CommonUtility;
import com.utility.customView.CustomEditText;

public class ForgetPasswordScreen extends Activity {

    private CustomEditText et_emailId;
    private String user_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_password_screen);
        initView();
        readFromBundle();
    }

    private void initView() {
        et_emailId = (CustomEditText) findViewById(R.id.et_emailId);
    }

    private void readFromBundle() {
        Bundle bundle = getIntent().getExtras();
        // Kept only so the create-account link can forward the same user type to
        // RegistrationScreen.
        user_type = bundle.getString("userType");
    }

    /**
     * @param view Method binding with Xml file and perform all actions
     */
    public void onButtonClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_submit:
                // The web call is sent only when validate returns true, so an empty email never
                // reaches the request handler.
                if (validate())
                    forgotPasswordWebService();
                break;
            case R.id.tv_createAccount:
                Bundle bundle = new Bundle();
                bundle.putString("userType", user_type);
                ActivityController.startNextActivity(this, RegistrationScreen.class, bundle, false);
                break;
        }
    }

    /**
     * This Method validate all edittext
     *
     * @return boolean true for successful false for unsuccessful
     */
    private boolean validate() {
        // The keyboard is hidden on every submit, whether validation then passes or fails.
        CommonUtility.hideKeyboard(this);

        String email = et_emailId.getText().toString().trim();
        // The text is trimmed first, so input of only spaces counts as empty and shows the
        // empty-email message.
        if (email.equals("")) {
            et_emailId.requestFocus();
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.validation_forgot_password_email),
                    Toast.LENGTH_LONG).show();
            return false;
        } else if (CommonUtility.validateEmail(email)) {
            et_emailId.requestFocus();
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.validation_step1_correct_email), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * This method calls the forgot password web service
     */
    private void forgotPasswordWebService() {
        // Names and values pair by position: lang is fixed to en, email is the trimmed field text
        // and appcall is the app constant, sent with the string Loading and the FORGET_PASSWORD
        // request type.
        new ApplicationServiceRequestHandler(this, new String[]{"lang", "email", "appcall"},
                new Object[]{"en", et_emailId.getText().toString().trim(), AppConstant.APP_CALL},
                "Loading", ApplicationServiceRequestHandler.FORGET_PASSWORD);
    }

    public void userPasswordStatus(String message) {
        // The field is cleared before the message shows, so another request needs the email typed
        // again.
        et_emailId.setText("");
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so the slide animations replace the default transition for this exit.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

}
