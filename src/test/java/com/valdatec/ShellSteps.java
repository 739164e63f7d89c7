package com.valdatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valdatec.main.SelectLocationActivity;
import com.valdatec.owner.adListing.dto.CityDto;
import com.valdatec.owner.adListing.dto.StateDto;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Steps a user takes in the shell: the screen on show in its container, its views and lists, and the activities it starts. */
public abstract class ShellSteps extends AppTest {
    protected Activity shell;
    protected ShadowActivity.IntentForResult asked;

    protected Fragment screen() {
        shadowOf(Looper.getMainLooper()).idle();
        return ((FragmentActivity) shell).getSupportFragmentManager().findFragmentById(R.id.fl_container);
    }

    /** Waits for a screen of the type with its view, and for its requests to answer. */
    protected <T> T on(Class<T> type) {
        try {
            waitUntil(type.getSimpleName(), () -> type.isInstance(screen()) && screen().getView() != null);
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + " on " + screen() + ", toast " + ShadowToast.getTextOfLatestToast()
                    + ", dialog " + (ShadowAlertDialog.getLatestAlertDialog() == null ? null
                    : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        }
        settle();
        return type.cast(screen());
    }

    /** A view of the screen on show, else of the shell (header, menu). */
    protected View v(int id) {
        View found = screen().getView().findViewById(id);
        return found != null ? found : shell.findViewById(id);
    }

    protected void tap(int id) {
        v(id).performClick();
        settle();
    }

    /** Taps and returns the toast it shows (null for none). */
    protected String tapToast(int id) {
        ShadowToast.reset();
        tap(id);
        return ShadowToast.getTextOfLatestToast();
    }

    protected void type(int id, String text) {
        ((TextView) v(id)).setText(text);
    }

    protected String text(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    /** The visible texts of each row. */
    public static List<String> rows(AdapterView<?> list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            rows.add(visibleTexts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    /** Waits for a row that shows the text, then taps the first such row. */
    public static void row(AdapterView<?> list, String text) {
        try {
            waitUntil("a row " + text, () -> rowOf(list, text) >= 0);
        } catch (AssertionError e) {
            fail("no row with " + text + " in " + rows(list));
        }
        int i = rowOf(list, text);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
        settle();
    }

    private static int rowOf(AdapterView<?> list, String text) {
        List<String> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(text)) return i;
        }
        return -1;
    }

    /** Opens the drop-down and taps its item with the text. */
    public static void pick(View dropDown, String item) throws Exception {
        dropDown.performClick();
        Field list = dropDown.getClass().getDeclaredField("lv");
        list.setAccessible(true);
        row((ListView) list.get(dropDown), item);
    }

    /** The activity the shell started for a result, started as Android would. */
    protected <A extends Activity> A opened(Class<A> type) {
        waitUntil("an activity for a result", () -> (asked = shadowOf(shell).getNextStartedActivityForResult()) != null);
        assertEquals(type.getName(), asked.intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, asked.intent).setup().get();
    }

    /** Picks the named state or city in the location screen the shell has just started. */
    public static void pickLocation(Activity shell, String name) {
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // A picker whose list lacks the name (one the screen opened by itself before) is passed over.
        for (int tries = 0; tries < 3; tries++) {
            waitUntil("the location picker", () -> (started[0] = shadowOf(shell).getNextStartedActivityForResult()) != null);
            Activity picker = Robolectric.buildActivity(SelectLocationActivity.class, started[0].intent).setup().get();
            ListView lv = (ListView) picker.findViewById(R.id.lv_location);
            for (int i = 0; i < lv.getAdapter().getCount(); i++) {
                Object item = lv.getAdapter().getItem(i);
                if (name.equals(item instanceof StateDto ? ((StateDto) item).name : ((CityDto) item).name)) {
                    lv.performItemClick(null, i, i);
                    shadowOf(shell).receiveResult(started[0].intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
                    settle();
                    return;
                }
            }
        }
        throw new AssertionError("no place " + name);
    }
}
