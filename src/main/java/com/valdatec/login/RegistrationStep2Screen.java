/*
 * Runs the second sign-up step: it takes a phone number with a country dial code, confirms it with
 * a one-time code, and then sends the registration. onCreate reads the step-1 values from the
 * intent extras, binds the picker and phone field, attaches the country listener, and requests the
 * category list. The next button checks the phone field and requests an OTP. serviceCallbackGetOTP
 * opens OTPDialog for a result under REQUEST_OTP, and only a RESULT_OK reply for that code sends
 * the MEMBER_SIGN_UP request, whose callbacks open the success screen or show an error dialog.
 */
package com.valdatec.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.hbb20.CountryCodePicker;
import com.valdatec.R;
import com.valdatec.base.AppConstant;
import com.valdatec.login.dialog.OTPDialog;
import com.valdatec.main.dto.CategoryDto;
import com.valdatec.requestHandler.ApplicationServiceRequestHandler;
import com.utility.ActivityController;
import com.utility.CommonUtility;
import com.utility.DialogUtility;
import com.utility.customView.CustomEditText;

import java.util.ArrayList;

public class RegistrationStep2Screen extends AppCompatActivity {

    private CountryCodePicker ccp;
    private CustomEditText et_phone;

    /**
     * Filled from the step-1 bundle under the keys "userType", "first_name", "last_name",
     * "emailId", "password" and "date_of_birth".
     */
    private String userType, first_name, last_name, emailId, password, date_of_birth;
    /**
     * The plus form goes to OTPDialog and the bare digits go into the requests; both start from
     * the picker's default country and are replaced on each country change.
     */
    private String dialCode, dialCodeWithoutPlus;

    // Identity verification
    private String selectProfileImage = "", selectIdentity1 = "", selectIdentity2 = "", selectCriminal = "";

    private String checkCategoryId = "";

    // Lifecycle methods
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signup_step_2_screen);

        readFromBundle();
        initView();
        setupListener();

        callServiceForCategories();
    }

    // ============================ View initialization ===============================

    private void readFromBundle() {
        // getExtras() returns null without extras, so this screen must be launched with the step-1
        // bundle.
        userType = getIntent().getExtras().getString("userType"); // "Owner", "Renter" or "Both"
        first_name = getIntent().getExtras().getString("first_name");
        last_name = getIntent().getExtras().getString("last_name");
        emailId = getIntent().getExtras().getString("emailId");
        password = getIntent().getExtras().getString("password");
        date_of_birth = getIntent().getExtras().getString("date_of_birth");
    }

    private void setupListener() {
        ccp.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                // Both forms are refreshed together so that the OTP dialog number and the request
                // number always use the same country.
                dialCode = ccp.getSelectedCountryCodeWithPlus();
                dialCodeWithoutPlus = ccp.getSelectedCountryCode();
            }
        });
    }

    private void initView() {

        et_phone = (CustomEditText) findViewById(R.id.et_phone);
        ccp = (CountryCodePicker) findViewById(R.id.ccp);
        ccp.setSearchAllowed(false);
        // Preselects the United States and turns off search in the picker.
        ccp.setCountryForNameCode("US");
        dialCode = ccp.getDefaultCountryCodeWithPlus();
        dialCodeWithoutPlus = ccp.getDefaultCountryCode();
    }

    // Validation method
    private boolean isValid() {

        // Only emptiness is checked; the format and length of the number are left to the OTP
        // request.
        if (et_phone.getText().toString().trim().equals("")) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.validation_step2_phone), Toast.LENGTH_LONG).show();
            return false;

        }
        return true;
    }

    // ============================ Service methods ================================

    /**
     * This network call is used to load category list.
     */



    private void callServiceForCategories() {
        new ApplicationServiceRequestHandler(this, new String[]{"appcall", "lang"},
                new Object[]{AppConstant.APP_CALL, "en"}, "Loading", ApplicationServiceRequestHandler.CATEGORY_LIST);
    }


    // On activity result
    private void localMaskImage(final Bitmap bitmap, final ImageView imageView, final int MODE) {
        imageView.setImageBitmap(CommonUtility.getAspectBitmap(RegistrationStep2Screen.this, bitmap, imageView, MODE));
    }

    /**
     * Ties the OTPDialog result to this screen in onActivityResult.
     */
    private final int REQUEST_OTP = 1006;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed verification does nothing, so the user can press next again to
        // request a new code.
        if (resultCode == RESULT_OK && requestCode == REQUEST_OTP) {
            callServiceForRegistration();
        }
    }

    // On click method

    public void onButtonClick(View view) {
        switch (view.getId()) {

            case R.id.btn_back:
                onBackPressed();
                break;

            case R.id.btn_next:
                if (isValid()) {
                    callServiceForGetOtp();
                }
                break;

            case R.id.ll_root:
            case R.id.ll_parent:
            case R.id.sv_01:
                CommonUtility.hideKeyboard(this);
                break;
        }
    }

    private void callServiceForGetOtp() {

        // Spaces, hyphens and parentheses are stripped before the dial code is prepended, so "1"
        // with "(555) 123-4567" becomes "15551234567".
        String phoneNumber = dialCodeWithoutPlus + et_phone.getText().toString().trim().replaceAll("[\\s\\-()]", "");
        CommonUtility.hideKeyboard(this);
        new ApplicationServiceRequestHandler(this, new String[]{"appcall", "lang", "mobile_nbr"},
                new Object[]{AppConstant.APP_CALL, "en", phoneNumber}, "Loading", ApplicationServiceRequestHandler.GET_OTP);
    }

    private void callServiceForRegistration() {
        String phoneNumber = dialCodeWithoutPlus + et_phone.getText().toString().trim().replaceAll("[\\s\\-()]", "");
        CommonUtility.hideKeyboard(this);

        // country_code and phone_number both carry the dial code, e.g. "1" and "15551234567"; the
        // date of birth read from the bundle is not sent.
        new ApplicationServiceRequestHandler(this, new String[]{"appcall", "lang", "first_name",
                "last_name", "email", "password", "country_code", "phone_number"},
                new Object[]{AppConstant.APP_CALL, "en", first_name, last_name, emailId, password, dialCodeWithoutPlus, phoneNumber},
               false, emailId, password, "Loading", ApplicationServiceRequestHandler.MEMBER_SIGN_UP);
    }


    // ========================= Service callback method ===============================

    public void serviceCallbackRegistration(String message) {
        // Passes the step-1 email and password on, so the success screen receives the credentials
        // that were just registered.
        Bundle bundle = new Bundle();
        bundle.putString("userType", userType);
        bundle.putString("message", message);
        bundle.putString("emailId", emailId);
        bundle.putString("password", password);
        ActivityController.startNextActivity(this, RegistrationSuccessScreen.class, bundle, true);
    }

    public void serviceFailureRegistration(String errorMessage) {
        DialogUtility.showMessageWithOk(errorMessage, this);
    }

    public void serviceCallbackCategoryList(ArrayList<CategoryDto> categoryDtoArrayList) {

    }


    // Default
    @Override
    public void onBackPressed() {
        // Back navigation plays the left-slide transition, the same as on the first step.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    // Service callback methods
    public void serviceCallbackGetOTP(String verifyCode) {

        Bundle bundle = new Bundle();
        // Uses the plus form, so the dialog gets "+15551234567", while the requests use the bare
        // digits.
        bundle.putString("mobileNumber", dialCode + et_phone.getText().toString().trim().replaceAll("[\\s\\-()]", ""));
        bundle.putString("verifyCode", verifyCode);
        // Opened for a result so that onActivityResult can send the registration once the code is
        // confirmed.
        ActivityController.startNextActivityForResult(this, OTPDialog.class, bundle, false, REQUEST_OTP);
    }
}
