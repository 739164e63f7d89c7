package com.valdatec.owner.adListing.dto;

import java.io.Serializable;

/**
 * Featured-ad plan from the "rent_prices" list of the price-list reply: plan id, period title and
 * price, kept as text. isChecked is set on the client only, when the plan is picked in a list.
 */
public class PriceDto implements Serializable {

    public String id;
    public String title;
    public String price;
    public boolean isChecked;
}
