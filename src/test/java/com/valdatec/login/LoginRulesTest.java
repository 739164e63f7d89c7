/*
 * Checks the validation and server refusals of the login, sign-up and forgot-password screens.
 * Each submit button is clicked on a form that is wrong in one way at a time. Checks made in the
 * app answer with a toast, which toastAfter reads. Server refusals come in a message dialog, which
 * refusal reads and dismisses so the next attempt starts with none open.
 */
package com.valdatec.login;

import static com.valdatec.login.LoginJobsTest.text;
import static com.valdatec.login.LoginJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.utility.PreferenceUtility;
import com.valdatec.AppTest;
import com.valdatec.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The checks, refusals and branches that log-in, sign-up and password reset rest on. */
public class LoginRulesTest extends AppTest {

    /**
     * Clearing the recorded toasts first means a null result shows that the click produced no
     * toast, rather than returning an older toast's text.
     */
    private static String toastAfter(Activity a, int button) {
        ShadowToast.reset();
        a.findViewById(button).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * messageDialog is inherited. Dismissing the dialog after reading it keeps a later refusal
     * from being confused with this one.
     */
    private static String refusal() {
        android.app.AlertDialog dialog = messageDialog();
        String message = shadowOf(dialog).getMessage().toString();
        dialog.dismiss();
        return message;
    }

    @Test
    public void logInChecksTheFormAndShowsTheServersRefusal() throws Exception {
        Activity login = launch();
        // With the form empty, the email check fails first, so the password is not yet looked at.
        assertEquals("Please enter a valid email address.", toastAfter(login, R.id.btn_login));
        type(login, R.id.et_emailId, "owner@example");
        assertEquals("Please enter a valid email address.", toastAfter(login, R.id.btn_login));
        type(login, R.id.et_emailId, "owner@example.com");
        type(login, R.id.et_password, "ab12");
        // A four-character password fails the six-character minimum while the email is valid.
        assertEquals("Password must be at least 6 character", toastAfter(login, R.id.btn_login));

        type(login, R.id.et_password, "owner124");
        login.findViewById(R.id.btn_login).performClick();
        // A complete form reaches the server. A wrong password and an unknown address each come
        // back as a dialog, not a toast.
        assertEquals("The password is not correct.", refusal());
        type(login, R.id.et_emailId, "olivia@example.com");
        type(login, R.id.et_password, "owner123");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("No account is registered with this email address.", refusal());
        // After a refused log-in, no activity is started and no RENTING_STREET_PREF object is
        // stored.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(PreferenceUtility.getObjectInAppPreference(login, "RENTING_STREET_PREF"));

        // Changing the role radio button clears both fields.
        login.findViewById(R.id.rb_renter).performClick();
        assertEquals("", text(login, R.id.et_emailId));
        assertEquals("", text(login, R.id.et_password));
    }

    @Test
    public void signUpChecksEachFieldInTurnAndShowsTheServersRefusal() throws Exception {
        Activity login = launch();
        login.findViewById(R.id.tv_createAccount).performClick();
        Activity signUp = next(login);
        // Each step clicks Next expecting the message for the first failing field, then fills that
        // field, or ticks the box when the value is null, so the next step meets the following
        // check. For example, "nina@" still fails the valid-address check, and "nina1" fails the
        // length check.
        Object[][] steps = {
                {R.id.et_firstName, "Nina", "Please enter your first name."},
                {R.id.et_lastName, "New", "Please enter your last name."},
                {R.id.et_emailId, "nina@", "Please enter your email address."},
                {R.id.et_emailId, "owner@example.com", "Please enter a valid email address."},
                {R.id.et_password, "nina1", "Please enter a password."},
                {R.id.et_password, "nina1234", "Password must be at least 6 character"},
                {R.id.et_confirmPassword, "nina1234", "Password and confirm password do not match."},
                {R.id.cb_confirm, null, "Please confirm that you are 18 years or older."},
                {R.id.cb_agree, null, "Please accept the terms and conditions."},
        };
        for (Object[] step : steps) {
            assertEquals(step[2], toastAfter(signUp, R.id.btn_next));
            if (step[1] == null) {
                signUp.findViewById((Integer) step[0]).performClick();
            } else {
                type(signUp, (Integer) step[0], (String) step[1]);
            }
        }
        // The reset lets the later null check show that neither server refusal came with a toast.
        ShadowToast.reset();
        signUp.findViewById(R.id.btn_next).performClick();
        // That address is already registered, so the server refuses an otherwise valid form.
        assertEquals("An account with this email address already exists.", refusal());

        type(signUp, R.id.et_emailId, "nina@example.com");
        type(signUp, R.id.et_refer, "NOPE99");
        signUp.findViewById(R.id.btn_next).performClick();
        // The server refuses an unknown referral code and echoes the code in its message.
        assertEquals("The referral code NOPE99 is not valid.", refusal());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(signUp).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordChecksTheAddress() throws Exception {
        Activity login = launch();
        login.findViewById(R.id.tv_forgotPassword).performClick();
        Activity forgot = next(login);
        // An empty address and one without @ get different toasts, and the typed text is left in
        // the field.
        assertEquals("Please enter your email address.", toastAfter(forgot, R.id.btn_submit));
        type(forgot, R.id.et_emailId, "sam.example.com");
        assertEquals("Please enter a valid email address.", toastAfter(forgot, R.id.btn_submit));
        assertEquals("sam.example.com", text(forgot, R.id.et_emailId));
    }
}
