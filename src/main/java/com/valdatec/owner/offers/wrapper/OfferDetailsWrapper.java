/*
 * Serializable wrapper with the offer list directly in dataset, without an OfferData layer.
 */
package com.valdatec.owner.offers.wrapper;

import com.valdatec.owner.offers.dto.OfferDto;

import java.io.Serializable;
import java.util.ArrayList;

public class OfferDetailsWrapper implements Serializable{

    public ArrayList<OfferDto> dataset;
}
