/*
 * Holds one chat contact: user id, display name and picture link.
 */
package com.valdatec.owner.notifications.dto;

import java.io.Serializable;

public class ChatListDto implements Serializable{
    public String userId, displayName, imageLink;
}
