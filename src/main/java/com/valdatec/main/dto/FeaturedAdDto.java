/*
 * Serializable record of one ad. Every field is a String except the image count and the image
 * list. It covers owner and location details, sale and deposit prices, hourly and day, week,
 * weekend and month rent prices, active and deleted flags, post and expiry dates, and the featured
 * start and end dates.
 */
package com.valdatec.main.dto;

import com.valdatec.owner.adListing.dto.ImageDto;

import java.io.Serializable;
import java.util.ArrayList;

public class FeaturedAdDto implements Serializable {

    public String id;
    public String member_id;
    public String parent_id;
    public String child_id;
    public String adTitle;
    public String adDesc;
    public  String item_sold;
    public String for_hire;
    public String forSale;
    public String contact_for_details;
    public String sale_price;
    public String deposit_price;
    public String deposit;
    public String per_hour;
    public String ownerName;
    public String premiumAd;
    public String ownerCIty;
    public String city_name;
    public String ownerMobileNo;
    public String ownerEmail;
    public String category_title;
    public String state_name;
    public String ownerLocality;
    public String latitude;
    public String longitude;
    /**
     * The only numeric field; nothing in this class ties it to the size of adsImageArrayList.
     */
    public int adsImageAvailable;
    public String dymaicFromData;
    public String is_active;
    public String is_deleted;
    public String ads_exp_date;
    public String post_date;
    public String dayRentPrice;
    public String weekRentPrice;
    public String weekendRentPrice;
    public String monthRentPrice;
    public String feature_ads_starting_date;
    public String feature_ads_ending_date;
    public String ownerState;

    public String noAdsImage;

    /**
     * Image entries for the ad, typed by the owner listing module's ImageDto.
     */
    public ArrayList<ImageDto> adsImageArrayList;
}
