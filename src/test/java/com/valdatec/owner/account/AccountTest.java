/*
 * Tests of the account screens reached from the side menu: profile details, phone update with an
 * OTP, business details, social links, notifications, password change, account cancellation and
 * form checks. Each test logs in, changes one screen and checks the confirmation text that
 * answer() returns. It then reads the saved data straight from the backend, through account() or
 * backend(), instead of trusting the screen. Member "1" is the owner login and member "3" is the
 * sam login.
 */
package com.valdatec.owner.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valdatec.R;
import com.valdatec.base.AppConstant;
import com.valdatec.login.LoginScreen;
import com.valdatec.login.dialog.OTPDialog;
import com.valdatec.main.SelectLocationActivity;
import com.valdatec.owner.profile.ProfileFragment;
import com.utility.PreferenceUtility;

import org.junit.Test;

import java.util.Map;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends Steps {

    private void openAccount(String email, String password) throws Exception {
        logInAs(email, password);
        menu(R.id.ll_edit_profile);
        on(AccountFragment.class);
    }

    /**
     * The helper taps the field, taps the named row in the picker this opens, and calls answer on
     * the picker. The form then shows the choice.
     */
    private void choose(int field, String name) {
        tap(field);
        SelectLocationActivity picker = opened(SelectLocationActivity.class);
        row((ListView) picker.findViewById(R.id.lv_location), name);
        answer(picker);
    }

    private JsonObject profile() throws Exception {
        return account("1").getAsJsonObject("profile");
    }

    @Test
    public void j37ProfileDetailsSaveStateCityAndAboutTag() throws Exception {
        openAccount("owner@example.com", "owner123");
        tap(R.id.tv_profile);
        on(ProfileDetailsFragment.class);
        assertEquals("Olivia", text(R.id.et_firstName));
        assertEquals("California", text(R.id.tv_state));
        assertEquals("Los Angeles", text(R.id.tv_city));

        // Picking "Student" in dd_about adds that word to the about text, and the word is saved
        // into profile.about.
        pick(v(R.id.dd_about), "Student");
        assertTrue(text(R.id.et_about), text(R.id.et_about).contains("Student"));
        choose(R.id.tv_state, "New York");
        // Choosing a new state empties the city field until a city of that state is chosen.
        assertEquals("", text(R.id.tv_city));
        choose(R.id.tv_city, "Buffalo");
        type(R.id.et_firstName, "Liv");
        tap(R.id.btn_save);
        assertEquals("Your profile has been updated.", answer());
        on(AccountFragment.class);

        // The city is saved under more_data.city_name. The profile screen then builds the address
        // from street, city, state and zip code.
        assertEquals("Buffalo", account("1").getAsJsonObject("more_data").get("city_name").getAsString());
        assertTrue(profile().get("about").getAsString().contains("Student"));
        menu(R.id.ll_profile);
        on(ProfileFragment.class);
        assertEquals("Liv Owner", text(R.id.tv_profileName));
        assertEquals("120 Main Street, Buffalo, New York, 90012", text(R.id.tv_address));
    }

    /** Opens the update-phone screen and checks the country and number it starts with. */
    private void openPhone(String country, String number) {
        // The country picker shows as "(CC) +dial", and the local number is shown in
        // dash-separated groups.
        tap(R.id.tv_update_phone);
        on(UpdatePhoneFragment.class);
        assertEquals(country, text(R.id.ccp));
        assertEquals(number, text(R.id.et_phone));
    }

    @Test
    public void j38UpdatePhoneWithAnotherCountryAfterTheOtp() throws Exception {
        openAccount("owner@example.com", "owner123");
        openPhone("(US) +1", "555-123-0001");

        tap(R.id.ccp);
        // In the country dialog's view, child 0 is the search box and child 1 is the list. Typing
        // "indi" filters the list down to India.
        AlertDialog countries = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup content = (ViewGroup) shadowOf(countries).getView();
        ((TextView) content.getChildAt(0)).setText("indi");
        row((ListView) content.getChildAt(1), "India (IN) +91");
        type(R.id.et_phone, "9876543210");
        tap(R.id.btn_update);
        OTPDialog otp = opened(OTPDialog.class);
        // The number passed to the OTP dialog is the dial code joined to the digits, with no
        // separator: "+91" plus "9876543210".
        assertEquals("+919876543210", otp.getIntent().getStringExtra("mobileNumber"));
        String code = otp.getIntent().getStringExtra("verifyCode");
        ((TextView) otp.findViewById(R.id.et_otp)).setText(code.equals("0000") ? "1111" : "0000");
        ShadowToast.reset();
        otp.findViewById(R.id.btn_verify).performClick();
        assertEquals("Please enter correct OTP", ShadowToast.getTextOfLatestToast());
        ((TextView) otp.findViewById(R.id.et_otp)).setText(code);
        otp.findViewById(R.id.btn_verify).performClick();
        waitUntil("the server's check", otp::isFinishing);
        // After a successful check, the backend holds no pending code for any phone.
        assertTrue(((Map<?, ?>) held("otpByPhone")).isEmpty());
        answer(otp);
        assertEquals("Your mobile number has been updated.", answer());

        on(AccountFragment.class);
        assertEquals("+919876543210", profile().get("phone_number").getAsString());
        // The saved number splits back into country IN and the 3-3-4 groups "987-654-3210".
        openPhone("(IN) +91", "987-654-3210");

        // A local number of nine digits splits at its own dial code.
        backend("member/updateMobleNumber", "member_id", "1", "phone_number", "+33612345678");
        // Going back and reopening the screen makes it show the number set directly on the
        // backend, grouped 3-3-3.
        tap(R.id.btn_back);
        on(AccountFragment.class);
        openPhone("(FR) +33", "612-345-678");
    }

    @Test
    public void accountEntriesAfterItsDetailsFailed() throws Exception {
        logInAs("owner@example.com", "owner123");
        // Only the account details request fails. After that, the profile entry does not leave
        // AccountFragment, and the phone screen opens with an empty number.
        AppConstant.BASE_URL = server.baseUrl() + "gone/";
        menu(R.id.ll_edit_profile);
        on(AccountFragment.class);
        AppConstant.BASE_URL = server.baseUrl();
        tap(R.id.tv_profile);
        on(AccountFragment.class);
        tap(R.id.tv_update_phone);
        on(UpdatePhoneFragment.class);
        assertEquals("", text(R.id.et_phone));
    }

    @Test
    public void j39BusinessDetails() throws Exception {
        openAccount("sam@example.com", "sam12345");
        tap(R.id.tv_business);
        on(BusinessDetailsFragment.class);
        assertEquals("Sam Fixes It", text(R.id.et_businessName));
        type(R.id.et_businessName, "Sam Repairs");
        type(R.id.et_website, "https://sam-repairs.example");
        tap(R.id.btn_save);
        assertEquals("Your business details have been updated.", answer());
        on(AccountFragment.class);
        JsonObject saved = account("3").getAsJsonObject("profile");
        assertEquals("Sam Repairs", saved.get("business_name").getAsString());
        assertEquals("https://sam-repairs.example", saved.get("business_website").getAsString());
    }

    @Test
    public void j40SocialLinks() throws Exception {
        openAccount("owner@example.com", "owner123");
        tap(R.id.tv_social_account);
        on(SocialFragment.class);
        type(R.id.et_facebook, "https://facebook.example/olivia");
        type(R.id.et_linkedin, "https://linkedin.example/in/olivia");
        tap(R.id.btn_next);
        assertEquals("Social Links Updated Successfully", answer());
        on(AccountFragment.class);
        assertEquals("https://facebook.example/olivia", profile().get("fb_verified").getAsString());
        assertEquals("https://linkedin.example/in/olivia", profile().get("linkedin_verified").getAsString());
        tap(R.id.tv_social_account);
        on(SocialFragment.class);
        assertEquals("https://facebook.example/olivia", text(R.id.et_facebook));
    }

    @Test
    public void j41NotificationSettings() throws Exception {
        openAccount("owner@example.com", "owner123");
        tap(R.id.tv_notifications);
        on(NotificationFragment.class);
        assertTrue(((CheckBox) v(R.id.cb_ad_offers)).isChecked());
        tap(R.id.cb_review);
        tap(R.id.btn_update);
        assertEquals("Your notification settings have been saved.", answer());
        on(AccountFragment.class);
        // The stored list names the notifications that are turned off. Both start checked; tapping
        // cb_review unchecks it, so the list holds only "review_rating". Reopening shows it
        // unchecked. Then rechecking review and unchecking ad offers gives ["offer_acceptance"].
        assertEquals("[\"review_rating\"]", account("1").get("notifcationData").toString());

        tap(R.id.tv_notifications);
        on(NotificationFragment.class);
        assertFalse(((CheckBox) v(R.id.cb_review)).isChecked());
        tap(R.id.cb_review);
        tap(R.id.cb_ad_offers);
        tap(R.id.btn_update);
        answer();
        on(AccountFragment.class);
        assertEquals("[\"offer_acceptance\"]", account("1").get("notifcationData").toString());
    }

    @Test
    public void j42ChangePasswordAndItsChecks() throws Exception {
        openAccount("owner@example.com", "owner123");
        tap(R.id.tv_security);
        on(SecurityFragment.class);
        tap(R.id.tv_change_password);
        on(ChangePasswordFragment.class);
        // Each row gives the old password, the new one, its confirmation, and the toast expected
        // when the form is rejected before any request.
        String[][] cases = {
                {"owner", "secret99", "secret99", "Please Enter Old Password."},
                {"owner123", "", "", "Please Enter New Password."},
                {"owner123", "abc", "abc", "Password must be at least 6 character"},
                {"owner123", "secret99", "secret98", shell.getString(R.string.validation_step1_conf_password_valid)}};
        for (String[] c : cases) {
            type(R.id.et_old_password, c[0]);
            type(R.id.et_new_password, c[1]);
            type(R.id.et_confirm_password, c[2]);
            assertEquals(c[3], tapToast(R.id.btn_update));
        }
        // A wrong current password is refused by the server, not the form, and the old password
        // field is then cleared.
        type(R.id.et_old_password, "wrong123");
        type(R.id.et_new_password, "secret99");
        type(R.id.et_confirm_password, "secret99");
        tap(R.id.btn_update);
        assertEquals("Your current password is not correct.", answer());
        assertEquals("", text(R.id.et_old_password));

        type(R.id.et_old_password, "owner123");
        type(R.id.et_new_password, "secret99");
        type(R.id.et_confirm_password, "secret99");
        tap(R.id.btn_update);
        assertEquals("Your password has been changed.", answer());
        on(SecurityFragment.class);
        // Logging in to the backend with the new password succeeds.
        assertEquals("You are logged in.", backend("login/do_login", "email", "owner@example.com",
                "password", "secret99").get("message").getAsString());
    }

    @Test
    public void j43CancelAccount() throws Exception {
        openAccount("renter@example.com", "renter123");
        tap(R.id.tv_security);
        on(SecurityFragment.class);
        tap(R.id.tv_cancel);
        on(CancelAccountFragment.class);
        // Cancelling needs a reason, and choosing "Other" reveals the field for a written one.
        assertEquals("Please select a reason for cancellation of account", tapToast(R.id.btn_cancel));
        pick(v(R.id.dd_leave_reason), "Other");
        assertTrue(shown(R.id.rl_other));
        type(R.id.et_write_reason, "Moving abroad");
        tap(R.id.cb_contact);
        tap(R.id.btn_cancel);
        assertEquals("Your account has been cancelled. We are sorry to see you go.", answer());

        // After cancelling, the shell starts LoginScreen and finishes, the saved street preference
        // is gone, and the backend refuses the old login.
        assertEquals(LoginScreen.class.getName(), lastStarted(shell).getComponent().getClassName());
        assertTrue(shell.isFinishing());
        assertEquals(null, PreferenceUtility.getObjectInAppPreference(shell, "RENTING_STREET_PREF"));
        assertEquals("This account has been cancelled.", backend("login/do_login", "email", "renter@example.com",
                "password", "renter123").get("message").getAsString());
    }

    @Test
    public void accountFormChecks() throws Exception {
        openAccount("owner@example.com", "owner123");
        tap(R.id.tv_update_phone);
        on(UpdatePhoneFragment.class);
        type(R.id.et_phone, "12345");
        // A five-digit number is rejected by the form.
        assertEquals(shell.getString(R.string.validation_step2_phone), tapToast(R.id.btn_update));
        tap(R.id.btn_back);

        on(AccountFragment.class);
        tap(R.id.tv_business);
        on(BusinessDetailsFragment.class);
        // A single space counts as an empty business name, and "not a website" is not taken as a
        // website.
        type(R.id.et_businessName, " ");
        assertEquals("Please Enter Business Name.", tapToast(R.id.btn_save));
        type(R.id.et_businessName, "Olivia Rents");
        type(R.id.et_website, "not a website");
        assertEquals("Please Enter Business Website", tapToast(R.id.btn_save));
        tap(R.id.btn_back);

        on(AccountFragment.class);
        tap(R.id.tv_social_account);
        on(SocialFragment.class);
        type(R.id.et_twitter, "my twitter");
        assertEquals("Please Enter Twitter Link", tapToast(R.id.btn_next));
        tap(R.id.btn_back);

        // A new state clears the old city: the state is saved with no city.
        on(AccountFragment.class);
        tap(R.id.tv_profile);
        on(ProfileDetailsFragment.class);
        choose(R.id.tv_state, "Texas");
        tap(R.id.btn_save);
        assertEquals("Your profile has been updated.", answer());
        JsonObject more = account("1").getAsJsonObject("more_data");
        // A saved state with no city stores an empty city_id, so the joined text is "Texas, ".
        // Other profile fields, such as business_name, keep their values.
        assertEquals("Texas, ", more.get("state_name").getAsString() + ", " + more.get("city_id").getAsString());
        assertEquals("Olivia's Rentals", profile().get("business_name").getAsString());
    }
}
