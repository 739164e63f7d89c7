/*
 * Holds the chat contact list nested inside a ChatUserWrapper.
 */
package com.valdatec.owner.notifications.dto;

import java.io.Serializable;
import java.util.ArrayList;

public class ChatUserDto implements Serializable{
    public ArrayList<ChatListDto> json_decode_chatUser;
}
