/*
 * Lets the member choose which notification types stay on, using two checkboxes. The arguments
 * bring a list of keys ("offer_acceptance", "review_rating"), and any key in that list shows its
 * box unchecked. After the initial state is set, checkbox listeners add or remove keys so the list
 * follows the boxes. The update button joins the list with commas and sends it with the member id,
 * and serviceCallbackNotificationUpdate shows the reply message and goes back on OK.
 */
package com.valdatec.owner.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.valdatec.R;
import com.valdatec.base.AppConstant;
import com.valdatec.base.BaseFragment;
import com.valdatec.login.dto.UserDto;
import com.valdatec.requestHandler.ApplicationServiceRequestHandler;
import com.utility.AlertDialogCallBack;
import com.utility.DialogUtility;
import com.utility.PreferenceUtility;

import java.util.ArrayList;

public class NotificationFragment extends BaseFragment {

    private CheckBox cb_ad_offers, cb_review;
    /**
     * Keys whose boxes are unchecked. The fragment argument "notificationData" fills it, the
     * listeners change it and the update request serializes it.
     */
    private ArrayList<String> notificationData;
    private UserDto userDto;

    public static NotificationFragment newInstance() {
        NotificationFragment notificationFragment = new NotificationFragment();
        return notificationFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.notifications_settings_screen, container, false);
        setInnerHeader(getActivity().getResources().getString(R.string.notifications));
        readFromBundle();
        initView();
        setValues();
        return view;
    }

    private void readFromBundle() {
        // Assumes the fragment was created with arguments holding a serialized ArrayList of
        // strings under "notificationData". The key may be absent, leaving the list null.
        notificationData = (ArrayList<String>) getArguments().getSerializable("notificationData");
        userDto = (UserDto) PreferenceUtility.getObjectInAppPreference(getActivity(), "RENTING_STREET_PREF");
    }


    private void initView() {

        cb_ad_offers = (CheckBox) view.findViewById(R.id.cb_ad_offers);
        cb_review = (CheckBox) view.findViewById(R.id.cb_review);
    }


    /**
     * The initial setChecked calls happen before the listeners are attached, so applying the
     * stored state does not feed back into the list.
     */
    private void setValues() {

        if (notificationData != null) {
            for (String value : notificationData) {
                // Keys are matched ignoring case, so "OFFER_ACCEPTANCE" also unchecks the box.
                // Keys other than these two are left in the list untouched.
                if (value.equalsIgnoreCase("offer_acceptance"))
                    cb_ad_offers.setChecked(false);

                if (value.equalsIgnoreCase("review_rating"))
                    cb_review.setChecked(false);
            }
        }

        // The listeners use notificationData without a null check, so they assume the list was
        // supplied in the arguments.
        cb_ad_offers.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Checking a box removes its key. If the key is absent, remove() just returns
                // false.
                if (isChecked)
                    notificationData.remove("offer_acceptance");
                else {

                    // Unchecking toggles the key. With an empty list, unchecking the offers box
                    // adds "offer_acceptance". If the key is already present, it is removed
                    // instead.
                    if (notificationData.contains("offer_acceptance"))
                        notificationData.remove("offer_acceptance");
                    else
                        notificationData.add("offer_acceptance");
                }
            }
        });

        cb_review.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked)
                    notificationData.remove("review_rating");
                else {

                    // Same toggle as the offers box, for the "review_rating" key.
                    if (notificationData.contains("review_rating"))
                        notificationData.remove("review_rating");
                    else
                        notificationData.add("review_rating");
                }
            }
        });
    }


    /**
     * Notification Update
     */
    private void callServiceForUpdateNotification() {

        // Joins the keys with commas and no trailing comma: ["offer_acceptance", "review_rating"]
        // becomes "offer_acceptance,review_rating", one key gives just that key, and an empty list
        // sends an empty string.
        StringBuilder stringBuilder = new StringBuilder();

        for (int i = 0; i < notificationData.size(); i++) {

            stringBuilder.append(notificationData.get(i));

            if (i != notificationData.size() - 1)
                stringBuilder.append(",");
        }


        System.out.println("stringBuilder " + stringBuilder.toString());
        new ApplicationServiceRequestHandler(getActivity(), this,
                new String[]{"appcall", "lang", "member_id",
                        "member_notification"},
                new String[]{AppConstant.APP_CALL, "en", userDto.member_id,
                        stringBuilder.toString()},
                "Loading", ApplicationServiceRequestHandler.UPDATE_NOTIFICATION);

    }


    @Override
    public void onButtonClick(View view) {
        super.onButtonClick(view);
        switch (view.getId()) {

            case R.id.btn_back:

                // Unlike the success dialog's action, this one is only reachable while the
                // fragment is showing, through its own button.
                getActivity().onBackPressed();
                break;

            case R.id.btn_update:

                callServiceForUpdateNotification();
                break;
        }
    }


    /**
     * Serice Callback Notification
     */
    public void serviceCallbackNotificationUpdate(String msg) {
        DialogUtility.showMessageOkWithCallback(msg, getActivity(), new AlertDialogCallBack() {
            @Override
            public void onSubmit() {
                // After the update reply is confirmed, the screen is popped back to the previous
                // one.
                getActivity().onBackPressed();
            }

            @Override
            public void onCancel() {

            }
        });
    }

}
