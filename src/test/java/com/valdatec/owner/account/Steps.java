package com.valdatec.owner.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valdatec.ShellSteps;


import java.time.Duration;

/** Steps a user takes on the shell's screens, for the account, profile and list tests. */
abstract class Steps extends ShellSteps {

    void logInAs(String email, String password) throws Exception {
        shell = logIn(email, password);
        settle();
    }

    void menu(int id) {
        shell.findViewById(id).performClick();
        settle();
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

    /** Hands the finished activity's result back to the shell. */
    void answer(Activity done) {
        shadowOf(shell).receiveResult(asked.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        settle();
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

    /** What the backend holds for a member's account. */
    JsonObject account(String memberId) throws Exception {
        return backend("owner/account", "member_id", memberId).getAsJsonObject("data");
    }
}
