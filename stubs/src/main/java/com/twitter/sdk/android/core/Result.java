// Stand-in for the Twitter sign-in SDK (twitter-core): the value a successful request hands back.
package com.twitter.sdk.android.core;

/**
 * The data of a successful request.
 */
public class Result<T> {

    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
