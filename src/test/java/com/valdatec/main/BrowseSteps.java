package com.valdatec.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.valdatec.AppTest;
import com.valdatec.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** What a visitor does on the home and browsing screens. */
abstract class BrowseSteps extends AppTest {
    Activity shell;
    ShadowActivity.IntentForResult asked;

    /** The ad list loads only with GPS on, so the device has it on. */
    void member() throws Exception {
        gps();
        shell = logIn("owner@example.com", "owner123");
    }

    void guest() throws Exception {
        gps();
        Activity login = launch();
        login.findViewById(R.id.btn_skip).performClick();
        shell = next(login);
    }

    private static void gps() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    Fragment screen() {
        shadowOf(Looper.getMainLooper()).idle();
        return ((FragmentActivity) shell).getSupportFragmentManager().findFragmentById(R.id.fl_container);
    }

    <T extends Fragment> T on(Class<T> type) {
        waitUntil(type.getSimpleName(), () -> type.isInstance(screen()) && screen().getView() != null);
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

    String shown() {
        return visibleTexts(screen().getView());
    }

    String header() {
        return visibleTexts(shell.findViewById(R.id.ll_base_header));
    }

    /** Home, once its category grid is built. */
    CategoriesFragment home() {
        CategoriesFragment home = on(CategoriesFragment.class);
        waitUntil("the grid", () -> ((RecyclerView) v(R.id.rv_main)).getAdapter() != null);
        return home;
    }

    /** The home row at the position (0 = the grid, then one per category with featured ads). */
    View homeRow(int position) {
        RecyclerView rows = (RecyclerView) v(R.id.rv_main);
        rows.scrollToPosition(position);
        waitUntil("home row " + position, () -> rows.findViewHolderForAdapterPosition(position) != null);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    GridView grid() {
        return (GridView) homeRow(0).findViewById(R.id.gridView);
    }

    /** Taps the home grid cell of the category. */
    void cell(String title) {
        GridView grid = grid();
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (visibleTexts(grid.getChildAt(i)).equals(title + "\n")) {
                grid.performItemClick(grid.getChildAt(i), i, i);
                settle();
                return;
            }
        }
        fail("no cell " + title + " in " + visibleTexts(grid));
    }

    /** Taps the first row that shows the text. */
    static void row(AdapterView<?> list, String text) {
        waitUntil("a row " + text, () -> list.getAdapter() != null && rowOf(list, text) >= 0);
        int i = rowOf(list, text);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
        settle();
    }

    private static int rowOf(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (visibleTexts(list.getAdapter().getView(i, null, list)).contains(text)) return i;
        }
        return -1;
    }

    /** The location picker the shell started for a result, started as Android would. */
    SelectLocationActivity picker() {
        waitUntil("the picker", () -> {
            while ((asked = shadowOf(shell).getNextStartedActivityForResult()) != null) {
                if (asked.intent.getComponent() != null
                        && SelectLocationActivity.class.getName().equals(asked.intent.getComponent().getClassName())) return true;
            }
            return false;
        });
        return Robolectric.buildActivity(SelectLocationActivity.class, asked.intent).setup().get();
    }

    /** Forgets the activities started so far. */
    void forgetStarted() {
        while (shadowOf(shell).getNextStartedActivityForResult() != null) ;
    }

    static void typeIn(Activity picker, String text) {
        ((TextView) picker.findViewById(R.id.et_search)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The names the picker lists now ("" when it shows none). */
    static String listed(Activity picker) {
        return visibleTexts(picker.findViewById(R.id.lv_location));
    }

    /** Taps the row in the picker and hands its result back to the shell. */
    void choose(Activity picker, String name) {
        row((ListView) picker.findViewById(R.id.lv_location), name);
        assertEquals(true, picker.isFinishing());
        shadowOf(shell).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        settle();
    }
}
