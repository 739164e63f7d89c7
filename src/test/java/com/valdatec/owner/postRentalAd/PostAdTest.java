/*
 * Posts new ads through the category picker and the dynamic form, and checks what the backend
 * stores. postNewAds fills every kind of form row used here: text, dropdown, radio and check
 * groups, a date, a text area, images and a file field. previewThenPostOrUpdate goes through the
 * preview screen for new ads and for an edit. The last two tests cover the owner's stored phone
 * number and the order in which form checks stop a post. New ads get ids 11 and then 12, and
 * dynamic values are read back through dynamicValues, keyed by field name.
 */
package com.valdatec.owner.postRentalAd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.imageCaptured.VideoSelectionDialog;
import com.valdatec.R;
import com.valdatec.main.CategoriesFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

public class PostAdTest extends PostSteps {

    @Test
    public void postNewAds() throws Exception {
        logInAs("owner@example.com", "owner123");
        // This form has at least eight dynamic rows, since indexes up to 7 are used below.
        openPostForm("Electronics", "Cameras");
        type(R.id.et_title, "Film camera");
        type(R.id.et_description, "A 35 mm film camera.");
        tap(R.id.iv_upload);
        opened(VideoSelectionDialog.class);
        File red = png("red", Color.RED), blue = png("blue", Color.BLUE);
        // The two images come back as a pathArray, and their order is kept, as the byte checks at
        // the end show.
        answer(new Intent().putStringArrayListExtra("pathArray", new ArrayList<>(Arrays.asList(red.getPath(), blue.getPath()))));
        tap(R.id.rb_rent);
        // The chosen rent period is stored in lower case, as week.
        pick(v(R.id.dd_select_type), "Week");
        type(R.id.et_price, "25");
        tap(R.id.cb_deposit);
        type(R.id.et_deposit, "100");
        ((TextView) field(1).findViewById(R.id.et_text)).setText("Canon");
        ((TextView) field(2).findViewById(R.id.et_text)).setText("1998");
        pick(field(3).findViewById(R.id.dd_selection), "New");
        // Picking New and then Used leaves only the last pick, which is stored as used.
        pick(field(3).findViewById(R.id.dd_selection), "Used");
        // The leading asterisk makes check() look in the rg_01 radio group for a button labelled
        // No.
        check(field(4), "*No");
        // Charger starts ticked on a new form, so ticking Case gives charger,case. postFormChecks
        // relies on the same default.
        check(field(5), "Case");
        field(6).findViewById(R.id.btn_calendar).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 7 is August and is stored as 2024-08-01.
        date.updateDate(2024, 7, 1);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((TextView) field(7).findViewById(R.id.et_textArea)).setText("Keep it dry.");
        // Ads posted without this step, as in previewThenPostOrUpdate, get Los Angeles instead.
        chooseLocation("New York", "Buffalo");
        tap(R.id.btn_post);
        assertEquals("Your ad has been posted.", answer());
        // After posting, the app returns to the categories screen.
        on(CategoriesFragment.class);

        JsonObject ad = ad("11");
        JsonObject d = ad.getAsJsonObject("adsDetails");
        // No form field sets owner_mobile, so the stored value comes from the member's profile.
        // Compare postWithATenDigitPhone.
        assertEquals("Film camera|week|25|1|100|Buffalo|+15551230001", d.get("adTitle").getAsString() + "|" + d.get("rent_for").getAsString()
                + "|" + d.get("price_for_rent").getAsString() + "|" + d.get("deposit").getAsString() + "|" + d.get("deposit_price").getAsString()
                + "|" + d.get("city_name").getAsString() + "|" + d.get("owner_mobile").getAsString());
        Map<String, String> dyn = dynamicValues(ad);
        assertEquals("Canon|1998|used|no|charger,case|2024-08-01|Keep it dry.", dyn.get("brand") + "|" + dyn.get("purchase_year") + "|"
                + dyn.get("item_condition") + "|" + dyn.get("original_box") + "|" + dyn.get("included_items") + "|"
                + dyn.get("available_from") + "|" + dyn.get("usage_notes"));
        JsonArray images = d.getAsJsonArray("adsImage");
        assertEquals(2, images.size());
        // download fetches each stored image URL, and the bytes must equal the source PNG, in the
        // order the images were picked.
        assertArrayEquals(Files.readAllBytes(red.toPath()), download(images.get(0).getAsJsonObject().get("image").getAsString()));
        assertArrayEquals(Files.readAllBytes(blue.toPath()), download(images.get(1).getAsJsonObject().get("image").getAsString()));

        // A second ad, for sale, with a file field (the floor plan) picked through the same picker,
        // previewed and brought back before it is posted.
        openPostForm("Real Estate", "Houses");
        type(R.id.et_title, "Family house");
        type(R.id.et_description, "Three bedrooms and a garden.");
        tap(R.id.rb_sell);
        // With contact for details ticked, a sale ad posts with no price, and sale_price comes
        // back empty below.
        tap(R.id.cb_contact);
        ((TextView) field(0).findViewById(R.id.et_text)).setText("3");
        check(field(1), "Garden");
        ListView form = (ListView) v(R.id.lv_form);
        // The file row is opened by clicking its list item at position 2, and the picker then
        // returns one path extra instead of a pathArray.
        form.performItemClick(field(2), 2, 2);
        opened(VideoSelectionDialog.class);
        File plan = png("plan", Color.GREEN);
        answer(new Intent().putExtra("path", plan.getPath()));
        tap(R.id.btn_preview);
        on(com.valdatec.owner.adListing.PreviewAdFragment.class);
        // The Edit button on the preview returns to the same form, and the post after it must
        // still carry the picked file.
        tap(R.id.btn_edit);
        on(PostAdFragment.class);
        tap(R.id.btn_post);
        assertEquals("Your ad has been posted.", answer());

        ad = ad("12");
        d = ad.getAsJsonObject("adsDetails");
        assertEquals("Family house|1||1", d.get("adTitle").getAsString() + "|" + d.get("forSale").getAsString() + "|"
                + d.get("sale_price").getAsString() + "|" + d.get("contact_for_details").getAsString());
        dyn = dynamicValues(ad);
        // Only Garden was ticked, yet parking,garden is stored, so Parking starts ticked on this
        // form.
        assertEquals("3|parking,garden", dyn.get("bedrooms") + "|" + dyn.get("amenities"));
        // The floor_plan value is itself a URL whose bytes must match the picked PNG.
        assertArrayEquals(Files.readAllBytes(plan.toPath()), download(dyn.get("floor_plan")));
    }

    @Test
    public void previewThenPostOrUpdate() throws Exception {
        logInAs("owner@example.com", "owner123");
        openPostForm("Professional Services", "Tutors");
        type(R.id.et_title, "Maths tutor");
        type(R.id.et_description, "School and college maths.");
        tap(R.id.rb_hire);
        // Preview runs the same price check as Post, and a hire ad needs a price.
        assertEquals("Price cannot be blank.", tapToast(R.id.btn_preview));
        type(R.id.et_price, "40");
        ((TextView) field(0).findViewById(R.id.et_text)).setText("6");
        pick(field(1).findViewById(R.id.dd_selection), "Weekends");
        tap(R.id.btn_preview);
        on(com.valdatec.owner.adListing.PreviewAdFragment.class);
        // The preview formats the hourly price with a dollar sign and /hr, and for a new ad its
        // button reads Post Your Ad.
        assertEquals("Maths tutor|Hire Price: $ 40/hr|Post Your Ad", title() + "|" + text(R.id.tv_sale_price) + "|" + text(R.id.btn_submit));
        tap(R.id.btn_submit);
        assertEquals("Your ad has been posted.", answer());
        on(CategoriesFragment.class);
        JsonObject d = ad("11").getAsJsonObject("adsDetails");
        // No location was chosen, so the ad gets the default city, Los Angeles.
        assertEquals("Maths tutor|1|40|Los Angeles", d.get("adTitle").getAsString() + "|" + d.get("for_hire").getAsString() + "|"
                + d.get("per_hour").getAsString() + "|" + d.get("city_name").getAsString());
        // The availability picked as Weekends is stored in lower case.
        assertEquals("6|weekends", dynamicValues(ad("11")).get("experience_years") + "|" + dynamicValues(ad("11")).get("availability"));

        // A rent ad previewed, then back with Edit: rent stays ticked and the extra fields keep their values.
        openPostForm("Tools & Equipment", "Ladders");
        type(R.id.et_title, "Tall ladder");
        type(R.id.et_description, "Twelve steps.");
        tap(R.id.rb_rent);
        pick(v(R.id.dd_select_type), "Day");
        type(R.id.et_price, "12");
        ((TextView) field(0).findViewById(R.id.et_text)).setText("Alto");
        ((TextView) field(1).findViewById(R.id.et_text)).setText("0");
        tap(R.id.btn_preview);
        on(com.valdatec.owner.adListing.PreviewAdFragment.class);
        tap(R.id.btn_edit);
        on(PostAdFragment.class);
        assertEquals("true|Alto", ((android.widget.CompoundButton) v(R.id.rb_rent)).isChecked() + "|"
                + ((TextView) field(0).findViewById(R.id.et_text)).getText());
        tap(R.id.btn_post);
        assertEquals("Your ad has been posted.", answer());
        // forSale 0 shows the ladder was stored as a rent ad, and the brand field survived the
        // trip through the preview.
        assertEquals("Tall ladder|0|Alto", ad("12").getAsJsonObject("adsDetails").get("adTitle").getAsString() + "|"
                + ad("12").getAsJsonObject("adsDetails").get("forSale").getAsString() + "|" + dynamicValues(ad("12")).get("brand"));

        // An edit previewed, then updated from the preview.
        openMyAd("Cordless drill set");
        tap(R.id.btn_edit1);
        on(PostAdFragment.class);
        type(R.id.et_title, "Cordless drill and bits");
        tap(R.id.btn_preview);
        on(com.valdatec.owner.adListing.PreviewAdFragment.class);
        // For an edit, the preview's button reads Update Your Ad instead.
        assertEquals("Cordless drill and bits|Update Your Ad", title() + "|" + text(R.id.btn_submit));
        tap(R.id.btn_submit);
        assertEquals("Your ad has been updated.", answer());
        d = ad("2").getAsJsonObject("adsDetails");
        // Only the title changed, and the stored rent type and the 30.00 price are kept.
        assertEquals("Cordless drill and bits|week|30.00", d.get("adTitle").getAsString() + "|" + d.get("rent_for").getAsString() + "|" + d.get("price_for_rent").getAsString());
    }

    @Test
    public void postWithATenDigitPhone() throws Exception {
        // The member's number is set to ten digits directly on the backend before logging in.
        backend("member/updateMobleNumber", "member_id", "1", "phone_number", "5551239999");
        logInAs("owner@example.com", "owner123");
        fillSaleAd("Books & Music", "Books", "Cookbook", "Hardback, as new.", "8", "Ann Lee");
        tap(R.id.btn_post);
        assertEquals("Your ad has been posted.", answer());
        // The posted ad stores the number exactly as those ten digits.
        assertEquals("5551239999", ad("11").getAsJsonObject("adsDetails").get("owner_mobile").getAsString());
    }

    @Test
    public void postFormChecks() throws Exception {
        logInAs("owner@example.com", "owner123");
        openPostForm("Electronics", "Audio");
        // Each tap reports only the first failing check, in order: title, description, ad type,
        // rent type, price and deposit.
        assertEquals("Ad Title cannot be left blank", tapToast(R.id.btn_post));
        type(R.id.et_title, "Speaker");
        assertEquals("Ad Description cannot be left blank", tapToast(R.id.btn_post));
        type(R.id.et_description, "Loud.");
        assertEquals("Please select an ad type to continue", tapToast(R.id.btn_post));
        tap(R.id.rb_rent);
        assertEquals("Please provide rent type to continue", tapToast(R.id.btn_post));
        pick(v(R.id.dd_select_type), "Day");
        assertEquals("Price cannot be blank.", tapToast(R.id.btn_post));
        type(R.id.et_price, "10");
        tap(R.id.cb_deposit);
        assertEquals("Deposit amount cannot be blank.", tapToast(R.id.btn_post));
        type(R.id.et_deposit, "50");
        tap(R.id.btn_post);
        // Once the fixed fields pass, the first empty dynamic text field is reported through a
        // dialog read by answer(), not through a toast.
        assertEquals("Text field cannot be empty.", answer());
        ((TextView) field(1).findViewById(R.id.et_text)).setText("Bose");
        ((TextView) field(2).findViewById(R.id.et_text)).setText("2020");
        // Opening the calendar and accepting without a change fills the date row.
        field(6).findViewById(R.id.btn_calendar).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((TextView) field(7).findViewById(R.id.et_textArea)).setText("Indoor use.");
        // A group with nothing chosen stops the post: the condition is not picked, then no box is ticked.
        tap(R.id.btn_post);
        assertEquals("Please select an option.", answer());
        pick(field(3).findViewById(R.id.dd_selection), "New");
        // check() toggles, so clicking the Charger box that starts ticked empties the group again.
        check(field(5), "Charger");
        tap(R.id.btn_post);
        assertEquals("Please select an option.", answer());
        check(field(5), "Manual");
        type(R.id.et_email, "owner@example");
        tap(R.id.btn_post);
        // A malformed email sets an error on the field itself, not a toast or a dialog.
        assertEquals("Please enter a valid email address.", ((TextView) v(R.id.et_email)).getError().toString());
        type(R.id.et_email, "owner@example.com");
        // Ticking featured without choosing a plan in dd_featured blocks the post.
        tap(R.id.cb_featured);
        assertEquals("You have to select a featured plan to continue.", tapToast(R.id.btn_post));
        // None of the refused posts created ad 11.
        assertEquals("This ad is no longer available.", backend("api/getPostAdsDetails", "item_id", "11").get("message").getAsString());
    }
}
