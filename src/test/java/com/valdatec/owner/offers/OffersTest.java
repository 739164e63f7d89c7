/*
 * Robolectric tests cover offers and offer selections. Each test seeds offers or selections on the
 * backend with send, signs in through the shell activity, opens screens from the slide menu, and
 * reads list rows, offer details, chats and review forms. The helpers look up views in whichever
 * fragment is in the container, idling the main looper first so that posted work has run. They see
 * list rows through the unwrapped adapter, without the pull-to-refresh header. Offer details are
 * reached by tapping a row, after which status waits for the status text to load, so the helpers
 * are called in that order.
 */
package com.valdatec.owner.offers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valdatec.AppTest;
import com.valdatec.R;
import com.valdatec.base.AppConstant;
import com.valdatec.base.BaseHeaderActivity;
import com.valdatec.owner.adListing.AdActionsTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


public class OffersTest extends AppTest {

    /** J34: my offers (menu), then as the owner of an ad its offers and its selections. */
    @Test
    public void myOffersOffersOnAnAdAndItsSelections() throws Exception {
        // Member 2 offers 20 on item 1 with rent type 0, shown per day, and 300 on item 3 as a
        // sale (isSale 1); member 3 offers 22 on item 1. The owner sees all three under My Offers.
        offer("2", "1", "20", "0", "Weekend trip");
        offer("3", "1", "22", "0", "For a wedding");
        offer("2", "3", "300", "1", "Can pick up");
        // Marks item 1 as selected by member 3; the owner's selected-offer list shows this below.
        send("page/doMakeOfferSelected", "member_id=3&item_id=1");
        Activity shell = logIn("owner@example.com", "owner123");

        menu(shell, R.id.ll_offers);
        // rows waits for exactly three rows and returns their texts as blocks ending in "--", so
        // the checks look for whole lines inside that text.
        String rows = rows(shell, R.id.lv_offers, 3);
        assertTrue(rows, rows.contains("Oak dining table\nSale Offer: $ 300\nOffer by: Ryan Renter\n"));
        assertTrue(rows, rows.contains("Mirrorless camera with two lenses\nRent Offer: $ 22 / day\nOffer by: Sam Service\n"));
        assertTrue(rows, rows.contains("Weekend trip"));

        // the ad list loads once location is allowed and GPS is on
        shadowOf(shell.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) shell.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        menu(shell, R.id.ll_posted_ad);
        waitUntil("my ads", () -> adapter(list(shell, R.id.lv_ads)) != null);
        // Tapping one of the owner's own ads shows the owner buttons, whose View Offer label marks
        // the owner's view.
        tap(shell, R.id.lv_ads, "Mirrorless camera");
        waitUntil("owner controls", () -> "View Offer".equals(text(find(shell, R.id.btn_offer))));
        find(shell, R.id.btn_offer).performClick();
        rows = rows(shell, R.id.lv_offers, 2);
        // Opened from the ad, the list shows only the two offers on item 1, not the sale offer on
        // item 3.
        assertTrue(rows, rows.contains("Offer by: Sam Service") && rows.contains("Offer by: Ryan Renter") && !rows.contains("Oak"));

        // Back returns to the ad details, where the second owner button opens the single
        // selection.
        shell.findViewById(R.id.btn_back).performClick();
        waitUntil("owner controls", () -> "View Selected Offer".equals(text(find(shell, R.id.btn_offer_select))));
        find(shell, R.id.btn_offer_select).performClick();
        rows = rows(shell, R.id.lv_offers, 1);
        assertTrue(rows, rows.contains("Mirrorless camera with two lenses\nSelected by: Sam Service\n"));
    }

    /** J35: the ads the member selected (menu), and the chat with each ad's owner, which keeps its messages. */
    @Test
    public void selectedOfferListAndItsChat() throws Exception {
        // Member 2 is recorded as having selected items 1 and 4, so the renter's selected list
        // holds two rows.
        send("page/doMakeOfferSelected", "member_id=2&item_id=1");
        send("page/doMakeOfferSelected", "member_id=2&item_id=4");
        Activity shell = logIn("renter@example.com", "renter123");

        menu(shell, R.id.ll_select_offers);
        String rows = rows(shell, R.id.lv_offers, 2);
        assertTrue(rows, rows.contains("Event photographer") && rows.contains("Selected by you"));
        assertTrue(rows, rows.contains("Mirrorless camera with two lenses\nRent Price: $ 25.00 / Day\nSelected by you\n"));

        // chatFromRow clicks the chat button of a freshly built row and returns the activity it
        // started; the userId extra is the owner of that ad.
        Activity chat = chatFromRow(shell, "Mirrorless camera");
        assertEquals("1", chat.getIntent().getStringExtra("userId"));
        say(chat, "Is it free on Saturday?");
        // Finishing the chat and opening it again shows that the sent message outlives the first
        // chat activity.
        chat.finish();
        chat = chatFromRow(shell, "Mirrorless camera");
        assertTrue(visibleTexts(chat.getWindow().getDecorView()).contains("Is it free on Saturday?"));
        // A different ad gives a different owner id in the chat intent.
        assertEquals("3", chatFromRow(shell, "Event photographer").getIntent().getStringExtra("userId"));
    }

    /**
     * J36: the renter's offer, made through the app, opens from the owner's notification with its price and
     * status; chat with the member, accept the offer, open it again and rate the member.
     */
    @Test
    public void offerDetailsFromANotificationAcceptChatAndRate() throws Exception {
        // The device is given location before the renter signs in, and the offer is made through
        // the app's form so that the owner gets a notification.
        deviceWithLocation();
        Activity renter = logIn("renter@example.com", "renter123");
        View form = AdActionsTest.makeOffer(renter, "Mirrorless camera with two lenses");
        // The daily rent type with price 20 produces the notification text "made an offer of 20"
        // that is looked up below.
        form.findViewById(R.id.rb_daily).performClick();
        ((TextView) form.findViewById(R.id.et_offer_price)).setText("20");
        ((TextView) form.findViewById(R.id.et_description)).setText("Weekend trip");
        AdActionsTest.send(renter, form, R.id.btn_submit);
        Activity shell = logIn("owner@example.com", "owner123");

        menu(shell, R.id.ll_notification);
        waitUntil("notifications", () -> adapter(list(shell, R.id.lv_notifications)) != null);
        // Tapping the notification opens the offer details; status waits until they have loaded.
        tap(shell, R.id.lv_notifications, "made an offer of 20");
        assertEquals("Pending", status(shell));
        assertEquals("Mirrorless camera with two lenses", text(find(shell, R.id.tv_title)));
        assertEquals("$ 20", text(find(shell, R.id.tv_price)));
        // The owner sees no cancel button; only the member who made the offer gets one, as the
        // reject test also checks.
        assertEquals(View.GONE, find(shell, R.id.btn_cancel_offer).getVisibility());

        find(shell, R.id.btn_chat).performClick();
        // next returns the activity that the chat button started; its userId is the member who
        // made the offer.
        Activity chat = next(shell);
        assertEquals("2", chat.getIntent().getStringExtra("userId"));
        say(chat, "When do you need it?");
        assertTrue(visibleTexts(chat.getWindow().getDecorView()).contains("When do you need it?"));

        // Accepting returns to the notification list, so the test waits for that screen before
        // tapping the same notification again.
        find(shell, R.id.btn_accept_offer).performClick();
        assertEquals("You have accepted the offer.", answer());
        waitUntil("notifications", () -> current(shell) instanceof com.valdatec.owner.notifications.NotificationScreen
                && adapter(list(shell, R.id.lv_notifications)) != null);
        tap(shell, R.id.lv_notifications, "made an offer of 20");
        assertEquals("Accepted", status(shell));
        assertEquals(View.GONE, find(shell, R.id.btn_accept_offer).getVisibility());
        // Once the offer is accepted, the accept button hides and the rate button shows.
        assertEquals(View.VISIBLE, find(shell, R.id.btn_rate).getVisibility());

        find(shell, R.id.btn_rate).performClick();
        waitUntil("review form", () -> current(shell) instanceof com.valdatec.owner.review.AddReviewScreen);
        assertEquals("Your rating for Ryan Renter", text(find(shell, R.id.tv_name)));
        // Four stars with a comment; the member's reviews are then fetched from the backend to
        // show the review was stored.
        rate(shell, 4, "Careful with the lenses");
        assertEquals("Thank you for your review.", answer());
        String reviews = send("renter/review_rating", "member_id=2");
        assertTrue(reviews, reviews.contains("Careful with the lenses"));
    }

    /** The owner rejects a pending offer from its details, the member who made another cancels it; each sees only his side. */
    @Test
    public void rejectAndCancelAnOfferFromItsDetails() throws Exception {
        offer("2", "1", "20", "0", "Weekend trip");
        offer("3", "1", "22", "0", "For a wedding");
        Activity shell = logIn("owner@example.com", "owner123");
        // With two offers listed, the owner opens member 2's offer by its comment text.
        assertEquals("Pending", openFromMyOffers(shell, 2, "Weekend trip"));
        assertEquals(View.GONE, find(shell, R.id.btn_cancel_offer).getVisibility());
        find(shell, R.id.btn_reject_offer).performClick();
        assertEquals("You have declined the offer.", answer());

        Activity buyer = logIn("sam@example.com", "sam12345");
        // Member 3 sees a single offer labelled "Your offer", which can be cancelled but not
        // accepted.
        assertEquals("Pending", openFromMyOffers(buyer, 1, "Your offer"));
        assertEquals(View.GONE, find(buyer, R.id.btn_accept_offer).getVisibility());
        find(buyer, R.id.btn_cancel_offer).performClick();
        assertEquals("Your offer has been cancelled.", answer());
        // The held offers are read in the order they were made: the rejected offer has status 2
        // and the cancelled one status 3.
        java.util.List<?> offers = (java.util.List<?>) held("offers");
        assertEquals("2 3", get(offers.get(0), "status") + " " + get(offers.get(1), "status"));
    }

    /** Offer details from the offer lists reach the other party: the buyer for the owner, the seller for the buyer. */
    @Test
    public void offerDetailsFromTheOfferListsAndTheirChecks() throws Exception {
        offer("2", "1", "20", "0", "Weekend trip");
        // Member 1, the owner, accepts offer 1 directly on the backend, so the details open as
        // Accepted.
        send("owner/offer_accept", "id=1&member_id=1");
        Activity shell = logIn("owner@example.com", "owner123");
        assertEquals("Accepted", openFromMyOffers(shell, 1, "Weekend trip"));
        assertEquals("Weekend trip", text(find(shell, R.id.tv_description)));
        find(shell, R.id.btn_rate).performClick();
        waitUntil("review form", () -> current(shell) instanceof com.valdatec.owner.review.AddReviewScreen);
        // The name label on this path ends with a space, unlike the label reached from a
        // notification.
        assertEquals("Your rating for Ryan Renter ", text(find(shell, R.id.tv_name)));
        // Toasts are reset so that the missing-rating message is the latest one; a submit with no
        // stars is refused.
        ShadowToast.reset();
        find(shell, R.id.btn_submit).performClick();
        assertEquals("Please select a rating", ShadowToast.getTextOfLatestToast());
        // Five stars with an empty comment are accepted.
        rate(shell, 5, "");
        assertEquals("Thank you for your review.", answer());
        // After the review the app returns to the offer details, and a second review for the same
        // ad is refused with a toast.
        waitUntil("offer details", () -> current(shell) instanceof OfferDetailsFragment);
        find(shell, R.id.btn_rate).performClick();
        waitUntil("review form", () -> current(shell) instanceof com.valdatec.owner.review.AddReviewScreen);
        rate(shell, 3, "Again");
        waitUntil("the refusal", () -> "You have already reviewed this member for this ad.".equals(ShadowToast.getTextOfLatestToast()));

        // The buyer sees the same offer labelled "Your offer", and its chat goes to the owner, id
        // 1.
        Activity buyer = logIn("renter@example.com", "renter123");
        menu(buyer, R.id.ll_offers);
        assertTrue(rows(buyer, R.id.lv_offers, 1).contains("Your offer"));
        tap(buyer, R.id.lv_offers, "Your offer");
        assertEquals("Accepted", status(buyer));
        find(buyer, R.id.btn_chat).performClick();
        assertEquals("1", next(buyer).getIntent().getStringExtra("userId"));
    }

    /** A member with nothing to list, and a list that fails to load, show the empty text. */
    @Test
    public void emptyAndFailedListsShowTheEmptyText() throws Exception {
        Activity shell = logIn("sam@example.com", "sam12345");
        menu(shell, R.id.ll_offers);
        waitUntil("no offers", () -> current(shell) instanceof OfferScreen && find(shell, R.id.tv_empty).getVisibility() == View.VISIBLE);
        menu(shell, R.id.ll_select_offers);
        waitUntil("no selections", () -> current(shell) instanceof SelectOfferScreen && find(shell, R.id.tv_empty).getVisibility() == View.VISIBLE);
        // Pointing the base URL at a closed local port makes the next load fail, after which the
        // list hides and the empty text shows.
        AppConstant.BASE_URL = "http://127.0.0.1:1/";
        menu(shell, R.id.ll_offers);
        waitUntil("failed offers", () -> current(shell) instanceof OfferScreen && find(shell, R.id.tv_empty).getVisibility() == View.VISIBLE
                && find(shell, R.id.lv_offers).getVisibility() == View.GONE);
    }

    // ---------------------------------------------------------------- helpers

    /** Makes an offer as the app's make-offer form sends it (member/do_make_offer). */
    private void offer(String member, String item, String price, String rentType, String comments) throws Exception {
        // Spaces in the comment become plus signs, the form encoding of a space; other characters
        // are sent as given.
        send("member/do_make_offer", "appcall=&lang=en&member_id=" + member + "&item_id=" + item + "&offer_price=" + price
                + "&rent_type=" + rentType + "&contact_me_by_phone=0&comments=" + comments.replace(' ', '+'));
    }

    /**
     * Clicks an entry in the slide menu's left view; the shell must be a BaseHeaderActivity for
     * the cast to hold.
     */
    private static void menu(Activity shell, int id) {
        ((BaseHeaderActivity) shell).slideMenu.getLeftMenuView().findViewById(id).performClick();
    }

    private static Fragment current(Activity shell) {
        return ((FragmentActivity) shell).getSupportFragmentManager().findFragmentById(R.id.fl_container);
    }

    private static View find(Activity shell, int id) {
        // Idling the main looper first lets posted UI work finish, so the lookup uses the fragment
        // now in the container.
        shadowOf(Looper.getMainLooper()).idle();
        return current(shell).getView().findViewById(id);
    }

    private static ListView list(Activity shell, int id) {
        return ((PullToRefreshListView) find(shell, id)).getRefreshableView();
    }

    /**
     * Unwraps the HeaderViewListAdapter that the ListView adds for the pull-to-refresh header, so
     * counts and positions cover data rows only; null means no adapter has been set yet.
     */
    private static ListAdapter adapter(ListView lv) {
        ListAdapter a = lv.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** Waits for the list to hold {@code count} rows and returns their texts, one block per row. */
    private static String rows(Activity shell, int id, int count) {
        // The wait is for an exact count, so more rows or fewer rows both keep it waiting.
        waitUntil(count + " rows", () -> adapter(list(shell, id)) != null && adapter(list(shell, id)).getCount() == count);
        ListView lv = list(shell, id);
        StringBuilder out = new StringBuilder();
        // Each row view is built from the adapter with no recycled view, and each block ends with
        // a "--" line, so three rows give three blocks.
        for (int i = 0; i < count; i++) out.append(visibleTexts(adapter(lv).getView(i, null, lv))).append("--\n");
        return out.toString();
    }

    /** Index of the row whose texts contain {@code text}. */
    private static int row(ListView lv, String text) {
        // Returns the first row whose texts contain the text; if none does, the test fails with
        // that text.
        for (int i = 0; i < adapter(lv).getCount(); i++) {
            if (visibleTexts(adapter(lv).getView(i, null, lv)).contains(text)) return i;
        }
        throw new AssertionError("no row with " + text);
    }

    private static void tap(Activity shell, int id, String text) {
        ListView lv = list(shell, id);
        int i = row(lv, text);
        // Row indexes come from the unwrapped adapter, so the header count is added to get the
        // ListView position: with one header, row 0 is clicked at position 1, and the id passed is
        // the data index.
        lv.performItemClick(null, i + lv.getHeaderViewsCount(), i);
    }

    /** Taps the chat button of the row whose texts contain {@code text}; returns the conversation. */
    private static Activity chatFromRow(Activity shell, String text) {
        ListView lv = list(shell, R.id.lv_offers);
        // The chat button is clicked on a newly built row rather than on the one on screen, so
        // this relies on the adapter wiring that click in getView.
        adapter(lv).getView(row(lv, text), null, lv).findViewById(R.id.btn_chat).performClick();
        return next(shell);
    }

    /** Types into the conversation's box and taps Send. */
    private static void say(Activity chat, String text) {
        // The conversation layout is found by position: the input bar is the last child of the
        // content root, with the text box first and the send button second inside it.
        ViewGroup root = (ViewGroup) ((ViewGroup) chat.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup input = (ViewGroup) root.getChildAt(root.getChildCount() - 1);
        ((EditText) input.getChildAt(0)).setText(text);
        input.getChildAt(1).performClick();
    }

    private static void rate(Activity shell, int stars, String comment) {
        ((RatingBar) find(shell, R.id.rb_rating)).setRating(stars);
        ((TextView) find(shell, R.id.et_comment)).setText(comment);
        // Alert dialogs are reset so that answer reads the dialog this submit shows, not an
        // earlier one.
        ShadowAlertDialog.reset();
        find(shell, R.id.btn_submit).performClick();
    }

    /** Opens My Offers from the menu, waits for its rows and opens the row with the text; returns the offer's status. */
    private static String openFromMyOffers(Activity shell, int count, String text) {
        menu(shell, R.id.ll_offers);
        rows(shell, R.id.lv_offers, count);
        tap(shell, R.id.lv_offers, text);
        return status(shell);
    }

    /** Waits for the offer details that the list tap opened to load, and returns the offer's status. */
    private static String status(Activity shell) {
        // The status text is empty until the details load, so a non-empty status marks the end of
        // loading.
        waitUntil("offer details", () -> current(shell) instanceof OfferDetailsFragment && text(find(shell, R.id.tv_status)).length() > 0);
        return text(find(shell, R.id.tv_status));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
