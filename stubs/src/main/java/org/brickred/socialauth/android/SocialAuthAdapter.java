// Stand-in for socialauth-android: sign-in through LinkedIn/Instagram; those services cannot be reached from this build, so sign-in reports an error.
package org.brickred.socialauth.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.brickred.socialauth.Profile;

/**
 * Signs a user in with a social provider and reads the profile. No provider can be reached, so
 * authorize always ends in the listener's onError with a readable message and no profile is ever
 * obtained.
 */
public class SocialAuthAdapter {

    /** The providers this app signs in with; toString gives the provider's id. */
    public enum Provider {
        LINKEDIN("linkedin", "LinkedIn"),
        INSTAGRAM("instagram", "Instagram");

        private final String id;
        private final String title;

        Provider(String id, String title) {
            this.id = id;
            this.title = title;
        }

        @Override
        public String toString() {
            return id;
        }
    }

    private final DialogListener listener;

    public SocialAuthAdapter(DialogListener listener) {
        this.listener = listener;
    }

    /** The application's key, secret and permissions for a provider; only a reachable provider would use them. */
    public void addConfig(Provider provider, String key, String secret, String permissions) throws Exception {
    }

    public void authorize(Context context, final Provider provider) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new SocialAuthError("Sign-in with " + provider.title + " is not available in this build",
                        new Exception(provider.title + " cannot be reached")));
            }
        });
    }

    /** The signed-in user's profile; null, since no sign-in can complete here. */
    public Profile getUserProfile() {
        return null;
    }

    /** Ends the sign-in with the named provider; there is never one to end here. */
    public boolean signOut(Context context, String providerName) {
        return true;
    }
}
