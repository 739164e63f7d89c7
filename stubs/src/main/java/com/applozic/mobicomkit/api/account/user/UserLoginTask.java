// Stand-in for the Applozic chat SDK (mobicomkit): logs a user in to the local chat replacement.
package com.applozic.mobicomkit.api.account.user;

import android.content.Context;
import android.os.AsyncTask;

import com.applozic.mobicomkit.ChatStore;
import com.applozic.mobicomkit.api.account.register.RegistrationResponse;

/**
 * Logs the user in to chat in the background and reports to the listener on the main thread.
 * The chat replacement lives in this process, so the log-in succeeds for any user with an id.
 */
public class UserLoginTask extends AsyncTask<Void, Void, Boolean> {

    public interface TaskListener {
        void onSuccess(RegistrationResponse registrationResponse, Context context);

        void onFailure(RegistrationResponse registrationResponse, Exception exception);
    }

    private final User user;
    private final TaskListener taskListener;
    private final Context context;
    private Exception exception;

    public UserLoginTask(User user, TaskListener listener, Context context) {
        this.user = user;
        this.taskListener = listener;
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        if (user.getUserId() == null || user.getUserId().trim().isEmpty()) {
            exception = new Exception("Chat log-in needs a user id");
            return false;
        }
        ChatStore.login(user);
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (result) {
            taskListener.onSuccess(new RegistrationResponse("Logged in to chat"), context);
        } else {
            taskListener.onFailure(new RegistrationResponse(exception.getMessage()), exception);
        }
    }
}
