/*
 * Binds a list of SubcategoryDto to the shared icon-and-title row of IconTitleListAdapter. That
 * class inflates and fills each row; this one only names the fields that give the title and the
 * icon.
 */
package com.valdatec.main.adapter;

import android.app.Activity;

import com.valdatec.main.dto.SubcategoryDto;

import java.util.ArrayList;

/**
 * One row per subcategory: its icon and its title.
 */
public class SubCategoryListAdapter extends IconTitleListAdapter<SubcategoryDto> {

    public SubCategoryListAdapter(Activity activity, ArrayList<SubcategoryDto> subcategoryDtoArrayList) {
        super(activity, subcategoryDtoArrayList);
    }

    @Override
    String title(SubcategoryDto item) {
        return item.title;
    }

    @Override
    String icon(SubcategoryDto item) {
        return item.icon;
    }
}
