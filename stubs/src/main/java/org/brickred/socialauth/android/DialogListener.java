// Stand-in for socialauth-android: the listener a sign-in reports to.
package org.brickred.socialauth.android;

import android.os.Bundle;

/**
 * Receives the end of a sign-in: completed, failed, cancelled, or left with back.
 */
public interface DialogListener {

    void onComplete(Bundle values);

    void onError(SocialAuthError error);

    void onCancel();

    void onBack();
}
