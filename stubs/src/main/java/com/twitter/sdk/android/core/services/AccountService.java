// Stand-in for the Twitter sign-in SDK (twitter-core): the account service; it reads the signed-in stand-in account.
package com.twitter.sdk.android.core.services;

import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.User;

/**
 * Reads the signed-in account from its session; without a session the request fails with a readable reason.
 */
public class AccountService {

    private final TwitterSession session;

    public AccountService(TwitterSession session) {
        this.session = session;
    }

    public Call<User> verifyCredentials(Boolean includeEntities, Boolean skipStatus, final Boolean includeEmail) {
        return new Call<User>() {
            @Override
            public void enqueue(final Callback<User> callback) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (session == null) {
                            callback.failure(new TwitterException("Not signed in to Twitter"));
                        } else {
                            callback.success(new Result<User>(new User(session.getUserId(), session.getUserName(),
                                    Boolean.TRUE.equals(includeEmail) ? session.getEmail() : null, null)));
                        }
                    }
                });
            }
        };
    }
}
