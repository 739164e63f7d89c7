// Stand-in for the Applozic chat SDK (mobicomkit): registers the device's push token with the local chat replacement.
package com.applozic.mobicomkit.api.account.user;

import android.content.Context;
import android.os.AsyncTask;

import com.applozic.mobicomkit.ChatStore;
import com.applozic.mobicomkit.api.account.register.RegistrationResponse;

/**
 * Keeps the push token in the background and reports success to the listener on the main thread.
 */
public class PushNotificationTask extends AsyncTask<Void, Void, Boolean> {

    public interface TaskListener {
        void onSuccess(RegistrationResponse registrationResponse);

        void onFailure(RegistrationResponse registrationResponse, Exception exception);
    }

    private final String pushNotificationId;
    private final TaskListener taskListener;

    public PushNotificationTask(String pushNotificationId, TaskListener listener, Context context) {
        this.pushNotificationId = pushNotificationId;
        this.taskListener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        ChatStore.setPushToken(pushNotificationId);
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        taskListener.onSuccess(new RegistrationResponse("Push token registered"));
    }
}
