// Stand-in for socialauth-android: the error a failed sign-in reports.
package org.brickred.socialauth.android;

/**
 * Why a sign-in failed.
 */
public class SocialAuthError extends Throwable {

    public SocialAuthError(String message, Exception cause) {
        super(message, cause);
    }
}
