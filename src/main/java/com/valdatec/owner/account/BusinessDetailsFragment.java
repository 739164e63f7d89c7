/*
 * Edits the member's business name and website. On creation it loads the saved user, reads the
 * profile passed in its arguments, binds the two edit fields and fills them from that profile, in
 * that order. Save validates the input, then sends the trimmed values with the member id. The
 * reply message is shown in a dialog whose OK button returns to the previous screen.
 */
package com.valdatec.owner.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.valdatec.R;
import com.valdatec.base.AppConstant;
import com.valdatec.base.BaseFragment;
import com.valdatec.login.dto.UserDto;
import com.valdatec.owner.account.dto.AccountProfileDto;
import com.valdatec.requestHandler.ApplicationServiceRequestHandler;
import com.utility.AlertDialogCallBack;
import com.utility.CommonUtility;
import com.utility.DialogUtility;
import com.utility.PreferenceUtility;
import com.utility.customView.CustomEditText;

/**
 * Updating user's business details
 */
public class BusinessDetailsFragment extends BaseFragment {
    /**
     * Bound in initView; null until then, so setValues and isValid must run after it.
     */
    private CustomEditText et_businessName, et_website;
    private AccountProfileDto profileDto;
    private UserDto userDto;

    public static BusinessDetailsFragment newInstance() {
        BusinessDetailsFragment fragment = new BusinessDetailsFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.business_details_screen, container, false);
        setInnerHeader("Business Details");
        // Only read when saving; if no user is saved, building the request throws
        // NullPointerException on member_id.
        userDto = (UserDto) PreferenceUtility.getObjectInAppPreference(getActivity(), "RENTING_STREET_PREF");
        // Order matters: setValues dereferences both the profile loaded by readFromBundle and the
        // fields bound by initView.
        readFromBundle();
        initView();
        setValues();
        return view;
    }

    /**
     * Initialize view
     */
    private void initView() {
        et_businessName = (CustomEditText) view.findViewById(R.id.et_businessName);
        et_website = (CustomEditText) view.findViewById(R.id.et_website);
    }

    /**
     * Read data from bundle
     */
    private void readFromBundle() {
        // Needs arguments carrying accountProfileDto; with no arguments getArguments() returns
        // null and this throws. AccountFragment opens this screen only when its profile is
        // non-null.
        profileDto = (AccountProfileDto) getArguments().getSerializable("accountProfileDto");
    }

    /**
     * Set values for Business details
     */
    private void setValues() {
        et_businessName.setText(profileDto.business_name);
        et_website.setText(profileDto.business_website);
    }

    /**
     * @return true if business name and website are filled and the website is a valid URL
     */
    private boolean isValid() {
        // Checks run in order and stop at the first failure, focusing that field. For example,
        // with both fields blank only the business name message is shown.
        if (et_businessName.getText().toString().trim().equals("")) {
            et_businessName.requestFocus();
            Toast.makeText(getActivity(), "Please Enter Business Name.", Toast.LENGTH_LONG).show();
            return false;
        } else if (et_website.getText().toString().trim().equals("")) {
            et_website.requestFocus();
            Toast.makeText(getActivity(), "Please Enter Business Website", Toast.LENGTH_LONG).show();
            return false;
        } else if (!CommonUtility.isValidUrl(et_website.getText().toString())) {
            et_website.requestFocus();
            Toast.makeText(getActivity(), "Please Enter Business Website", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    @Override
    public void onButtonClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // Returns to the previous screen through the host's back handling.
                getActivity().onBackPressed();
                break;

            case R.id.btn_save:
                if (isValid()) {
                    callServiceForUpdateBusinessProfile();
                }
                break;

            case R.id.ll_root:
                // Tapping the root layout dismisses the soft keyboard.
                CommonUtility.hideKeyboard(getActivity());
                break;
        }
    }

    /**
     * Call a service for updating business details
     */
    private void callServiceForUpdateBusinessProfile() {
        // Values are trimmed, the same way isValid trims them for its emptiness checks.
        new ApplicationServiceRequestHandler(getActivity(), this,
                new String[]{"appcall", "member_id", "business_name", "business_website"},
                new String[]{AppConstant.APP_CALL, userDto.member_id, et_businessName.getText().toString().trim(), et_website.getText().toString().trim()},
                "Loading", ApplicationServiceRequestHandler.UPDATE_BUSINESS_PROFILE_DETAILS);
    }

    /**
     * The server's message is shown as-is; pressing OK pops back to the previous screen, and
     * cancelling stays here.
     */
    public void serviceCallbackUpdateBusinessProfile(String success) {
        DialogUtility.showMessageOkWithCallback(success, getActivity(), new AlertDialogCallBack() {
            @Override
            public void onSubmit() {
                getActivity().onBackPressed();
            }

            @Override
            public void onCancel() {

            }
        });
    }
}
