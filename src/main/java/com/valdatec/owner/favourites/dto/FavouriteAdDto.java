/*
 * Serializable data holder for one favourited ad read from JSON, with each annotated key mapped
 * onto a public String field. Prices, flags such as is_active and is_deleted, coordinates and
 * dates all arrive as text, so callers must parse them before doing arithmetic or comparisons. The
 * last three declared fields carry no JSON annotations and hold an image flag, a category icon and
 * the ad's image list.
 */
package com.valdatec.owner.favourites.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class FavouriteAdDto implements Serializable{



    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("parent_id")
    @Expose
    public String parentId;
    @SerializedName("adTitle")
    @Expose
    public String adTitle;
    @SerializedName("ownerName")
    @Expose
    public String ownerName;
    @SerializedName("premiumAd")
    @Expose
    public String premiumAd;

    @SerializedName("adDesc")
    @Expose
    public String adDesc;
    @SerializedName("for_hire")
    @Expose
    public String forHire;
    @SerializedName("ownerLocality")
    @Expose
    public String ownerLocality;
    /**
     * Gson matches the key ownerCIty case-sensitively, so changing this string would leave the
     * field unset for JSON that uses the mixed-case spelling.
     */
    @SerializedName("ownerCIty")
    @Expose
    public String ownerCIty;
    @SerializedName("ownerState")
    @Expose
    public String ownerState;
    @SerializedName("ownerMobileNo")
    @Expose
    public String ownerMobileNo;
    @SerializedName("ownerEmail")
    @Expose
    public String ownerEmail;
    @SerializedName("latitude")
    @Expose
    public String latitude;
    @SerializedName("longitude")
    @Expose
    public String longitude;
    @SerializedName("is_deleted")
    @Expose
    public String isDeleted;
    @SerializedName("is_active")
    @Expose
    public String isActive;
    @SerializedName("deposit")
    @Expose
    public String deposit;
    @SerializedName("deposit_price")
    @Expose
    public String depositPrice;
    @SerializedName("per_hour")
    @Expose
    public String perHour;
    @SerializedName("dayRentPrice")
    @Expose
    public String dayRentPrice;
    @SerializedName("weekendRentPrice")
    @Expose
    public String weekendRentPrice;

    @SerializedName("member_id")
    @Expose
    public String memberId;
    @SerializedName("post_date")
    @Expose
    public String postDate;

    @SerializedName("weekRentPrice")
    @Expose
    public String weekRentPrice;
    @SerializedName("monthRentPrice")
    @Expose
    public String monthRentPrice;
    @SerializedName("forSale")
    @Expose
    public String forSale;
    @SerializedName("sale_price")
    @Expose
    public String salePrice;
    @SerializedName("ads_exp_date")
    @Expose
    public String adsExpDate;
    @SerializedName("child_id")
    @Expose
    public String childId;

    public int adsImageAvailable;
    @SerializedName("item_favourite_id")
    @Expose
    public String itemFavouriteId;
    /**
     * Unlike the annotated fields, this name keeps its underscore and has no JSON annotation.
     */
    public String category_icon;
    /**
     * Elements are AdsImage, which is itself Serializable, so the whole DTO can be serialized
     * together with its image list; the field is null until something assigns it.
     */
    public ArrayList<AdsImage> adsImageArrayList;


}
