// Stand-in for the Twitter sign-in SDK (twitter-core): Twitter can't be reached from this build; its sign-in starts the session of one local stand-in account.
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

    /** The one account the stand-in signs in: fixed stand-in details. */
    public static final TwitterSession STAND_IN_ACCOUNT = new TwitterSession(4711L, "Tess Tweeter", "tess.tweeter@example.com");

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
