/*
 * Serializable record of one offer's fields, with every value, dates and price included, kept as a
 * String, so nothing is parsed or converted here.
 */
package com.valdatec.owner.offers.dto;

import java.io.Serializable;

public class OfferDetailsDto  implements Serializable{
    public String id;
    public String desciption;
    public String ad_pid;
    public String renter_id;
    public String price;
    public String offer_post_type;
    public String rent_type;
    public String renter_offer_start_date;
    public String owner_offer_accepted;
    public String offer_date;
    public String owner_accept_date;
    public String owner_id;
    public String renter_offer_end_date;
    public  String contact_me_by_phone;
}
