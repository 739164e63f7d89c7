// Stand-in for the Twitter sign-in SDK (twitter-core): sign-in client; Twitter can't be reached from this build, so sign-in signs in one local stand-in account.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

/**
 * Starts a Twitter sign-in. The stand-in has no Twitter service to talk to: every sign-in makes the
 * stand-in account ({@link TwitterCore#STAND_IN_ACCOUNT}) the active session and reports success.
 */
public class TwitterAuthClient {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void authorize(Activity activity, final Callback<TwitterSession> callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                TwitterCore.getInstance().getSessionManager().setActiveSession(TwitterCore.STAND_IN_ACCOUNT);
                callback.success(new Result<TwitterSession>(TwitterCore.STAND_IN_ACCOUNT));
            }
        });
    }

    public void requestEmail(final TwitterSession session, final Callback<String> callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (session == null) {
                    callback.failure(new TwitterException("Not signed in to Twitter"));
                } else {
                    callback.success(new Result<String>(session.getEmail()));
                }
            }
        });
    }

    /** Results of the sign-in screen; the stand-in never starts one, so there is nothing to finish. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
