/*
 * Outer holder whose data field carries the list of notifications.
 */
package com.valdatec.owner.notifications.wrapper;

import com.valdatec.owner.notifications.dto.NotificationData;

import java.io.Serializable;

public class NotificationWrapper implements Serializable {
    public NotificationData data;
}
