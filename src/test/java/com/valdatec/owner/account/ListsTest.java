/*
 * Drives the owner's list screens end to end against the test backend: reviews, notifications,
 * favourites, message partners and the empty state of each. Every test first seeds data with
 * backend() calls, then logs in, opens a screen from the side menu and checks its rows, paging and
 * where a tapped row leads. The paging tests point the static AppConstant.BASE_URL at an address
 * that cannot answer, so one page request fails. They then restore server.baseUrl() before pulling
 * again, and that restore must come before the next pull. The two small helpers cast a view to the
 * pull-to-refresh list and poll its row count.
 */
package com.valdatec.owner.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.applozic.mobicomkit.uiwidgets.conversation.activity.ConversationActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valdatec.R;
import com.valdatec.base.AppConstant;
import com.valdatec.owner.adListing.AdDetailsFragment;
import com.valdatec.owner.favourites.FavouriteAdListFragment;
import com.valdatec.owner.notifications.MessageScreen;
import com.valdatec.owner.notifications.NotificationScreen;
import com.valdatec.owner.offers.OfferDetailsFragment;
import com.valdatec.owner.review.AddReviewScreen;
import com.valdatec.owner.review.ReviewListScreen;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class ListsTest extends Steps {

    /**
     * Item ids that receive offers in the notification test. Five ads times two members, each
     * making and selecting an offer, gives 20 backend actions; the extra rating brings it to the
     * 21 rows that test waits for.
     */
    private static final String[] OWNER_ADS = {"1", "2", "3", "8", "10"};

    /**
     * Casts the view found by id, so an id that is not a pull-to-refresh list fails here with a
     * ClassCastException.
     */
    private PullToRefreshListView list(int id) {
        return (PullToRefreshListView) v(id);
    }

    /**
     * Polls until count() equals rows exactly. count() leaves out the refresh header and footer,
     * and a list that overshoots the number never satisfies the wait.
     */
    private void waitForRows(PullToRefreshListView list, int rows) {
        waitUntil(rows + " rows", () -> count(list) == rows);
    }

    /**
     * Taps the partner's row, checks that the started intent carries the expected userId extra,
     * then builds the chat from that same intent. The chat therefore runs with exactly what the
     * message screen asked for.
     */
    private ConversationActivity chatWith(String name, String partnerId) {
        row((ListView) v(R.id.lv_users), name);
        // lastStarted drains every intent the shell started, so a later check only sees intents
        // started after this point.
        Intent intent = lastStarted(shell);
        assertEquals(partnerId, intent.getStringExtra("userId"));
        return Robolectric.buildActivity(ConversationActivity.class, intent).setup().get();
    }

    @Test
    public void j46ReviewListAndAddingAReview() throws Exception {
        // Member 2 makes an offer on item 1, and the owner accepts it on the next line; an
        // accepted offer is what lets the rate button appear further down.
        backend("member/do_make_offer", "member_id", "2", "item_id", "1", "offer_price", "20");
        backend("owner/offer_accept", "id", "1", "member_id", "1");
        // Member 3 reviews member 1 with 3 stars, which is the single review the list must show.
        backend("renter/dorate_reviewAPI", "member_id", "3", "review_to", "1", "item_id", "2", "rating", "3",
                "comment", "Quick replies");
        logInAs("owner@example.com", "owner123");
        menu(R.id.ll_review);
        on(ReviewListScreen.class);
        List<String> reviews = rows((ListView) v(R.id.lv_review));
        assertEquals(1, reviews.size());
        // The row itself is the failure message, so a mismatch prints the row's whole text.
        assertTrue(reviews.get(0), reviews.get(0).contains("Sam Service\n(3/5)\n") && reviews.get(0).contains("Quick replies"));

        menu(R.id.ll_notification);
        on(NotificationScreen.class);
        row(list(R.id.lv_notifications).getRefreshableView(), "made an offer");
        on(OfferDetailsFragment.class);
        // The rate button only shows once the offer has loaded and turned out accepted, and that
        // happens asynchronously.
        waitUntil("the accepted offer", () -> shown(R.id.btn_rate));
        tap(R.id.btn_rate);
        on(AddReviewScreen.class);
        assertEquals("Your rating for Ryan Renter", text(R.id.tv_name));
        // Submitting before a rating is chosen must be refused with a toast.
        assertEquals("Please select a rating", tapToast(R.id.btn_submit));
        ((RatingBar) v(R.id.rb_rating)).setRating(4);
        type(R.id.et_comment, "Careful renter");
        tap(R.id.btn_submit);
        // answer() hands back the confirmation text, and the app then returns to the offer
        // details.
        assertEquals("Thank you for your review.", answer());
        on(OfferDetailsFragment.class);
        // Reads the review back from the backend for member 2. It joins the reviewer's first name,
        // the rating and the comment with spaces, so one assertion checks all three.
        JsonObject given = backend("owner/review_rating", "member_id", "2").getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("Olivia 4 Careful renter", given.get("first_name").getAsString() + " "
                + given.get("rating").getAsString() + " " + given.get("comment").getAsString());
    }

    @Test
    public void j47FavouritesPagesRemoveAndOpen() throws Exception {
        // Twelve sale ads by member 2 are created, so that together with the existing ads there
        // are at least 22 items to favourite.
        for (int i = 1; i <= 12; i++) {
            backend("api/doAdsPostAPI", "member_id", "2", "parent", "1", "child", "101", "ads_title", "Spare lens " + i,
                    "city_id", "4", "isSale", "1", "sale_price", "10");
        }
        // Favourites ids 1 to 22 for member 1; here "0" adds a favourite and "1" removes one. With
        // pages of 20 that gives 20 rows, then 2 more.
        for (int ad = 1; ad <= 22; ad++) {
            backend("page/addRemoveFavourite", "member_id", "1", "item_id", String.valueOf(ad), "isfavourite", "0");
        }
        logInAs("owner@example.com", "owner123");
        menu(R.id.ll_favourite_ad);
        on(FavouriteAdListFragment.class);
        PullToRefreshListView favourites = list(R.id.lv_ads);
        waitForRows(favourites, 20);
        // Index 1 holds the newest ad, "Spare lens 12".
        assertTrue(rows(favourites.getRefreshableView()).get(1).contains("Spare lens 12"));
        // Points the base URL at a port nothing answers on, so the next-page request fails.
        AppConstant.BASE_URL = "http://127.0.0.1:1/";
        pullFromEnd(favourites);
        // Waits for the refresh to end before checking that the failed page left the 20 rows in
        // place.
        waitUntil("the failed page", () -> !favourites.isRefreshing());
        assertTrue(shown(R.id.lv_ads) && count(favourites) == 20);
        // Restores the real server before the retry; the retry must fetch the missed page and give
        // 20 + 2 = 22.
        AppConstant.BASE_URL = server.baseUrl();
        pullFromEnd(favourites);
        waitForRows(favourites, 22);

        ListView rows = favourites.getRefreshableView();
        // Finds the drill row's index. The loop has no bound, so a missing title ends in an
        // IndexOutOfBoundsException rather than a hang.
        int drill = 0;
        while (!rows(rows).get(drill).contains("Cordless drill set")) drill++;
        // Builds that position's row through the adapter and clicks its wish-list checkbox, which
        // triggers the same listener the visible row would.
        rows.getAdapter().getView(drill, null, rows).findViewById(R.id.cb_wishList).performClick();
        settle();
        // 22 - 1 = 21 rows once the removal is applied.
        waitForRows(favourites, 21);
        assertFalse(rows(rows).toString().contains("Cordless drill set"));
        // The backend's totalCount must agree with what the list shows.
        assertEquals(21, backend("api/API_favouriteAdsListing", "memberId", "1", "page", "0")
                .getAsJsonObject("dataset").get("totalCount").getAsInt());

        row(rows, "Oak dining table");
        // Opening the row must pass the ad id 3 to the details screen.
        assertEquals(3, on(AdDetailsFragment.class).getArguments().getInt("ad_id"));

        // Back to the list: it loads again from the first page, no row twice.
        tap(R.id.btn_back);
        on(FavouriteAdListFragment.class);
        PullToRefreshListView again = list(R.id.lv_ads);
        // Reopening the list starts again at the first page, so 20 rows, not 21 plus repeats.
        waitForRows(again, 20);
        // Another device removes one: the further page comes back empty and the list held stays.
        backend("page/addRemoveFavourite", "member_id", "1", "item_id", "22", "isfavourite", "1");
        pullFromEnd(again);
        settle();
        assertEquals(20, count(again));
        // An empty further page must not switch the list to its empty text.
        assertTrue(shown(R.id.lv_ads) && !shown(R.id.tv_list_empty));
    }

    @Test
    public void j48NotificationPagesAndOpenOne() throws Exception {
        for (String ad : OWNER_ADS) {
            for (String member : new String[]{"2", "3"}) {
                backend("member/do_make_offer", "member_id", member, "item_id", ad, "offer_price", "15");
                backend("page/doMakeOfferSelected", "member_id", member, "item_id", ad);
            }
        }
        // Member 3 rates member 1 on item 8; as the latest event it becomes the top notification
        // at index 1.
        backend("renter/dorate_reviewAPI", "member_id", "3", "review_to", "1", "item_id", "8", "rating", "4");
        logInAs("owner@example.com", "owner123");
        menu(R.id.ll_notification);
        on(NotificationScreen.class);
        PullToRefreshListView notices = list(R.id.lv_notifications);
        waitForRows(notices, 20);
        assertTrue(rows(notices.getRefreshableView()).get(1).contains("Sam Service rated you 4/5."));
        // The next page fails: the rows stay, and the next pull asks for that page again.
        AppConstant.BASE_URL = "http://127.0.0.1:1/";
        pullFromEnd(notices);
        waitUntil("the failed page", () -> !notices.isRefreshing());
        assertTrue(shown(R.id.lv_notifications) && count(notices) == 20);
        AppConstant.BASE_URL = server.baseUrl();
        pullFromEnd(notices);
        waitForRows(notices, 21);
        // get(21) on 21 counted rows only works if rows() also lists the header at index 0, which
        // matches index 1 holding the first notice above.
        assertTrue(rows(notices.getRefreshableView()).get(21).contains("Ryan Renter made an offer of 15"));

        // The rating notification opens the offer details of the rated item, item 8.
        row(notices.getRefreshableView(), "rated you");
        on(OfferDetailsFragment.class);
        assertEquals("Furnished studio near downtown", text(R.id.tv_title));
    }

    @Test
    public void j49MessagesPartnersThenTheConversation() throws Exception {
        // Offers from members 2 and 3 make each of them a chat partner of the owner.
        backend("member/do_make_offer", "member_id", "2", "item_id", "1", "offer_price", "20");
        backend("member/do_make_offer", "member_id", "3", "item_id", "2", "offer_price", "30");
        logInAs("owner@example.com", "owner123");
        menu(R.id.ll_notification);
        on(NotificationScreen.class);
        tap(R.id.chat_action_fab);
        on(MessageScreen.class);
        List<String> partners = rows((ListView) v(R.id.lv_users));
        assertEquals(2, partners.size());
        assertTrue(partners.contains("Sam Service\n") && partners.contains("Ryan Renter\n"));
        ConversationActivity chat = chatWith("Ryan Renter", "2");
        // Takes the first EditText and the first Button in depth-first order of the chat window,
        // so this relies on the message box and send button coming first in the layout.
        find(chat.getWindow().getDecorView(), EditText.class).setText("Is Sunday fine for pick-up?");
        find(chat.getWindow().getDecorView(), Button.class).performClick();
        assertTrue(visibleTexts(chat.getWindow().getDecorView()).contains("Is Sunday fine for pick-up?"));

        // Logging in as the renter checks the other side of the same conversation.
        logInAs("renter@example.com", "renter123");
        menu(R.id.ll_message);
        on(MessageScreen.class);
        // From the renter's side the partner is member 1.
        chat = chatWith("Olivia Owner", "1");
        assertTrue(visibleTexts(chat.getWindow().getDecorView()).contains("Is Sunday fine for pick-up?"));
    }

    @Test
    public void emptyListsShowTheirEmptyText() throws Exception {
        // A freshly registered member has no favourites, notifications, messages or reviews.
        backend("member/do_registration", "first_name", "Nina", "email", "nina@example.com", "password", "nina1234");
        logInAs("nina@example.com", "nina1234");
        // Pairs each menu entry with its empty-text view. The favourites screen uses
        // tv_list_empty, while the other three use tv_empty.
        int[][] screens = {{R.id.ll_favourite_ad, R.id.tv_list_empty}, {R.id.ll_notification, R.id.tv_empty},
                {R.id.ll_message, R.id.tv_empty}, {R.id.ll_review, R.id.tv_empty}};
        for (int[] s : screens) {
            menu(s[0]);
            // The screen's view can still be null right after the menu tap, so the null check has
            // to come before the lookup.
            waitUntil("the empty text", () -> screen().getView() != null
                    && screen().getView().findViewById(s[1]).getVisibility() == View.VISIBLE);
        }
    }
}
