/*
 * After sign-up, the screen reads userType, message, email and password from the starting intent
 * and shows the message. A btn_login click sends the server login request through
 * ApplicationServiceRequestHandler, and the handler answers with serviceCallBackLogin. That
 * callback loads the stored UserDto and signs the member in to Applozic chat. On success it sets
 * up chat, registers for push and opens BaseHeaderActivity. mAuthTask is the only state shared
 * between the click path and the chat listener, and it keeps a second chat sign-in from starting
 * while one runs.
 */
package com.valdatec.login;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.applozic.mobicomkit.ApplozicClient;
import com.applozic.mobicomkit.api.account.register.RegistrationResponse;
import com.applozic.mobicomkit.api.account.user.PushNotificationTask;
import com.applozic.mobicomkit.api.account.user.UserLoginTask;
import com.applozic.mobicomkit.uiwidgets.ApplozicSetting;
import com.valdatec.R;
import com.valdatec.base.AppConstant;
import com.valdatec.base.BaseHeaderActivity;
import com.valdatec.login.dto.UserDto;
import com.valdatec.requestHandler.ApplicationServiceRequestHandler;
import com.utility.ActivityController;
import com.utility.DialogUtility;
import com.utility.PreferenceUtility;
import com.utility.customView.CustomTextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Shown after a successful sign-up with the server's message. Continue logs the new member in with
 * the email and password just registered, the same way the login screen does, and opens the main
 * screen.
 */
public class RegistrationSuccessScreen extends AppCompatActivity {

    private CustomTextView tv_message;
    /**
     * All four come from the starting intent's extras. userType is also saved to preferences and
     * passed on to the main screen.
     */
    private String userType, message, emailId, password;
    /**
     * This is non-null only while a chat sign-in runs. Both listener outcomes set it back to null
     * so a later attempt can start.
     */
    private UserLoginTask mAuthTask = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration_success_screen);
        initView();
        // This has to run before setText, because message is only filled in here.
        readFromBundle();
        tv_message.setText(message);
    }

    private void initView() {
        tv_message = (CustomTextView) findViewById(R.id.tv_message);
    }

    private void readFromBundle() {
        // The starting intent must carry extras. Without them getExtras returns null and the reads
        // below throw.
        Bundle bundle = getIntent().getExtras();
        userType = bundle.getString("userType");
        message = bundle.getString("message");
        emailId = bundle.getString("emailId");
        password = bundle.getString("password");
    }

    public void onButtonClick(View view) {
        // Only btn_login acts; any other id falls through and is ignored.
        switch (view.getId()) {
            case R.id.btn_login:
                callServiceForLogin();
                break;
        }
    }

    // ============================ Service methods ===============================

    private void callServiceForLogin() {
        // The device token sent under devicetoken is read from the same preferences.
        PreferenceUtility.saveStringInPreference(this, "userType", userType);
        new ApplicationServiceRequestHandler(this, new String[]{"email", "password", "appcall", "lang", "devicetype", "devicetoken"},
                new Object[]{emailId, password, AppConstant.APP_CALL, "en", "android", PreferenceUtility.getStringFromPreference(this, "token")},
                false, emailId, password, "Loading", ApplicationServiceRequestHandler.LOGIN);
    }

    // ========================= Service callback methods ===============================

    /**
     * The request handler has stored the logged-in user; sign in to chat with it, then open the
     * main screen.
     */
    public void serviceCallBackLogin() {
        // attemptLogin reads this object's fields directly, so the request handler must have
        // stored it under this key before calling back.
        UserDto userDto = (UserDto) PreferenceUtility.getObjectInAppPreference(this, "RENTING_STREET_PREF");
        attemptLogin(com.applozic.mobicomkit.api.account.user.User.AuthenticationType.APPLOZIC, userDto);
    }

    private void attemptLogin(com.applozic.mobicomkit.api.account.user.User.AuthenticationType authenticationType, UserDto userDto) {
        if (mAuthTask != null) {
            return;
        }
        UserLoginTask.TaskListener listener = new UserLoginTask.TaskListener() {
            @Override
            public void onSuccess(RegistrationResponse registrationResponse, Context context) {
                mAuthTask = null;
                // Chat options are set once the chat login has succeeded and before the main
                // screen opens.
                ApplozicClient.getInstance(context)
                        .setContextBasedChat(true)
                        .setHandleDial(true);

                Map<ApplozicSetting.RequestCode, String> activityCallbacks = new HashMap<ApplozicSetting.RequestCode, String>();
                // Logging out of chat is pointed back at LoginScreen.
                activityCallbacks.put(ApplozicSetting.RequestCode.USER_LOOUT, LoginScreen.class.getName());
                ApplozicSetting.getInstance(context).setActivityCallbacks(activityCallbacks);

                PushNotificationTask.TaskListener pushNotificationListener = new PushNotificationTask.TaskListener() {
                    @Override
                    public void onSuccess(RegistrationResponse registrationResponse) {
                    }

                    @Override
                    public void onFailure(RegistrationResponse registrationResponse, Exception exception) {
                    }
                };
                // The push listener does nothing, so startMainActivity runs right away. It does
                // not wait for, and is not stopped by, a failed push registration.
                new PushNotificationTask(PreferenceUtility.getStringFromPreference(RegistrationSuccessScreen.this, "token"),
                        pushNotificationListener, context).execute((Void) null);
                startMainActivity();
            }

            @Override
            public void onFailure(RegistrationResponse registrationResponse, Exception exception) {
                mAuthTask = null;
                // A message containing "Network is unreachable" gets the app's own network text.
                // Any other failure shows the exception's localized message.
                if (exception.getMessage() != null && exception.getMessage().contains("Network is unreachable")) {
                    DialogUtility.showMessageWithOk(getResources().getString(R.string.network_unavailable), RegistrationSuccessScreen.this);
                } else {
                    DialogUtility.showMessageWithOk(exception.getLocalizedMessage(), RegistrationSuccessScreen.this);
                }
            }
        };
        com.applozic.mobicomkit.api.account.user.User user = new com.applozic.mobicomkit.api.account.user.User();
        user.setUserId(userDto.member_id);
        user.setEmail(userDto.member_email);
        // The chat password is member_id, not the account password kept in this screen.
        user.setPassword(userDto.member_id);
        user.setDisplayName(userDto.member_name);
        user.setAuthenticationTypeId(authenticationType.getValue());
        user.setImageLink(userDto.member_picture);

        // mAuthTask is assigned before the task starts, so repeated clicks that reach attemptLogin
        // return early until a listener outcome clears it.
        mAuthTask = new UserLoginTask(user, listener, this);
        mAuthTask.execute((Void) null);
    }

    private void startMainActivity() {
        Bundle bundle = new Bundle();
        bundle.putString("userType", userType);
        // The tag is empty here, while SearchFragment opens the same activity with "SearchScreen".
        bundle.putString("tag", "");
        ActivityController.startNextActivity(this, BaseHeaderActivity.class, bundle, true);
    }
}
