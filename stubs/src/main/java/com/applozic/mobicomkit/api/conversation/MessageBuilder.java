// Stand-in for the Applozic chat SDK (mobicomkit): builds and sends a text message through the local chat replacement.
package com.applozic.mobicomkit.api.conversation;

import android.content.Context;

import com.applozic.mobicomkit.ChatStore;

/**
 * Sends a text message from the logged-in chat user to another user; the message is kept in the
 * chat store, where the conversation screen reads it.
 */
public class MessageBuilder {

    private String message;
    private String to;

    public MessageBuilder(Context context) {
    }

    public MessageBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public MessageBuilder setTo(String to) {
        this.to = to;
        return this;
    }

    public void send() {
        ChatStore.add(new Message(ChatStore.currentUserId(), to, message, System.currentTimeMillis()));
    }
}
