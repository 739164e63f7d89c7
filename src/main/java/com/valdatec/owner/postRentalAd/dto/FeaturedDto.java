/*
 * Holds one featured option's id, title and price, all as strings.
 */
package com.valdatec.owner.postRentalAd.dto;

import java.io.Serializable;

public class FeaturedDto implements Serializable {

    public String id, title, price;
}
