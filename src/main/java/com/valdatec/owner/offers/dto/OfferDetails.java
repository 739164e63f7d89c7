/*
 * Serializable pairing of one offer's details with its ad's details, plus two int review flags.
 */
package com.valdatec.owner.offers.dto;

import com.valdatec.owner.adListing.dto.AdDetailsDto;

import java.io.Serializable;

public class OfferDetails implements Serializable {

    public OfferDetailsDto offerDetails;
    public AdDetailsDto adDetails;
    public int renter_review_given;
    public int owner_review_given;
}
