// Stand-in for the Twitter sign-in SDK (twitter-core): the result callback of its requests.
package com.twitter.sdk.android.core;

/**
 * Receives the outcome of a request: success with its result, or failure with the reason.
 */
public abstract class Callback<T> {

    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
