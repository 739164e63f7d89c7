/*
 * Exercises the actions on an ad's details screen: making rent, sale and hire offers, selecting an
 * offer, deleting an ad, making it featured and handling failure replies. The static helpers chain
 * into one path: open the details by title, tap the offer button, fill the form, submit, confirm
 * the dialog, then read the conversation that starts. After each flow the tests compare the
 * backend's held rows with what was sent. The failure test deletes an ad on the server between
 * opening a form and submitting it, so the server's refusal is what gets shown.
 */
package com.valdatec.owner.adListing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.applozic.mobicomkit.uiwidgets.conversation.activity.ConversationActivity;
import com.valdatec.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AdActionsTest extends AdScreens {

    /**
     * Public and static so that other test classes can reuse it; it returns the root view of the
     * offer form opened from the named ad.
     */
    public static View makeOffer(Activity shell, String title) {
        details(shell, title).findViewById(R.id.btn_offer).performClick();
        return screen(shell, MakeOfferFragment.class).getView();
    }

    /**
     * Sets the text directly and sends no key events, which is enough for the form to read it back
     * on submit.
     */
    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** Sends the offer form, confirms the answer and returns the conversation that opens. */
    public static String send(Activity shell, View form, int button) {
        // The order matters: answer() has to dismiss the confirmation before conversation() looks
        // for the started activity.
        form.findViewById(button).performClick();
        answer();
        return conversation(shell);
    }

    /**
     * Gives the chat partner's id, then the chat's visible texts. The "1: " prefix means a chat
     * with member 1.
     */
    static String conversation(Activity shell) {
        Activity chat = next(shell);
        assertEquals(ConversationActivity.class, chat.getClass());
        return chat.getIntent().getStringExtra("userId") + ": " + visibleTexts(window(chat));
    }

    @Test
    public void makeRentSaleAndHireOffersWithAMessageToTheOwner() throws Exception {
        Activity shell = member("renter@example.com", "renter123");
        View rent = makeOffer(shell, "Mirrorless camera with two lenses");
        assertEquals(View.VISIBLE, rent.findViewById(R.id.ll_rent).getVisibility());
        // Submitting a rent offer without a rent type is refused.
        rent.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please select rent type.", ShadowToast.getTextOfLatestToast());
        // The weekly rent option is hidden for this ad, so daily is the choice to make.
        assertEquals(View.GONE, rent.findViewById(R.id.rb_weekly).getVisibility());
        rent.findViewById(R.id.rb_daily).performClick();
        type(rent, R.id.et_offer_price, "20");
        type(rent, R.id.et_description, "I need it for a wedding on Saturday");
        // The rent form has its own submit button, while the sale and hire forms share
        // btn_sale_submit.
        String chat = send(shell, rent, R.id.btn_submit);
        assertTrue(chat, chat.startsWith("1: ") && chat.contains("I need it for a wedding on Saturday"));

        View sale = makeOffer(shell, "Oak dining table");
        assertEquals("Sale", text(sale, R.id.tv_sale));
        // The form shows the ad's sale price formatted to two decimals.
        assertEquals("$350.00", text(sale, R.id.tv_amount));
        type(sale, R.id.et_sale_price, "300");
        type(sale, R.id.et_sale_description, "Can I collect it on Monday?");
        chat = send(shell, sale, R.id.btn_sale_submit);
        assertTrue(chat, chat.startsWith("1: ") && chat.contains("Can I collect it on Monday?"));

        View hire = makeOffer(shell, "Event photographer");
        assertEquals("Hire", text(hire, R.id.tv_sale));
        assertEquals("$60.00", text(hire, R.id.tv_amount));
        // The hire form refuses an empty offer price.
        hire.findViewById(R.id.btn_sale_submit).performClick();
        assertEquals("Please provide offer price.", ShadowToast.getTextOfLatestToast());
        type(hire, R.id.et_sale_price, "55");
        type(hire, R.id.et_sale_description, "Birthday party, three hours");
        chat = send(shell, hire, R.id.btn_sale_submit);
        // The hire ad belongs to member 3, so the chat opens with member 3.
        assertTrue(chat, chat.startsWith("3: ") && chat.contains("Birthday party, three hours"));

        // One row per offer, in the order sent. buyerId 2 is the logged-in renter, rentType is 0
        // for the rent offer and 1 for the sale and hire offers, and each row ends with a space
        // and a newline.
        assertEquals("itemId=1 buyerId=2 price=20 rentType=0 comments=I need it for a wedding on Saturday \n"
                        + "itemId=3 buyerId=2 price=300 rentType=1 comments=Can I collect it on Monday? \n"
                        + "itemId=4 buyerId=2 price=55 rentType=1 comments=Birthday party, three hours \n",
                heldRows("offers", "itemId", "buyerId", "price", "rentType", "comments"));
        // Reopening the ad shows "Already offered" in place of the offer button.
        View offered = details(shell, "Oak dining table");
        assertEquals("Already offered", text(offered, R.id.tv_offered));
        // In these tests shown() returns a visibility constant, which is why it is compared with
        // View.GONE.
        assertEquals(View.GONE, shown(offered, R.id.btn_offer));
    }

    @Test
    public void hireOfferOnAHireAdNotForSaleSendsTheHireFormsText() throws Exception {
        // Posts a hire-only ad (isSale=0, for_hire=1, 25.00 per hour) by member 3 as a raw form
        // body.
        send("api/doAdsPostAPI", "member_id=3&parent=9&child=901&city_id=8&isSale=0&for_hire=1&per_hour=25.00&ads_title=Dog+walker");
        Activity shell = member("renter@example.com", "renter123");
        View hire = makeOffer(shell, "Dog walker");
        // Even without a sale price, the form opens in hire mode.
        assertEquals("Hire", text(hire, R.id.tv_sale));
        type(hire, R.id.et_sale_price, "20");
        type(hire, R.id.et_sale_description, "Two walks a day next week");
        String chat = send(shell, hire, R.id.btn_sale_submit);
        assertTrue(chat, chat.startsWith("3: ") && chat.contains("Two walks a day next week"));
    }

    @Test
    public void selectAnOfferAndChatWithTheOwner() throws Exception {
        Activity shell = member("renter@example.com", "renter123");
        View v = details(shell, "Oak dining table");
        // A visitor sees the select button on someone else's ad.
        assertEquals("Select Offer", text(v, R.id.btn_offer_select));
        v.findViewById(R.id.btn_offer_select).performClick();
        answer();
        assertTrue(conversation(shell).startsWith("1: "));
        // The selection is stored with the ad's id and the renter's id.
        assertEquals("itemId=3 memberId=2 \n", heldRows("selections", "itemId", "memberId"));
        View again = details(shell, "Oak dining table");
        // Once an offer is selected, the button gives way to a notice.
        assertEquals("Already offer selected", text(again, R.id.tv_offer_select));
        assertEquals(View.GONE, shown(again, R.id.btn_offer_select));
    }

    @Test
    public void deleteOwnAdAfterConfirming() throws Exception {
        Activity shell = member("owner@example.com", "owner123");
        details(shell, "Cordless drill set");
        // The delete button lives in the shell's toolbar, not in the fragment's view.
        tap(shell, R.id.btn_delete1);
        assertEquals("Do you want to delete this ad?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Pressing the negative button must leave the ad in place; idling the main looper runs the
        // click before the check.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(false, get(held("ads", 2), "deleted"));

        // The second attempt is confirmed: the first answer() accepts the question and the second
        // returns the success message.
        tap(shell, R.id.btn_delete1);
        answer();
        assertEquals("Successfully ad deleted", answer());
        AdListFragment list = screen(shell, AdListFragment.class);
        // Waits until the list fragment has a view and an adapter before reading its rows.
        waitUntil("the list", () -> list.getView() != null && rows(list).getAdapter() != null);
        assertFalse(titles(list).contains("Cordless drill set"));
        assertEquals(9, count(list));
        // The deletion sets a flag on the held ad; the ad is not removed from the store.
        assertEquals(true, get(held("ads", 2), "deleted"));
    }

    @Test
    public void makeAnAdFeaturedPayingFromTheBalance() throws Exception {
        Activity shell = member("owner@example.com", "owner123");
        details(shell, "Cordless drill set").findViewById(R.id.btn_featured).performClick();
        View v = screen(shell, MakeFeaturedFragment.class).getView();
        ListView plans = (ListView) v.findViewById(R.id.lv_plans);
        // Three plans are loaded asynchronously.
        waitUntil("plans", () -> plans.getAdapter() != null && plans.getAdapter().getCount() == 3);
        assertTrue(visibleTexts(v).contains("Featured for 7 days\n$ 10.00"));
        // Submitting with no plan chosen raises an alert.
        v.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please choose a plan", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Picks the first plan through a row view built by the adapter.
        plans.getAdapter().getView(0, null, plans).findViewById(R.id.rb_select).performClick();
        v.findViewById(R.id.rb_balance).performClick();
        assertEquals("Pay Now", text(v, R.id.btn_submit));
        // Paying from the balance shows the available 100.00.
        assertTrue(visibleTexts(v).contains("100.00"));
        v.findViewById(R.id.btn_submit).performClick();
        String paid = answer();
        assertTrue(paid, paid.contains("featured"));
        AdListFragment posted = screen(shell, AdListFragment.class);
        waitUntil("posted ads", () -> posted.getView() != null && rows(posted).getAdapter() != null);
        assertTrue(titles(posted).contains("Cordless drill set"));
        // 100.00 minus the 10.00 seven-day plan leaves 90.00.
        assertEquals("90.00", get(held("members", "1"), "credit").toString());
        assertEquals(true, get(held("ads", 2), "premium"));
        // The ad now also appears in the featured list.
        assertTrue(titles(openList(shell, R.id.ll_featured)).contains("Cordless drill set"));
    }

    @Test
    public void failureRepliesShowTheServersMessage() throws Exception {
        Activity shell = member("owner@example.com", "owner123");
        details(shell, "Cordless drill set").findViewById(R.id.btn_featured).performClick();
        View v = screen(shell, MakeFeaturedFragment.class).getView();
        ListView plans = (ListView) v.findViewById(R.id.lv_plans);
        waitUntil("plans", () -> plans.getAdapter() != null);
        v.findViewById(R.id.rb_balance).performClick();
        v.findViewById(R.id.btn_submit).performClick();
        // With no plan chosen, the same refusal appears and is dismissed through answer().
        assertEquals("Please choose a plan", answer());
        plans.getAdapter().getView(0, null, plans).findViewById(R.id.rb_select).performClick();
        // Deleting ad 2 on the server before paying makes the server refuse the payment.
        send("owner/ads_delete", "pid=2");
        v.findViewById(R.id.btn_submit).performClick();
        waitUntil("a message", () -> "This ad is no longer available.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The refusal must not charge the balance.
        assertEquals("100.00", get(held("members", "1"), "credit").toString());

        // Clears earlier toasts so that the next wait cannot match the toast left by the featured
        // step.
        ShadowToast.reset();
        shell = member("renter@example.com", "renter123");
        View offer = makeOffer(shell, "Mirrorless camera with two lenses");
        offer.findViewById(R.id.rb_daily).performClick();
        type(offer, R.id.et_offer_price, "20");
        type(offer, R.id.et_description, "Still there?");
        // Ad 1 is deleted after the form is filled, so the submission reaches an ad that no longer
        // exists.
        send("owner/ads_delete", "pid=1");
        offer.findViewById(R.id.btn_submit).performClick();
        waitUntil("a message", () -> "This ad is no longer available.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // A refused offer must not open a conversation.
        assertEquals(null, shadowOf(shell).getNextStartedActivity());
    }
}
