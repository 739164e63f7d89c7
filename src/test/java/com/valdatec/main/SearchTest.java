/*
 * Tests of the search screen, which runs as its own activity started from the home shell. They
 * cover matching ads, opening one ad's details, an empty answer, paging and an unreachable server.
 * searchFor sets tv_empty to INVISIBLE before each search, then waits for the screen to change
 * that visibility. Because of this, a result left over from the previous search cannot end the
 * wait. The search activity is kept in a field so that each search in a test reuses the same
 * screen.
 */
package com.valdatec.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valdatec.R;
import com.valdatec.base.AppConstant;
import com.valdatec.base.BaseHeaderActivity;

import org.junit.Test;

import java.net.URLEncoder;

public class SearchTest extends BrowseSteps {
    private Activity search;

    private void openSearch() {
        home();
        tap(R.id.btn_search);
        search = next(shell);
        assertEquals(SearchFragment.class, search.getClass());
    }

    /** Searches for the key and waits for the answer: the result rows, or else the empty text. */
    private String searchFor(String key) {
        View empty = search.findViewById(R.id.tv_empty);
        empty.setVisibility(View.INVISIBLE);
        ((TextView) search.findViewById(R.id.et_search)).setText(key);
        search.findViewById(R.id.btn_search).performClick();
        waitUntil("results for " + key, () -> empty.getVisibility() != View.INVISIBLE);
        // Rows and empty text are joined. For example, a search with no match gives just "No ads
        // found\n".
        return visibleTexts(search.findViewById(R.id.lv_ads)) + visibleTexts(empty);
    }

    @Test
    public void j12SearchAdsAndOpenOne() throws Exception {
        member();
        openSearch();
        String found = searchFor("camera");
        // Each result row shows the title, the city in capitals, then the price line.
        assertTrue(found, found.startsWith("Mirrorless camera with two lenses\nLOS ANGELES\nRent Price: $ 25.00 / Day\n"));
        // The match ignores case, since "TENT" finds the tent, and each search replaces the
        // previous rows.
        found = searchFor("TENT");
        assertTrue(found, found.contains("Four-person camping tent"));
        assertFalse(found.contains("Mirrorless camera"));

        row((ListView) search.findViewById(R.id.lv_ads), "Four-person camping tent");
        Activity details = next(search);
        assertEquals(BaseHeaderActivity.class, details.getClass());
        // Details open in a new BaseHeaderActivity tagged "SearchScreen". Pressing back finishes
        // that activity.
        assertEquals("SearchScreen", details.getIntent().getStringExtra("tag"));
        waitUntil("the ad's details", () -> ("\n" + visibleTexts(((FragmentActivity) details).getSupportFragmentManager()
                .findFragmentById(R.id.fl_container).getView())).contains("\nFour-person camping tent\n"));
        details.onBackPressed();
        assertTrue(details.isFinishing());
    }

    /** Posts an ad straight to the backend, as another member's device would. */
    private void postAd(String title) throws Exception {
        // The body is form-encoded, so the title is URL-encoded; a space becomes "+".
        send("api/doAdsPostAPI", "member_id=2&parent=5&child=501&city_id=4&isSale=0&rent_for=day&price_for_rent=9.00"
                + "&ads_title=" + URLEncoder.encode(title, "UTF-8"));
    }

    @Test
    public void j12NoMatchPagesAndNoServer() throws Exception {
        // Twenty-one matching ads overflow one page of 20 results.
        for (int i = 1; i <= 21; i++) postAd("Lantern " + i);
        guest();
        openSearch();
        assertEquals("No ads found\n", searchFor("zzz"));
        assertEquals(View.GONE, search.findViewById(R.id.lv_ads).getVisibility());

        // 20 results a page; the next page loads when the list is scrolled to its end.
        assertTrue(searchFor("lantern").startsWith("Lantern 21\n"));
        ListView rows = search.findViewById(R.id.lv_ads);
        assertEquals(20, rows.getAdapter().getCount());
        // Selecting row 19, the last of the first page, brings the list to its end and starts the
        // load of the next page.
        rows.setSelection(19);
        waitUntil("the second page", () -> rows.getAdapter().getCount() == 21);
        assertEquals("Lantern 1", ((com.valdatec.owner.adListing.dto.AdListDto) rows.getAdapter().getItem(20)).adTitle);

        // Nothing listens on port 1 of the loopback address, so the request fails and the screen
        // shows the same empty text as an answer with no match.
        AppConstant.BASE_URL = "http://127.0.0.1:1/";
        assertEquals("No ads found\n", searchFor("guitar"));
    }
}
