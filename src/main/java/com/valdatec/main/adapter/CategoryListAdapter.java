/*
 * Binds a list of CategoryDto to the shared icon-and-title row of IconTitleListAdapter. That class
 * inflates and fills each row; this one only names the fields that give the title and the icon.
 */
package com.valdatec.main.adapter;

import android.app.Activity;

import com.valdatec.main.dto.CategoryDto;

import java.util.ArrayList;

/**
 * One row per category: its icon and its title.
 */
public class CategoryListAdapter extends IconTitleListAdapter<CategoryDto> {

    public CategoryListAdapter(Activity activity, ArrayList<CategoryDto> categoryDtoArrayList) {
        super(activity, categoryDtoArrayList);
    }

    @Override
    String title(CategoryDto item) {
        return item.title;
    }

    @Override
    String icon(CategoryDto item) {
        return item.icon;
    }
}
