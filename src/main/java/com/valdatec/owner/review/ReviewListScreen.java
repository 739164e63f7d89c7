/*
 * Shows the reviews the logged-in member has received. onCreateView inflates the layout, reads the
 * member from the app preferences, finds the two views and then sends the review request.
 * serviceCallbackReviewList and serviceFailureReviewList only switch the same two views between
 * the list and the empty text, so they need initView to have run first.
 */
package com.valdatec.owner.review;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valdatec.R;
import com.valdatec.base.AppConstant;
import com.valdatec.base.BaseFragment;
import com.valdatec.base.BaseHeaderActivity;
import com.valdatec.login.dto.UserDto;
import com.valdatec.owner.profile.adapter.ReviewAdapter;
import com.valdatec.owner.profile.dto.ReviewDto;
import com.valdatec.requestHandler.ApplicationServiceRequestHandler;
import com.utility.PreferenceUtility;
import com.utility.customView.CustomTextView;

import java.util.ArrayList;

/**
 * The reviews the logged-in member has received (menu "Reviews"). Reviewer pictures come as
 * complete URLs.
 */
public class ReviewListScreen extends BaseFragment {

    private ListView lv_review;
    private CustomTextView tv_empty;
    private UserDto userDto;

    public static ReviewListScreen newInstance() {
        return new ReviewListScreen();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // view is not declared in this class; initView reads it, so it must be assigned before
        // initView runs.
        view = inflater.inflate(R.layout.review_list_screen, container, false);
        if (getActivity() != null)
            ((BaseHeaderActivity) getActivity()).setActivityName("ReviewScreen");
        // This must come before callServiceForReviewList, which reads userDto.member_id; that call
        // throws if no member is stored under this key.
        userDto = (UserDto) PreferenceUtility.getObjectInAppPreference(getActivity(), "RENTING_STREET_PREF");
        setHeaderWithoutRightMenu("Reviews");
        initView();
        callServiceForReviewList();
        return view;
    }

    private void initView() {
        lv_review = (ListView) view.findViewById(R.id.lv_review);
        tv_empty = (CustomTextView) view.findViewById(R.id.tv_empty);
    }

    private void callServiceForReviewList() {
        // Keys and values are parallel arrays, so "member_id" takes userDto.member_id; "Loading"
        // and 23 are passed as they stand.
        new ApplicationServiceRequestHandler(getActivity(), this, new String[]{"appcall", "lang", "member_id"},
                new Object[]{AppConstant.APP_CALL, "en", userDto.member_id}, "Loading", 23);
    }

    /**
     * A null or empty list shows the empty text instead of the list.
     */
    public void serviceCallbackReviewList(ArrayList<ReviewDto> reviewDtoArrayList) {
        // A reply that arrives after the fragment has left its activity is dropped, so no view or
        // adapter is built without a context.
        if (getActivity() == null)
            return;
        if (reviewDtoArrayList != null && reviewDtoArrayList.size() > 0) {
            tv_empty.setVisibility(View.GONE);
            lv_review.setVisibility(View.VISIBLE);
            lv_review.setAdapter(new ReviewAdapter(getActivity(), reviewDtoArrayList, true, ""));
        } else {
            // A null or empty list shows the same empty text as a failed request.
            serviceFailureReviewList();
        }
    }

    public void serviceFailureReviewList() {
        tv_empty.setVisibility(View.VISIBLE);
        lv_review.setVisibility(View.GONE);
    }
}
