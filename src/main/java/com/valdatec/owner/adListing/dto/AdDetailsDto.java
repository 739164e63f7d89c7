/*
 * Gson model of a single ad's full details: seller and owner contact fields, pricing, dates,
 * location, images, offer and favourite member lists, and dynamic form entries. Each field pairs
 * @SerializedName with @Expose, so it stays mapped even when Gson is built to skip fields without
 * @Expose. Nearly every value is kept as a String, including prices, counts, flags and
 * coordinates, so callers must parse them themselves.
 */
package com.valdatec.owner.adListing.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valdatec.owner.postRentalAd.dto.DynamicFormDto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AdDetailsDto implements Serializable
{

    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("adTitle")
    @Expose
    public String adTitle;
    @SerializedName("adDesc")
    @Expose
    public String adDesc;
    @SerializedName("business_name")
    @Expose
    public String businessName;
    @SerializedName("business_contact")
    @Expose
    public String businessContact;
    @SerializedName("business_email")
    @Expose
    public String businessEmail;
    @SerializedName("business_website")
    @Expose
    public String businessWebsite;
    /**
     * Prices are strings; an empty or non-numeric value reaches the UI unchanged and must be
     * checked before any arithmetic.
     */
    @SerializedName("deposit_price")
    @Expose
    public String depositPrice;
    @SerializedName("sale_price")
    @Expose
    public String salePrice;
    @SerializedName("per_hour")
    @Expose
    public String perHour;
    @SerializedName("item_sold")
    @Expose
    public String itemSold;
    @SerializedName("child_category_title")
    @Expose
    public String childCategoryTitle;
    @SerializedName("post_date")
    @Expose
    public String postDate;
    @SerializedName("ads_exp_date")
    @Expose
    public String adsExpDate;
    /**
     * Flags such as is_deleted, premiumAd, is_active and for_hire are strings, so they are
     * compared as text, not as booleans.
     */
    @SerializedName("is_deleted")
    @Expose
    public String isDeleted;
    @SerializedName("premiumAd")
    @Expose
    public String premiumAd;
    @SerializedName("feature_ads_starting_date")
    @Expose
    public String featureAdsStartingDate;
    @SerializedName("feature_ads_ending_date")
    @Expose
    public String featureAdsEndingDate;
    @SerializedName("member_id")
    @Expose
    public String memberId;
    @SerializedName("deposit")
    @Expose
    public String deposit;
    @SerializedName("category_title")
    @Expose
    public String categoryTitle;
    @SerializedName("child_id")
    @Expose
    public String childId;
    @SerializedName("parent_id")
    @Expose
    public String parentId;
    /**
     * Four fixed image slots sit beside the adsImages list further down; both forms can arrive in
     * the same response.
     */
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
    @SerializedName("contact_for_details")
    @Expose
    public String contactForDetails;
    @SerializedName("noAdsImgLink")
    @Expose
    public String noAdsImgLink;
    @SerializedName("state_name")
    @Expose
    public String stateName;
    @SerializedName("city_name")
    @Expose
    public String cityName;
    @SerializedName("is_active")
    @Expose
    public String isActive;
    @SerializedName("for_hire")
    @Expose
    public String forHire;

    @SerializedName("first_name")
    @Expose
    public String firstName;
    @SerializedName("last_name")
    @Expose
    public String lastName;
    @SerializedName("oauth_uid")
    @Expose
    public String oauthUid;

    /**
     * The view count is a string, not an int.
     */
    @SerializedName("adsViewCnt")
    @Expose
    public String adsViewCnt;
    @SerializedName("forSale")
    @Expose
    public String forSale;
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
    @SerializedName("rent_for")
    @Expose
    public String rentFor;
    @SerializedName("isSale")
    @Expose
    public String isSale;

    @SerializedName("ownerState")
    @Expose
    public String ownerState;
    @SerializedName("ownerCIty")
    @Expose
    public String ownerCIty;
    @SerializedName("ownerLocality")
    @Expose
    public String ownerLocality;
    @SerializedName("ownerMobileNo")
    @Expose
    public String ownerMobileNo;
    @SerializedName("ownerEmail")
    @Expose
    public String ownerEmail;
    @SerializedName("ownerName")
    @Expose
    public String ownerName;
    @SerializedName("total_number_of_offers")
    @Expose
    public String totalNumberOfOffers;
    /**
     * The three member lists start as null, so they stay null when their key is missing from the
     * response, not empty.
     */
    @SerializedName("alreadyOfferMember")
    @Expose
    public List<String> alreadyOfferMember = null;
    @SerializedName("offerSelectedMember")
    @Expose
    public List<String> offerSelectedMember = null;
    @SerializedName("favuriteSelectedMember")
    @Expose
    public List<String> favuriteSelectedMember = null;

    /**
     * These gr-prefixed keys are plain strings, unlike the similarly named List fields above.
     */
    @SerializedName("grfavuriteSelectedMember")
    @Expose
    public String grfavuriteSelectedMember;
    @SerializedName("grofferSelectedMember")
    @Expose
    public String grofferSelectedMember;
    @SerializedName("gralreadyOfferMember")
    @Expose
    public String gralreadyOfferMember;

    /**
     * Coordinates are strings here, while AdListDto holds them as Double.
     */
    @SerializedName("latitude")
    @Expose
    public String latitude;
    @SerializedName("longitude")
    @Expose
    public String longitude;
    /**
     * Starts as null and stays null when adsImages is absent.
     */
    @SerializedName("adsImages")
    @Expose
    public ArrayList<ImageDto> adsImages = null;
    @SerializedName("member_image")
    @Expose
    public String memberImage;
    @SerializedName("picture")
    @Expose
    public String picture;
    /**
     * The dynamic form arrives both as one raw string and as the parsed dynamicForm list below.
     */
    @SerializedName("dymaicFromData")
    @Expose
    public String dymaicFromData;

    @SerializedName("dynamic_form")
    @Expose
    public List<DynamicFormDto> dynamicForm = null;
}
