/*
 * Serializable wrapper whose dataset is one OfferData, which in turn holds the offer list.
 */
package com.valdatec.owner.offers.wrapper;

import com.valdatec.owner.offers.dto.OfferData;

import java.io.Serializable;

public class OfferWrapper implements Serializable {
        public OfferData dataset;
}
