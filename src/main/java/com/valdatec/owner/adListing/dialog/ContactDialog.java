/*
 * Shows an ad's contact options in a transparent window with no title bar. The title, email, phone
 * and website come from intent extras, and each button is hidden when its value is empty.
 * onButtonClick passes the matching value to a utility helper that sends the email, dials the
 * number or opens the page; btn_cancel closes the screen. readFromBundle must run before the
 * visibility checks, because they call methods on the strings it reads.
 */
package com.valdatec.owner.adListing.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.valdatec.R;
import com.valdatec.login.dto.UserDto;
import com.utility.CommonUtilities;
import com.utility.CommonUtility;
import com.utility.PreferenceUtility;
import com.utility.customView.CustomButton;
import com.utility.customView.CustomTextView;

import java.util.Locale;

public class ContactDialog extends Activity {
    private String business_contact, business_email, business_website,adTitle, locale;
    private CustomTextView tv_title;
    private CustomButton btn_email, btn_phone_no,btn_website;
    private UserDto userDto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        userDto = (UserDto) PreferenceUtility.getObjectInAppPreference(ContactDialog.this, "RENTING_STREET_PREF");
        getWindow().setBackgroundDrawable(
                new ColorDrawable(getResources().getColor(
                        android.R.color.transparent)));
        getWindow().getDecorView().findViewById(android.R.id.content)
                .setBackgroundColor(
                        getResources().getColor(android.R.color.transparent));

        setContentView(R.layout.contact_dialog);

        readFromBundle();
        tv_title = (CustomTextView) findViewById(R.id.tv_title);
        btn_email = (CustomButton) findViewById(R.id.btn_email);
        btn_phone_no = (CustomButton) findViewById(R.id.btn_phone_no);
        btn_website = (CustomButton)findViewById(R.id.btn_website);

        try {

            locale = CommonUtility.getUserCountry(this).toUpperCase(
                    Locale.US);

        } catch (Exception ex) {
            locale = "US";
            ex.printStackTrace();
        }

        tv_title.setText(adTitle);
        // equalsIgnoreCase is called on each extra, so all three must be non-null strings, not
        // merely present.
        if(business_email.equalsIgnoreCase("")){
            btn_email.setVisibility(View.GONE);
        }else{
            btn_email.setVisibility(View.VISIBLE);
        }
        if(business_contact.equalsIgnoreCase("")){
            btn_phone_no.setVisibility(View.GONE);
        }else{
            btn_phone_no.setVisibility(View.VISIBLE);
        }
        if(business_website.equalsIgnoreCase("")){
            btn_website.setVisibility(View.GONE);
        }else{
            btn_website.setVisibility(View.VISIBLE);
        }
        // Only the email and phone labels include their value; the website button keeps the text
        // from its layout.
        btn_email.setText("Email To : "+business_email);
        btn_phone_no.setText("Phone No : "+business_contact);
    }

    private void readFromBundle() {

        // A key missing from the extras gives null here.
        business_contact = getIntent().getExtras().getString("business_contact");
        business_website = getIntent().getExtras().getString("business_website");
        business_email = getIntent().getExtras().getString("business_email");
        adTitle = getIntent().getExtras().getString("adTitle");

    }

    /**
     * Bound through the layout. The email, phone and website actions leave this screen open; only
     * btn_cancel finishes it.
     */
    public void onButtonClick(final View v) {
        switch (v.getId()) {
            case R.id.btn_email:
                CommonUtility.sendEmail(business_email, ContactDialog.this);
                break;
            case R.id.btn_phone_no:
                CommonUtilities.tapToDial(business_contact, ContactDialog.this);
                break;
            case R.id.btn_website:
                CommonUtilities.openWebPage(business_website,this);
                break;
            case R.id.btn_cancel:
                finish();
                break;
            default:
                break;
        }
    }
}
