/*
 * Second payout screen. A radio group switches between two detail panels, one for the PayPal
 * option and one for direct deposit, showing the chosen one and hiding the other. The only action
 * handled is the back button, and the screen neither reads nor sends any data.
 */
package com.valdatec.owner.account;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.valdatec.R;
import com.valdatec.base.BaseFragment;

/**
 * Payout information update Fragment
 */
public class PayoutStep2Fragment extends BaseFragment {


    /**
     * The radio group and the two panels it toggles, all bound in initView before setupListener
     * attaches the listener.
     */
    private RadioGroup rg_payment;
    private LinearLayout ll_paypal, ll_direct;

    public static PayoutStep2Fragment newInstance() {

        PayoutStep2Fragment payoutStep2Fragment = new PayoutStep2Fragment();
        return payoutStep2Fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.payout_step_2_screen, container, false);
        setInnerHeader(getActivity().getResources().getString(R.string.payout));
        initView();
        setupListener();
        return view;
    }


    private void initView() {

        rg_payment = (RadioGroup) view.findViewById(R.id.rg_payment);
        ll_paypal = (LinearLayout) view.findViewById(R.id.ll_paypal);
        ll_direct = (LinearLayout) view.findViewById(R.id.ll_direct);
    }


    private void setupListener() {

        // The listener fires only when the selection changes, so the panels' visibility before any
        // choice comes from the layout.
        rg_payment.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int id) {

                // Any id other than the two radio buttons, such as -1 when the selection is
                // cleared, leaves both panels unchanged.
                switch (id) {

                    case R.id.rb_paypal:

                        ll_paypal.setVisibility(View.VISIBLE);
                        ll_direct.setVisibility(View.GONE);
                        break;

                    case R.id.rb_direct_deposit:

                        ll_paypal.setVisibility(View.GONE);
                        ll_direct.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
    }


    @Override
    public void onButtonClick(View view) {
        super.onButtonClick(view);
        // Only the back button is handled here. Other ids get just the base class handling.
        switch (view.getId()) {

            case R.id.btn_back:

                getActivity().onBackPressed();
                break;
        }
    }
}
