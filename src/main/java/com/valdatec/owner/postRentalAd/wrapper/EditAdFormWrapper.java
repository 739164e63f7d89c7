/*
 * Wraps the edit payload, and with no annotation the field name data is also its JSON key.
 */
package com.valdatec.owner.postRentalAd.wrapper;

import com.valdatec.owner.postRentalAd.dto.EditAdDto;

import java.io.Serializable;

public class EditAdFormWrapper implements Serializable {


    public EditAdDto data;

}
