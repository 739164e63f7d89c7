/*
 * UI tests of the FAQ and How It Works screens, which are opened from the home shell's menu
 * entries. The FAQ test reads the screen text as rows: an arrow mark on its own line, then the
 * question. A ">" mark is a closed question; a "v" mark is an open one, with its answer on the
 * next line. The arrow helper finds a question among the list's laid-out rows and clicks that
 * row's arrow. Both tests end by tapping back and checking that the home screen returns.
 */
package com.valdatec.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.valdatec.R;

import org.junit.Test;

public class HelpTest extends BrowseSteps {
    private static final String Q1 = "How do I post an ad?";
    private static final String A1 = "Log in, tap the post button, choose a category and a subcategory, fill in the form"
            + " and submit. Your ad is listed at once.";
    private static final String Q3 = "What is a featured ad?";

    /** Taps the arrow of the FAQ question. */
    private void arrow(String question) {
        // Only the rows the ExpandableListView currently has laid out are its children, so a
        // question scrolled out of view is not found and the test fails.
        ExpandableListView faq = (ExpandableListView) v(R.id.elv_faq);
        for (int i = 0; i < faq.getChildCount(); i++) {
            TextView header = faq.getChildAt(i).findViewById(R.id.tv_header);
            // Answer rows have no tv_header and are skipped. The loop returns at the first match,
            // so if two questions had the same text, only the first would be toggled.
            if (header != null && header.getText().toString().equals(question)) {
                faq.getChildAt(i).findViewById(R.id.tv_arrow).performClick();
                settle();
                return;
            }
        }
        // The failure message carries the whole screen text, to show which questions were there
        // instead.
        fail("no question " + question + " in " + shown());
    }

    @Test
    public void j13FaqQuestionsOpenAndClose() throws Exception {
        member();
        home();
        shell.findViewById(R.id.ll_faq).performClick();
        on(FAQFragment.class);
        assertTrue(header().contains("FAQ"));
        // The questions are awaited rather than read at once, and must appear closed and in this
        // order: Q1, the listing-time question, then Q3.
        waitUntil("the questions", () -> shown().startsWith(">\n" + Q1 + "\n>\nHow long does an ad stay listed?\n>\n" + Q3));
        assertFalse(shown().contains(A1));

        // Opening Q1 and Q3 leaves the middle question closed. Each opened question turns its mark
        // to "v" and shows its answer directly below it.
        arrow(Q1);
        arrow(Q3);
        String open = shown();
        assertTrue(open, open.startsWith("v\n" + Q1 + "\n" + A1 + "\n>\nHow long does an ad stay listed?\nv\n" + Q3
                + "\nA featured ad is shown on the home screen"));
        // Closing Q1 does not close Q3, so each question opens and closes on its own.
        arrow(Q1);
        assertTrue(shown().startsWith(">\n" + Q1 + "\n>\n"));
        assertTrue(shown().contains("v\n" + Q3));

        tap(R.id.btn_back);
        home();
    }

    @Test
    public void j14HowItWorks() throws Exception {
        member();
        home();
        shell.findViewById(R.id.ll_how_works).performClick();
        on(HowItWorksFragment.class);
        assertTrue(header().contains("How It Works"));
        assertTrue(shown().startsWith("Wish to rent, place on rent, buy or sell anything?"));
        // Each of the three text blocks must be visible, and its text must be part of the screen
        // text.
        for (int id : new int[]{R.id.tv_walk, R.id.tv_use, R.id.tv_about}) {
            assertEquals(View.VISIBLE, v(id).getVisibility());
            assertTrue(shown().contains(((TextView) v(id)).getText()));
        }
        assertTrue(((TextView) v(R.id.tv_about)).getText().toString().startsWith("All you have to do is create your account"));
        tap(R.id.btn_back);
        home();
    }
}
