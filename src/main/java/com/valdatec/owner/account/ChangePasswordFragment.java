/*
 * Lets a signed-in member change their password. onCreateView inflates the form, reads the stored
 * user from app preferences and binds the three password fields. A tap on the update button runs
 * isValid, and only when every check passes does it send the old, new and confirmation values with
 * the member id as a change-password request. serviceCallbackChangePassword and
 * serviceFailureChangePassword each show a reply message: OK after success leaves the screen,
 * while OK after failure empties the fields so the user types them again.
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
import com.valdatec.requestHandler.ApplicationServiceRequestHandler;
import com.utility.AlertDialogCallBack;
import com.utility.DialogUtility;
import com.utility.PreferenceUtility;
import com.utility.customView.CustomEditText;

public class ChangePasswordFragment extends BaseFragment {

    /**
     * Bound once in initView and then read by isValid, clearFields and the request builder, so
     * initView must run before any of them.
     */
    private CustomEditText et_old_password, et_new_password, et_confirm_password;
    /**
     * The user object stored under "RENTING_STREET_PREF"; only its member_id is used, and the
     * request dereferences it, so a missing stored user would throw when the request is built.
     */
    private UserDto userDto;

    public static ChangePasswordFragment newInstance() {
        ChangePasswordFragment changePasswordFragment = new ChangePasswordFragment();
        return changePasswordFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // view is the inherited field that initView searches with findViewById, so it has to be
        // assigned before initView runs.
        view = inflater.inflate(R.layout.change_password_screen, container, false);
        setInnerHeader(getActivity().getResources().getString(R.string.change_password));
        userDto = (UserDto) PreferenceUtility.getObjectInAppPreference(getActivity(), "RENTING_STREET_PREF");
        initView();
        return view;
    }


    private void initView() {

        et_old_password = (CustomEditText) view.findViewById(R.id.et_old_password);
        et_new_password = (CustomEditText) view.findViewById(R.id.et_new_password);
        et_confirm_password = (CustomEditText) view.findViewById(R.id.et_confirm_password);
    }


    /**
     * Checks run in a fixed order and stop at the first failure, each one focusing the offending
     * field and showing a toast. For example, old "secret1", new "abc" and confirm "abc" pass the
     * first two checks and fail the six-character rule, so all three fields are cleared.
     */
    private boolean isValid() {

        // This is a length test rather than an emptiness test, so any old password shorter than
        // six trimmed characters, including an empty one, fails here.
        if (et_old_password.getText().toString().trim().length() < 6) {

            et_old_password.requestFocus();
            Toast.makeText(getActivity(), "Please Enter Old Password.", Toast.LENGTH_SHORT).show();
            clearFields();
            return false;
        } else if (et_new_password.getText().toString().trim().equals("")) {
            et_new_password.requestFocus();
            Toast.makeText(getActivity(), "Please Enter New Password.", Toast.LENGTH_SHORT).show();
            clearFields();
            return false;
        } else if (et_new_password.getText().toString().trim().length() < 6) {
            Toast.makeText(getActivity(), "Password must be at least 6 character", Toast.LENGTH_SHORT).show();
            et_new_password.requestFocus();
            clearFields();
            return false;
        } else if (!et_confirm_password.getText().toString().trim().equals(et_new_password.getText().toString().trim())) {
            et_confirm_password.requestFocus();
            Toast.makeText(getActivity(), getResources().getString(R.string.validation_step1_conf_password_valid), Toast.LENGTH_SHORT).show();
            et_confirm_password.setText("");
            return false;
        } else {
            return true;
        }
    }


    /**
     * Empties all three fields. The first three validation failures and the failure reply use it.
     */
    private void clearFields() {

        et_old_password.setText("");
        et_new_password.setText("");
        et_confirm_password.setText("");
    }


    private void callServiceForChangePassword() {

        // The two arrays are parallel: the name at index i is paired with the value at index i.
        // All three password values are sent trimmed, and the language is fixed to "en".
        new ApplicationServiceRequestHandler(getActivity(), this,
                new String[]{"appcall", "lang", "member_id",
                        "old_password", "new_password", "cfm_new_password"},
                new String[]{AppConstant.APP_CALL, "en", userDto.member_id,et_old_password.getText().toString().trim(),
                        et_new_password.getText().toString().trim(), et_confirm_password.getText().toString().trim()},
                "Loading", ApplicationServiceRequestHandler.CHANGE_PASSWORD);
    }


    @Override
    public void onButtonClick(View view) {
        super.onButtonClick(view);
        switch (view.getId()) {

            case R.id.btn_back:

                // getActivity() returns null once the fragment is detached, so the back action is
                // skipped in that case.
                if (getActivity() != null)
                    getActivity().onBackPressed();
                break;

            case R.id.btn_update:

                // The request is sent only when validation passes. A failed check has already
                // shown its own toast.
                if (isValid())
                    callServiceForChangePassword();
                break;
        }
    }


    /**
     * Change Password Service
     */
    public void serviceCallbackChangePassword(String msg) {

        DialogUtility.showMessageOkWithCallback(msg, getActivity(), new AlertDialogCallBack() {
            @Override
            public void onSubmit() {
                // Guarded because the dialog can be confirmed after the fragment has left its
                // activity.
                if (getActivity() != null)
                    getActivity().onBackPressed();
            }

            @Override
            public void onCancel() {

            }
        });
    }


    public void serviceFailureChangePassword(String msg) {

        DialogUtility.showMessageOkWithCallback(msg, getActivity(), new AlertDialogCallBack() {
            @Override
            public void onSubmit() {
                // After a failure reply all fields are emptied, so the user must enter the old
                // password again as well.
                clearFields();
            }

            @Override
            public void onCancel() {

            }
        });
    }
}
