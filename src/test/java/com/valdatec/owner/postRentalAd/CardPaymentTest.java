/*
 * Drives the card payment screens against the test backend in two ways: posting a featured sale ad
 * through the plan screen, and buying a featured plan for an ad that already exists. Each test
 * logs in, walks the screens with the PostSteps helpers, taps Pay, and then reads back toasts,
 * dialog texts and the ad as the backend holds it. Until a test installs a gateway with
 * setCardGateway, a card payment ends in the DECLINED toast. The gateway predicate receives name,
 * number, expiry, CVV and amount, so a retry that succeeds shows exactly what was charged.
 */
package com.valdatec.owner.postRentalAd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.valdatec.R;
import com.valdatec.owner.account.PaymentFragment;
import com.valdatec.owner.adListing.AdListFragment;
import com.valdatec.owner.adListing.MakeFeaturedFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CardPaymentTest extends PostSteps {
    /**
     * This toast follows the confirmation dialog rather than the Pay tap, so tests poll for it
     * with waitUntil instead of reading it at once.
     */
    static final String DECLINED = "The card payment was declined: no payment service is available here.";

    /** The owner posts the ladder, picks the 15-day plan and goes to pay by card. */
    private void cardPaymentFor15DayLadder() throws Exception {
        logInAs("owner@example.com", "owner123");
        postFeaturedLadder();
        // postFeaturedLadder ticks the 7-day plan on the form, and this step switches it to 15
        // days on the plan screen.
        choose((ListView) v(R.id.lv_plans), "15 days");
        tap(R.id.rb_cc);
        tap(R.id.btn_submit);
        // Card payment from this flow opens MakePaymentFragment, while featuring an existing ad
        // opens PaymentFragment instead.
        on(MakePaymentFragment.class);
    }

    @Test
    public void payByCardToPostAFeaturedAd() throws Exception {
        cardPaymentFor15DayLadder();
        // This first attempt is refused by the form's CVV check and shows up only as a toast.
        payByCard("4242424242424242", "12", "2030", "1234");
        assertEquals("The CVV is not valid.", ShadowToast.getTextOfLatestToast());
        // A four-digit security code is tried where the card takes one.
        payByCard("378282246310005", "12", "2030", "1234");
        // The first answer() is the confirmation prompt, and the declined result then arrives as a
        // toast.
        assertEquals("Are you sure you want to make this payment?", answer());
        waitUntil("the answer", () -> DECLINED.equals(ShadowToast.getTextOfLatestToast()));
        // Item 11 is the id the next new ad gets in these tests, so this shows the declined card
        // left no ad behind.
        assertEquals("This ad is no longer available.", backend("api/getPostAdsDetails", "item_id", "11").get("message").getAsString());

        // The retry with another card charges that card, for the plan picked on the plan screen.
        server.setCardGateway((name, number, month, year, cvv, amount) -> number.equals("5555555555554444") && amount.equals("18.00"));
        payByCard("5555555555554444", "12", "2030", "123");
        answer();
        // The first answer() confirms the prompt and the second reads the outcome.
        String message = answer();
        assertTrue(message, message.startsWith("Your ad has been posted. It is featured until"));
        // A premiumAd value of 1 marks the posted ad as featured.
        assertEquals("Step ladder|1", ad("11").getAsJsonObject("adsDetails").get("adTitle").getAsString() + "|"
                + ad("11").getAsJsonObject("adsDetails").get("premiumAd").getAsString());
    }

    @Test
    public void payFromTheBalanceAfterADeclinedCard() throws Exception {
        cardPaymentFor15DayLadder();
        payByCard("4242424242424242", "12", "2030", "123");
        answer();
        waitUntil("the answer", () -> DECLINED.equals(ShadowToast.getTextOfLatestToast()));
        // Back on the plan screen the card is not sent again: the balance pays.
        tap(R.id.btn_back);
        on(MakeFeaturedFragment.class);
        choose((ListView) v(R.id.lv_plans), "15 days");
        // Paying from the balance needs no card form, and Submit leads straight to the outcome
        // message.
        tap(R.id.rb_balance);
        tap(R.id.btn_submit);
        String message = answer();
        assertTrue(message, message.startsWith("Your ad has been posted. It is featured until"));
    }

    @Test
    public void payByCardToFeatureAnAd() throws Exception {
        logInAs("owner@example.com", "owner123");
        openMyAd("Cordless drill set");
        tap(R.id.btn_featured);
        on(MakeFeaturedFragment.class);
        choose((ListView) v(R.id.lv_plans), "15 days");
        tap(R.id.rb_cc);
        tap(R.id.btn_submit);
        on(PaymentFragment.class);
        payByCard("4242424242424242", "12", "2030", "123");
        assertEquals("Are you sure you want to make this payment?", answer());
        waitUntil("the answer", () -> DECLINED.equals(ShadowToast.getTextOfLatestToast()));
        // After the declined card, ad 2 (the drill set) is still not featured.
        assertEquals("0", ad("2").getAsJsonObject("adsDetails").get("premiumAd").getAsString());

        // This gateway checks only the amount, so the same card that was declined before now
        // succeeds.
        server.setCardGateway((name, number, month, year, cvv, amount) -> amount.equals("18.00"));
        payByCard("4242424242424242", "12", "2030", "123");
        answer();
        String message = answer();
        assertTrue(message, message.startsWith("Your payment was received. Your ad is featured until"));
        // On success the app returns to the ad list, and the backend flags ad 2 as featured.
        on(AdListFragment.class);
        assertEquals("1", ad("2").getAsJsonObject("adsDetails").get("premiumAd").getAsString());
    }

    @Test
    public void cardChecks() throws Exception {
        logInAs("owner@example.com", "owner123");
        openMyAd("Cordless drill set");
        tap(R.id.btn_featured);
        on(MakeFeaturedFragment.class);
        choose((ListView) v(R.id.lv_plans), "7 days");
        tap(R.id.rb_cc);
        tap(R.id.btn_submit);
        on(PaymentFragment.class);
        // Each row holds a card number, month, year, CVV and the expected toast, and each row
        // breaks one rule. A two-digit year gets its own message, separate from a year that is out
        // of range.
        String[][] cases = {
                {"", "12", "2030", "123", "Please enter the card number."},
                {"4242424242424241", "12", "2030", "123", "The card number is not valid."},
                {"4242424242424242", "13", "2030", "123", "The expiry month is not valid."},
                {"4242424242424242", "12", "2001", "123", "The expiry year is not valid."},
                {"4242424242424242", "12", "30", "123", "Please enter the expiry year with 4 digits."},
                {"4242424242424242", "12", "2030", "12", "The CVV must have 3 digits."},
        };
        for (String[] c : cases) {
            // payByCard resets the toast shadow before tapping, so a row can never pass on the
            // previous row's message.
            payByCard(c[0], c[1], c[2], c[3]);
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
        }
    }
}
