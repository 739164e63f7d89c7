// Stand-in for the Applozic chat SDK (mobicomkit): the client settings the app sets after log-in.
package com.applozic.mobicomkit;

import android.content.Context;

/**
 * Chat client settings, one set per process.
 */
public class ApplozicClient {

    private static ApplozicClient instance;

    private boolean contextBasedChat;
    private boolean handleDial;

    public static synchronized ApplozicClient getInstance(Context context) {
        if (instance == null) {
            instance = new ApplozicClient();
        }
        return instance;
    }

    /** Whether conversations are tied to a context (here: an ad). */
    public ApplozicClient setContextBasedChat(boolean enable) {
        contextBasedChat = enable;
        return this;
    }

    public boolean isContextBasedChat() {
        return contextBasedChat;
    }

    /** Whether the app itself handles the call (dial) action. */
    public ApplozicClient setHandleDial(boolean enable) {
        handleDial = enable;
        return this;
    }

    public boolean isHandleDial() {
        return handleDial;
    }
}
