package com.utility.facebook;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import org.json.JSONObject;

import java.util.Arrays;

/**
 * Facebook log-in with the Facebook SDK. The activity passes its onActivityResult for Facebook
 * request codes to callbackManager. After a successful log-in the member's profile (id, names,
 * email, picture) is read with a Graph "me" request and handed to the listener.
 */
public class FacebookUtil {

	private static FacebookUtil facebookUtil;

	public CallbackManager callbackManager;
	/** True while a log-in started by initFacebook is waiting for its answer. */
	public boolean isFBLogin;
	private FacebookLoginListener facebookLoginListener;

	private FacebookUtil() {
		callbackManager = CallbackManager.Factory.create();
	}

	/**
	 * The one instance. The Facebook SDK is initialised here first when that has not happened yet
	 * (the app id comes from the manifest).
	 */
	public static synchronized FacebookUtil getFBUtilInstance(Activity activity) {
		if (!FacebookSdk.isInitialized())
			FacebookSdk.sdkInitialize(activity.getApplicationContext());
		if (facebookUtil == null)
			facebookUtil = new FacebookUtil();
		return facebookUtil;
	}

	public void setFacebookLoginListener(FacebookLoginListener facebookLoginListener) {
		this.facebookLoginListener = facebookLoginListener;
	}

	/**
	 * Starts the Facebook log-in from the activity, asking for the public profile and email.
	 */
	public void initFacebook(Activity activity) {
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				if (isFBLogin) {
					isFBLogin = false;
					requestUserInfo(loginResult.getAccessToken());
				}
			}

			@Override
			public void onCancel() {
				isFBLogin = false;
				notifyFailure();
			}

			@Override
			public void onError(FacebookException error) {
				error.printStackTrace();
				isFBLogin = false;
				notifyFailure();
			}
		});
		LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
	}

	private void requestUserInfo(AccessToken accessToken) {
		GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
			@Override
			public void onCompleted(JSONObject object, GraphResponse response) {
				if (object == null) {
					notifyFailure();
					return;
				}
				UserInfo userInfo = new UserInfo();
				userInfo.setFacebookUserId(object.optString("id"));
				userInfo.setFirstName(object.optString("first_name"));
				userInfo.setLastName(object.optString("last_name"));
				userInfo.setEmailId(object.optString("email"));
				JSONObject picture = object.optJSONObject("picture");
				JSONObject pictureData = picture != null ? picture.optJSONObject("data") : null;
				if (pictureData != null && pictureData.has("url"))
					userInfo.setProfileImageUrl(pictureData.optString("url"));
				if (facebookLoginListener != null)
					facebookLoginListener.onCompleted(userInfo);
			}
		});
		Bundle parameters = new Bundle();
		parameters.putString("fields", "id,first_name,last_name,email,picture.type(large)");
		request.setParameters(parameters);
		request.executeAsync();
	}

	private void notifyFailure() {
		if (facebookLoginListener != null)
			facebookLoginListener.onFailure();
	}
}
