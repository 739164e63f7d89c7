/*
 * Robolectric tests drive the ad list screen through the app's shell activity. They post extra ads
 * to the backend, sign in as a member or a guest, open lists from the menu entries, and check row
 * counts, titles and shown texts. Paging is started by setting the pull-to-refresh widget's
 * private mode and calling its refresh listener directly, then waiting for the row count to grow.
 * The filter, map and cluster checks reuse one AdListFragment and read its views after each tap,
 * so each step depends on the state the one before it left, such as the chosen state or the
 * current view mode.
 */
package com.valdatec.owner.adListing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.valdatec.R;
import com.valdatec.owner.adListing.dialog.ClusterListDialog;
import com.valdatec.owner.profile.ProfileFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class AdListTest extends AdScreens {

    /** The user's pull on the list: the list's own refresh listener with the pulled end. */
    static void pullToEnd(AdListFragment list) throws Exception {
        // The PullToRefreshBase view that wraps the list; the private fields below are set on this
        // widget, not on its inner ListView.
        View ptr = list.getView().findViewById(R.id.lv_ads);
        // Setting the current mode to PULL_FROM_END makes the listener see a pull at the bottom of
        // the list, which the callers follow with a wait for more rows.
        Field mode = PullToRefreshBase.class.getDeclaredField("mCurrentMode");
        mode.setAccessible(true);
        mode.set(ptr, PullToRefreshBase.Mode.PULL_FROM_END);
        // The listener is read from the widget rather than built here, so the fragment's own
        // refresh code runs.
        Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
        listener.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener) listener.get(ptr)).onRefresh((PullToRefreshBase) ptr);
    }

    /**
     * Clicks a filter button and waits until the list shows exactly the given number of rows; a
     * count of zero waits for the empty-list text instead of counting rows.
     */
    static void submit(AdListFragment list, int button, int rows) {
        list.getView().findViewById(button).performClick();
        waitUntil(rows + " rows", () -> rows == 0
                ? list.getView().findViewById(R.id.tv_list_empty).getVisibility() == View.VISIBLE : count(list) == rows);
    }

    /** Picks a row of the drop-down list that is showing. */
    static void pickFromDropDown(String title) {
        // Robolectric keeps the latest popup window shown in the application; its content view is
        // cast to a ListView, so another kind of popup fails the cast.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView lv = (ListView) popup.getContentView();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Each row view is built fresh from the adapter and its trimmed text is compared with
            // the title; the first match is clicked, so a repeated title picks the earliest row.
            if (visibleTexts(lv.getAdapter().getView(i, null, lv)).trim().equals(title)) {
                lv.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no item " + title);
    }

    /**
     * Gives an order-free form for comparing titles, since row order is not checked; duplicate
     * titles collapse into one entry.
     */
    static Set<String> set(String... titles) {
        return new HashSet<>(Arrays.asList(titles));
    }

    /**
     * The map is a child fragment of the list fragment, and the markers are read as children of
     * its view group.
     */
    static ViewGroup mapOf(AdListFragment list) {
        return (ViewGroup) list.getChildFragmentManager().findFragmentById(R.id.map).getView();
    }

    @Test
    public void adListInEachModeWithListGridMapAndPages() throws Exception {
        // Twenty-five extra ads push the list past one page: the first load shows 20 rows and the
        // second page brings the total to 35.
        for (int i = 1; i <= 25; i++) postAd("2", "Extra item " + i, "0", "4");
        Activity shell = member("owner@example.com", "owner123");
        AdListFragment list = openList(shell, R.id.ll_rent_list);
        View root = list.getView();
        assertEquals(20, count(list));
        // The newest extra ad shows its city in upper case, a daily rent price and a posted-on
        // prefix; the date that follows is not checked.
        assertTrue(visibleTexts(root).contains("Extra item 25\nNEW YORK CITY\nRent Price: $ 10.00 / Day\nPosted on: "));
        pullToEnd(list);
        waitUntil("page 2", () -> count(list) > 20);
        assertEquals(35, count(list));

        // The grid view holds the same 35 ads, read through the adapter of the
        // PullToRefreshGridView's inner view.
        tap(shell, R.id.rb_grid);
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_grid).getVisibility());
        assertEquals(35, ((com.handmark.pulltorefresh.library.PullToRefreshGridView) root.findViewById(R.id.gv_ads)).getRefreshableView().getAdapter().getCount());
        // Map mode shows the map layout and hides the list layout.
        tap(shell, R.id.rb_map);
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_map).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.ll_list).getVisibility());

        // Each menu entry opens a new AdListFragment in the same container; hire and sale titles
        // are compared as sets because row order is not checked.
        assertEquals(set("Event photographer", "Handyman for small repairs"),
                new HashSet<>(titles(openList(shell, R.id.ll_hire_items))));
        assertEquals(set("Oak dining table", "Compact city car", "Acoustic guitar"),
                new HashSet<>(titles(openList(shell, R.id.ll_sale_items))));
        assertEquals(5, count(openList(shell, R.id.ll_featured)));
        // The rent-items list fills a first page of 20 rows and shows rent prices but no sale
        // prices.
        AdListFragment rent = openList(shell, R.id.ll_rent_items);
        assertEquals(20, count(rent));
        assertTrue(visibleTexts(rent.getView()).contains("Rent Price") && !visibleTexts(rent.getView()).contains("Sale Price"));
        AdListFragment posted = openList(shell, R.id.ll_posted_ad);
        assertEquals(set("Mirrorless camera with two lenses", "Cordless drill set", "Oak dining table",
                "Furnished studio near downtown", "Party speaker with lights"), new HashSet<>(titles(posted)));
        // The posted-ads title is read from the whole window's decor view, not from the fragment's
        // view.
        assertTrue(visibleTexts(window(shell)).contains("Posted Ads"));
    }

    @Test
    public void filterBySearchStateCityCategoryAndTypeThenReset() throws Exception {
        for (int i = 1; i <= 25; i++) postAd("2", "Extra item " + i, "0", "4");
        Activity shell = member("renter@example.com", "renter123");
        AdListFragment list = openList(shell, R.id.ll_rent_list);
        View root = list.getView();
        pullToEnd(list);
        // The filter is applied to a list already on its second page, so the exact counts below
        // show that a filter replaces the loaded rows rather than adding to them.
        waitUntil("page 2", () -> count(list) == 35);

        tap(shell, R.id.btn_filter);
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_filter).getVisibility());
        ((android.widget.TextView) root.findViewById(R.id.et_searchAd)).setText("GUITAR");
        // Submitting also hides the filter panel (checked below), so the panel is opened again
        // before the next change.
        submit(list, R.id.btn_submit, 1);
        assertEquals(Arrays.asList("Acoustic guitar"), titles(list));
        assertEquals(View.GONE, root.findViewById(R.id.ll_filter).getVisibility());
        tap(shell, R.id.btn_filter);
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_filter).getVisibility());

        ((android.widget.TextView) root.findViewById(R.id.et_searchAd)).setText("");
        root.findViewById(R.id.tv_state).performClick();
        pickLocation(shell, "California");
        root.findViewById(R.id.tv_city).performClick();
        pickLocation(shell, "Los Angeles");
        assertEquals("Los Angeles", text(root, R.id.tv_city));
        submit(list, R.id.btn_submit, 3);
        assertEquals(set("Mirrorless camera with two lenses", "Oak dining table",
                "Furnished studio near downtown"), new HashSet<>(titles(list)));

        // A new state leaves no city chosen: all 27 ads of New York, in two pages.
        root.findViewById(R.id.tv_state).performClick();
        pickLocation(shell, "New York");
        assertEquals("", text(root, R.id.tv_city));
        // A first page shows 20 of the 27 ads, and one pull brings in the other 7.
        submit(list, R.id.btn_submit, 20);
        pullToEnd(list);
        waitUntil("page 2 of New York", () -> count(list) == 27);
        // No row from the earlier Los Angeles filter remains under the new state.
        assertFalse(visibleTexts(root).contains("LOS ANGELES"));

        // The categories arrive asynchronously, so the test waits for the popup; the first pick
        // chooses a category and the second a subcategory from the popup that follows.
        root.findViewById(R.id.btn_drop_category).performClick();
        waitUntil("categories", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        pickFromDropDown("Books & Music");
        pickFromDropDown("Instruments");
        assertEquals("Instruments", text(root, R.id.dd_subcategory));
        // The rent type with this subcategory matches no ad, so submit waits for the empty text;
        // switching to sale then finds the single guitar.
        root.findViewById(R.id.rb_rent).performClick();
        submit(list, R.id.btn_submit, 0);
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_list_empty).getVisibility());
        root.findViewById(R.id.rb_sale).performClick();
        submit(list, R.id.btn_submit, 1);
        assertEquals(Arrays.asList("Acoustic guitar"), titles(list));

        // Reset clears the place, category and search; the type stays as its radio button shows.
        submit(list, R.id.btn_reset, 3);
        // Only the sale type is still set, which gives the three sale ads seen earlier in the sale
        // list.
        assertEquals(set("Oak dining table", "Compact city car", "Acoustic guitar"), new HashSet<>(titles(list)));
        // The state and category texts are joined so that one comparison shows both are empty.
        assertEquals("", text(root, R.id.tv_state) + text(root, R.id.dd_category));
    }

    @Test
    public void mapMarkersInfoWindowClusterListAndMemberLocation() throws Exception {
        Activity shell = member("renter@example.com", "renter123");
        AdListFragment list = openList(shell, R.id.ll_rent_list);
        tap(shell, R.id.rb_map);
        ViewGroup map = mapOf(list);
        // Markers are child views of the map whose content description equals the ad title; the
        // wait covers their asynchronous placement.
        waitUntil("markers", () -> marker(map, "Cordless drill set") != null);

        marker(map, "Cordless drill set").performClick();
        // Clicking a marker adds an info window whose text shows the city in upper case.
        waitUntil("info window", () -> visibleTexts(map).contains("SAN FRANCISCO"));
        assertTrue(visibleTexts(map).contains("Cordless drill set\nSAN FRANCISCO\nRent Price: $ 30.00 / Week\nPosted on: "));
        // The info window is taken to be the map's last child; clicking it opens the ad details.
        map.getChildAt(map.getChildCount() - 1).performClick();
        shown(screen(shell, AdDetailsFragment.class), "Cordless drill set");

        // Los Angeles holds three ads: one cluster; tapping it lists them, picking one opens it.
        list = openList(shell, R.id.ll_rent_list);
        tap(shell, R.id.rb_map);
        ViewGroup map2 = mapOf(list);
        waitUntil("markers", () -> marker(map2, "Cordless drill set") != null);
        int clusters = 0;
        for (int i = 0; i < map2.getChildCount(); i++) {
            // Children with no content description are counted as clusters, and each one is
            // clicked so that it requests its list dialog; two clusters are expected.
            if (map2.getChildAt(i).getContentDescription() == null) {
                clusters++;
                map2.getChildAt(i).performClick();
            }
        }
        assertEquals(2, clusters);
        ShadowActivity.IntentForResult la = null;
        ShadowActivity.IntentForResult started;
        // Each cluster click started ClusterListDialog for a result. The shell's queue of started
        // activities is drained, other intents are skipped, and each dialog is built from its
        // intent to find the one with three rows.
        while ((started = shadowOf(shell).getNextStartedActivityForResult()) != null) {
            if (!ClusterListDialog.class.getName().equals(started.intent.getComponent().getClassName())) continue;
            Activity dialog = Robolectric.buildActivity(ClusterListDialog.class, started.intent).setup().get();
            if (((ListView) dialog.findViewById(R.id.lv_adList)).getAdapter().getCount() == 3) {
                la = started;
                assertTrue(visibleTexts(window(dialog)).contains("Oak dining table"));
                ListView lv = (ListView) dialog.findViewById(R.id.lv_adList);
                for (int i = 0; i < 3; i++) {
                    // Only the row that starts with the title is clicked; that sets the dialog's
                    // result intent, which is then handed back to the shell as if the dialog had
                    // finished.
                    if (visibleTexts(lv.getAdapter().getView(i, null, lv)).startsWith("Oak dining table")) lv.performItemClick(null, i, i);
                }
                shadowOf(shell).receiveResult(la.intent, Activity.RESULT_OK, shadowOf(dialog).getResultIntent());
            }
        }
        // Fails if no cluster dialog held three ads.
        assertTrue(la != null);
        AdDetailsFragment oak = shown(screen(shell, AdDetailsFragment.class), "Oak dining table");

        // The poster's location: the profile opens a map with one pin named after the member.
        oak.getView().findViewById(R.id.rl_posted).performClick();
        ProfileFragment profile = screen(shell, ProfileFragment.class);
        waitUntil("profile", () -> visibleTexts(profile.getView()).contains("Olivia"));
        profile.getView().findViewById(R.id.iv_location).performClick();
        AdListFragment where = screen(shell, AdListFragment.class);
        ViewGroup pin = mapOf(where);
        // The member's location map holds a single pin titled with the member's name, and the
        // list, grid and map radio group is hidden.
        waitUntil("pin", () -> marker(pin, "Olivia Owner") != null);
        assertEquals(1, pin.getChildCount());
        assertEquals(View.GONE, where.getView().findViewById(R.id.rg_button).getVisibility());
    }

    /**
     * Returns the first child whose content description equals the title, or null so that callers
     * can wait on it; String.valueOf turns a missing description into the text "null" instead of
     * throwing.
     */
    static View marker(ViewGroup map, String title) {
        for (int i = 0; i < map.getChildCount(); i++) {
            if (title.equals(String.valueOf(map.getChildAt(i).getContentDescription()))) return map.getChildAt(i);
        }
        return null;
    }

    @Test
    public void mapShowsTheAdsWhenGpsIsTurnedOnFromTheSettings() throws Exception {
        Activity shell = member("renter@example.com", "renter123");
        // GPS is turned off before the list opens so that the app shows its GPS prompt, whose
        // message answer() returns.
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        tap(shell, R.id.ll_rent_list);
        AdListFragment list = screen(shell, AdListFragment.class);
        assertTrue(answer().startsWith("GPS is not enabled."));
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // GPS is turned on and the started settings activity returns a cancelled result, as when
        // the user comes back from the settings; the map then places its markers.
        shadowOf(shell).receiveResult(shadowOf(shell).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        tap(shell, R.id.rb_map);
        ViewGroup map = mapOf(list);
        waitUntil("markers", () -> marker(map, "Cordless drill set") != null);
    }

    @Test
    public void guestPostButtonAsksToLogIn() throws Exception {
        Activity shell = guest();
        AdListFragment list = openList(shell, R.id.ll_rent_list);
        // A guest who taps the post button gets a login prompt as the latest alert dialog.
        list.getView().findViewById(R.id.post_action_fab).performClick();
        assertEquals("Please Login to continue", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
