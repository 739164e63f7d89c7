/*
 * Groups one ad's details with its saved form answers and the form definition describing those
 * fields.
 */
package com.valdatec.owner.postRentalAd.dto;

import java.io.Serializable;
import java.util.ArrayList;

public class EditAdDto implements Serializable {


    public EditAdDetailsDto adsDetails;
    public ArrayList<EditDynamicFormDto> dynamicFormData;
    public ArrayList<DynamicFormDto>dynamic_form;



}
