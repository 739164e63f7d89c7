// Stand-in for the Twitter sign-in SDK (twitter-core): the failure a request reports.
package com.twitter.sdk.android.core;

/**
 * Why a sign-in or API request failed.
 */
public class TwitterException extends RuntimeException {

    public TwitterException(String detailMessage) {
        super(detailMessage);
    }
}
