/*
 * Outer holder whose data field carries the chat contact list.
 */
package com.valdatec.owner.notifications.wrapper;

import com.valdatec.owner.notifications.dto.ChatUserDto;

import java.io.Serializable;

public class ChatUserWrapper implements Serializable{
    public ChatUserDto data;
}
