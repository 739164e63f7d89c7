/*
 * Shows the member's seven social links taken from the passed profile, checks that each non-blank
 * entry is a URL, and sends all seven to the server. Creation loads the stored user and the
 * profile argument, then binds the fields before filling them. A missing profile leaves every
 * field blank. The next button sends only when isValid passes, and the success callback confirms
 * the save and goes back.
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

public class SocialFragment extends BaseFragment {

    private CustomEditText et_facebook, et_twitter, et_google, et_instagram, et_snapchat, et_linkedin, et_pinterest;
    /**
     * Its *_verified fields hold the link text for each network; the same names are used as
     * request keys.
     */
    private AccountProfileDto accountProfileDto;
    /**
     * Stored user whose member_id identifies the member in the update request.
     */
    private UserDto userDto;

    public static SocialFragment newInstance() {
        SocialFragment fragment = new SocialFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.social_update, container, false);
        userDto = (UserDto) PreferenceUtility.getObjectInAppPreference(getActivity(), "RENTING_STREET_PREF");
        readFromBundle();
        setInnerHeader("Social Link");
        initView();
        setValues();
        return view;
    }

    /**
     * Arguments must be present; a null bundle throws here, while a missing key only leaves the
     * profile null.
     */
    private void readFromBundle() {
        accountProfileDto = (AccountProfileDto) getArguments().getSerializable("accountProfileDto");
    }

    private void initView() {
        et_facebook = (CustomEditText) view.findViewById(R.id.et_facebook);
        et_twitter = (CustomEditText) view.findViewById(R.id.et_twitter);
        et_google = (CustomEditText) view.findViewById(R.id.et_google);
        et_instagram = (CustomEditText) view.findViewById(R.id.et_instagram);
        et_snapchat = (CustomEditText) view.findViewById(R.id.et_snapchat);
        et_linkedin = (CustomEditText) view.findViewById(R.id.et_linkedin);
        et_pinterest = (CustomEditText) view.findViewById(R.id.et_pinterest);
    }

    private void setValues() {

        // With no profile every field stays empty, and submitting sends seven empty links.
        if (accountProfileDto != null) {
            et_facebook.setText(accountProfileDto.fb_verified);
            et_twitter.setText(accountProfileDto.twitter_verified);
            et_google.setText(accountProfileDto.google_verified);
            et_instagram.setText(accountProfileDto.instagram_verified);
            et_snapchat.setText(accountProfileDto.snapchat_verified);
            et_linkedin.setText(accountProfileDto.linkedin_verified);
            et_pinterest.setText(accountProfileDto.pinterest_verified);
        }
    }

    @Override
    public void onButtonClick(View view) {
        super.onButtonClick(view);
        switch (view.getId()) {
            case R.id.btn_back:
                if (getActivity() != null)
                    getActivity().onBackPressed();
                break;

            case R.id.btn_next:
                if (isValid()) {
                    callServiceForUpdateSocialDetails();
                }
                break;
        }
    }

    private boolean isValid() {
        // Checks run in the order facebook, twitter, google, instagram, snapchat, linkedin,
        // pinterest, and stop at the first failure, which gets focus and a toast. Blank checks use
        // trimmed text, but CommonUtility.isValidUrl gets the untrimmed text. For example, if
        // facebook is blank and twitter holds text the URL check rejects, twitter fails and the
        // later fields are not checked on that tap.
        if (!et_facebook.getText().toString().trim().equals("") && !CommonUtility.isValidUrl(et_facebook.getText().toString())) {
            et_facebook.requestFocus();
            Toast.makeText(getActivity(), "Please Enter Facebook Link", Toast.LENGTH_LONG).show();
            return false;
        } else if (!et_twitter.getText().toString().trim().equals("") && !CommonUtility.isValidUrl(et_twitter.getText().toString())) {
            et_twitter.requestFocus();
            Toast.makeText(getActivity(), "Please Enter Twitter Link", Toast.LENGTH_LONG).show();
            return false;
        } else if (!et_google.getText().toString().trim().equals("") && !CommonUtility.isValidUrl(et_google.getText().toString())) {
            et_google.requestFocus();
            Toast.makeText(getActivity(), "Please Enter Google Link", Toast.LENGTH_LONG).show();
            return false;
        } else if (!et_instagram.getText().toString().trim().equals("") && !CommonUtility.isValidUrl(et_instagram.getText().toString())) {
            et_instagram.requestFocus();
            Toast.makeText(getActivity(), "Please Enter Instagram Link", Toast.LENGTH_LONG).show();
            return false;
        } else if (!et_snapchat.getText().toString().trim().equals("") && !CommonUtility.isValidUrl(et_snapchat.getText().toString())) {
            et_snapchat.requestFocus();
            Toast.makeText(getActivity(), "Please Enter Snapchat Link", Toast.LENGTH_LONG).show();
            return false;
        } else if (!et_linkedin.getText().toString().trim().equals("") && !CommonUtility.isValidUrl(et_linkedin.getText().toString())) {
            et_linkedin.requestFocus();
            Toast.makeText(getActivity(), "Please Enter Linkedin Link", Toast.LENGTH_LONG).show();
            return false;
        } else if (!et_pinterest.getText().toString().trim().equals("") && !CommonUtility.isValidUrl(et_pinterest.getText().toString())) {
            et_pinterest.requestFocus();
            Toast.makeText(getActivity(), "Please Enter Pinterest Link", Toast.LENGTH_LONG).show();
            return false;
        }
        // Reached only when every field is blank or accepted as a URL.
        return true;
    }

    private void callServiceForUpdateSocialDetails() {
        // Keys and values are parallel arrays matched by position. Pinterest comes second here,
        // unlike the field order, so keep both arrays aligned when editing. Blank fields are sent
        // as empty strings, so clearing a field sends "".
        new ApplicationServiceRequestHandler(getActivity(), this, new String[]{"appcall", "member_id", "fb_verified", "pinterest_verified", "twitter_verified", "google_verified", "instagram_verified", "snapchat_verified", "linkedin_verified"}, new Object[]{AppConstant.APP_CALL, userDto.member_id, et_facebook.getText().toString().trim(), et_pinterest.getText().toString().trim(),
                et_twitter.getText().toString().trim(), et_google.getText().toString().trim(), et_instagram.getText().toString().trim(), et_snapchat.getText().toString().trim(), et_linkedin.getText().toString().trim()}, "Loading", ApplicationServiceRequestHandler.UPDATE_SOCIAL_DETAILS);
    }

    /**
     * Shows a fixed success message whatever the server replied. OK goes back, and cancel leaves
     * the screen open.
     */
    public void serviceCallbackGetSocialDetails() {
        DialogUtility.showMessageOkWithCallback("Social Links Updated Successfully", getActivity(), new AlertDialogCallBack() {
            @Override
            public void onSubmit() {
                if (getActivity() != null)
                    getActivity().onBackPressed();
            }

            @Override
            public void onCancel() {

            }
        });
    }
}
