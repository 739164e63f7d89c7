/*
 * Serializable outer holder whose dataset field wraps one AdListData.
 */
package com.valdatec.owner.adListing.wrapper;

import java.io.Serializable;

public class AdListWrapper implements Serializable {

    public AdListData dataset;
}
