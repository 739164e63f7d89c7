/*
 * A member's profile fields, together with the ads they have posted and the reviews they have
 * received.
 */
package com.valdatec.owner.adListing.dto;

import com.valdatec.owner.profile.dto.ReviewDto;

import java.io.Serializable;
import java.util.ArrayList;

public class AdProfileDto implements Serializable {
    public String id;
    public String oauth_uid;
    public String first_name;
    public String last_name;
    public String email;
    public String address;
    public String phone_number;
    public String dob;
    public String about;
    public String image;
    public String country;
    public String state_id;
    public String city_id;
    public String locality;
    public String postal_code;
    /**
     * Coordinates are held as strings.
     */
    public String latitude;
    public String longitude;
    public String picture;
    /**
     * Despite the getter-like name, this is a field holding AdListDto entries.
     */
    public ArrayList<AdListDto> getTotalAdsPosted;
    public ArrayList<ReviewDto> reviewRating;
}
