/*
 * Response holder whose category list is mapped by Gson to the JSON key data.
 */
package com.valdatec.main.wrapper;

import com.google.gson.annotations.SerializedName;
import com.valdatec.main.dto.CategoryDto;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoryWrapper implements Serializable {

    @SerializedName("data")
    public ArrayList<CategoryDto> categoryDtoArrayList;

}
