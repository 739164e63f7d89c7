// Stand-in for the Twitter sign-in SDK (twitter-core): the session of the one local stand-in account that its sign-in signs in.
package com.twitter.sdk.android.core;

/**
 * A signed-in Twitter account: its id, screen name and the email address the account gives.
 */
public class TwitterSession {

    final long userId;
    final String userName;
    final String email;

    TwitterSession(long userId, String userName, String email) {
        this.userId = userId;
        this.userName = userName;
        this.email = email;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getEmail() {
        return email;
    }
}
