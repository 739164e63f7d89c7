/*
 * A related ad as a ClusterItem, with the same fields and the same position fallback as AdListDto.
 * The only difference is that the image list is named adsImage, not adsImageArrayList, so code
 * that copies between the two types must map that field by hand.
 */
package com.valdatec.owner.adListing.dto;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;
import com.valdatec.owner.postRentalAd.dto.DynamicFormDto;
import com.valdatec.owner.postRentalAd.dto.EditDynamicFormDto;

import java.io.Serializable;
import java.util.ArrayList;

public class RelatedAdListDto implements Serializable,ClusterItem
{
    public int id;
    public String member_id;
    public String adTitle;
    public String adDesc;
    public String business_name;
    public String business_contact;
    public String business_email;
    public String business_website;
    public String deposit_price;
    public String sale_price;
    public String per_hour;
    public String item_sold;
    public String category_title;
    public String post_date;
    public String ads_exp_date;
    public String is_deleted;
    public String premiumAd;
    public String feature_ads_starting_date;
    public String feature_ads_ending_date;
    public String deposit;
    public String child_id;
    public String parent_id;
    public String is_active;
    public String contact_for_details;
    public String state_name;
    public String city_name;
    public String for_hire;
    public String ownerState;
    public String ownerCIty;
    public String ownerLocality;
    public String ownerMobileNo;
    public String ownerEmail;
    public String ownerName;
    public String dayRentPrice;
    public String weekRentPrice;
    public String monthRentPrice;
    public String weekendRentPrice;
    public String rent_type;
    public String forSale;
    public Double latitude;
    public Double longitude;
    public String map_icon;
    public String noAdsImage;
    public String dymaicFromData;
    /**
     * Named adsImage here but adsImageArrayList in AdListDto.
     */
    public ArrayList<ImageDto> adsImage;
    public int adsImageAvailable;
    public ArrayList<DynamicFormDto> dynamic_form;
    public ArrayList<EditDynamicFormDto> editDynamicFormDtoArrayList;
    @Override
    public LatLng getPosition() {
        // Null coordinates fall back independently: a null latitude with longitude 80.0 gives
        // (22.572646, 80.0).
        return new LatLng(this.latitude != null ? this.latitude:22.572646, this.longitude != null ? this.longitude:88.363895);
    }
}
