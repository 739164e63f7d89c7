/*
 * Shows a referral message in a transparent, title-less activity and lets the user close it, copy
 * the referral link, or share it. onCreate loads the stored UserDto and resolves the country code.
 * The country then selects the currency in the banner and the host in every link. onButtonClick
 * dispatches on the clicked view id, and the copy and share actions both build their text from
 * userDto.member_refrcode.
 */
package com.valdatec.owner.dashboard.dialog;

import android.app.Activity;
import android.content.ClipboardManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.valdatec.R;
import com.valdatec.login.dto.UserDto;
import com.utility.CommonUtility;
import com.utility.PreferenceUtility;
import com.utility.customView.CustomTextView;

import java.util.Locale;

public class CustomShareDialog extends Activity{

    private UserDto userDto;
    private String locale;
    private CustomTextView tv_refer_message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(getWindow().FEATURE_NO_TITLE);
        // Loaded once here. Both copy and share read member_refrcode from this object.
        userDto=(UserDto)PreferenceUtility.getObjectInAppPreference(this, "RENTING_STREET_PREF");
        // Clearing both the window and the content background lets only the layout's own drawing
        // show over the previous screen.
        getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        getWindow().getDecorView().findViewById(android.R.id.content).setBackgroundColor(getResources().getColor(android.R.color.transparent));
        setContentView(R.layout.custom_dialog);


        tv_refer_message = (CustomTextView)findViewById(R.id.tv_refer_message);
        try {
            // Upper-cased with Locale.US so the "IN" checks do not depend on the device's language
            // rules.
            locale = CommonUtility.getUserCountry(CustomShareDialog.this).toUpperCase(Locale.US);

        } catch (Exception e) {
            // If the country lookup throws, "US" is used, which gives the dollar currency and the
            // non-India host.
            locale = "US";
            e.printStackTrace();
        }

        // For example, locale "IN" appends " INR 100" to the referral string, and "US" or any
        // other code appends " US$ 100".
        tv_refer_message.setText(getResources().getString(R.string.referral_message)+(locale.equalsIgnoreCase("IN")?" INR 100":" US$ 100"));

    }

    public void onButtonClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_cross:
                finish();
                break;
            case R.id.btn_copy:
                // A blank referral code shows a toast instead of copying a link that would end
                // without a code.
                if(!userDto.member_refrcode.equalsIgnoreCase("")) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    // The copied text is the country's referral path followed by the code. For
                    // example, code "AB12" with locale "IN" gives the India host's path ending in
                    // "AB12".
                    clipboard.setText(locale.equalsIgnoreCase("IN") ? "https://www.lendora-india.example/member/refer/" + userDto.member_refrcode : "https://www.lendora.example/member/refer/" + userDto.member_refrcode);
                    // Confirms the copy with a short toast.
                    Toast.makeText(CustomShareDialog.this, "Copied", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Toast.makeText(CustomShareDialog.this, "Cannot copy. Member Referral code is blank", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_share:
                // The first argument is HTML text and the second is plain text. Both pick the host
                // and the currency by country, as the banner above does ("INR 100" or "$100").
                CommonUtility.shareData(CustomShareDialog.this,locale.equalsIgnoreCase("IN")?"Hi,< br />Use my referral link <a href=\"https://www.lendora-india.example/member/refer/"+ userDto.member_refrcode+"\">https://www.lendora-india.example/member/refer/"+ userDto.member_refrcode+"</a>< br /> Or Referral code - "+ userDto.member_refrcode +"Get instant INR 100, if you join through my referral link. < br /> < br /> Download the Lendora App: < br /> For Android <a href=\"https://goo.gl/Qagak8\">https://goo.gl/Qagak8</a> | For iOS <a href=\"https://goo.gl/admfDP\">https://goo.gl/admfDP</a> < br /> < br />Start making money today < br />Visit: <a href=\"www.lendora-india.example\">www.lendora-india.example</a> < br /> < br />Thank you":
                        "Hi,< br />Use my referral link <a href=\"https://www.lendora.example/member/refer/"+ userDto.member_refrcode+"\">https://www.lendora.example/member/refer/"+ userDto.member_refrcode+"</a>< br /> Or Referral code - "+userDto.member_refrcode+"Get instant $100, if you join through my referral link. < br /> < br /> Download the Lendora App: < br /> For Android <a href=\"https://goo.gl/Qagak8\">https://goo.gl/Qagak8</a> | For iOS <a href=\"https://goo.gl/admfDP\">https://goo.gl/admfDP</a> < br /> < br />Start making money today < br />Visit: <a href=\"www.lendora.example\">www.lendora.example</a> < br /> < br />Thank you"
                        ,locale.equalsIgnoreCase("IN")?"Hi,\n\nUse my referral link https://www.lendora-india.example/member/refer/"+ userDto.member_refrcode+"\nOr Referral code - "+ userDto.member_refrcode +"\nGet instant INR 100, if you join through my referral link.\n\nDownload the Lendora App:\nFor Android https://goo.gl/Qagak8 | For iOS https://goo.gl/admfDP\n\nStart making money today\nVisit: www.lendora-india.example\n\nThank you":
                        "Hi,\n\nUse my referral link https://www.lendora.example/member/refer/"+ userDto.member_refrcode+"\nOr Referral code - "+userDto.member_refrcode+"\nGet instant $100, if you join through my referral link.\n\nDownload the Lendora App:\nFor Android https://goo.gl/Qagak8 | For iOS https://goo.gl/admfDP\n\nStart making money today\nVisit: www.lendora.example\n\nThank you");
                break;
        }
    }
}
