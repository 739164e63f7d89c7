// Stand-in for socialauth-android: sign-in through LinkedIn/Instagram; those services can't be reached from this build, so sign-in signs in one local stand-in account per provider.
package org.brickred.socialauth.android;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.brickred.socialauth.Profile;

/**
 * Signs a user in with a social provider and reads the profile. No provider can be reached, so
 * authorize signs in the provider's stand-in account (fixed stand-in details) and ends in the
 * listener's onComplete; getUserProfile then gives that account's profile.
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
    private Profile profile;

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
                profile = new Profile();
                profile.setProviderId(provider.id);
                profile.setValidatedId(provider.id + "-4711");
                profile.setFirstName(provider.title);
                profile.setLastName("Member");
                profile.setEmail(provider.id + ".member@example.com");
                listener.onComplete(new Bundle());
            }
        });
    }

    /** The signed-in user's profile; null before a sign-in completes. */
    public Profile getUserProfile() {
        return profile;
    }

    /** Ends the sign-in with the named provider: its profile is forgotten. */
    public boolean signOut(Context context, String providerName) {
        profile = null;
        return true;
    }
}
