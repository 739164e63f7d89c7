/*
 * Drives the log-in jobs end to end through the real screens. Each test starts from the inherited
 * launch, clicks and types by view id, and follows each newly started activity with next. It then
 * checks the shell's header, slide menu and the fragment in R.id.fl_container. The static helpers
 * type, text, shown, waitForScreen and menu carry the shared steps, and LoginRulesTest reuses type
 * and text. Several checks rely on state that an earlier log-in in the same test left in
 * preferences, such as the remembered form or the stored user type.
 */
package com.valdatec.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.utility.PreferenceUtility;
import com.utility.facebook.UserInfo;
import com.valdatec.AppTest;
import com.valdatec.R;
import com.valdatec.base.BaseHeaderActivity;
import com.valdatec.login.dialog.TermsPopup;
import com.valdatec.login.forgetPassword.ForgetPasswordScreen;
import com.valdatec.main.CategoriesFragment;
import com.valdatec.main.CategoriesFragmentList;
import com.valdatec.main.FAQFragment;
import com.valdatec.main.HowItWorksFragment;
import com.valdatec.owner.account.AccountFragment;
import com.valdatec.owner.adListing.AdListFragment;
import com.valdatec.owner.dashboard.DashBoardFragment;
import com.valdatec.owner.favourites.FavouriteAdListFragment;
import com.valdatec.owner.notifications.MessageScreen;
import com.valdatec.owner.notifications.NotificationScreen;
import com.valdatec.owner.offers.OfferScreen;
import com.valdatec.owner.offers.SelectOfferScreen;
import com.valdatec.owner.profile.ProfileFragment;
import com.valdatec.owner.review.ReviewListScreen;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs J02-J09, each driven from the launcher through the real screens against the backend replacement. */
public class LoginJobsTest extends AppTest {

    /**
     * Replaces the whole text of the view with the given id. The cast throws ClassCastException if
     * that view is not a TextView, and an id absent from the layout gives a NullPointerException.
     */
    static void type(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    /**
     * Converts the CharSequence to a String, so an empty field compares equal to "", as the third
     * launch of J02 and LoginRulesTest check.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns null before any fragment has been added to the container. The cast requires the
     * shell to be a FragmentActivity that uses the support fragment manager.
     */
    static Fragment shown(Activity shell) {
        return ((FragmentActivity) shell).getSupportFragmentManager().findFragmentById(R.id.fl_container);
    }

    /** Waits until the screen shows and its requests have answered (no progress dialog left). */
    static void waitForScreen(Activity shell, Class<?> screen) {
        // The condition is polled by the inherited waitUntil and labelled with the screen's simple
        // name. Both conditions must hold, so a screen that is attached but still loading does not
        // pass early.
        waitUntil(screen.getSimpleName(), () -> {
            // A ProgressDialog that is still showing means a request has not answered yet, so the
            // wait goes on even when the right fragment is already in place. Dismissed dialogs
            // left in the shown list are skipped by the isShowing check.
            for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof android.app.ProgressDialog && d.isShowing()) return false;
            }
            // isInstance returns false for null, and the && stops evaluation there, so isResumed
            // is never called on a missing fragment.
            return screen.isInstance(shown(shell)) && shown(shell).isResumed();
        });
    }

    /** Opens the slide menu with the header button and taps the entries in turn. */
    static void menu(Activity shell, int menuButton, int... entries) {
        // performClick fires the listener whether or not the view is visible. Asserting VISIBLE
        // first makes a hidden button or entry fail the test instead of being clicked unseen.
        assertEquals(View.VISIBLE, shell.findViewById(menuButton).getVisibility());
        shell.findViewById(menuButton).performClick();
        // Entries are clicked in the order given, so a group entry such as ll_post or ll_account
        // must come before the sub-entry it opens. With no entries, the menu is only opened.
        for (int id : entries) {
            assertEquals(View.VISIBLE, shell.findViewById(id).getVisibility());
            shell.findViewById(id).performClick();
        }
    }

    /** J02: renter with "remember me", then owner without; the form is filled next time only while remembered. */
    @Test
    public void logInAsRenterAndOwnerRemembersTheForm() throws Exception {
        // First pass: renter role, renter credentials and remember me ticked. A successful log-in
        // finishes the login screen and starts the shell, which next returns.
        Activity login = launch();
        login.findViewById(R.id.rb_renter).performClick();
        type(login, R.id.et_emailId, "renter@example.com");
        type(login, R.id.et_password, "renter123");
        login.findViewById(R.id.cb_remember).performClick();
        login.findViewById(R.id.btn_login).performClick();
        Activity shell = next(login);
        assertTrue(login.isFinishing());
        assertEquals("Ryan Renter", text(shell, R.id.tv_userName));
        assertEquals("renter@example.com", text(shell, R.id.tv_email));
        // The chosen role is stored under the userType preference key, where later screens can
        // read it.
        assertEquals("Renter", PreferenceUtility.getStringFromPreference(shell, "userType"));
        waitForScreen(shell, CategoriesFragment.class);

        // A fresh launch fills the form back from what was remembered, including the role radio
        // button and the ticked checkbox.
        Activity again = launch();
        assertEquals("renter@example.com", text(again, R.id.et_emailId));
        assertEquals("renter123", text(again, R.id.et_password));
        assertTrue(((CheckBox) again.findViewById(R.id.cb_remember)).isChecked());
        assertTrue(((CompoundButton) again.findViewById(R.id.rb_renter)).isChecked());

        again.findViewById(R.id.rb_owner).performClick();
        type(again, R.id.et_emailId, "owner@example.com");
        type(again, R.id.et_password, "owner123");
        // The box arrives already ticked from the remembered form, so this click unticks it and
        // the owner logs in without remember me.
        again.findViewById(R.id.cb_remember).performClick();
        again.findViewById(R.id.btn_login).performClick();
        assertEquals("Olivia Owner", text(next(again), R.id.tv_userName));

        // Because the last log-in was not remembered, the third launch shows an empty email and an
        // unticked box. The saved form is cleared, not merely left over from the renter.
        Activity third = launch();
        assertEquals("", text(third, R.id.et_emailId));
        assertFalse(((CheckBox) third.findViewById(R.id.cb_remember)).isChecked());
    }

    /**
     * A social log-in answers only after its request completes, so this waits for the expected
     * name in the menu header instead of asserting at once.
     */
    private static Activity socialShell(Activity login, String name) {
        Activity shell = next(login);
        waitUntil("the member in the menu", () -> name.equals(text(shell, R.id.tv_userName)));
        return shell;
    }

    /**
     * J03: each provider's answer reaches the app's own receiving code and logs in through SOCIAL_LOGIN:
     * Facebook and Google answers handed to the app's callbacks, Twitter and LinkedIn from their buttons.
     */
    @Test
    public void socialLogInOpensTheShellForEachProvider() throws Exception {
        // The first provider's button only starts the provider's own activity. The test checks
        // that component, then hands a built UserInfo to the screen's onCompleted in place of the
        // provider's answer.
        Activity login = launch();
        login.findViewById(R.id.btn_fb).performClick();
        UserInfo fb = new UserInfo();
        fb.setFacebookUserId("fb-77");
        fb.setFirstName("Fiona");
        fb.setLastName("Book");
        fb.setEmailId("fiona@example.com");
        assertEquals("com.facebook.FacebookActivity", shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        ((LoginScreen) login).onCompleted(fb);
        Activity shell = socialShell(login, "Fiona Book");
        assertEquals("fiona@example.com", text(shell, R.id.tv_email));
        // a new account's first log-in opens the post-ad categories once
        waitForScreen(shell, CategoriesFragmentList.class);

        // Each provider needs a new launch, because the previous login screen was finished when
        // the shell opened.
        login = launch();
        login.findViewById(R.id.btn_google).performClick();
        // The started sign-in intent is kept so that receiveResult can deliver the answer to the
        // same request, which reaches the screen's onActivityResult.
        Intent signIn = shadowOf(login).getNextStartedActivity();
        // The sign-in account is built from a JSON description and sent back under the
        // googleSignInAccount extra.
        Intent answer = new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.zaa(
                "{\"id\":\"g-5\",\"email\":\"gus@example.com\",\"givenName\":\"Gus\",\"familyName\":\"Gee\","
                        + "\"photoUrl\":\"http://127.0.0.1/g.png\",\"expirationTime\":\"4000000000\","
                        + "\"grantedScopes\":[],\"obfuscatedIdentifier\":\"g\"}"));
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, answer);
        socialShell(login, "Gus Gee");

        // Twitter and LinkedIn from their buttons: each stand-in signs in its one stand-in account.
        login = launch();
        // These two buttons complete sign-in with no result handed in by the test, so only the
        // resulting shell and its screen are checked.
        login.findViewById(R.id.btn_twitter).performClick();
        waitForScreen(socialShell(login, "Tess Tweeter"), CategoriesFragmentList.class);

        login = launch();
        login.findViewById(R.id.btn_linkedin).performClick();
        // The header email is checked for this provider in addition to the name that socialShell
        // waited for.
        assertEquals("linkedin.member@example.com", text(socialShell(login, "LinkedIn Member"), R.id.tv_email));
    }

    /** J04: guest sees only Home; tapping the menu header takes a guest to the login screen. */
    @Test
    public void continueAsGuestShowsTheGuestMenu() throws Exception {
        Activity login = launch();
        // Skip continues as a guest, without credentials.
        login.findViewById(R.id.btn_skip).performClick();
        Activity shell = next(login);
        // Unlike a member log-in, skipping leaves the login screen not finishing.
        assertFalse(login.isFinishing());
        waitForScreen(shell, CategoriesFragment.class);
        menu(shell, R.id.btn_left_menu);
        // The expected string lists the visible menu texts one per line, so the guest menu must
        // hold exactly the header label and Home.
        assertEquals("Sign Up / Login\nHome\n",
                visibleTexts(((BaseHeaderActivity) shell).slideMenu.getLeftMenuView()));
        // For a guest, the profile header area starts the login screen as a new activity, checked
        // by its exact class.
        shell.findViewById(R.id.rl_profile).performClick();
        assertEquals(LoginScreen.class, next(shell).getClass());
    }

    /** J05: the reset password shows to the user and logs in; an unknown address is refused. */
    @Test
    public void forgotPasswordResetsItAndTheNewOneLogsIn() throws Exception {
        Activity login = launch();
        login.findViewById(R.id.tv_forgotPassword).performClick();
        Activity forgot = next(login);
        assertEquals(ForgetPasswordScreen.class, forgot.getClass());
        // An unknown address comes first. Its refusal arrives as a toast, so the test waits for
        // the latest toast text instead of a dialog.
        type(forgot, R.id.et_emailId, "nobody@example.com");
        forgot.findViewById(R.id.btn_submit).performClick();
        waitUntil("refusal", () -> "No account is registered with this email address.".equals(ShadowToast.getTextOfLatestToast()));

        // A registered address gets a reset message that begins with a fixed sentence and carries
        // the new password.
        type(forgot, R.id.et_emailId, "sam@example.com");
        forgot.findViewById(R.id.btn_submit).performClick();
        waitUntil("reset", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Your password has been reset."));
        // A successful reset clears the email field.
        assertEquals("", text(forgot, R.id.et_emailId));
        // The regex keeps only the word between "new password is " and the following period. For
        // example, a toast ending "new password is k3Xq9." yields k3Xq9. If the pattern does not
        // match, replaceAll returns the toast text unchanged.
        String password = ShadowToast.getTextOfLatestToast().replaceAll(".*new password is (\\w+)\\..*", "$1");
        // The inherited logIn returns the shell, and the expected member name in its header shows
        // that the extracted password is accepted.
        assertEquals("Sam Service", text(logIn("sam@example.com", password), R.id.tv_userName));
    }

    /** J06: sign up with the terms popup and a birth date, then the success screen logs the new member in. */
    @Test
    public void createAnAccountThenContinueLogsIn() throws Exception {
        Activity login = launch();
        login.findViewById(R.id.tv_createAccount).performClick();
        Activity signUp = next(login);
        assertEquals(RegistrationScreen.class, signUp.getClass());

        // The terms link opens a separate popup activity that loads its HTML into a WebView.
        signUp.findViewById(R.id.tv_terms).performClick();
        Activity terms = next(signUp);
        assertEquals(TermsPopup.class, terms.getClass());
        WebView web = terms.findViewById(R.id.wv_terms);
        // The content is loaded asynchronously, so the wait ends once loadDataWithBaseURL has been
        // called. The shadow keeps the last data passed to it.
        waitUntil("terms", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<p>By creating an account you agree"));
        // The OK button finishes the popup, so the sign-up form underneath is the one being filled
        // afterwards.
        terms.findViewById(R.id.btn_ok).performClick();
        assertTrue(terms.isFinishing());

        // The calendar button shows the date picker, taken here as the latest dialog shown.
        signUp.findViewById(R.id.btn_calendar).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so 1990, 3, 23 means 23 April and shows as
        // 1990-04-23 below.
        picker.updateDate(1990, 3, 23);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets any work queued by the button click run before the date
        // field is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("1990-04-23", text(signUp, R.id.tv_date));

        signUp.findViewById(R.id.rb_renter).performClick();
        type(signUp, R.id.et_firstName, "Nina");
        type(signUp, R.id.et_lastName, "New");
        type(signUp, R.id.et_emailId, "nina@example.com");
        type(signUp, R.id.et_password, "nina1234");
        type(signUp, R.id.et_confirmPassword, "nina1234");
        // This is the referral code of an existing member. LoginRulesTest shows that an unknown
        // code is refused.
        type(signUp, R.id.et_refer, "RYAN0002");
        // Both boxes are required by the sign-up checks, as the refusals in LoginRulesTest show
        // when they are left unticked.
        signUp.findViewById(R.id.cb_confirm).performClick();
        signUp.findViewById(R.id.cb_agree).performClick();
        signUp.findViewById(R.id.btn_next).performClick();
        // A successful sign-up opens a success screen rather than the shell. Its login button then
        // logs the new member in.
        Activity success = next(signUp);
        assertEquals("Your account has been created. Welcome, Nina!", text(success, R.id.tv_message));
        success.findViewById(R.id.btn_login).performClick();
        Activity shell = next(success);
        assertEquals("Nina New", text(shell, R.id.tv_userName));
        waitForScreen(shell, CategoriesFragmentList.class);
        // The renter role picked at sign-up is the one stored under userType.
        assertEquals("Renter", PreferenceUtility.getStringFromPreference(shell, "userType"));
    }

    /** J07: every member entry of both slide menus opens its screen; back pops a stacked screen or returns home. */
    @Test
    public void slideMenuEntriesOpenTheirScreens() throws Exception {
        Activity shell = logIn("owner@example.com", "owner123");
        // Any resumed fragment will do here, because home is reached explicitly a few steps below.
        waitUntil("first screen", () -> shown(shell) != null && shown(shell).isResumed());
        menu(shell, R.id.btn_left_menu);
        // The exact text of the open left menu checks both the order of the entries and that
        // nothing else is visible.
        assertEquals("Olivia Owner\nowner@example.com\nSwitch Account\nHome\nDashboard\nAds\nNotifications\nMessages\nAccount\nLogout\n",
                visibleTexts(((BaseHeaderActivity) shell).slideMenu.getLeftMenuView()));
        shell.findViewById(R.id.ll_home).performClick();
        waitForScreen(shell, CategoriesFragment.class);
        // Each row holds the expected fragment class followed by the ids to click after opening
        // the menu. A direct entry has one id; a group entry is followed by its sub-entry.
        Object[][] left = {
                {DashBoardFragment.class, R.id.ll_dashboard},
                {FavouriteAdListFragment.class, R.id.ll_post, R.id.ll_favourite_ad},
                {NotificationScreen.class, R.id.ll_notification},
                {OfferScreen.class, R.id.ll_post, R.id.ll_offers},
                {SelectOfferScreen.class, R.id.ll_post, R.id.ll_select_offers},
                {ProfileFragment.class, R.id.ll_account, R.id.ll_profile},
                {AccountFragment.class, R.id.ll_account, R.id.ll_edit_profile},
                {ReviewListScreen.class, R.id.ll_account, R.id.ll_review},
                {MessageScreen.class, R.id.ll_message},
        };
        for (Object[] entry : left) {
            // Copies the boxed ids after the class into an int array for the varargs menu call.
            // For example, the dashboard row gives {ll_dashboard}, and the favourites row gives
            // {ll_post, ll_favourite_ad}.
            int[] ids = new int[entry.length - 1];
            for (int i = 1; i < entry.length; i++) ids[i - 1] = (Integer) entry[i];
            menu(shell, R.id.btn_left_menu, ids);
            waitForScreen(shell, (Class<?>) entry[0]);
            // Choosing an entry must also close the slide menu.
            assertFalse(((BaseHeaderActivity) shell).slideMenu.isOpened());
        }
        // MessageScreen was opened last and ReviewListScreen just before it, so landing on
        // ReviewListScreen after one back press shows that menu screens are stacked.
        shell.onBackPressed();
        waitForScreen(shell, ReviewListScreen.class);

        menu(shell, R.id.btn_left_menu, R.id.ll_home);
        // The four ad-list entries all open AdListFragment, so each pass presses the header back
        // button to return to home before the next entry.
        Object[][] right = {
                {AdListFragment.class, R.id.ll_featured}, {AdListFragment.class, R.id.ll_rent_items},
                {AdListFragment.class, R.id.ll_sale_items}, {AdListFragment.class, R.id.ll_hire_items},
                {FAQFragment.class, R.id.ll_faq}, {HowItWorksFragment.class, R.id.ll_how_works},
        };
        for (Object[] entry : right) {
            // Each pass starts from home, because the previous pass ended with btn_back.
            waitForScreen(shell, CategoriesFragment.class);
            menu(shell, R.id.btn_right_menu, (Integer) entry[1]);
            waitForScreen(shell, (Class<?>) entry[0]);
            shell.findViewById(R.id.btn_back).performClick();
        }
        waitForScreen(shell, CategoriesFragment.class);
        menu(shell, R.id.btn_left_menu);
        // With the menu open, back closes the menu rather than leaving the shell, so the shell is
        // not finishing.
        shell.onBackPressed();
        assertFalse(((BaseHeaderActivity) shell).slideMenu.isOpened());
        assertFalse(shell.isFinishing());

        // Unlike the right menu's ad lists, back from the posted ads list finishes the shell
        // instead of returning home.
        menu(shell, R.id.btn_left_menu, R.id.ll_post, R.id.ll_posted_ad);
        waitForScreen(shell, AdListFragment.class);
        shell.findViewById(R.id.btn_back).performClick();
        assertTrue(shell.isFinishing());
    }

    /** J07: a menu screen stays on show when the shell is made anew, as on rotation. */
    @Test
    public void menuScreenStaysWhenTheShellIsRecreated() throws Exception {
        Activity login = launch();
        type(login, R.id.et_emailId, "owner@example.com");
        type(login, R.id.et_password, "owner123");
        login.findViewById(R.id.btn_login).performClick();
        // A one-element array lets the lambda store the started intent, since a lambda can capture
        // only effectively final locals.
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the intent is kept here when
        // the shell is started.
        waitUntil("the shell", () -> (started[0] = shadowOf(login).getNextStartedActivity()) != null);
        // The shell is built by hand from that intent, not through next, so the test holds its
        // ActivityController and can call recreate.
        ActivityController<BaseHeaderActivity> shell = Robolectric.buildActivity(BaseHeaderActivity.class, started[0]).setup();
        waitUntil("first screen", () -> shown(shell.get()) != null && shown(shell.get()).isResumed());
        menu(shell.get(), R.id.btn_left_menu, R.id.ll_dashboard);
        waitForScreen(shell.get(), DashBoardFragment.class);
        // recreate destroys and rebuilds the activity as a configuration change does. get then
        // returns the new instance, which must show DashBoardFragment again rather than a first
        // screen.
        shell.recreate();
        waitForScreen(shell.get(), DashBoardFragment.class);
    }

    /** J08: switching twice turns the member's account to renter and back, each time going home. */
    @Test
    public void switchAccountTogglesAndGoesHome() throws Exception {
        Activity shell = logIn("owner@example.com", "owner123");
        // The first switch turns the owner into a renter and the second switches back, so the
        // expected message follows kind on each pass.
        for (String kind : new String[]{"renter", "owner"}) {
            waitUntil("a screen", () -> shown(shell) != null && shown(shell).isResumed());
            menu(shell, R.id.btn_left_menu, R.id.btn_switch);
            // The confirmation is read through the inherited answer and compared with the message
            // for this pass.
            assertEquals("You are now using your " + kind + " account.", answer());
            waitForScreen(shell, CategoriesFragment.class);
            // The member's name stays the same across switches; only the account kind changes.
            assertEquals("Olivia Owner", text(shell, R.id.tv_userName));
        }
    }

    /** J09: log out on home refreshes the menu to the guest set; elsewhere it restarts the shell as guest. */
    @Test
    public void logOutClearsTheMemberFromHomeAndFromOtherScreens() throws Exception {
        Activity shell = logIn("renter@example.com", "renter123");
        waitUntil("a screen", () -> shown(shell) != null && shown(shell).isResumed());
        // Log-out is tried first away from home, on the account editing screen.
        menu(shell, R.id.btn_left_menu, R.id.ll_account, R.id.ll_edit_profile);
        waitForScreen(shell, AccountFragment.class);
        menu(shell, R.id.btn_left_menu, R.id.ll_logout);
        assertEquals("You have been logged out.", answer());
        // Log-out removes the RENTING_STREET_PREF object from preferences.
        assertNull(PreferenceUtility.getObjectInAppPreference(shell, "RENTING_STREET_PREF"));
        // Away from home, log-out starts a new shell and finishes the current one.
        Activity guest = next(shell);
        assertTrue(shell.isFinishing());
        waitForScreen(guest, CategoriesFragment.class);
        // The guest header shows the sign-up label in place of a member name.
        assertEquals("Sign Up / Login", text(guest, R.id.tv_userName));

        // Second case: log-out from home keeps the same shell and only refreshes its menu.
        Activity home = logIn("owner@example.com", "owner123");
        menu(home, R.id.btn_left_menu, R.id.ll_home);
        waitForScreen(home, CategoriesFragment.class);
        menu(home, R.id.btn_left_menu, R.id.ll_logout);
        assertEquals("You have been logged out.", answer());
        assertFalse(home.isFinishing());
        assertEquals("Sign Up / Login", text(home, R.id.tv_userName));
        // The member-only entries, log-out and switch account, become GONE rather than merely
        // hidden from view.
        assertEquals(View.GONE, home.findViewById(R.id.ll_logout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.btn_switch).getVisibility());
    }
}
