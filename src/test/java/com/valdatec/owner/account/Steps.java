package com.valdatec.owner.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.JsonParser;
import com.valdatec.AppTest;
import com.valdatec.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/** Steps a user takes on the shell's screens, for the account, profile and list tests. */
abstract class Steps extends AppTest {
    Activity shell;
    private ShadowActivity.IntentForResult asked;

    void logInAs(String email, String password) throws Exception {
        shell = logIn(email, password);
        settle();
    }

    Fragment screen() {
        shadowOf(Looper.getMainLooper()).idle();
        return ((FragmentActivity) shell).getSupportFragmentManager().findFragmentById(R.id.fl_container);
    }

    <T> T on(Class<T> type) {
        waitUntil(type.getSimpleName(), () -> type.isInstance(screen()));
        settle();
        return type.cast(screen());
    }

    /** A view of the screen on show, else of the shell (header, menu). */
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

    void menu(int id) {
        shell.findViewById(id).performClick();
        settle();
    }

    void type(int id, String text) {
        ((TextView) v(id)).setText(text);
    }

    String text(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    boolean shown(int id) {
        return v(id).getVisibility() == View.VISIBLE;
    }

    /** The activity the given one started last (and forgets the others it started). */
    static Intent lastStarted(Activity from) {
        Intent last = null;
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            last = i;
        }
        return last;
    }

    /** The activity the shell started for a result, started as Android would. */
    <A extends Activity> A opened(Class<A> type) {
        waitUntil("an activity for a result", () -> (asked = shadowOf(shell).getNextStartedActivityForResult()) != null);
        assertEquals(type.getName(), asked.intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, asked.intent).setup().get();
    }

    /** Hands the finished activity's result back to the shell. */
    void answer(Activity done) {
        shadowOf(shell).receiveResult(asked.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        settle();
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

    /** Rows of a pull-to-refresh list, without its refresh header and footer. */
    static int count(PullToRefreshListView list) {
        ListAdapter adapter = list.getRefreshableView().getAdapter();
        return adapter == null ? 0 : ((HeaderViewListAdapter) adapter).getWrappedAdapter().getCount();
    }

    /** Drags the list up from its last row, as a user does for the next page. */
    static void pullFromEnd(PullToRefreshListView list) {
        ListView rows = list.getRefreshableView();
        rows.setSelection(rows.getCount() - 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        float x = list.getWidth() / 2f;
        float y = list.getHeight() * 0.8f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 50, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 500, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The first view of the type under root. */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** Opens the drop-down and taps its item with the text. */
    void pick(int id, String item) throws Exception {
        View dropDown = v(id);
        dropDown.performClick();
        Field list = dropDown.getClass().getDeclaredField("lv");
        list.setAccessible(true);
        row((ListView) list.get(dropDown), item);
    }

    /** Sends a request to the backend replacement as another device would; returns the reply. */
    JsonObject post(String path, String... keysAndValues) throws Exception {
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

    /** A record list the backend holds in memory (no request reads it back), e.g. "reports". */
    List<?> held(String records) throws Exception {
        Object at = server;
        for (String name : new String[]{"api", "store", records}) {
            Field f = at.getClass().getDeclaredField(name);
            f.setAccessible(true);
            at = f.get(at);
        }
        return (List<?>) at;
    }

    static String value(Object record, String name) throws Exception {
        Field f = record.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return String.valueOf(f.get(record));
    }

    /** What the backend holds for a member's account. */
    JsonObject account(String memberId) throws Exception {
        return post("owner/account", "member_id", memberId).getAsJsonObject("data");
    }
}
