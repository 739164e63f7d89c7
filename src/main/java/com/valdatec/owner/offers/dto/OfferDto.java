/*
 * Serializable row for one offer, joining the offer's own fields with its ad's title, images,
 * category icon, rent prices and buyer name; every value is a string except the image count and
 * the image list.
 */
package com.valdatec.owner.offers.dto;

import com.valdatec.owner.adListing.dto.ImageDto;

import java.io.Serializable;
import java.util.ArrayList;

public class OfferDto  implements Serializable{

    public String id;
    public String item_id;
    public String seller_id;
    public String buyer_id;
    public String desciption;
    public String price;
    public String price_for_rent;
    public String rent_type;
    public String offer_date;
    public String rent_for;
    public String adTitle;
    /**
     * Four fixed image fields sit beside the adsImageArrayList list; nothing here keeps them in
     * step.
     */
    public String adImg1;
    public String adImg2;
    public String adImg3;
    public String adImg4;
    public String category_icon;
    public String dayRentPrice;
    public String weekRentPrice;
    public String monthRentPrice;
    public String weekendRentPrice;
    public int adsImageAvailable;

    public String buyerName;
    public String review_given_buyer;
    public String review_given_seller;

    public ArrayList<ImageDto> adsImageArrayList;
}
