/*
 * Gson maps the response's "data" array onto the plan list through the SerializedName annotation,
 * and a missing key leaves the list null.
 */
package com.valdatec.owner.postRentalAd.wrapper;

import com.google.gson.annotations.SerializedName;
import com.valdatec.owner.postRentalAd.dto.CategoryPlanDto;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoryPlanWrapper implements Serializable{


    @SerializedName("data")
    public ArrayList<CategoryPlanDto>categoryPlanDtoArrayList;
}
