// Stand-in for the Twitter sign-in SDK (twitter-core): no Twitter service can be reached from this build, so no session ever starts.
package com.twitter.sdk.android.core;

/**
 * Entry point of the sign-in service: holds the session manager and hands out API clients.
 */
public class TwitterCore {

    private static TwitterCore instance;

    private final SessionManager<TwitterSession> sessionManager = new SessionManager<TwitterSession>();

    public static synchronized TwitterCore getInstance() {
        if (instance == null) {
            instance = new TwitterCore();
        }
        return instance;
    }

    public SessionManager<TwitterSession> getSessionManager() {
        return sessionManager;
    }

    /** API client acting for the given session. */
    public TwitterApiClient getApiClient(TwitterSession session) {
        return new TwitterApiClient(session);
    }

    /** API client acting for the active session. */
    public TwitterApiClient getApiClient() {
        return new TwitterApiClient(sessionManager.getActiveSession());
    }
}
