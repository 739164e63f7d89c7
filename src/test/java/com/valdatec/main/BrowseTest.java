/*
 * Browses from the home grid into a category's subcategory list and on to that subcategory's ads,
 * once as a member and once as a guest. It checks which ad titles appear and the empty-list label.
 * member or guest sets up the shell with location on, home waits for the grid, and browse chains
 * the cell, the row and the screen waits.
 */
package com.valdatec.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.valdatec.R;
import com.valdatec.owner.adListing.AdListFragment;

import org.junit.Test;

public class BrowseTest extends BrowseSteps {

    /** Home cell, then the subcategory row: the ad list of that subcategory. */
    private void browse(String category, String subcategory) {
        // Once the subcategory list shows, the header must name the chosen category.
        cell(category);
        on(SubCategoriesFragment.class);
        assertTrue(header().contains(category));
        row((ListView) v(R.id.lv_sub_category), subcategory);
        on(AdListFragment.class);
    }

    @Test
    public void j11CategorySubcategoryThenItsAds() throws Exception {
        member();
        home();
        cell("Vehicles");
        on(SubCategoriesFragment.class);
        // The exact list text is waited for, so a list that is still filling in does not match
        // early.
        waitUntil("subcategories", () -> shown().equals("Select a subcategory\nCars\nMotorcycles\nBicycles\n"));
        row((ListView) v(R.id.lv_sub_category), "Cars");
        on(AdListFragment.class);
        waitUntil("the ads of Cars", () -> shown().contains("Compact city car"));
        // Ads of another subcategory must not appear in this list.
        assertFalse(shown().contains("Mirrorless camera"));

        tap(R.id.btn_back);
        home();
        browse("Electronics", "Cameras");
        waitUntil("the ads of Cameras", () -> shown().contains("Mirrorless camera with two lenses"));
        assertFalse(shown().contains("Compact city car"));
    }

    @Test
    public void j11GuestBrowsesAndAnEmptySubcategory() throws Exception {
        guest();
        home();
        browse("Tools & Equipment", "Ladders");
        // An empty subcategory shows the empty-list label instead of rows.
        waitUntil("the empty list", () -> v(R.id.tv_list_empty).getVisibility() == View.VISIBLE);
        assertEquals("No ads found\n", visibleTexts(v(R.id.tv_list_empty)));

        tap(R.id.btn_back);
        home();
        browse("Home & Garden", "Furniture");
        waitUntil("the ads of Furniture", () -> shown().contains("Oak dining table"));
    }
}
