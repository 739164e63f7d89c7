/*
 * Serializable subcategory with id, title and icon. CategoryDto nests a list of these, and
 * toString prints all three fields.
 */
package com.valdatec.main.dto;

import java.io.Serializable;

public class SubcategoryDto implements Serializable {
    public String id;
    public String title;
    public String icon;

    @Override
    public String toString() {
        return "SubcategoryDto{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", icon='" + icon + '\'' +
                '}';
    }
}
