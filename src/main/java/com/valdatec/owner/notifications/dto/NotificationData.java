/*
 * Holds the notification list nested inside a NotificationWrapper.
 */
package com.valdatec.owner.notifications.dto;

import java.io.Serializable;
import java.util.ArrayList;

public class NotificationData implements Serializable{
    public ArrayList<NotificationDto> notifyData;
}
