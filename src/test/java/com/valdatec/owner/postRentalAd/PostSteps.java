package com.valdatec.owner.postRentalAd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valdatec.AppTest;
import com.valdatec.R;
import com.valdatec.main.CategoriesFragment;
import com.valdatec.main.CategoriesFragmentList;
import com.valdatec.main.SubCategoriesFragment;
import com.valdatec.owner.adListing.AdDetailsFragment;
import com.valdatec.owner.adListing.AdListFragment;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/** What a member does on the post-ad screens, and a look at what the backend holds afterwards. */
abstract class PostSteps extends AppTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    Activity shell;
    ShadowActivity.IntentForResult asked;

    void logInAs(String email, String password) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(34.05);
        here.setLongitude(-118.24);
        shadowOf(lm).simulateLocation(here);
        shell = logIn(email, password);
        settle();
    }

    Fragment screen() {
        shadowOf(Looper.getMainLooper()).idle();
        return ((FragmentActivity) shell).getSupportFragmentManager().findFragmentById(R.id.fl_container);
    }

    <T> T on(Class<T> type) {
        try {
            waitUntil(type.getSimpleName(), () -> type.isInstance(screen()));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + " on " + screen() + ", toast " + ShadowToast.getTextOfLatestToast()
                    + ", dialog " + (ShadowAlertDialog.getLatestAlertDialog() == null ? null : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        }
        settle();
        return type.cast(screen());
    }

    View v(int id) {
        View found = screen().getView().findViewById(id);
        return found != null ? found : shell.findViewById(id);
    }

    void tap(int id) {
        v(id).performClick();
        settle();
    }

    /** Taps and returns the toast it shows (null for none). */
    String tapToast(int id) {
        ShadowToast.reset();
        tap(id);
        return ShadowToast.getTextOfLatestToast();
    }

    void type(int id, String text) {
        ((TextView) v(id)).setText(text);
    }

    String text(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            rows.add(visibleTexts(adapter.getView(i, null, list)));
        }
        return rows;
    }

    /** Taps the first row that shows the text. */
    static void row(ListView list, String text) {
        List<String> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(text)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
                settle();
                return;
            }
        }
        fail("no row with " + text + " in " + rows);
    }

    /** Opens the drop-down and taps its item with the text. */
    static void pick(View dropDown, String item) throws Exception {
        dropDown.performClick();
        Field list = dropDown.getClass().getDeclaredField("lv");
        list.setAccessible(true);
        row((ListView) list.get(dropDown), item);
    }

    /** The activity the shell started for a result, started as Android would. */
    <A extends Activity> A opened(Class<A> type) {
        waitUntil("an activity for a result", () -> (asked = shadowOf(shell).getNextStartedActivityForResult()) != null);
        assertEquals(type.getName(), asked.intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, asked.intent).setup().get();
    }

    /** Hands a result back to the shell for the activity it started last. */
    void answer(Intent result) {
        shadowOf(shell).receiveResult(asked.intent, Activity.RESULT_OK, result);
        settle();
    }

    /** Picks state and city in the location picker. */
    void chooseLocation(String state, String city) {
        tap(R.id.tv_state);
        pickLocation(state);
        tap(R.id.tv_city);
        pickLocation(city);
    }

    private void pickLocation(String name) {
        Activity picker = opened(com.valdatec.main.SelectLocationActivity.class);
        row((ListView) picker.findViewById(R.id.lv_location), name);
        answer(shadowOf(picker).getResultIntent());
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

    /** Sends a request to the backend replacement as another device would; returns the reply. */
    JsonObject backend(String path, String... keysAndValues) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(URLEncoder.encode(keysAndValues[i], "UTF-8"))
                    .append('=').append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        }
        c.getOutputStream().write(form.toString().getBytes("UTF-8"));
        InputStream in = c.getResponseCode() == 200 ? c.getInputStream() : c.getErrorStream();
        return new JsonParser().parse(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getAsJsonObject();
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
