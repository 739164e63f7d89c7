/*
 * Serializable category record holding an id, title, icon, a check flag and a list of
 * subcategories, with a toString that prints every field except isCheck.
 */
package com.valdatec.main.dto;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoryDto implements Serializable {
    public String id;
    public String title;
    public String icon;
    public boolean isCheck;
    public ArrayList<SubcategoryDto> child;

    @Override
    public String toString() {
        return "CategoryDto{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", icon='" + icon + '\'' +
                ", child=" + child +
                '}';
    }
}
