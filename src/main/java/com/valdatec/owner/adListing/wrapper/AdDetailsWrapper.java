/*
 * Serializable holder whose public data field carries one AdsDetails record.
 */
package com.valdatec.owner.adListing.wrapper;

import com.valdatec.owner.adListing.dto.AdsDetails;

import java.io.Serializable;

public class AdDetailsWrapper implements Serializable {
    public AdsDetails data;
}
