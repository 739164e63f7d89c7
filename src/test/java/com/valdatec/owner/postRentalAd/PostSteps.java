package com.valdatec.owner.postRentalAd;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valdatec.ShellSteps;
import com.valdatec.R;
import com.valdatec.main.CategoriesFragment;
import com.valdatec.main.CategoriesFragmentList;
import com.valdatec.main.SubCategoriesFragment;
import com.valdatec.owner.adListing.AdDetailsFragment;
import com.valdatec.owner.adListing.AdListFragment;
import com.valdatec.owner.adListing.MakeFeaturedFragment;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** What a member does on the post-ad screens, and a look at what the backend holds afterwards. */
abstract class PostSteps extends ShellSteps {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    void logInAs(String email, String password) throws Exception {
        deviceWithLocation();
        shell = logIn(email, password);
        settle();
    }

    /** Hands a result back to the shell for the activity it started last. */
    void answer(Intent result) {
        shadowOf(shell).receiveResult(asked.intent, Activity.RESULT_OK, result);
        settle();
    }

    /** Picks state and city in the location picker. */
    void chooseLocation(String state, String city) {
        tap(R.id.tv_state);
        pickLocation(shell, state);
        tap(R.id.tv_city);
        pickLocation(shell, city);
    }

    /** Home's post button, then the category and subcategory: the empty post form. */
    PostAdFragment openPostForm(String category, String subcategory) {
        on(CategoriesFragment.class);
        tap(R.id.post_action_fab);
        on(CategoriesFragmentList.class);
        row((ListView) v(R.id.lv_category), category);
        on(SubCategoriesFragment.class);
        row((ListView) v(R.id.lv_sub_category), subcategory);
        return on(PostAdFragment.class);
    }

    /** The post form of the subcategory filled as a sale ad, with the text of its first field. */
    void fillSaleAd(String category, String subcategory, String title, String description, String price, String firstField) {
        openPostForm(category, subcategory);
        type(R.id.et_title, title);
        type(R.id.et_description, description);
        tap(R.id.rb_sell);
        type(R.id.et_price, price);
        ((TextView) field(0).findViewById(R.id.et_text)).setText(firstField);
    }

    /** A sale ad with the 7-day featured plan ticked, posted: the plan screen. */
    void postFeaturedLadder() throws Exception {
        fillSaleAd("Tools & Equipment", "Ladders", "Step ladder", "Aluminium, six steps.", "40", "Alto");
        ((TextView) field(1).findViewById(R.id.et_text)).setText("0");
        tap(R.id.cb_featured);
        pick(v(R.id.dd_featured), "7 days");
        tap(R.id.btn_post);
        on(MakeFeaturedFragment.class);
    }

    /** Row i of the dynamic form as the form list builds it. */
    View field(int i) {
        ListView form = (ListView) v(R.id.lv_form);
        return form.getAdapter().getView(i, null, form);
    }

    /** Taps the box with the label in a group row; "*label" taps the radio button. */
    static void check(View row, String label) {
        ViewGroup group = (ViewGroup) ((ViewGroup) row.findViewById(label.startsWith("*") ? R.id.rg_01 : R.id.ll_check)).getChildAt(0);
        for (int i = 0; i < group.getChildCount(); i++) {
            CompoundButton b = (CompoundButton) group.getChildAt(i);
            if (b.getText().toString().equals(label.replace("*", ""))) b.performClick();
        }
    }

    static Map<String, String> dynamicValues(JsonObject ad) {
        Map<String, String> out = new HashMap<>();
        for (JsonElement e : ad.getAsJsonArray("dynamicFormData")) {
            out.put(e.getAsJsonObject().get("name").getAsString(), e.getAsJsonObject().get("values").getAsString());
        }
        return out;
    }

    /** The slide menu's posted ads, then the ad's row: its details. */
    AdDetailsFragment openMyAd(String title) {
        shell.findViewById(R.id.ll_posted_ad).performClick();
        settle();
        on(AdListFragment.class);
        ListView lv = ((PullToRefreshListView) v(R.id.lv_ads)).getRefreshableView();
        waitUntil("my ads", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > 1);
        row(lv, title);
        AdDetailsFragment details = on(AdDetailsFragment.class);
        waitUntil("details", () -> title().equals(title));
        return details;
    }

    /** The ad title on the details or preview screen (the image pages hold a tv_title too). */
    String title() {
        return ((TextView) ((View) v(R.id.tv_locality).getParent()).findViewById(R.id.tv_title)).getText().toString();
    }

    /** Taps the radio button of the list row that shows the text (plans, packages). */
    static void choose(ListView list, String text) {
        List<String> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(text)) {
                list.getAdapter().getView(i, null, list).findViewById(R.id.rb_select).performClick();
                return;
            }
        }
        fail("no row with " + text + " in " + rows);
    }

    /** Fills the card form and taps Pay. */
    void payByCard(String number, String month, String year, String cvv) {
        type(R.id.et_card_name, "Olivia Owner");
        type(R.id.et_card_no, number);
        type(R.id.et_expiry_month, month);
        type(R.id.et_expiry_year, year);
        type(R.id.et_cvv, cvv);
        ShadowToast.reset();
        tap(R.id.btn_pay);
    }

    /** A small real PNG file of one colour. */
    File png(String name, int colour) throws Exception {
        File file = folder.newFile(name + ".png");
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The ad as the backend holds it (the edit form's view of it). */
    JsonObject ad(String id) throws Exception {
        return backend("api/getPostAdsDetails", "item_id", id).getAsJsonObject("data");
    }

    /** The bytes the backend serves at a URL. */
    static byte[] download(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
