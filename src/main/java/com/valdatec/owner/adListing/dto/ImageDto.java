/*
 * An image entry for an ad, holding full and thumbnail image strings.
 */
package com.valdatec.owner.adListing.dto;

import java.io.Serializable;

public class ImageDto implements Serializable
{
    public String id;
    public String items_id;
    public String image;
    public String thumb_image;
    public String date_created;

    /**
     * Each field is printed in quotes, so a null field prints as 'null'.
     */
    @Override
    public String toString() {
        return "ImageDto{" +
                "id='" + id + '\'' +
                ", items_id='" + items_id + '\'' +
                ", image='" + image + '\'' +
                ", thumb_image='" + thumb_image + '\'' +
                ", date_created='" + date_created + '\'' +
                '}';
    }
}
