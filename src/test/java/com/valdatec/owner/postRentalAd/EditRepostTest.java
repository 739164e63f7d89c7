/*
 * Covers editing and re-posting an owner's existing seeded ads against the test backend. editAds
 * opens ads from the slide menu's list, changes fixed fields, dynamic form rows and pictures, and
 * checks both the confirmation text and the stored ad. rePostAds follows the package-and-card path
 * for a category with posting plans and the direct path for categories without them. Some steps
 * write straight to the backend with doAdsPostAPI to put an ad into a given state, and then check
 * that the edit or re-post keeps that state.
 */
package com.valdatec.owner.postRentalAd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.imageCaptured.VideoSelectionDialog;
import com.valdatec.R;
import com.valdatec.owner.adListing.AdListFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

public class EditRepostTest extends PostSteps {

    @Test
    public void editAds() throws Exception {
        logInAs("owner@example.com", "owner123");
        openMyAd("Mirrorless camera with two lenses");
        tap(R.id.btn_edit1);
        on(PostAdFragment.class);
        // The edit form is prefilled from the stored ad: button label, title, rent type, price,
        // deposit and the first two dynamic text rows.
        assertEquals("Update Your Ad|Mirrorless camera with two lenses|Day|25.00|200.00|Lumix|2021",
                text(R.id.btn_post) + "|" + text(R.id.et_title) + "|" + text(R.id.dd_select_type) + "|" + text(R.id.et_price)
                        + "|" + text(R.id.et_deposit) + "|" + ((android.widget.TextView) field(1).findViewById(R.id.et_text)).getText()
                        + "|" + ((android.widget.TextView) field(2).findViewById(R.id.et_text)).getText());
        type(R.id.et_price, "30");
        ((android.widget.TextView) field(1).findViewById(R.id.et_text)).setText("Panasonic");
        pick(field(3).findViewById(R.id.dd_selection), "Used");
        tap(R.id.iv_upload);
        opened(VideoSelectionDialog.class);
        // The picker's result carries two PNG paths in pathArray, and they are added to the ad's
        // pictures: the stored ad then has four.
        answer(new Intent().putStringArrayListExtra("pathArray", new ArrayList<>(Arrays.asList(
                png("red", Color.RED).getPath(), png("blue", Color.BLUE).getPath()))));
        tap(R.id.btn_post);
        assertEquals("Your ad has been updated.", answer());
        on(AdListFragment.class);
        JsonObject ad = ad("1");
        JsonObject d = ad.getAsJsonObject("adsDetails");
        // The price is stored as typed (30 rather than 30.00), while the untouched deposit keeps
        // 200.00 and its tick.
        assertEquals("day|30|1|200.00|4", d.get("rent_for").getAsString() + "|" + d.get("price_for_rent").getAsString() + "|"
                + d.get("deposit").getAsString() + "|" + d.get("deposit_price").getAsString() + "|" + d.getAsJsonArray("adsImage").size());
        Map<String, String> dyn = dynamicValues(ad);
        // The condition picked as Used is stored in lower case, and the untouched year, box and
        // included items keep their stored values.
        assertEquals("Panasonic|2021|used|yes|charger,case", dyn.get("brand") + "|" + dyn.get("purchase_year") + "|"
                + dyn.get("item_condition") + "|" + dyn.get("original_box") + "|" + dyn.get("included_items"));

        // Edited again with its four pictures: only the price changes.
        openMyAd("Mirrorless camera with two lenses");
        tap(R.id.btn_edit1);
        on(PostAdFragment.class);
        type(R.id.et_price, "35");
        tap(R.id.btn_post);
        assertEquals("Your ad has been updated.", answer());
        // A second save with no new upload still goes through and changes only the price.
        assertEquals("35", ad("1").getAsJsonObject("adsDetails").get("price_for_rent").getAsString());

        // A sale ad: the price and the text field change.
        openMyAd("Oak dining table");
        tap(R.id.btn_edit1);
        on(PostAdFragment.class);
        assertEquals("350.00", text(R.id.et_price));
        type(R.id.et_price, "");
        // tapToast returns the toast raised by Post, and an empty price is refused before the
        // update.
        assertEquals("Price cannot be blank.", tapToast(R.id.btn_post));
        type(R.id.et_price, "300");
        tap(R.id.btn_post);
        assertEquals("Your ad has been updated.", answer());
        // A sale ad stores its price in sale_price, not in price_for_rent.
        assertEquals("300", ad("3").getAsJsonObject("adsDetails").get("sale_price").getAsString());

        // Saved with contact for details, the sale ad comes back so; its one ticked box is unticked.
        backend("api/doAdsPostAPI", "member_id", "1", "action", "edit", "id", "3", "contact_for_details", "1");
        openMyAd("Oak dining table");
        tap(R.id.btn_edit1);
        on(PostAdFragment.class);
        // check() clicks a box, so clicking the already ticked Indoor unticks it.
        check(field(1), "Indoor");
        tap(R.id.btn_post);
        assertEquals("Your ad has been updated.", answer());
        // suitable_for comes back as an empty string, not missing, which would read null. The
        // group is saved with no box ticked, and contact for details stays 1.
        assertEquals("1|", ad("3").getAsJsonObject("adsDetails").get("contact_for_details").getAsString() + "|"
                + dynamicValues(ad("3")).get("suitable_for"));
    }

    @Test
    public void rePostAds() throws Exception {
        // A category with posting plans: choose a package, then pay for it by card.
        server.setCardGateway((name, number, month, year, cvv, amount) -> true);
        logInAs("owner@example.com", "owner123");
        // post_date is compared as a string later, which relies on its format sorting in date
        // order.
        String posted = ad("8").getAsJsonObject("adsDetails").get("post_date").getAsString();
        openMyAd("Furnished studio near downtown");
        tap(R.id.btn_rePost);
        on(ChoosePackageFragment.class);
        ListView packages = (ListView) v(R.id.lv_packages);
        // The category offers two packages, and Next without a choice gives a message instead of
        // moving on.
        assertEquals(2, rows(packages).size());
        tap(R.id.btn_next);
        assertEquals("You have to choose a package to continue", answer());
        // choose() matches rows by contains, so 8.00 picks the package whose row shows that price.
        choose(packages, "8.00");
        tap(R.id.btn_next);
        on(PostAdFragment.class);
        // The form opens in re-post mode with the stored title and price.
        assertEquals("RePost Your Ad|Furnished studio near downtown|1200.00", text(R.id.btn_post) + "|" + text(R.id.et_title) + "|" + text(R.id.et_price));
        tap(R.id.btn_post);
        on(MakePaymentFragment.class);
        // Re-posting with a package goes through card payment, and the prompt and the result come
        // back as two answers.
        payByCard("4242424242424242", "12", "2030", "123");
        String message = answer();
        assertEquals("Are you sure you want to make this payment?", message);
        message = answer();
        assertTrue(message, message.startsWith("Your ad has been re-posted."));
        on(AdListFragment.class);
        assertTrue(posted.compareTo(ad("8").getAsJsonObject("adsDetails").get("post_date").getAsString()) < 0);
        // The re-post updates ad 8 in place: no new ad 11 appears.
        assertEquals("This ad is no longer available.", backend("api/getPostAdsDetails", "item_id", "11").get("message").getAsString());

        // A rent ad saved with contact for details and no rent type keeps its city when re-posted.
        backend("api/doAdsPostAPI", "member_id", "1", "action", "edit", "id", "1", "contact_for_details", "1", "rent_for", "", "price_for_rent", "");
        posted = ad("1").getAsJsonObject("adsDetails").get("post_date").getAsString();
        openMyAd("Mirrorless camera with two lenses");
        tap(R.id.btn_rePost);
        // Here Re-post opens the form directly, with no package screen in between.
        on(PostAdFragment.class);
        tap(R.id.btn_post);
        message = answer();
        assertTrue(message, message.startsWith("Your ad has been re-posted."));
        JsonObject d = ad("1").getAsJsonObject("adsDetails");
        assertTrue(posted.compareTo(d.get("post_date").getAsString()) < 0);
        assertEquals("1|Los Angeles", d.get("contact_for_details").getAsString() + "|" + d.get("city_name").getAsString());

        // A hire ad in a category without plans is re-posted at once.
        logInAs("sam@example.com", "sam12345");
        openMyAd("Event photographer");
        tap(R.id.btn_rePost);
        on(PostAdFragment.class);
        tap(R.id.btn_post);
        message = answer();
        assertTrue(message, message.startsWith("Your ad has been re-posted."));
        d = ad("4").getAsJsonObject("adsDetails");
        // The hourly price keeps its stored 60.00, contact for details stays 0 and the city stays
        // Austin.
        assertEquals("60.00|0|Austin", d.get("per_hour").getAsString() + "|" + d.get("contact_for_details").getAsString() + "|" + d.get("city_name").getAsString());
    }
}
