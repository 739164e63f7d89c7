// Stand-in for the Twitter sign-in SDK (twitter-core): a prepared request (the SDK hands out retrofit2.Call here).
package com.twitter.sdk.android.core.services;

import com.twitter.sdk.android.core.Callback;

/**
 * A request that runs when it is enqueued and reports to its callback on the main thread.
 */
public interface Call<T> {

    void enqueue(Callback<T> callback);
}
