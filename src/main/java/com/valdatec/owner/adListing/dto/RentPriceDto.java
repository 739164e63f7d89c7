/*
 * Daily, weekly, monthly and weekend rent prices, all kept as strings.
 */
package com.valdatec.owner.adListing.dto;

import java.io.Serializable;

public class RentPriceDto implements Serializable {

    public String daily;
    public String weekly;
    public String monthly;
    public String weekend;

}
