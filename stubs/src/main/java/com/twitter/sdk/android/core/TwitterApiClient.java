// Stand-in for the Twitter sign-in SDK (twitter-core): the API client of a session.
package com.twitter.sdk.android.core;

import com.twitter.sdk.android.core.services.AccountService;

/**
 * Gives the services that act for one session.
 */
public class TwitterApiClient {

    private final TwitterSession session;

    public TwitterApiClient(TwitterSession session) {
        this.session = session;
    }

    public AccountService getAccountService() {
        return new AccountService(session);
    }
}
