/*
 * Runs the login screen for this app. It restores a saved user type and saved credentials, checks
 * the form, and sends either an email/password login or a social login (Facebook, Twitter, Google,
 * LinkedIn) through ApplicationServiceRequestHandler. The public serviceCallback and
 * serviceFailure methods take the outcome. An email login result then drives an Applozic
 * UserLoginTask that registers the push token and opens BaseHeaderActivity. The userType field is
 * set by the Owner/Renter radio group and shared by every path: it is saved to preferences before
 * each request and passed to the next screen. The Firebase registration id is copied into the
 * "token" preference that every request reads.
 */
package com.valdatec.login;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.applozic.mobicomkit.ApplozicClient;
import com.applozic.mobicomkit.api.account.register.RegistrationResponse;
import com.applozic.mobicomkit.api.account.user.PushNotificationTask;
import com.applozic.mobicomkit.api.account.user.UserLoginTask;
import com.applozic.mobicomkit.uiwidgets.ApplozicSetting;
import com.facebook.FacebookSdk;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.messaging.FirebaseMessaging;
import com.valdatec.R;
import com.valdatec.base.AppConstant;
import com.valdatec.base.BaseHeaderActivity;
import com.valdatec.login.dto.UserDto;
import com.valdatec.login.forgetPassword.ForgetPasswordScreen;
import com.valdatec.requestHandler.ApplicationServiceRequestHandler;
import com.service.MyFireBaseMessagingService;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.User;
import com.utility.ActivityController;
import com.utility.CommonUtility;
import com.utility.DialogUtility;
import com.utility.NotificationUtils;
import com.utility.PreferenceUtility;
import com.utility.customView.CustomEditText;
import com.utility.customView.CustomRadioButton;
import com.utility.facebook.FacebookLoginListener;
import com.utility.facebook.FacebookUtil;
import com.utility.facebook.UserInfo;

import java.util.HashMap;
import java.util.Map;

import org.brickred.socialauth.Profile;
import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthError;

/**
 * Acts as the FacebookLoginListener handed to FacebookUtil, and as the connection-failure listener
 * that enableAutoManage registers for the Google client.
 */
public class LoginScreen extends AppCompatActivity implements FacebookLoginListener,GoogleApiClient.OnConnectionFailedListener{
    private CheckBox cb_remember;
    private RadioGroup rg_button;
    private CustomEditText et_emailId,et_password;
    private CustomRadioButton rb_owner;
    private CustomRadioButton rb_renter;
    private View mProgressView;
    /**
     * Holds "Owner" or "Renter" once a radio button is picked, or whatever non-empty value was
     * restored from preferences, until the user changes it.
     */
    private String userType;
    /**
     * Created in getDeviceToken but only registered in onResume, under both the
     * "registrationComplete" and "pushNotification" actions.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private GoogleApiClient mGoogleApiClient;
    //Facebook
    private FacebookUtil facebookUtil;

    //LinkedIn and Instagram
    private SocialAuthAdapter socialAuthAdapter;

    //Twitter
    private TwitterAuthClient mTwitterAuthClient;
    /**
     * Request code passed to startActivityForResult in doGoogleLogin and matched again in
     * onActivityResult.
     */
    private static final int GOOGLE_SIGN_IN = 1001;
    /**
     * Non-null only while an Applozic login is running; attemptLogin returns early while it is
     * set, and both task callbacks reset it to null.
     */
    private UserLoginTask mAuthTask = null;

    /**
     * Changed only by the checkbox listener and passed to the login request, together with the
     * email and password.
     */
    private boolean isRemember;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_screen);
        // Order matters: initView must find the views before setupListener attaches to them, and
        // setSavedEmailAndPassword runs after the listeners so that checking the remember box also
        // sets isRemember. Because initView checks a radio button before any listener exists, that
        // check neither clears the fields nor swaps colors.
        getDeviceToken();
        initSocialLogin();
        initView();
        setupListener();
        setSavedEmailAndPassword();
    }

    /**
     * Starts the messaging service and builds the broadcast receiver without registering it, then
     * copies whatever registration id is already stored.
     */
    private void getDeviceToken() {
        // start the FireBase service and create the registration complete receiver
        startService(new Intent(this, MyFireBaseMessagingService.class));
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // checking for type intent filter
                if (intent.getAction().equals("registrationComplete")) {
                    // A completed registration means a new id is in the ah_firebase preferences,
                    // so the topic subscription is made and the id is copied into "token" again.
                    FirebaseMessaging.getInstance().subscribeToTopic("global");
                    displayFireBaseRegId();
                } else if (intent.getAction().equals("pushNotification")) {
                    // new push notification is received
                    String message = intent.getStringExtra("message");
                    // Any other action registered in onResume, here "pushNotification", shows the
                    // "message" extra in a long toast.
                    Toast.makeText(getApplicationContext(), "Push notification: " + message, Toast.LENGTH_LONG).show();
                }
            }
        };

        // On a first run the stored regId may still be null; that value goes into "token" as it
        // is, until the registration broadcast arrives and refreshes it.
        displayFireBaseRegId();
    }

    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("onResume");
        // The same receiver is registered under two filters; one unregisterReceiver call in
        // onPause removes both registrations.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));
        // register new push message receiver
        // by doing this, the activity will be notified each time a new message arrives
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));
        // clear the notification area when the app is opened
        NotificationUtils.clearNotifications(getApplicationContext());
    }

    @Override
    protected void onPause() {
        // Pairs with the registration in onResume, so the receiver only listens while the screen
        // is in the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // After onPause the receiver is already removed; LocalBroadcastManager returns without
        // effect for a receiver it does not hold, so this repeat call changes nothing.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Same repeat unregister as in onStop, with the same lack of effect once onPause has run.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
    }

    private void displayFireBaseRegId() {
        // Reads the id stored under "regId" in the ah_firebase preferences and republishes it
        // under the app-wide "token" key, which the login, social login and push registration
        // calls read.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);

        String regId = pref.getString("regId", null);
        PreferenceUtility.saveStringInPreference(this,"token",regId);
        System.out.println("FireBase reg id: " + regId);
    }

    private void initSocialLogin() {
        // Asking for the email scope lets the Google branch of callServiceForSocialLogin send
        // getEmail() with the other profile fields.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle,
        // and sends unresolved connection failures to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this).enableAutoManage(this, this).addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();

        // The callbackManager of this shared FacebookUtil receives Facebook results forwarded from
        // onActivityResult.
        facebookUtil = FacebookUtil.getFBUtilInstance(this);

        // Results of authorize come back through onActivityResult, which hands them to this
        // client.
        mTwitterAuthClient = new TwitterAuthClient();
    }

    private void initView() {
        et_emailId = (CustomEditText)findViewById(R.id.et_emailId);
        et_password = (CustomEditText)findViewById(R.id.et_password);
        cb_remember = (CheckBox)findViewById(R.id.cb_remember);
        rg_button = (RadioGroup)findViewById(R.id.rg_button);
        mProgressView = findViewById(R.id.login_progress);
        rb_owner = (CustomRadioButton)findViewById(R.id.rb_owner);
        rb_renter = (CustomRadioButton)findViewById(R.id.rb_renter);
        // Restores the type chosen in a previous login, as saved by callServiceForLogin or
        // callServiceForSocialLogin.
        userType = PreferenceUtility.getStringFromPreference(this, "userType");

        // A null or empty value selects Owner. "Owner" in any letter case selects Owner. Any other
        // non-empty value selects Renter and recolors both buttons for that selection.
        if (userType != null && !userType.equalsIgnoreCase("")){
            if (userType.equalsIgnoreCase("Owner")){
                rb_owner.setChecked(true);
            }else{
                rb_renter.setChecked(true);
                rb_owner.setTextColor(getResources().getColor(R.color.colorPrimary));
                rb_renter.setTextColor(getResources().getColor(android.R.color.white));
            }
        }else{
            rb_owner.setChecked(true);
        }
        // Worked cases: stored "Renter" leaves Owner unchecked, so userType stays "Renter"; a null
        // stored value checks Owner, so userType becomes "Owner".
        if (rb_owner.isChecked()){
            rb_owner.setTextColor(getResources().getColor(R.color.white));
            userType = "Owner";
        }
    }

    private void setSavedEmailAndPassword(){

        // Both keys are read back here; the equalsIgnoreCase call on emailAddress needs the
        // preference lookup to return a non-null string.
        String emailAddress = PreferenceUtility.getStringFromPreference(this, "EmailID");
        String passWord = PreferenceUtility.getStringFromPreference(this, "Password");
        // Checking the box fires the listener from setupListener, so a restored email also turns
        // isRemember on.
        if (!emailAddress.equalsIgnoreCase("")){
            cb_remember.setChecked(true);
        }
        et_emailId.setText(emailAddress);
        et_password.setText(passWord);
    }

    /**
     * Checks run in order on trimmed text and stop at the first failure, which focuses the field
     * and shows a long toast.
     */
    private boolean isValid() {
        if (et_emailId.getText().toString().trim().equals("")) {
            et_emailId.requestFocus();
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.validation_login_email), Toast.LENGTH_LONG).show();
            return false;
        } else if (CommonUtility.validateEmail(et_emailId.getText().toString().trim())) {
            et_emailId.requestFocus();
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.validation_login_email), Toast.LENGTH_LONG).show();
            return false;
        }else   if (et_password.getText().toString().trim().length()<5) {
            Toast.makeText(getApplicationContext(),"Password must be at least 6 character",Toast.LENGTH_LONG).show();
            et_password.requestFocus();
            return false;
        }
        return true;
    }

    private void setupListener(){
        cb_remember.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only this listener updates isRemember, so any programmatic setChecked call must
                // happen after setupListener runs, or the flag stays false.
                isRemember = isChecked;
            }
        });

        rg_button.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching type recolors the buttons, updates userType and empties both fields.
                // The remember checkbox and isRemember keep their state.
                if (checkedId == R.id.rb_owner){
                    rb_owner.setTextColor(getResources().getColor(android.R.color.white));
                    rb_renter.setTextColor(getResources().getColor(R.color.colorPrimary));
                    userType = "Owner";
                    resetData();
                }else if (checkedId == R.id.rb_renter){
                    rb_renter.setTextColor(getResources().getColor(android.R.color.white));
                    rb_owner.setTextColor(getResources().getColor(R.color.colorPrimary));
                    userType = "Renter";
                    resetData();
                }
            }
        });
    }

    private void resetData() {
        et_emailId.setText("");
        et_password.setText("");
    }

    public void doLinkedInLogin()
    {
        // The adapter goes into the shared field before authorize runs, because onComplete reads
        // it back to fetch the profile. onError, onCancel and onBack do nothing, so a failed or
        // cancelled LinkedIn login leaves the screen unchanged.
        socialAuthAdapter = new SocialAuthAdapter(new DialogListener()
        {
            @Override
            public void onComplete(Bundle values)
            {

                onLinkedInLoginCompleted(socialAuthAdapter);
            }

            @Override
            public void onError(SocialAuthError socialAuthError)
            {

            }

            @Override
            public void onCancel()
            {

            }

            @Override
            public void onBack()
            {}
        });

        try
        {
            // An exception from addConfig is only printed, and authorize below still runs.
            socialAuthAdapter.addConfig(SocialAuthAdapter.Provider.LINKEDIN, "YOUR_LINKEDIN_CLIENT_ID", "YOUR_LINKEDIN_CLIENT_SECRET", "");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        socialAuthAdapter.authorize(this, SocialAuthAdapter.Provider.LINKEDIN);
    }

    public void doInstagramLogin()
    {
        // Overwrites the same socialAuthAdapter field used by LinkedIn. On completion only a log
        // line is printed, so no request reaches callServiceForSocialLogin from this path.
        socialAuthAdapter = new SocialAuthAdapter(new DialogListener()
        {

            @Override
            public void onError(SocialAuthError error)
            {
                System.out.println("SocialAuthError --> "+error.getMessage() + " error " + error.toString());
            }

            @Override
            public void onComplete(Bundle values)
            {
                System.out.println("onComplete");
            }

            @Override
            public void onCancel()
            {}

            @Override
            public void onBack()
            {}
        });

        try
        {
            socialAuthAdapter.addConfig(SocialAuthAdapter.Provider.INSTAGRAM, "YOUR_INSTAGRAM_CLIENT_ID", "YOUR_INSTAGRAM_CLIENT_SECRET","");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        socialAuthAdapter.authorize(this,SocialAuthAdapter.Provider.INSTAGRAM);
    }


    /**
     * getUserProfile returns a SocialAuth Profile, which callServiceForSocialLogin matches to its
     * LinkedIn branch and sends with type "linkedIn".
     */
    private void onLinkedInLoginCompleted(SocialAuthAdapter socialNetworkAdapter)
    {
          Profile profile=socialNetworkAdapter.getUserProfile();
         callServiceForSocialLogin(profile);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("onActivityResult Request Code: " + requestCode + " Result Code: " + resultCode + " Data: " + data);
        // Results are routed by request code in a fixed order: 140 goes to the Twitter client,
        // Facebook SDK codes go to FacebookUtil's callbackManager, and GOOGLE_SIGN_IN is parsed
        // here. Any other code is ignored.
        if (requestCode == 140) {
            // TwitterAuthClient handles the Twitter response
            mTwitterAuthClient.onActivityResult(requestCode, resultCode, data);
        }
        else if(FacebookSdk.isFacebookRequestCode(requestCode)){
            facebookUtil.callbackManager.onActivityResult(requestCode, resultCode, data);
        }else if (requestCode == GOOGLE_SIGN_IN){
            System.out.println("is Google here");
           GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
           // Only a successful result leads to a request; a failed Google sign-in is dropped
           // silently in handleSignInResult.
           handleSignInResult(result);
        }
    }

    /**
     * Hides the keyboard and saves the current userType; both branches store the same value. It
     * then sends the login request.
     */
    private void callServiceForLogin() {
        CommonUtility.hideKeyboard(LoginScreen.this);
        if (userType.equalsIgnoreCase("Owner")){
            PreferenceUtility.saveStringInPreference(this, "userType", userType);
        }else{
            PreferenceUtility.saveStringInPreference(this, "userType", userType);
        }
        // Keys and values are matched by position: "email" and "password" get the trimmed field
        // text, "devicetoken" gets the "token" preference. isRemember and the same email and
        // password are also passed separately, with "Loading" and the LOGIN request kind.
        new ApplicationServiceRequestHandler(this,new String[]{"email","password","appcall","lang","devicetype","devicetoken"},new Object[]{et_emailId.getText().toString().trim(),et_password.getText().toString().trim(),
                                                                                                                                            AppConstant.APP_CALL,"en","android",PreferenceUtility.getStringFromPreference(this, "token")}, isRemember,et_emailId.getText().toString().trim(),et_password.getText().toString().trim(),"Loading",ApplicationServiceRequestHandler.LOGIN);
    }

    public void onButtonClick(View view) {
        // Dispatches on the clicked view's id; ids not listed here do nothing.
        switch (view.getId()){
            case R.id.btn_fb:
                doFaceBookLogin();
                break;

            case R.id.btn_twitter:
                doTwitterLogin();
                break;

            case R.id.btn_google:
                doGoogleLogin();
                break;

            case R.id.btn_linkedin:
                doLinkedInLogin();
                break;

            case R.id.btn_instagram:
                doInstagramLogin();
                break;

            case R.id.btn_login:
                // The request is only sent when every isValid check passes.
                if (isValid()){
                    callServiceForLogin();
                }
                break;

            case R.id.btn_skip:
                // Guest entry opens BaseHeaderActivity with an empty "tag" and no "userType",
                // unlike the two post-login paths that also pass userType.
                Bundle guestBundle = new Bundle();
                guestBundle.putString("tag", "");
                ActivityController.startNextActivity(this, BaseHeaderActivity.class, guestBundle, false);
                break;

            case R.id.tv_forgotPassword:
                Bundle forgetPasswordBundle = new Bundle();
                // Forgot-password and create-account screens receive the current userType, so they
                // open for the type selected on this screen.
                forgetPasswordBundle.putString("userType", userType);
                ActivityController.startNextActivity(this, ForgetPasswordScreen.class, forgetPasswordBundle, false);
                break;

            case R.id.tv_createAccount:
                Bundle registrationBundle = new Bundle();
                registrationBundle.putString("userType", userType);
                ActivityController.startNextActivity(this, RegistrationScreen.class, registrationBundle, false);
                break;

            case R.id.ll_root:
                // Tapping the root layout only dismisses the soft keyboard.
                CommonUtility.hideKeyboard(LoginScreen.this);
                break;
        }
    }

    private void doGoogleLogin() {
        // The sign-in UI result returns to onActivityResult under GOOGLE_SIGN_IN.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, GOOGLE_SIGN_IN);
    }

    private void handleSignInResult(GoogleSignInResult result) {
        // Only a successful result carries an account; it goes to the Google branch of
        // callServiceForSocialLogin.
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            callServiceForSocialLogin(acct);
        }
    }

    private void doFaceBookLogin() {
        // Sets the login flag and starts FacebookUtil, then registers this activity as the
        // listener whose onCompleted forwards the profile.
        facebookUtil.isFBLogin = true;
        facebookUtil.initFacebook(this);
        facebookUtil.setFacebookLoginListener(this);
    }

    private void doTwitterLogin() {
        mTwitterAuthClient.authorize(this, new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> twitterSessionResult) {
                // The session used for the account request is read from TwitterCore's session
                // manager rather than from twitterSessionResult.
                TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();

                //Getting Data from Twitter
                TwitterCore.getInstance().getApiClient(session).getAccountService()
                        .verifyCredentials(true, false, true).enqueue(new Callback<User>() {
                    @Override
                    public void success(Result<User> userResult) {
                        User twitterUser = userResult.data;
                        callServiceForSocialLogin(twitterUser);
                    }

                    @Override
                    public void failure(TwitterException e) {
                        e.printStackTrace();
                    }
                });
                mTwitterAuthClient.requestEmail(session, new Callback<String>() {
                    @Override
                    public void success(Result<String> result) {
                        TwitterCore.getInstance().getApiClient().getAccountService().
                                verifyCredentials(true, false, true);
                    }

                    @Override
                    public void failure(TwitterException e) {

                    }
                });
            }

            @Override
            public void failure(TwitterException e) {
                // A failed authorization is only printed, and the screen stays as it was.
                e.printStackTrace();
            }
        });

    }

    @Override
    public void onCompleted(UserInfo userInfo) {
        Log.e("Response", userInfo.toString());
        callServiceForSocialLogin(userInfo);
    }

    @Override
    public void onFailure() {

    }

    /**
     * Picks a branch by the runtime type of object. Every branch sends the same nine keys with
     * "en", "android" and the "token" preference. An object of any other type sends nothing,
     * although userType has already been saved. Unlike the email login, no remember flag is
     * passed.
     */
    private void callServiceForSocialLogin(Object object){
        if (userType.equalsIgnoreCase("Owner")){
            PreferenceUtility.saveStringInPreference(this, "userType", userType);
        }else{
            PreferenceUtility.saveStringInPreference(this, "userType", userType);
        }
        if (object instanceof UserInfo) {
            // Facebook values come from UserInfo. A null profile image URL is sent as "" and the
            // type is "facebook".
            new ApplicationServiceRequestHandler(this, new String[]{"lang", "id", "first_name", "last_name", "email", "url", "type", "devicetype", "devicetoken"}, new Object[]{"en", ((UserInfo) object).getFacebookUserId(),
                    ((UserInfo) object).getFirstName(), ((UserInfo) object).getLastName(), ((UserInfo) object).getEmailId(), ((UserInfo) object).getProfileImageUrl() != null ? ((UserInfo) object).getProfileImageUrl() : ""
                    , "facebook", "android", PreferenceUtility.getStringFromPreference(this, "token")}, "Loading", ApplicationServiceRequestHandler.SOCIAL_LOGIN);
        }else if (object instanceof User)/*Twitter*/{
             /*lang,id,first_name,last_name,email,url,type,devicetype,devicetoken*/
            new ApplicationServiceRequestHandler(this, new String[]{"lang", "id", "first_name", "last_name", "email", "url", "type", "devicetype", "devicetoken"}, new Object[]{"en", String.valueOf(((User) object).id),
                    ((User) object).name, "", ((User) object).email, ((User) object).profileImageUrl != null ? ((User) object).profileImageUrl : ""
                    , "twitter", "android", PreferenceUtility.getStringFromPreference(this, "token")}, "Loading", ApplicationServiceRequestHandler.SOCIAL_LOGIN);
        }else if (object instanceof GoogleSignInAccount){
            // The photo Uri becomes text through String.valueOf, and a null photo is sent as "".
            // The type is "google".
            new ApplicationServiceRequestHandler(this, new String[]{"lang", "id", "first_name", "last_name", "email", "url", "type", "devicetype", "devicetoken"}, new Object[]{"en", ((GoogleSignInAccount) object).getId(),
                    ((GoogleSignInAccount) object).getGivenName(), ((GoogleSignInAccount) object).getFamilyName(), ((GoogleSignInAccount) object).getEmail(),
                    String.valueOf(((GoogleSignInAccount) object).getPhotoUrl() != null ? ((GoogleSignInAccount) object).getPhotoUrl() : "")
                            , "google", "android", PreferenceUtility.getStringFromPreference(this, "token")}, "Loading", ApplicationServiceRequestHandler.SOCIAL_LOGIN);
        }else if(object instanceof Profile){//LinkedIn
            // The LinkedIn id comes from getValidatedId; a null image URL is sent as "" and the
            // type is "linkedIn".
            new ApplicationServiceRequestHandler(this, new String[]{"lang", "id", "first_name", "last_name", "email", "url", "type", "devicetype","devicetoken"},new Object[]{"en",((Profile) object).getValidatedId(),
                    ((Profile) object).getFirstName(),((Profile) object).getLastName(),((Profile) object).getEmail(),((Profile) object).getProfileImageURL() != null ? ((Profile) object).getProfileImageURL() : ""
                    ,"linkedIn","android",PreferenceUtility.getStringFromPreference(this, "token")},"Loading",ApplicationServiceRequestHandler.SOCIAL_LOGIN);
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Connection failures reported by the auto-managed Google client are only logged.
        System.out.println("onConnectionFailed:" + connectionResult);
    }

    public void serviceCallbackLogin(UserDto userDto) {
        // Takes a successful email-login result and starts the Applozic login with the APPLOZIC
        // authentication type.
        attemptLogin(com.applozic.mobicomkit.api.account.user.User.AuthenticationType.APPLOZIC,userDto);
    }

    public void serviceFailureLogin(String errorMessage) {
        // Shows the error message in an OK dialog; the form keeps its contents.
        DialogUtility.showMessageWithOk(errorMessage, LoginScreen.this);
    }

    /**
     * A social login result opens BaseHeaderActivity directly, with the same bundle as
     * startMainActivity but without running attemptLogin.
     */
    public void serviceCallbackSocialLogin() {
        Bundle bundle = new Bundle();
        bundle.putString("userType", userType);
        bundle.putString("tag", "");
        ActivityController.startNextActivity(this,BaseHeaderActivity.class,bundle,true);
    }

    public void attemptLogin(com.applozic.mobicomkit.api.account.user.User.AuthenticationType authenticationType,UserDto userDto) {
        // A second call while a task is running returns without doing anything, so duplicate taps
        // cannot start two logins.
        if (mAuthTask != null) {
            return;
        }
        showProgress(true);
        UserLoginTask.TaskListener listener = new UserLoginTask.TaskListener() {
            @Override
            public void onSuccess(RegistrationResponse registrationResponse, Context context) {

                // Clearing the task first lets a later attemptLogin start again.
                mAuthTask = null;
                showProgress(false);

                ApplozicClient.getInstance(context)
                        .setContextBasedChat(true)
                        .setHandleDial(true);

                Map<ApplozicSetting.RequestCode,String> activityCallbacks = new HashMap<ApplozicSetting.RequestCode, String>();

                // Maps Applozic's USER_LOOUT request code to this activity's class name, so the
                // chat library knows which activity to use for that code.
                activityCallbacks.put(ApplozicSetting.RequestCode.USER_LOOUT,LoginScreen.class.getName());

                ApplozicSetting.getInstance(context).setActivityCallbacks(activityCallbacks);

                PushNotificationTask.TaskListener pushNotificationListener = new PushNotificationTask.TaskListener() {

                    @Override
                    public void onSuccess(RegistrationResponse registrationResponse) {

                    }

                    @Override
                    public void onFailure(RegistrationResponse registrationResponse, Exception exception) {

                    }
                };
                // Registers the current "token" preference with Applozic; both listener callbacks
                // are empty, so its outcome is not acted on.
                PushNotificationTask pushNotificationTask = new PushNotificationTask(PreferenceUtility.getStringFromPreference(LoginScreen.this, "token"), pushNotificationListener, context);
                System.out.println("getDeviceRegistrationId "+PreferenceUtility.getStringFromPreference(LoginScreen.this, "token"));
                pushNotificationTask.execute((Void) null);
                // The main screen opens right after the push task starts, without waiting for it
                // to finish.
                startMainActivity();
            }

            @Override
            public void onFailure(RegistrationResponse registrationResponse, Exception exception) {
                mAuthTask = null;
                showProgress(false);
                final AlertDialog alertDialog = new AlertDialog.Builder(LoginScreen.this).create();
                alertDialog.setTitle("Alert");
                // A message containing "Network is unreachable" is replaced by the app's
                // network_unavailable string; any other failure shows the exception's localized
                // message.
                if (exception.getMessage() != null && exception.getMessage().contains("Network is unreachable")) {
                    alertDialog.setMessage(getResources().getString(R.string.network_unavailable));
                } else {
                    alertDialog.setMessage(exception.getLocalizedMessage());
                }
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                // Showing a dialog on a finishing activity would raise a window error, so the
                // alert is skipped in that case.
                if (!LoginScreen.this.isFinishing()) {
                    alertDialog.show();
                }
            }
        };
        // The Applozic user is built from the login result: member_id serves as both user id and
        // password, with the email, display name and picture link alongside.
        com.applozic.mobicomkit.api.account.user.User user = new com.applozic.mobicomkit.api.account.user.User();
        user.setUserId(userDto.member_id);
        user.setEmail(userDto.member_email);
        user.setPassword(userDto.member_id);
        user.setDisplayName(userDto.member_name);
        user.setAuthenticationTypeId(authenticationType.getValue());
        user.setImageLink(userDto.member_picture);

        // The task is stored before execute, so the guard at the top sees it as running.
        mAuthTask = new UserLoginTask(user, listener, this);
        mAuthTask.execute((Void) null);
    }

    private void startMainActivity() {
        Bundle bundle = new Bundle();
        bundle.putString("userType", userType);
        bundle.putString("tag", "");
        // Passes userType and an empty tag, and sets the last startNextActivity argument to true,
        // unlike the guest and sign-up paths, which pass false.
        ActivityController.startNextActivity(this,BaseHeaderActivity.class,bundle,true);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public void showProgress(final boolean show) {
        // Fades the progress view over the platform's short animation time, to alpha 1 when
        // showing and 0 when hiding. Visibility is set both before the fade starts and again when
        // it ends.
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
        mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
        mProgressView.animate().setDuration(shortAnimTime).alpha(
                show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }
}
