/*
 * Carries one ad's details for editing: four image strings, title and description, owner contact,
 * location, category, rent prices per period, sale and deposit prices, and active, deleted and
 * featured-date flags, nearly all kept as strings.
 */
package com.valdatec.owner.postRentalAd.dto;

import com.valdatec.owner.adListing.dto.ImageDto;

import java.io.Serializable;
import java.util.ArrayList;

public class EditAdDetailsDto implements Serializable {




    public String adImg1, adImg2, adImg3, adImg4, adDesc, adTitle;

    public String city_name, state_name;
    public String owner_mobile, ownerState, ownerCIty;
    public ArrayList<ImageDto> adsImageArrayList;
    public String category_title, post_date;
    public String per_hour, member_id, locality;
    /**
     * As the only int field, this stays 0 when never set, where the string fields stay null.
     */
    public int adsImageAvailable;
    public String parent_id, child_id, forSale, premiumAd, rent_type;
    public String rent_for, price_for_rent, is_deleted, feature_ads_ending_date, deposit;

    public String owner_name, id, is_active, for_hire, owner_email, contact_for_details, latitude,
            ads_exp_date, feature_ads_starting_date, monthRentPrice, weekendRentPrice, weekRentPrice,
            dayRentPrice, sale_price, deposit_price,dymaicFromData, longitude;


}
