/*
 * Lets the user change their phone number by confirming it with a one-time code before saving it.
 * onCreateView reads the saved user and the "phoneNumber" argument, then initView splits that
 * number into the country picker and a dashed local number in the field. On update, the field is
 * checked and an OTP request is sent; serviceCallbackGetOTP opens OTPDialog for a result, and a
 * RESULT_OK result sends the update request. serviceCallbackUpdatePhone then stores the returned
 * number in the saved user and goes back. dialCode is state shared by every step: initView sets
 * it, the country listener replaces it, and each request rebuilds the number from it and the
 * field.
 */
package com.valdatec.owner.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.hbb20.CountryCodePicker;
import com.valdatec.R;
import com.valdatec.base.AppConstant;
import com.valdatec.base.BaseFragment;
import com.valdatec.login.dialog.OTPDialog;
import com.valdatec.login.dto.UserDto;
import com.valdatec.requestHandler.ApplicationServiceRequestHandler;
import com.utility.ActivityController;
import com.utility.AlertDialogCallBack;
import com.utility.CommonUtility;
import com.utility.DialogUtility;
import com.utility.PreferenceUtility;
import com.utility.customView.CustomEditText;

import java.util.Locale;

public class UpdatePhoneFragment extends BaseFragment {

    /**
     * Request code that links the OTPDialog started in serviceCallbackGetOTP to the check in
     * onActivityResult.
     */
    private final int REQUEST_OTP = 1006;

    /**
     * The "+"-prefixed country code, for example "+91", that goes in front of the field's digits
     * whenever the full number is built.
     */
    private String dialCode;

    private UserDto userDto;
    private CustomEditText et_phone;
    private CountryCodePicker ccp;
    private String locale;
    private String phoneNumber;

    public static UpdatePhoneFragment newInstance() {
        UpdatePhoneFragment fragment = new UpdatePhoneFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.update_phone_screen, container, false);
        setInnerHeader(getActivity().getResources().getString(R.string.update_phone));
        // The member_id of this saved user goes into the update request, and its phone_number is
        // replaced after a successful update.
        userDto = (UserDto) PreferenceUtility.getObjectInAppPreference(getActivity(), "RENTING_STREET_PREF");
        readFromBundle();
        initView();
        setupListener();
        return view;
    }

    private void readFromBundle() {
        Bundle bundle = getArguments();
        phoneNumber = bundle.getString("phoneNumber");
    }

    private void initView() {
        if (getActivity() != null) {
            try {
                // If the country lookup throws, the default is "US". The locale is only consulted
                // when no usable phone number was passed.
                locale = CommonUtility.getUserCountry(getActivity()).toUpperCase(Locale.US);
            } catch (Exception e) {
                locale = "US";
                e.printStackTrace();
            }
        }

        et_phone = (CustomEditText) view.findViewById(R.id.et_phone);
        ccp = (CountryCodePicker) view.findViewById(R.id.ccp);
        //Set search allowed
        ccp.setSearchAllowed(true);


        //Set default phone number with code
        System.out.println("phoneNumber " + phoneNumber);
        // The dial code is the shortest prefix of one to three digits that the picker knows (no
        // dial code starts another), and the rest is the local number, e.g. "+919876543210" gives
        // "+91" and "+33612345678" gives "+33". Integer.parseInt accepts the leading "+".
        if (phoneNumber != null && !phoneNumber.equalsIgnoreCase("") && phoneNumber.length() > 10) {
            for (int digits = 1; digits <= 3; digits++) {
                dialCode = phoneNumber.substring(0, digits + 1);
                ccp.setCountryForPhoneCode(Integer.parseInt(dialCode));
                if (ccp.getSelectedCountryCodeWithPlus().equals(dialCode)) break;
            }
            // Code 1 is shared by several countries, so the country is set by name to the US
            // instead of being left to the picker.
            if (dialCode.equalsIgnoreCase("+1")) {
                ccp.setCountryForNameCode("US");
            } else {
                ccp.setCountryForPhoneCode(Integer.parseInt(dialCode));
            }
        } else {
            // With no number longer than 10 characters, the picker defaults to India for an IN
            // device and to the US for any other device.
            if (locale.equals("IN")) {
                ccp.setCountryForNameCode("IN");
            } else {
                ccp.setCountryForNameCode("US");
            }
            // The change listener is not attached yet, so take the default code here
            dialCode = ccp.getSelectedCountryCodeWithPlus();
        }

        // Uses ">= 10", so a bare 10-digit number fills the field while the dial code comes from
        // the locale; a longer one fills it with what follows its dial code.
        if (phoneNumber != null && !phoneNumber.equalsIgnoreCase("") && phoneNumber.length() >= 10) {
            // Example: "+919876543210" is 13 characters long, and with dialCode "+91" it becomes
            // "9876543210". A bare "9876543210" is kept whole.
            et_phone.setText(phoneNumber.substring(phoneNumber.length() > 10 ? dialCode.length() : 0));
            // The first three digits, the next three and then the rest are joined by dashes, so
            // "9876543210" becomes "987-654-3210". Text with no run of seven digits is left
            // unchanged.
            String phone = et_phone.getText().toString().replaceFirst("(\\d{3})(\\d{3})(\\d+)", "$1-$2-$3");
            et_phone.setText(phone);
        }

    }


    private void setupListener() {
        // Keeps dialCode in step with the picker whenever the user picks another country.
        ccp.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                dialCode = ccp.getSelectedCountryCodeWithPlus();
            }
        });

    }

    private boolean isValid() {


        // Only the trimmed length is checked, and dashes count toward it, so "987-65" passes the
        // check of six characters.
        if (et_phone.getText().toString().trim().length() < 6) {
            et_phone.requestFocus();
            if (getActivity() != null) {
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.validation_step2_phone),
                        Toast.LENGTH_LONG).show();
            }
            return false;
        }
        return true;
    }

    private void callServiceForGetOTP() {
        // Spaces, dashes and parentheses are removed, so "+91" and "987-654-3210" give
        // "+919876543210".
        String mobileNo = dialCode + et_phone.getText().toString().trim().replaceAll("[\\s\\-()]", "");
        CommonUtility.hideKeyboard(getActivity());

        // Parameter names and values are paired by index, and GET_OTP selects the request type.
        new ApplicationServiceRequestHandler(getActivity(), this,
                new String[]{"appcall","lang","mobile_nbr"}, new Object[] {AppConstant.APP_CALL,"en",
                      mobileNo},
                "Loading", ApplicationServiceRequestHandler.GET_OTP);

    }


    @Override
    public void onButtonClick(View v) {
        super.onButtonClick(v);
        // Dispatches by view id: back leaves the screen, update validates and then requests the
        // code, and a tap on the parent layout hides the keyboard.
        switch (v.getId()) {

            case R.id.btn_back:
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
                break;

            case R.id.btn_update:
                if (isValid()) {
                    callServiceForGetOTP();
                }
                break;

            case R.id.ll_parent:
                CommonUtility.hideKeyboard(getActivity());
                break;
        }

    }


    public void serviceCallbackGetOTP(String verifyCode) {
        Bundle bundle = new Bundle();
        // The number is rebuilt the same way as in callServiceForGetOTP, from the current dialCode
        // and field.
        bundle.putString("mobileNumber", dialCode + et_phone.getText().toString().trim().replaceAll("[\\s\\-()]", ""));
        bundle.putString("verifyCode", verifyCode);
        ActivityController.startNextActivityForResult(getActivity(), OTPDialog.class,
                bundle, false, REQUEST_OTP);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for REQUEST_OTP leads to the update. A cancelled dialog or any
        // other request code does nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_OTP) {

            callServiceForUpdatePhone();
        }
    }


    private void callServiceForUpdatePhone() {
        // The number is rebuilt again from the current picker code and field, the same way as in
        // the OTP step.
        String phoneNo = dialCode + et_phone.getText().toString().trim().replaceAll("[\\s\\-()]", "");


        new ApplicationServiceRequestHandler(getActivity(), this,
                new String[]{"appcall", "lang", "member_id","phone_number"},
                new String[]{AppConstant.APP_CALL, "en", userDto.member_id,phoneNo},
                "Loading", ApplicationServiceRequestHandler.UPDATE_PHONE);

    }

    /**
     * When OK is pressed, the phoneNumber parameter is saved, not the field's text. It is stored
     * under the same preference key that onCreateView reads. Cancel does nothing.
     */
    public void serviceCallbackUpdatePhone(String msg, final String phoneNumber) {

        DialogUtility.showMessageOkWithCallback(msg, getActivity(), new AlertDialogCallBack() {
            @Override
            public void onSubmit() {
                if (getActivity() != null) {
                    userDto.phone_number = phoneNumber;
                    PreferenceUtility.saveObjectInAppPreference(getActivity(), userDto, "RENTING_STREET_PREF");
                    getActivity().onBackPressed();
                }

            }

            @Override
            public void onCancel() {

            }
        });
    }
}
