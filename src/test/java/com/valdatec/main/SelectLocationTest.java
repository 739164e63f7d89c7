/*
 * Tests of SelectLocationActivity, the state and city picker. It is reached from the ad-list
 * filter and from the post-ad form. The filter test picks New York and then New York City by
 * typing ahead. It then checks that the list keeps only that city's ads. The form test checks
 * three things: a city cannot be picked before a state, a query with no match shows "No match
 * found", and backing out returns RESULT_CANCELED while the form's state stays unchanged. In both
 * tests, the cities offered follow the state picked.
 */
package com.valdatec.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.valdatec.R;
import com.valdatec.owner.adListing.AdListFragment;
import com.valdatec.owner.postRentalAd.PostAdFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SelectLocationTest extends BrowseSteps {
    /**
     * This is the full state list, in the order the picker shows it when no query has been typed.
     */
    private static final String STATES = "California\nNew York\nTexas\nFlorida\nIllinois\n";

    @Test
    public void j15PickStateAndCityWithTypeAheadAsTheListFilter() throws Exception {
        member();
        home();
        shell.findViewById(R.id.ll_rent_list).performClick();
        on(AdListFragment.class);
        tap(R.id.btn_filter);

        tap(R.id.tv_state);
        SelectLocationActivity picker = picker();
        assertTrue(visibleTexts(picker.getWindow().getDecorView()).contains("Select State"));
        assertEquals(STATES, listed(picker));
        // The filter ignores case: "new" and "NEW" both match. Typing "NEW" on the city list keeps
        // New York City and drops Buffalo and Albany.
        typeIn(picker, "new");
        assertEquals("New York\n", listed(picker));
        choose(picker, "New York");
        assertEquals("New York", text(R.id.tv_state));

        tap(R.id.tv_city);
        picker = picker();
        assertEquals("New York City\nBuffalo\nAlbany\n", listed(picker));
        typeIn(picker, "NEW");
        assertEquals("New York City\n", listed(picker));
        choose(picker, "New York City");
        assertEquals("New York City", text(R.id.tv_city));

        tap(R.id.btn_submit);
        // The list must hold both New York City ads and none of the Los Angeles rows.
        waitUntil("the ads of New York City", () -> shown().contains("Acoustic guitar") && shown().contains("Four-person camping tent"));
        assertFalse(shown().contains("LOS ANGELES"));
    }

    @Test
    public void j15PostFormCityNeedsStateNoMatchAndCancel() throws Exception {
        member();
        home();
        tap(R.id.post_action_fab);
        on(CategoriesFragmentList.class);
        row((ListView) v(R.id.lv_category), "Electronics");
        on(SubCategoriesFragment.class);
        row((ListView) v(R.id.lv_sub_category), "Cameras");
        on(PostAdFragment.class);

        // The start requests and toasts are cleared first, so the checks below see only what the
        // city tap did: a toast, and no picker started.
        forgetStarted();
        ShadowToast.reset();
        tap(R.id.tv_city);
        assertEquals("Please select state first", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(shell).getNextStartedActivityForResult());

        String before = text(R.id.tv_state);
        tap(R.id.tv_state);
        SelectLocationActivity picker = picker();
        typeIn(picker, "zz");
        assertEquals("", listed(picker));
        assertTrue(visibleTexts(picker.getWindow().getDecorView()).contains("No match found"));
        // Clearing the query brings back every state.
        typeIn(picker, "");
        assertEquals(STATES, listed(picker));
        picker.findViewById(R.id.btn_back).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        // The cancel result is handed back to the shell with receiveResult, as Android would do
        // when the picker finishes.
        shadowOf(shell).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        assertEquals(before, text(R.id.tv_state));

        tap(R.id.tv_state);
        choose(picker(), "Texas");
        assertEquals("Texas", text(R.id.tv_state));
        tap(R.id.tv_city);
        // After Texas is picked, the city picker offers that state's cities.
        assertEquals("Houston\nAustin\nDallas\n", listed(picker()));
    }
}
