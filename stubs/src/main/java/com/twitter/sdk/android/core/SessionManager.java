// Stand-in for the Twitter sign-in SDK (twitter-core): keeps the active session (the stand-in account once signed in).
package com.twitter.sdk.android.core;

/**
 * Keeps the signed-in session of the sign-in service.
 */
public class SessionManager<T> {

    private T activeSession;

    /** The signed-in session, or null when nobody is signed in. */
    public synchronized T getActiveSession() {
        return activeSession;
    }

    /** Makes the given session the signed-in one. */
    public synchronized void setActiveSession(T session) {
        activeSession = session;
    }

    /** Forgets the signed-in session. */
    public synchronized void clearActiveSession() {
        activeSession = null;
    }
}
