/*
 * Groups a list of featured ads, field premimumAds, under one category name string.
 */
package com.valdatec.main.wrapper;

import com.valdatec.main.dto.FeaturedAdDto;

import java.io.Serializable;
import java.util.ArrayList;

public class FeaturedAdWrapper implements Serializable {

    public String categoryName;
    public ArrayList<FeaturedAdDto> premimumAds;
}
