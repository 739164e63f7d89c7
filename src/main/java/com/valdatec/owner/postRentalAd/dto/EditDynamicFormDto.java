/*
 * Holds one saved form answer, with its values kept as a single string.
 */
package com.valdatec.owner.postRentalAd.dto;

import java.io.Serializable;

public class EditDynamicFormDto implements Serializable {

    public String label, values, name, type;


}
