package com.valdatec.owner.profile.dto;

import com.valdatec.owner.account.dto.MoreData;
import com.valdatec.owner.adListing.dto.AdListDto;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Public profile of a member, with the ads they posted and the reviews they received. Fields bind
 * by their exact names.
 */
public class ProfileDto implements Serializable {
    public String first_name;
    public String last_name;
    public String phone_number;
    public String picture;
    public String about;
    public String address;
    public String postal_code;
    public String latitude;
    public String longitude;
    public String business_name;
    public String business_website;
    /**
     * "0" hides the call button.
     */
    public String more_detail_contact;
    public String credit_balance;
    /**
     * Folder of the reviewers' pictures, without a trailing "/".
     */
    public String imgUrl;
    /**
     * City and state names of the member.
     */
    public MoreData more_data;
    /**
     * The list of the member's ads, despite the getter-like name.
     */
    public ArrayList<AdListDto> getTotalAdsPosted;
    public ArrayList<ReviewDto> reviewRating;
}
