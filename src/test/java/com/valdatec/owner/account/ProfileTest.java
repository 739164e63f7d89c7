/*
 * Checks the profile screen from two sides: another member's profile reached through an ad's
 * details, and a newly registered member's own profile. The first test grants location permission
 * and feeds a GPS fix before logging in. It then opens a hire ad, goes to the poster's profile and
 * walks its listing, about and rating tabs. It also checks the intents for the call, report and
 * map actions. The second test checks what a member with no ads, phone or location sees.
 */
package com.valdatec.owner.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valdatec.R;
import com.valdatec.owner.adListing.AdDetailsFragment;
import com.valdatec.owner.adListing.AdListFragment;
import com.valdatec.owner.adListing.dialog.ReportDialog;
import com.valdatec.owner.profile.ProfileFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class ProfileTest extends Steps {

    @Test
    public void j45AMembersProfile() throws Exception {
        // Member 2 rates member 3 with 5 stars; it is the review expected on the rate tab.
        backend("renter/dorate_reviewAPI", "member_id", "2", "review_to", "3", "item_id", "4", "rating", "5",
                "comment", "Great photos");
        // Location permission and an enabled GPS provider are set up before the login, so that
        // location is available while the hire list loads.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager gps = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // A Location with no coordinates set, so its latitude and longitude are 0.0.
        shadowOf(gps).simulateLocation(new Location(LocationManager.GPS_PROVIDER));
        logInAs("owner@example.com", "owner123");
        menu(R.id.ll_hire_items);
        on(AdListFragment.class);
        PullToRefreshListView hire = (PullToRefreshListView) v(R.id.lv_ads);
        // Waits until at least one hire ad has loaded before tapping a row.
        waitUntil("the hire ads", () -> count(hire) > 0);
        row(hire.getRefreshableView(), "Event photographer");
        on(AdDetailsFragment.class);
        // The posted-by area of the details opens the poster's profile.
        tap(R.id.rl_posted);
        on(ProfileFragment.class);
        assertEquals("Sam Service", text(R.id.tv_profileName));
        // Credits show only on one's own profile, as the second test confirms.
        assertFalse(shown(R.id.tv_credits));

        tap(R.id.rb_listing);
        List<String> ads = rows((ListView) v(R.id.lv_ad));
        // The list itself is the failure message, so a wrong count shows which ads appeared.
        assertEquals(ads.toString(), 3, ads.size());
        assertTrue(ads.toString(), ads.toString().contains("Handyman for small repairs"));
        tap(R.id.rb_about);
        assertEquals("Professional", text(R.id.tv_ownerInfo));
        assertEquals("Business Name : Sam Fixes It", text(R.id.tv_business_name));
        tap(R.id.rb_rate);
        String review = rows((ListView) v(R.id.lv_review)).get(0);
        assertTrue(review, review.contains("Ryan Renter\n(5/5)\n") && review.contains("Great photos"));

        // The call button must start a dial intent carrying the poster's number, not place a call.
        tap(R.id.iv_call);
        Intent dial = lastStarted(shell);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+15551230003", dial.getDataString());
        tap(R.id.btn_report);
        Intent report = lastStarted(shell);
        assertEquals(ReportDialog.class.getName(), report.getComponent().getClassName());
        // The report targets member 3. The default true in the next line makes that check fail if
        // the isAdReport extra is missing.
        assertEquals("3", report.getStringExtra("id"));
        assertFalse(report.getBooleanExtra("isAdReport", true));
        // Runs the report dialog from the very intent the profile started.
        ReportDialog reasons = Robolectric.buildActivity(ReportDialog.class, report).setup().get();
        reasons.findViewById(R.id.tv_fraud).performClick();
        settle();
        // Dismisses the confirmation, after which the dialog finishes itself.
        answer();
        assertTrue(reasons.isFinishing());
        Object held = ((List<?>) held("reports")).get(0);
        // The held report records kind, target and the reporting member's id, joined with spaces.
        assertEquals("user 3 1", get(held, "kind") + " " + get(held, "targetId") + " " + get(held, "loginId"));

        tap(R.id.tv_view);
        AdListFragment map = on(AdListFragment.class);
        // The map view opens the ad list in map mode, with the poster's name and latitude passed
        // as string arguments.
        assertTrue(map.getArguments().getBoolean("isMapShow"));
        assertEquals("Sam Service", map.getArguments().getString("name"));
        assertEquals("30.267153", map.getArguments().getString("latitude"));
    }

    @Test
    public void ownProfileAndAMissingLocation() throws Exception {
        // A new member with no ads, phone or location set.
        backend("member/do_registration", "first_name", "Nina", "last_name", "New", "email", "nina@example.com",
                "password", "nina1234");
        logInAs("nina@example.com", "nina1234");
        menu(R.id.ll_profile);
        on(ProfileFragment.class);
        assertEquals("Nina New", text(R.id.tv_profileName));
        // A new account starts with zero credit, shown to two decimals.
        assertEquals("Credits : $ 0.00", text(R.id.tv_credits));
        assertFalse(shown(R.id.rb_listing));
        assertFalse(shown(R.id.iv_call));
        assertTrue(shown(R.id.tv_empty));
        // Without a saved location, the map link only shows a toast.
        assertEquals("Please set your location in Account screen", tapToast(R.id.tv_view));
    }
}
