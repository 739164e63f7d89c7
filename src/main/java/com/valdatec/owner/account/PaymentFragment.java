/*
 * Collects credit-card details to pay for a plan on an ad. onCreateView reads the stored user from
 * preferences and the plan id and ad details from the fragment arguments. The pay button runs
 * saveCreditCard, which checks that each field is present and has the expected length, then builds
 * a Stripe Card and hands its validateCard() result to makePayment. makePayment either asks for
 * confirmation and then sends the card details with the plan and ad ids, or toasts the first
 * failing card check. serviceCallbackMakeFeatured shows the reply, and OK replaces the fragment
 * stack with an ad list.
 */
package com.valdatec.owner.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.valdatec.R;
import com.valdatec.base.AppConstant;
import com.valdatec.base.BaseFragment;
import com.valdatec.base.BaseHeaderActivity;
import com.valdatec.login.dto.UserDto;
import com.valdatec.owner.adListing.AdListFragment;
import com.valdatec.owner.adListing.dto.AdDetailsDto;
import com.valdatec.requestHandler.ApplicationServiceRequestHandler;
import com.stripe.android.model.Card;
import com.utility.AlertDialogCallBack;
import com.utility.DialogUtility;
import com.utility.PreferenceUtility;
import com.utility.cardUtility.CreditCardEditText;

public class PaymentFragment extends BaseFragment {

    private EditText et_card_name, et_expiry_month, et_expiry_year, et_cvv;
    /**
     * Card number input, using a dedicated credit-card text widget rather than a plain EditText.
     */
    private CreditCardEditText et_card_no;
    /**
     * Stored user read from "RENTING_STREET_PREF"; its member_id goes into the payment request.
     */
    private UserDto userDto;
    /**
     * Ad from the "adDetailsDto" argument; only its id is used, sent as item_id.
     */
    private AdDetailsDto adDetailsDto;
    /**
     * Plan from the "planId" argument, sent unchanged as plan_id.
     */
    private String planId;

    public static PaymentFragment newInstance() {

        PaymentFragment paymentFragment = new PaymentFragment();
        return paymentFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.payment_method_screen, container, false);
        userDto = (UserDto) PreferenceUtility.getObjectInAppPreference(getActivity(), "RENTING_STREET_PREF");
        readFromBundle();
        initView();
        setInnerHeader("Pay By Credit Card");
        return view;
    }

    private void readFromBundle() {
        // Requires the fragment to be created with arguments. Without them, getArguments() returns
        // null and this throws.
        planId = getArguments().getString("planId");
        adDetailsDto = (AdDetailsDto) getArguments().getSerializable("adDetailsDto");
    }


    private void initView() {

        et_card_name = (EditText) view.findViewById(R.id.et_card_name);
        et_card_no = (CreditCardEditText) view.findViewById(R.id.et_card_no);
        et_expiry_month = (EditText) view.findViewById(R.id.et_expiry_month);
        et_expiry_year = (EditText) view.findViewById(R.id.et_expiry_year);
        et_cvv = (EditText) view.findViewById(R.id.et_cvv);
    }


    /**
     * isValidCard is the result of card.validateCard(). When it is false, the single checks below pick
     * the first failing part for the toast. The last branch covers the case where every part
     * passes on its own but the card as a whole does not.
     */
    private void makePayment(Card card, boolean isValidCard) {

        // Logs only the overall validity flag. No card data is written to the log here.
        Log.i("Validation", "" + isValidCard);
        if (isValidCard) {

            // No request goes out until the user confirms the dialog. Cancel does nothing and
            // leaves the entered card details in place.
            DialogUtility.showCallbackMessage(getActivity().getResources().getString(R.string.make_payment_alert),
                    getActivity(), new AlertDialogCallBack() {
                        @Override
                        public void onSubmit() {
                            callServiceForPayByCC();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });

        } else if (!card.validateNumber()) {
            Toast.makeText(getActivity(), getResources().getString(R.string.validation_cardcheck_cardno), Toast.LENGTH_SHORT).show();
        } else if (!card.validateExpMonth()) {
            Toast.makeText(getActivity(), getResources().getString(R.string.validation_cardcheck_expmonth), Toast.LENGTH_SHORT).show();
        } else if (!card.validateExpYear()) {
            Toast.makeText(getActivity(), getResources().getString(R.string.validation_cardcheck_expyear), Toast.LENGTH_SHORT).show();
        } else if (!card.validateCVC()) {
            Toast.makeText(getActivity(), getResources().getString(R.string.validation_cardcheck_cvc), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.validation_cardcheck_invalid), Toast.LENGTH_SHORT).show();
        }
    }


    public void saveCreditCard() {

        // Every field must be non-empty after trimming, the year must be exactly 4 characters and
        // the CVV exactly 3. Only then is a Card built.
        if (!TextUtils.isEmpty(et_card_name.getText().toString().trim()) && !TextUtils.isEmpty(et_card_no.getText().toString().trim())
                && !TextUtils.isEmpty(et_expiry_month.getText().toString().trim()) && !TextUtils.isEmpty(et_expiry_year.getText().toString().trim())
                && et_expiry_year.getText().toString().trim().length() == 4 && !TextUtils.isEmpty(et_cvv.getText().toString().trim())
                && et_cvv.getText().toString().trim().length() == 3) {

            // parseInt is applied to the untrimmed month and year text, so those fields must hold
            // only digits. Any other character, including surrounding spaces, makes it throw
            // NumberFormatException.
            Card card = new Card(et_card_no.getText().toString().trim(), Integer.parseInt(et_expiry_month.getText().toString()),
                    Integer.parseInt(et_expiry_year.getText().toString()), et_cvv.getText().toString());

            // validateCard() judges the card as a whole, with number, expiry and CVC together, and
            // makePayment decides what to show from that result.
            makePayment(card, card.validateCard());

        } else if (TextUtils.isEmpty(et_card_name.getText().toString().trim())) {

            Toast.makeText(getActivity(), getResources().getString(R.string.validation_card_name), Toast.LENGTH_LONG).show();

        } else if (TextUtils.isEmpty(et_card_no.getText().toString().trim())) {

            Toast.makeText(getActivity(), getResources().getString(R.string.validation_card_number), Toast.LENGTH_LONG).show();

        } else if (TextUtils.isEmpty(et_expiry_month.getText().toString().trim())) {

            Toast.makeText(getActivity(), getResources().getString(R.string.validation_card_exp_month), Toast.LENGTH_LONG).show();

        } else if (TextUtils.isEmpty(et_expiry_year.getText().toString().trim())) {

            Toast.makeText(getActivity(), getResources().getString(R.string.validation_card_exp_year), Toast.LENGTH_LONG).show();

        } else if (et_expiry_year.getText().toString().trim().length() < 4) {

            Toast.makeText(getActivity(), getResources().getString(R.string.validation_card_exp_year_length), Toast.LENGTH_LONG).show();

        } else if (TextUtils.isEmpty(et_cvv.getText().toString().trim())) {

            Toast.makeText(getActivity(), getResources().getString(R.string.validation_card_cvv), Toast.LENGTH_LONG).show();

        } else if (et_cvv.getText().toString().trim().length() < 3) {

            Toast.makeText(getActivity(), getResources().getString(R.string.validation_card_cvv_format), Toast.LENGTH_LONG).show();

        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.validation_cardcheck_info), Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Payment By CC Service
     */
    private void callServiceForPayByCC() {

        // Parallel name and value arrays. The value array is Object[], unlike the other screens,
        // and every card field is sent as trimmed text rather than the parsed numbers used for the
        // Card.
        new ApplicationServiceRequestHandler(getActivity(), this,
                new String[]{"appcall", "lang", "member_id",
                        "plan_id", "item_id", "name_on_card",
                        "card_number", "expiry_month", "expiry_year",
                        "cvv"},
                new Object[]{AppConstant.APP_CALL, "en", userDto.member_id, planId, adDetailsDto.id,
                        et_card_name.getText().toString().trim(), et_card_no.getText().toString().trim(),
                        et_expiry_month.getText().toString().trim(), et_expiry_year.getText().toString().trim(),
                        et_cvv.getText().toString().trim()},
                "Loading...", ApplicationServiceRequestHandler.PAY_BY_CC);
    }


    /**
     * Make Featured Service
     */
    public void serviceCallbackMakeFeatured(String msg) {

        DialogUtility.showMessageOkWithCallback(msg, getActivity(), new AlertDialogCallBack() {
            @Override
            public void onSubmit() {

                // After a successful payment, an ad list is opened with isMenuPosted true and the
                // featured, rent and sale flags all false.
                AdListFragment adListFragment = AdListFragment.newInstance();
                Bundle mBundle = new Bundle();
                mBundle.putBoolean("isMenuPosted", true);
                mBundle.putBoolean("isFeatured", false);
                mBundle.putBoolean("isRent", false);
                mBundle.putBoolean("isSale", false);
                adListFragment.setArguments(mBundle);

                ((BaseHeaderActivity) getActivity()).removeAllFragment();
                ((BaseHeaderActivity) getActivity()).removeFragment();
                ((BaseHeaderActivity) getActivity()).addFragment(adListFragment, true, AdListFragment.class.getName());

            }

            @Override
            public void onCancel() {

            }
        });

    }


    @Override
    public void onButtonClick(View view) {
        super.onButtonClick(view);
        switch (view.getId()) {

            // getActivity() is checked because it can be null once the fragment is detached.
            case R.id.btn_back:

                if (getActivity() != null)
                    getActivity().onBackPressed();
                break;

            case R.id.btn_pay:

                // Pay only starts validation. The request itself waits for makePayment's
                // confirmation dialog.
                saveCreditCard();
                break;
        }
    }
}
