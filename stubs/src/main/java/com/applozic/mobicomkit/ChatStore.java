// Stand-in for the Applozic chat SDK (mobicomkit): the in-process store of the chat replacement (the logged-in chat user, known display names, and every message sent).
package com.applozic.mobicomkit;

import com.applozic.mobicomkit.api.account.user.User;
import com.applozic.mobicomkit.api.conversation.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the chat state for the life of the process: who is logged in to chat, the display names
 * of users who logged in, the push token, and all messages sent, in order.
 */
public final class ChatStore {

    private static User currentUser;
    private static String pushToken;
    private static final Map<String, String> displayNames = new HashMap<String, String>();
    private static final List<Message> messages = new ArrayList<Message>();

    private ChatStore() {
    }

    public static synchronized void login(User user) {
        currentUser = user;
        if (user.getDisplayName() != null && !user.getDisplayName().isEmpty()) {
            displayNames.put(user.getUserId(), user.getDisplayName());
        }
    }

    /** Id of the user logged in to chat, or null before any log-in. */
    public static synchronized String currentUserId() {
        return currentUser == null ? null : currentUser.getUserId();
    }

    /** The display name a user logged in with, or the user id when it is not known. */
    public static synchronized String displayName(String userId) {
        String name = displayNames.get(userId);
        return name != null ? name : userId;
    }

    public static synchronized void setPushToken(String token) {
        pushToken = token;
    }

    public static synchronized void add(Message message) {
        messages.add(message);
    }

    /** The messages between the two users, oldest first. */
    public static synchronized List<Message> conversation(String userId, String partnerId) {
        List<Message> result = new ArrayList<Message>();
        for (Message m : messages) {
            if ((same(m.getFrom(), userId) && same(m.getTo(), partnerId))
                    || (same(m.getFrom(), partnerId) && same(m.getTo(), userId))) {
                result.add(m);
            }
        }
        return result;
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
