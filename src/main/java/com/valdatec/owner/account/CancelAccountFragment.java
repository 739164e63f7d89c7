/*
 * Account cancellation screen. The user picks a leave reason from a drop-down, can write a
 * free-text reason when Other is picked, and chooses whether to be contacted. At creation it also
 * builds a SocialAuth adapter and a Google sign-in client. Once the server confirms the
 * cancellation and the user presses OK, the saved user is cleared, Twitter, Google, LinkedIn and
 * Facebook sessions are signed out, and the login screen opens. The interface methods at the end
 * satisfy the Google client and SocialAuth listener contracts and are left empty.
 */
package com.valdatec.owner.account;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.valdatec.R;
import com.valdatec.base.AppConstant;
import com.valdatec.base.BaseFragment;
import com.valdatec.login.LoginScreen;
import com.valdatec.login.dto.UserDto;
import com.valdatec.requestHandler.ApplicationServiceRequestHandler;
import com.twitter.sdk.android.core.TwitterCore;
import com.utility.ActivityController;
import com.utility.AlertDialogCallBack;
import com.utility.DialogUtility;
import com.utility.DropDownViewForXML;
import com.utility.PreferenceUtility;
import com.utility.customView.CustomEditText;

import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthError;

public class CancelAccountFragment extends BaseFragment implements GoogleApiClient.OnConnectionFailedListener, DialogListener {

    private DropDownViewForXML dd_leave_reason;
    private CheckBox cb_contact;
    private RelativeLayout rl_other;
    private CustomEditText et_write_reason;
    /**
     * Drop-down items in display order. The listener matches the chosen text against Other
     * case-insensitively, so rewording that label stops the free-text box from appearing.
     */
    private String cancelReasons[] = {"I have safety concerns", "I have privacy concerns", "I don't find it useful",
            "I don't understand how to use it", "It's temporary; I'll be back", "Other"};
    private SocialAuthAdapter socialAuthAdapter;
    /**
     * Tied to the activity's lifecycle through enableAutoManage, with this fragment as its
     * connection-failure listener.
     */
    private GoogleApiClient mGoogleApiClient;
    private UserDto userDto;


    public static CancelAccountFragment newInstance() {
        CancelAccountFragment fragment = new CancelAccountFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.cancel_account, container, false);
        // Assumes the fragment is attached; getActivity() is not checked here.
        setInnerHeader(getActivity().getResources().getString(R.string.cancel));
        initView();
        setValues();
        // Only needed later, when the cancel request is built from userDto.member_id.
        userDto = (UserDto) PreferenceUtility.getObjectInAppPreference(getActivity(), "RENTING_STREET_PREF");
        return view;
    }

    /**
     * Initialize views by id
     */
    private void initView() {
        dd_leave_reason = (DropDownViewForXML) view.findViewById(R.id.dd_leave_reason);
        cb_contact = (CheckBox) view.findViewById(R.id.cb_contact);
        rl_other = (RelativeLayout) view.findViewById(R.id.rl_other);
        et_write_reason = (CustomEditText) view.findViewById(R.id.et_write_reason);
        dd_leave_reason.setItems(cancelReasons);

    }

    /**
     * Set up sign-in clients and the reason drop-down listener
     */
    private void setValues() {
        // Registers this fragment as the SocialAuth DialogListener; the adapter is kept for the
        // LinkedIn sign-out after cancellation.
        socialAuthAdapter = new SocialAuthAdapter(this);

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // On a fresh fragment the field is null, so a client is built; a client that is already
        // connected is not rebuilt.
        if (mGoogleApiClient == null || !mGoogleApiClient.isConnected()) {
            try {
                // enableAutoManage throws IllegalStateException when the activity already manages
                // a client under the same id. The catch only prints it and leaves mGoogleApiClient
                // unchanged, which can skip the later Google sign-out.
                mGoogleApiClient = new GoogleApiClient.Builder(getActivity()).enableAutoManage(getActivity(), this)
                        .addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        dd_leave_reason.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Decides by the shown text rather than by position: Other shows the free-text
                // box, and any other reason hides it.
                if (dd_leave_reason.getText().toString().equalsIgnoreCase("Other")) {
                    rl_other.setVisibility(View.VISIBLE);
                } else {
                    rl_other.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Call cancel account API
     */
    private void callServiceForCancelAccount() {

        // cancel_account_msg carries the chosen reason label and cancel_reason the free text. Text
        // typed before switching away from Other is still sent, because hiding the box does not
        // clear it. toContact is 1 when the box is ticked, else 0.
        new ApplicationServiceRequestHandler(getActivity(), this,
                new String[]{"appcall", "lang", "member_id", "cancel_account_msg", "toContact",
                        "cancel_reason"},
                new String[]{AppConstant.APP_CALL, "en", userDto.member_id,
                        dd_leave_reason.getText().toString(), cb_contact.isChecked() ? "1" : "0",
                        et_write_reason.getText().toString().trim()}, "Loading", ApplicationServiceRequestHandler.CANCEL_ACCOUNT);

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onButtonClick(View v) {
        super.onButtonClick(v);
        switch (v.getId()) {
            case R.id.btn_back:
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
                break;

            case R.id.btn_drop:
                // Forwards the arrow button tap to the drop-down's own click handler, so both open
                // the same list.
                dd_leave_reason.onClick(dd_leave_reason);
                break;

            case R.id.btn_cancel:
                if (isValid()) {
                    callServiceForCancelAccount();
                }
                break;
        }
    }

    /**
     * Check validations
     *
     * @return true if validations satisfied
     */
    private boolean isValid() {
        // Only a reason is required; picking Other with an empty text box still passes.
        if (dd_leave_reason.getText().toString().trim().length() == 0) {
            Toast.makeText(getActivity(), "Please select a reason for cancellation of account", Toast.LENGTH_LONG).show();
            return false;
        } else return true;
    }

    /**
     * Nothing is cleared until the user presses OK; cancelling the dialog leaves the saved user
     * and every session in place.
     */
    public void serviceCallbackCancelAccount(String message) {
        DialogUtility.showMessageOkWithCallback(message, getActivity(), new AlertDialogCallBack() {
            @Override
            public void onSubmit() {
                // Storing null under the user key makes screens such as AccountFragment treat the
                // app as logged out.
                PreferenceUtility.saveObjectInAppPreference(getActivity(), null, "RENTING_STREET_PREF");
                TwitterCore.getInstance().getSessionManager().clearActiveSession();
                // Google sign-out runs only with a connected client; otherwise it is skipped
                // without notice.
                if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                    try {
                        Auth.GoogleSignInApi.signOut(mGoogleApiClient);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                socialAuthAdapter.signOut(getActivity(), SocialAuthAdapter.Provider.LINKEDIN.toString());
                LoginManager.getInstance().logOut();
                // Runs last, after every sign-out call above has been made.
                ActivityController.startNextActivity(getActivity(), LoginScreen.class, true);
            }

            @Override
            public void onCancel() {

            }
        });
    }


    /**
     * Required by enableAutoManage; a failed Google connection is ignored, which only means the
     * later Google sign-out is skipped.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * SocialAuth DialogListener callbacks. Nothing in this screen starts a SocialAuth login, so
     * this one and the three below are left empty.
     */
    @Override
    public void onComplete(Bundle bundle) {

    }

    @Override
    public void onBack() {

    }

    @Override
    public void onError(SocialAuthError socialAuthError) {

    }

    @Override
    public void onCancel() {

    }
}
