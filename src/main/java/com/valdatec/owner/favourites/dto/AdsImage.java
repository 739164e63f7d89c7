/*
 * Gson data holder for one image of an ad, mapping the JSON keys id, image, thumb_image, items_id
 * and date_created onto Serializable String fields.
 */
package com.valdatec.owner.favourites.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AdsImage implements Serializable {


    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("image")
    @Expose
    public String image;
    @SerializedName("thumb_image")
    @Expose
    public String thumbImage;
    @SerializedName("items_id")
    @Expose
    public String itemsId;
    @SerializedName("date_created")
    @Expose
    public String dateCreated;




}
