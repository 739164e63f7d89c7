/*
 * Gson-mapped row for an offer on an ad: each @SerializedName ties a JSON key to a field, so
 * item_id fills itemId and sale_price fills salePrice, while @Expose marks the fields that a Gson
 * built with excludeFieldsWithoutExposeAnnotation still reads and writes.
 */
package com.valdatec.owner.offers.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valdatec.owner.adListing.dto.ImageDto;

import java.io.Serializable;
import java.util.ArrayList;

public class SelectOfferDto  implements Serializable{

    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("item_id")
    @Expose
    public String itemId;
    @SerializedName("member_id")
    @Expose
    public String memberId;
    @SerializedName("buyer_id")
    @Expose
    public String buyerId;
    @SerializedName("adDesc")
    @Expose
    public String adDesc;
    public String categoryIcon;
    @SerializedName("sale_price")
    @Expose
    public String salePrice;
    @SerializedName("forSale")
    @Expose
    public String forSale;
    @SerializedName("adTitle")
    @Expose
    public String adTitle;
    @SerializedName("adImg1")
    @Expose
    public String adImg1;
    @SerializedName("adImg2")
    @Expose
    public String adImg2;
    @SerializedName("adImg3")
    @Expose
    public String adImg3;
    @SerializedName("adImg4")
    @Expose
    public String adImg4;
    @SerializedName("dayRentPrice")
    @Expose
    public String dayRentPrice;
    @SerializedName("weekRentPrice")
    @Expose
    public String weekRentPrice;
    @SerializedName("monthRentPrice")
    @Expose
    public String monthRentPrice;
    @SerializedName("weekendRentPrice")
    @Expose
    public String weekendRentPrice;
    @SerializedName("post_date")
    @Expose
    public String postDate;
    @SerializedName("buyerName")
    @Expose
    public String buyerName;
    @SerializedName("date_created")
    @Expose
    public String dateCreated;


    public int adsImageAvailable;
    public ArrayList<ImageDto> adsImageArrayList;
}
