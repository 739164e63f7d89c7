// Stand-in for the Twitter sign-in SDK (twitter-core): sign-in client; Twitter cannot be reached from this build, so sign-in reports failure.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

/**
 * Starts a Twitter sign-in. The stand-in has no Twitter service to talk to, so every sign-in
 * ends at once in the callback's failure with a readable reason; nothing is signed in.
 */
public class TwitterAuthClient {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void authorize(Activity activity, final Callback<TwitterSession> callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.failure(new TwitterException("Twitter sign-in is not available in this build"));
            }
        });
    }

    public void requestEmail(TwitterSession session, final Callback<String> callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.failure(new TwitterException("Not signed in to Twitter"));
            }
        });
    }

    /** Results of the sign-in screen; the stand-in never starts one, so there is nothing to finish. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
