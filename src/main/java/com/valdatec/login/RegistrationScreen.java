/*
 * Collects first-step sign-up details, checks them in a fixed order, and sends a member sign-up
 * request through ApplicationServiceRequestHandler. onCreate binds the views first, then reads the
 * member type from the launching intent, then attaches listeners, and the radio group can later
 * overwrite that type. The next button issues the request only after isValid passes. The public
 * serviceCallback and serviceFailure methods take a request's outcome: they either open the
 * success or step-2 screen with the entered values in a bundle, or show the error in a dialog.
 */
package com.valdatec.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.valdatec.R;
import com.valdatec.base.AppConstant;
import com.valdatec.login.dialog.TermsPopup;
import com.valdatec.requestHandler.ApplicationServiceRequestHandler;
import com.utility.ActivityController;
import com.utility.CommonUtility;
import com.utility.DatePickerUtility;
import com.utility.DialogUtility;
import com.utility.customView.CustomEditText;
import com.utility.customView.CustomRadioButton;
import com.utility.customView.CustomTextView;

public class RegistrationScreen extends AppCompatActivity {

    /**
     * Checking a button in this group is the only way userType changes after onCreate.
     */
    private RadioGroup rg_member;
    private CustomRadioButton rb_owner, rb_renter;
    /**
     * Text is always read through toString().trim(), so leading and trailing spaces never reach
     * validation or any request.
     */
    private CustomEditText et_firstName, et_lastName, et_emailId, et_password, et_confirmPassword, et_phoneNo, et_refer;
    private CustomTextView tv_date;

    /**
     * isValid requires both cb_confirm and cb_agree to be checked, and clicking either one hides
     * the cursor in every text field.
     */
    private CheckBox cb_confirm, cb_agree, cb_security1, cb_security2;

    // Local variable
    private String userType;

    // Lifecycle methods.
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signup_step_1_screen);

        // initView must run before setupListener because the listeners are attached to the fields
        // it binds; readFromBundle only touches userType, so it can sit between them.
        initView();
        readFromBundle();
        setupListener();
    }

    // ============================ View initialization ===============================

    private void readFromBundle() {
        // getExtras() returns null when the launching intent carries no extras, so callers must
        // always supply a bundle; a missing "userType" key leaves the field null until a radio
        // button is checked.
        userType = getIntent().getExtras().getString("userType"); // "Owner", "Renter" or "Both"
    }

    private void initView() {
        rg_member = (RadioGroup)findViewById(R.id.rg_member);
        rb_owner = (CustomRadioButton) findViewById(R.id.rb_owner);
        rb_renter = (CustomRadioButton) findViewById(R.id.rb_renter);

        et_firstName = (CustomEditText) findViewById(R.id.et_firstName);
        et_lastName = (CustomEditText) findViewById(R.id.et_lastName);
        et_emailId = (CustomEditText) findViewById(R.id.et_emailId);
        et_phoneNo = (CustomEditText) findViewById(R.id.et_phoneNo);
        et_password = (CustomEditText) findViewById(R.id.et_password);
        et_refer = (CustomEditText) findViewById(R.id.et_refer);
        et_confirmPassword = (CustomEditText) findViewById(R.id.et_confirmPassword);
        tv_date = (CustomTextView) findViewById(R.id.tv_date);
        cb_agree = (CheckBox) findViewById(R.id.cb_agree);
        cb_confirm = (CheckBox) findViewById(R.id.cb_confirm);
        cb_security1 = (CheckBox) findViewById(R.id.cb_security1);
        cb_security2 = (CheckBox) findViewById(R.id.cb_security2);
    }

    private void setupListener() {

        rg_member.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // A checked id that matches none of the three buttons leaves userType unchanged.
                if(checkedId == R.id.rb_owner){
                    userType = "Owner";
                }else if(checkedId == R.id.rb_renter){
                    userType = "Renter";
                }else if(checkedId == R.id.rb_both){
                    userType = "Both";
                }
            }
        });


        et_emailId.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Next action is handled; returning true consumes it, so focus moves only
                // when the address passes, and any other action returns false for default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {

                    // A true result from validateEmail means the address is rejected, the same
                    // reading isValid uses.
                    boolean isEmailInvalid = CommonUtility.validateEmail(et_emailId.getText().toString().trim());

                    if(isEmailInvalid){
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.validation_step1_correct_email), Toast.LENGTH_LONG).show();
                    }else{
                        et_password.requestFocus();
                    }
                    return true;
                }
                return false;
            }
        });

        // onFocusChange fires on both gaining and losing focus, and in both cases it makes the
        // cursor visible again after resetCursorVisible hid it.
        et_firstName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                et_firstName.setCursorVisible(true);
            }
        });

        et_lastName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                et_lastName.setCursorVisible(true);
            }
        });

        et_emailId.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                et_emailId.setCursorVisible(true);
            }
        });

        et_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                et_password.setCursorVisible(true);
            }
        });

        et_confirmPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                et_confirmPassword.setCursorVisible(true);
            }
        });

        // Tapping a checkbox does not take focus from the text field, so the cursors are hidden
        // explicitly.
        cb_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetCursorVisible();
            }
        });

        cb_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetCursorVisible();
            }
        });

    }

    /**
     * Hides the cursor in the five text fields; the focus listeners turn it back on per field.
     */
    private void resetCursorVisible(){
        et_firstName.setCursorVisible(false);
        et_lastName.setCursorVisible(false);
        et_emailId.setCursorVisible(false);
        et_password.setCursorVisible(false);
        et_confirmPassword.setCursorVisible(false);
    }

    // ========================== Validation method ==============================

    private void resetData() {
        et_firstName.setText("");
        et_lastName.setText("");
        et_emailId.setText("");
        et_password.setText("");
        et_confirmPassword.setText("");
        tv_date.setText("");
        cb_confirm.setChecked(false);
        cb_agree.setChecked(false);
    }

    private boolean isValid() {
        // The checks run top to bottom and stop at the first failure, which gets focus and a
        // toast; for example, an empty first name plus a bad email shows only the first-name
        // message.
        if (et_firstName.getText().toString().trim().equals("")) {
            et_firstName.requestFocus();
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.validation_step1_first_name), Toast.LENGTH_LONG).show();
            return false;
        } else if (et_lastName.getText().toString().trim().equals("")) {
            et_lastName.requestFocus();
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.validation_step1_last_name), Toast.LENGTH_LONG).show();
            return false;
        } else if (et_emailId.getText().toString().trim().equals("")) {
            et_emailId.requestFocus();
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.validation_step1_email), Toast.LENGTH_LONG).show();
            return false;
        } else if (CommonUtility.validateEmail(et_emailId.getText().toString().trim())) {
            et_emailId.requestFocus();
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.validation_step1_correct_email), Toast.LENGTH_LONG).show();
            return false;
        } else if (et_password.getText().toString().trim().equals("")) {
            et_password.requestFocus();
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.validation_step1_password), Toast.LENGTH_LONG).show();
            return false;
        } else if (et_password.getText().toString().trim().length() < 6) {
            Toast.makeText(getApplicationContext(), "Password must be at least 6 character", Toast.LENGTH_LONG).show();
            et_password.requestFocus();
            return false;
        } else if (!et_confirmPassword.getText().toString().trim().equals(et_password.getText().toString().trim())) {
            et_confirmPassword.requestFocus();
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.validation_step1_conf_password_valid), Toast.LENGTH_LONG).show();
            return false;
        } else if (!cb_confirm.isChecked()) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.validation_step1_18_years_unchecked), Toast.LENGTH_LONG).show();
            return false;
        }else if (!cb_agree.isChecked()) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.validation_step1_acceptance), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    // On click method.
    public void onButtonClick(View view) {
        // Dispatches on the clicked view's id; ids not listed fall through and do nothing.
        switch (view.getId()) {
            case R.id.btn_back:
                onBackPressed();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;

            case R.id.btn_next:
                // The sign-up request is sent only when every field passes isValid.
                if (isValid()) {
                    callServiceForMemberRegistration();
                }
                break;

            case R.id.btn_calendar:
                // The picker writes the chosen date into tv_date; that text is not part of the
                // sign-up request and travels only in the step-2 bundle.
                DatePickerUtility.createDatePickerDialog(this, tv_date, true).show();
                break;

            case R.id.tv_login:
                Bundle bundle = new Bundle();
                // The current member type goes to the login screen so it does not need to be
                // chosen again.
                bundle.putString("userType", userType);
                ActivityController.startNextActivity(this, LoginScreen.class, bundle, false);
                break;

            case R.id.tv_terms:
                ActivityController.startNextActivity(this, TermsPopup.class, false);
                break;

            case R.id.ll_root:
                CommonUtility.hideKeyboard(this);
                break;
        }
    }

    private void callServiceForEmailCheck() {
        // Keys and values are parallel arrays matched by position, so "email" pairs with the
        // trimmed address.
        new ApplicationServiceRequestHandler(this, new String[]{"appcall", "lang", "email"},
                new Object[]{AppConstant.APP_CALL, "en", et_emailId.getText().toString().trim()}, "Loading", ApplicationServiceRequestHandler.CHECK_EMAIL);
    }

    // ============================ Service methods ===============================

    private void callServiceForMemberRegistration() {
        // Keys and values pair by position, so inserting a field means adding to both arrays at
        // the same index; an empty referral box sends an empty "refrcode". The email and password
        // are also passed again after the false flag.
        new ApplicationServiceRequestHandler(this, new String[]{"appcall", "lang", "first_name", "last_name", "email", "password", "refrcode"},
                new Object[]{AppConstant.APP_CALL, "en", et_firstName.getText().toString().trim(), et_lastName.getText().toString().trim(), et_emailId.getText().toString().trim(), et_password.getText().toString().trim(), et_refer.getText().toString().trim()}, false, et_emailId.getText().toString().trim(), et_password.getText().toString().trim(), "Loading", ApplicationServiceRequestHandler.MEMBER_SIGN_UP);
    }

    // ========================= Service callback methods ===============================

    public void serviceCallbackRegistration(String message) {
        // Forwards the server message together with the credentials the user typed, so the success
        // screen receives the same email and password that were sent.
        Bundle bundle = new Bundle();
        bundle.putString("userType", userType);
        bundle.putString("message", message);
        bundle.putString("emailId", et_emailId.getText().toString().trim());
        bundle.putString("password", et_password.getText().toString().trim());
        ActivityController.startNextActivity(this, RegistrationSuccessScreen.class, bundle, true);
    }

    public void serviceFailureRegistration(String errorMessage) {
        // Shows the failure text in an OK dialog and stays on this screen, so the entered values
        // remain for another try.
        DialogUtility.showMessageWithOk(errorMessage, this);
    }


    // Default
    @Override
    public void onBackPressed() {
        // Every back navigation, whether from the system or from btn_back, plays the left-slide
        // transition.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }


    public void serviceCallBackCheckEmail() {

        // Uses the keys that RegistrationStep2Screen.readFromBundle expects; the date is passed
        // untrimmed, and an empty string is sent when no date was picked.
        Bundle bundle = new Bundle();
        bundle.putString("userType", userType);
        bundle.putString("first_name", et_firstName.getText().toString().trim());
        bundle.putString("last_name", et_lastName.getText().toString().trim());
        bundle.putString("emailId", et_emailId.getText().toString().trim());
        bundle.putString("password", et_password.getText().toString().trim());
        bundle.putString("date_of_birth", tv_date.getText().toString());
        ActivityController.startNextActivity(this, RegistrationStep2Screen.class, bundle, false);
    }
}
