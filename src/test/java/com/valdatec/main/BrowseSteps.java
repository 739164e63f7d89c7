package com.valdatec.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.valdatec.ShellSteps;
import com.valdatec.R;

import org.robolectric.Robolectric;

/** What a visitor does on the home and browsing screens. */
abstract class BrowseSteps extends ShellSteps {

    /** The ad list loads only with GPS on, so the device has it on. */
    void member() throws Exception {
        deviceWithLocation();
        shell = logIn("owner@example.com", "owner123");
    }

    void guest() throws Exception {
        deviceWithLocation();
        Activity login = launch();
        login.findViewById(R.id.btn_skip).performClick();
        shell = next(login);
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
