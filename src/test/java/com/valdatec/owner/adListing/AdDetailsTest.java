/*
 * Checks what an ad's details screen shows to a visitor, a guest and the ad's owner, and the
 * actions it offers. The tests cover switching tabs, related ads, the full-screen image pager,
 * wish-list toggling, the contact dialog for contact-for-price ads, and reports on an ad or a
 * member. All of them open ads through the AdScreens helpers and read views either from the
 * fragment or from the shell's window, where the toolbar buttons sit. confirm() asserts the text
 * of the dialog that answer() dismisses.
 */
package com.valdatec.owner.adListing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valdatec.R;
import com.valdatec.owner.adListing.dialog.ContactDialog;
import com.valdatec.owner.adListing.dialog.ReportReasonDialog;
import com.valdatec.owner.profile.ProfileFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class AdDetailsTest extends AdScreens {

    /**
     * Checks the dialog text that answer() returns when it dismisses the dialog.
     */
    static void confirm(String message) {
        assertEquals(message, answer());
    }

    @Test
    public void detailsWithTabsRelatedAdsAndTheVisitorAndOwnerControls() throws Exception {
        Activity shell = member("renter@example.com", "renter123");
        View v = details(shell, "Event photographer");
        String texts = visibleTexts(v);
        // Title and city appear on consecutive lines of the visible text.
        assertTrue(texts, texts.contains("Event photographer\nAustin, TX\n"));
        assertTrue(texts, texts.contains("Hire Price: $ 60.00/hr"));
        assertTrue(texts, texts.contains("Sam Service") && texts.contains("Professional Services\n") && texts.contains("Photographers"));
        assertEquals("Make an Offer", text(v, R.id.btn_offer));
        assertEquals("Select Offer", text(v, R.id.btn_offer_select));
        assertEquals(View.VISIBLE, shown(v, R.id.cb_wishList));
        // The report button is in the activity's window, outside the fragment's view.
        assertEquals(View.VISIBLE, shown(window(shell), R.id.btn_report));
        // A visitor never sees the repost or featured buttons.
        for (int id : new int[]{R.id.btn_rePost, R.id.btn_featured}) assertEquals(View.GONE, shown(v, id));
        // This ad has a single image page.
        assertEquals(1, ((ViewPager) v.findViewById(R.id.viewpager_main)).getAdapter().getCount());

        // Each tab switches which section is visible; the description tab hides the
        // specifications.
        v.findViewById(R.id.rb_description).performClick();
        assertEquals(View.VISIBLE, shown(v, R.id.rl_descriptions));
        assertEquals(View.GONE, shown(v, R.id.rl_specifications));
        assertTrue(visibleTexts(v).contains("Weddings, birthdays and corporate events."));
        v.findViewById(R.id.rb_rent_info).performClick();
        assertEquals(View.VISIBLE, shown(v, R.id.rl_rentInfo));

        // The related ad of the same category opens its own details: a contact-for-price ad.
        ListView related = (ListView) v.findViewById(R.id.lv_relatedAds);
        assertEquals(View.VISIBLE, shown(v, R.id.rl_related));
        assertEquals(1, related.getAdapter().getCount());
        // Clicks related row 0 with no view and id 0, which is enough to fire the item listener.
        related.performItemClick(null, 0, 0);
        View handyman = shown(screen(shell, AdDetailsFragment.class), "Handyman for small repairs").getView();
        // A contact-for-price ad shows the contact row in place of the offer row.
        assertEquals(View.VISIBLE, shown(handyman, R.id.rl_contact));
        assertEquals(View.GONE, shown(handyman, R.id.rl_make_offer));
        assertTrue(visibleTexts(handyman).contains("Tap here to contact for price"));

        // The owner of an ad sees the owner's controls.
        shell = member("owner@example.com", "owner123");
        // On his own ad the owner gets "View Offer" labels in place of the offer actions.
        View own = details(shell, "Mirrorless camera with two lenses");
        assertEquals("View Offer", text(own, R.id.btn_offer));
        assertEquals("View Selected Offer", text(own, R.id.btn_offer_select));
        for (int id : new int[]{R.id.btn_featured, R.id.btn_rePost}) assertEquals(View.VISIBLE, shown(own, id));
        for (int id : new int[]{R.id.btn_edit1, R.id.btn_delete1}) assertEquals(View.VISIBLE, shown(window(shell), id));
        // The posted-by block is hidden on one's own ad, as is the report button.
        assertEquals(View.GONE, shown(own, R.id.rl_posted));
        assertEquals(View.GONE, shown(window(shell), R.id.btn_report));
    }

    @Test
    public void guestSeesThePosterAndIsAskedToLogInToReport() throws Exception {
        Activity shell = guest();
        View v = details(shell, "Mirrorless camera with two lenses");
        // A guest sees who posted the ad but none of the member actions.
        assertEquals(View.VISIBLE, shown(v, R.id.rl_posted));
        for (int id : new int[]{R.id.btn_offer, R.id.btn_offer_select, R.id.cb_wishList, R.id.btn_rePost, R.id.btn_featured}) {
            assertEquals(View.GONE, shown(v, id));
        }
        tap(shell, R.id.btn_report);
        // A guest who taps report is asked to log in.
        assertEquals("Please Login to continue", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void fullScreenImagesOpenAtTheTappedImage() throws Exception {
        Activity shell = member("renter@example.com", "renter123");
        View v = details(shell, "Oak dining table");
        ViewPager pager = (ViewPager) v.findViewById(R.id.viewpager_main);
        assertEquals(3, pager.getAdapter().getCount());
        // With ViewPager's default off-screen limit of 1, moving to page 1 keeps pages 0, 1 and 2
        // attached, which gives the three children waited for.
        pager.setCurrentItem(1);
        waitUntil("pages", () -> pager.getChildCount() == 3);
        Set<Integer> opened = new HashSet<>();
        for (int i = 0; i < 3; i++) {
            // Child order need not match page order, so the test gathers the pages that were
            // opened rather than matching each one to i.
            pager.getChildAt(i).findViewById(R.id.image).performClick();
            Intent started = shadowOf(shell).getNextStartedActivity();
            assertEquals(ImageFlipperActivity.class.getName(), started.getComponent().getClassName());
            Activity flipper = Robolectric.buildActivity(ImageFlipperActivity.class, started).setup().get();
            ViewPager pages = (ViewPager) flipper.findViewById(R.id.view_pager);
            assertEquals(3, pages.getAdapter().getCount());
            opened.add(pages.getCurrentItem());
            // A tap on the flipper's root closes it.
            flipper.findViewById(R.id.rl_root).performClick();
            assertTrue(flipper.isFinishing());
        }
        // Each of the three images must open the flipper at a different page.
        assertEquals(new HashSet<>(Arrays.asList(0, 1, 2)), opened);
    }

    @Test
    public void addAndRemoveAFavourite() throws Exception {
        Activity shell = member("renter@example.com", "renter123");
        View v = details(shell, "Mirrorless camera with two lenses");
        v.findViewById(R.id.cb_wishList).performClick();
        // The wish count on the screen updates after the toggle.
        waitUntil("wished", () -> visibleTexts(v).contains("Wished : 1"));
        assertEquals("memberId=2 itemId=1 \n", heldRows("favourites", "memberId", "itemId"));
        v.findViewById(R.id.cb_wishList).performClick();
        waitUntil("unwished", () -> visibleTexts(v).contains("Wished : 0"));
        // An empty string means no favourite rows remain.
        assertEquals("", heldRows("favourites", "memberId", "itemId"));
    }

    @Test
    public void contactThePosterOfAContactForPriceAd() throws Exception {
        // Creates a contact-for-price ad by member 1, whose account has no contact options.
        send("api/doAdsPostAPI", "member_id=1&parent=4&child=402&city_id=1&isSale=1&sale_price=40.00&contact_for_details=1&ads_title=Step+ladder");
        Activity shell = member("renter@example.com", "renter123");
        View v = details(shell, "Handyman for small repairs");
        v.findViewById(R.id.btn_contact).performClick();
        Activity contact = next(shell);
        assertEquals(ContactDialog.class, contact.getClass());
        View dialog = window(contact);
        assertEquals("Handyman for small repairs", text(dialog, R.id.tv_title));
        // Only the contact options the poster has are shown; here that is the website.
        assertEquals(View.VISIBLE, shown(dialog, R.id.btn_website));
        assertEquals(View.GONE, shown(dialog, R.id.btn_email));
        assertEquals(View.GONE, shown(dialog, R.id.btn_phone_no));
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertTrue(contact.isFinishing());
        // Whichever price field shows the contact text opens the same dialog.
        for (int id : new int[]{R.id.tv_rent_price, R.id.tv_sale_price}) {
            if (text(v, id).equals("Tap here to contact for price")) v.findViewById(id).performClick();
        }
        assertEquals(ContactDialog.class, next(shell).getClass());

        View ladder = details(shell, "Step ladder");
        ladder.findViewById(R.id.btn_contact).performClick();
        // When the poster has no contact option, a toast is shown and no dialog opens.
        assertEquals("User doesn't have any contact option", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportAnAdWithAFixedOrOwnReasonAndReportAMember() throws Exception {
        Activity shell = member("renter@example.com", "renter123");
        AdDetailsFragment details = openAd(shell, openList(shell, R.id.ll_rent_list), "Mirrorless camera with two lenses");
        tap(shell, R.id.btn_report);
        Activity report = next(shell);
        // The reason's label is read before the click, so the expected row uses the displayed
        // text.
        String fraud = text(window(report), R.id.tv_fraud);
        report.findViewById(R.id.tv_fraud).performClick();
        confirm("THANK YOU. YOUR REPORT HAS BEEN SENT TO OUR TEAM.");
        assertTrue(report.isFinishing());

        tap(shell, R.id.btn_report);
        report = next(shell);
        report.findViewById(R.id.tv_other).performClick();
        // "Other" opens a free-text reason dialog for a result, and the dialog is built from that
        // intent.
        ShadowActivity.IntentForResult other = shadowOf(report).getNextStartedActivityForResult();
        Activity reason = Robolectric.buildActivity(ReportReasonDialog.class, other.intent).setup().get();
        // An empty reason is refused.
        reason.findViewById(R.id.btn_report).performClick();
        assertEquals("Please enter a reason", ShadowToast.getTextOfLatestToast());
        ((TextView) reason.findViewById(R.id.et_write_reason)).setText("The photos show another camera");
        reason.findViewById(R.id.btn_report).performClick();
        confirm("THANK YOU. YOUR REPORT HAS BEEN SENT TO OUR TEAM.");

        details.getView().findViewById(R.id.rl_posted).performClick();
        ProfileFragment profile = screen(shell, ProfileFragment.class);
        // Waits for the profile to load, seen by the owner's name in its text.
        waitUntil("profile", () -> visibleTexts(profile.getView()).contains("Olivia"));
        tap(shell, R.id.btn_report);
        report = next(shell);
        report.findViewById(R.id.tv_offensive).performClick();
        String offensive = text(window(report), R.id.tv_offensive);
        confirm("THANK YOU. YOUR REPORT HAS BEEN SENT TO OUR TEAM.");
        // Three reports in the order sent: two about ad 1 and one about member 1, who owns it.
        assertEquals("kind=ad targetId=1 reason=" + fraud + " \n"
                        + "kind=ad targetId=1 reason=The photos show another camera \n"
                        + "kind=user targetId=1 reason=" + offensive + " \n",
                heldRows("reports", "kind", "targetId", "reason"));
    }
}
