package com.utility.facebook;

/**
 * Outcome of a Facebook log-in started with FacebookUtil.initFacebook.
 */
public interface FacebookLoginListener {

	/** The member signed in and the profile was read. */
	void onCompleted(UserInfo userInfo);

	/** The log-in was cancelled, failed, or the profile could not be read. */
	void onFailure();
}
