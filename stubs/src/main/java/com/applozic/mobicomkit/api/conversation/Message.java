// Stand-in for the Applozic chat SDK (mobicomkit): one chat message.
package com.applozic.mobicomkit.api.conversation;

/**
 * A text message from one chat user to another.
 */
public class Message {

    private final String from;
    private final String to;
    private final String message;
    private final long createdAtTime;

    public Message(String from, String to, String message, long createdAtTime) {
        this.from = from;
        this.to = to;
        this.message = message;
        this.createdAtTime = createdAtTime;
    }

    /** Sender's user id (null when nobody was logged in to chat). */
    public String getFrom() {
        return from;
    }

    /** Receiver's user id. */
    public String getTo() {
        return to;
    }

    public String getMessage() {
        return message;
    }

    public Long getCreatedAtTime() {
        return createdAtTime;
    }
}
