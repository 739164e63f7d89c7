// Stand-in for the Twitter sign-in SDK (twitter-core): the account service; Twitter cannot be reached, so its requests fail.
package com.twitter.sdk.android.core.services;

import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.User;

/**
 * Reads the signed-in account. Without a session (and there is never one in this build) the
 * request fails with a readable reason.
 */
public class AccountService {

    private final TwitterSession session;

    public AccountService(TwitterSession session) {
        this.session = session;
    }

    public Call<User> verifyCredentials(Boolean includeEntities, Boolean skipStatus, Boolean includeEmail) {
        return new Call<User>() {
            @Override
            public void enqueue(final Callback<User> callback) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.failure(new TwitterException(session == null
                                ? "Not signed in to Twitter"
                                : "Twitter cannot be reached from this build"));
                    }
                });
            }
        };
    }
}
