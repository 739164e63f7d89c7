/*
 * Carries one category plan's fields as strings, plus a selection flag that starts unchecked.
 */
package com.valdatec.owner.postRentalAd.dto;

import java.io.Serializable;

public class CategoryPlanDto implements Serializable{

    public String id, number_posting, price, ad_category_id;
    public boolean isChecked = false;


}
