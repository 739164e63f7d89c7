/*
 * Gson model holding only an ad's pricing fields and its raw dynamic form string, with JSON keys
 * fixed by @SerializedName.
 */
package com.valdatec.owner.adListing.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AdsDetails implements Serializable {
    @SerializedName("rent_for")
    @Expose
    public String rentFor;
    @SerializedName("isSale")
    @Expose
    public String isSale;
    @SerializedName("sale_price")
    @Expose
    public String salePrice;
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
    /**
     * price_for_rent appears here but not in AdDetailsDto.
     */
    @SerializedName("price_for_rent")
    @Expose
    public String priceForRent;
    @SerializedName("per_hour")
    @Expose
    public String perHour;
    @SerializedName("dymaicFromData")
    @Expose
    public String dymaicFromData;
}
