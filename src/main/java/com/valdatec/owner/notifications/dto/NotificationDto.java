/*
 * Holds one notification plus its ad fields, with every field kept as a String, including ids,
 * flags and dates.
 */
package com.valdatec.owner.notifications.dto;

import java.io.Serializable;

public class NotificationDto implements Serializable {
    public String id, items_id, message, notify_to, notify_from, is_read, created, first_name,
            last_name, picture, imgPath, oauth_uid, adTitle, adDesc, image, category_icon;
}
