// Stand-in for the Applozic chat SDK (mobicomkit UI): the UI settings the app sets after log-in.
package com.applozic.mobicomkit.uiwidgets;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Chat UI settings, one set per process: which app activity to open for a chat UI event.
 */
public class ApplozicSetting {

    /** Chat UI events that hand over to an app activity. */
    public enum RequestCode {
        USER_LOOUT
    }

    private static ApplozicSetting instance;

    private final Map<RequestCode, String> activityCallbacks = new HashMap<RequestCode, String>();

    public static synchronized ApplozicSetting getInstance(Context context) {
        if (instance == null) {
            instance = new ApplozicSetting();
        }
        return instance;
    }

    /** Keeps the activity class name to open for each event. */
    public ApplozicSetting setActivityCallbacks(Map<RequestCode, String> callbacks) {
        activityCallbacks.putAll(callbacks);
        return this;
    }

    public String getActivityCallback(RequestCode requestCode) {
        return activityCallbacks.get(requestCode);
    }
}
