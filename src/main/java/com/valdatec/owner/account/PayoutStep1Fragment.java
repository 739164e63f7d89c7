/*
 * First payout screen. It inflates the social_update layout under the payout header, and its next
 * button pushes PayoutStep2Fragment onto the host activity's fragment stack, while back returns to
 * the previous screen. The cast in the next action requires the host activity to be a
 * BaseHeaderActivity.
 */
package com.valdatec.owner.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valdatec.R;
import com.valdatec.base.BaseFragment;
import com.valdatec.base.BaseHeaderActivity;

/**
 * First step of the payout setup
 */
public class PayoutStep1Fragment extends BaseFragment {

    public static PayoutStep1Fragment newInstance() {

        PayoutStep1Fragment payoutStep1Fragment = new PayoutStep1Fragment();
        return payoutStep1Fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.social_update, container, false);
        setInnerHeader(getActivity().getResources().getString(R.string.payout));
        return view;
    }

    @Override
    public void onButtonClick(View view) {
        super.onButtonClick(view);
        switch (view.getId()) {

            case R.id.btn_back:

                getActivity().onBackPressed();
                break;

            // The second step is added with a tag equal to its class name, with the flag set to
            // true.
            case R.id.btn_next:

                ((BaseHeaderActivity) getActivity()).addFragment(PayoutStep2Fragment.newInstance(),
                        true, PayoutStep2Fragment.class.getName());
                break;
        }
    }
}
