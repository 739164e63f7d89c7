/*
 * Fragment screen that collects a star rating and a comment and sends them to the server.
 * onCreateView reads the NotificationDto from the arguments and the signed-in user from
 * preferences, then fills the header texts. The submit button checks that a star is chosen and
 * posts the review through ApplicationServiceRequestHandler. serviceCallbackAddReview shows a
 * message and goes back once it is acknowledged.
 */
package com.valdatec.owner.review;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.Toast;

import com.valdatec.R;
import com.valdatec.base.AppConstant;
import com.valdatec.base.BaseFragment;
import com.valdatec.login.dto.UserDto;
import com.valdatec.owner.notifications.dto.NotificationDto;
import com.valdatec.requestHandler.ApplicationServiceRequestHandler;
import com.utility.AlertDialogCallBack;
import com.utility.CommonUtility;
import com.utility.DialogUtility;
import com.utility.PreferenceUtility;
import com.utility.customView.CustomEditText;
import com.utility.customView.CustomTextView;

/**
 * Rate the other party of an offer (opened from the offer details of a notification): one to five
 * stars and a comment about the member who sent the notification, for the notification's ad.
 */
public class AddReviewScreen extends BaseFragment {

    private CustomTextView tv_title, tv_name;
    private RatingBar rb_rating;
    private CustomEditText et_comment;

    private NotificationDto notificationDto;
    private UserDto userDto;

    /**
     * Sets no arguments. The caller must add a "notificationDto" entry with setArguments before
     * the view is created, because readFromBundle reads it.
     */
    public static AddReviewScreen newInstance() {
        return new AddReviewScreen();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout goes into the inherited view field, which initView searches. readFromBundle
        // and initView must both run before setValues, which reads notificationDto and the text
        // views.
        view = inflater.inflate(R.layout.add_review_screen, container, false);
        readFromBundle();
        // The stored user supplies member_id for the request; it is read once, here.
        userDto = (UserDto) PreferenceUtility.getObjectInAppPreference(getActivity(), "RENTING_STREET_PREF");
        setInnerHeader("Rate & Review");
        initView();
        setValues();
        return view;
    }

    private void readFromBundle() {
        notificationDto = (NotificationDto) getArguments().getSerializable("notificationDto");
    }

    private void initView() {
        tv_title = (CustomTextView) view.findViewById(R.id.tv_title);
        tv_name = (CustomTextView) view.findViewById(R.id.tv_name);
        rb_rating = (RatingBar) view.findViewById(R.id.rb_rating);
        et_comment = (CustomEditText) view.findViewById(R.id.et_comment);
    }

    private void setValues() {
        // A null ad title leaves the text set in the layout.
        if (notificationDto.adTitle != null)
            tv_title.setText(notificationDto.adTitle);
        tv_name.setText("Your rating for " + notificationDto.first_name + " " + notificationDto.last_name);
    }

    @Override
    public void onButtonClick(View view) {
        super.onButtonClick(view);
        switch (view.getId()) {
            case R.id.btn_back:
                if (getActivity() != null)
                    getActivity().onBackPressed();
                break;
            case R.id.btn_submit:
                if (isValid())
                    callServiceForAddReview();
                break;
        }
    }

    private boolean isValid() {
        // The rating is rounded before the check: 0 or 0.4 stars is rejected, while 0.5 rounds to
        // 1 and passes.
        if (Math.round(rb_rating.getRating()) < 1) {
            Toast.makeText(getActivity(), "Please select a rating", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * member_id rates review_to (the sender of the notification) for the ad item_id.
     */
    private void callServiceForAddReview() {
        CommonUtility.hideKeyboard(getActivity());
        // Keys and values are parallel arrays matched by position. The rating goes as a rounded
        // whole number, so 3.5 stars becomes "4". The comment is trimmed, so a comment of only
        // spaces is sent empty.
        new ApplicationServiceRequestHandler(getActivity(), this,
                new String[]{"appcall", "lang", "member_id", "review_to", "item_id", "rating", "comment"},
                new Object[]{AppConstant.APP_CALL, "en", userDto.member_id, notificationDto.notify_from, notificationDto.items_id,
                        String.valueOf(Math.round(rb_rating.getRating())), et_comment.getText().toString().trim()},
                "Loading", 25);
    }

    /**
     * After the user confirms the server's message, goes back to the offer.
     */
    public void serviceCallbackAddReview(String message) {
        DialogUtility.showMessageOkWithCallback(message, getActivity(), new AlertDialogCallBack() {
            @Override
            public void onSubmit() {
                // getActivity() is null if the fragment was detached while the dialog was open;
                // the back navigation is skipped then.
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }
}
