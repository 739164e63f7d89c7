/*
 * Serializable row for a selected offer with ad title, first image, buyer and item ids, creation
 * date and names.
 */
package com.valdatec.owner.offers.dto;

import java.io.Serializable;

public class OfferSelectedDto  implements Serializable{

    public String id;
    public String adTitle;
    public String adImg1;
    public String buyer_id;
    public String item_id;
    public String date_created;
    public String first_name;
    public String last_name;


}
