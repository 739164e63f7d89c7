/*
 * Serializable holder for a list of OfferDto entries in record.
 */
package com.valdatec.owner.offers.dto;

import java.io.Serializable;
import java.util.ArrayList;

public class OfferData implements Serializable {
    public ArrayList <OfferDto> record;
}
