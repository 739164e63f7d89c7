/*
 * Shows one ad's summary and lets the signed-in user make an offer on it, either through a rent
 * form or through a sale/hire form. The user comes from stored preferences, and the ad and its
 * image URL come from the fragment arguments. The user's country picks the currency label.
 * setValues reveals one form from the ad's forHire and forSale flags. On submit, the visible form
 * is validated and sent through ApplicationServiceRequestHandler with rent_type "0" or "1".
 * serviceCallbackMakeOffer then shows the result, and on OK messages the ad's poster and opens the
 * conversation screen.
 */
package com.valdatec.owner.adListing;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.applozic.mobicomkit.api.conversation.Message;
import com.applozic.mobicomkit.api.conversation.MessageBuilder;
import com.applozic.mobicomkit.listners.ApplozicUIListener;
import com.applozic.mobicomkit.uiwidgets.conversation.activity.ConversationActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.valdatec.R;
import com.valdatec.base.AppConstant;
import com.valdatec.base.BaseFragment;
import com.valdatec.base.BaseHeaderActivity;
import com.valdatec.base.MyApplication;
import com.valdatec.login.dto.UserDto;
import com.valdatec.owner.adListing.dto.AdDetailsDto;
import com.valdatec.owner.profile.ProfileFragment;
import com.valdatec.requestHandler.ApplicationServiceRequestHandler;
import com.utility.ActivityController;
import com.utility.AlertDialogCallBack;
import com.utility.CommonUtility;
import com.utility.DialogUtility;
import com.utility.ImageViewRounded;
import com.utility.PreferenceUtility;
import com.utility.customView.CustomEditText;
import com.utility.customView.CustomTextView;

import java.util.Locale;

public class MakeOfferFragment extends BaseFragment implements ApplozicUIListener {
    private CustomTextView tv_title, tv_postedBy, tv_description, tv_rentPrice, tv_symbol, tv_type_info, tv_sale;
    private ImageViewRounded iv_adImage;
    private ProgressBar progress;
    private AdDetailsDto adDetailsDto;
    /**
     * locale holds the upper-case country code; "IN" selects the rupee string resource for every
     * price label, and any other value selects "$".
     */
    private String adImage, locale;
    private RadioGroup rg_button, rg_price;
    private LinearLayout ll_price, ll_rent, ll_sale;
    private CustomTextView tv_dateFrom, tv_dateTo, tv_type, tv_day, tv_week, tv_weekend, tv_month, tv_amount;
    private RadioButton rb_daily, rb_weekly, rb_weekend, rb_monthly, rb_rent, rb_buy;
    private CustomEditText et_offer_price, et_description, et_sale_price, et_sale_description;
    private CheckBox cb_confirm;
    /**
     * Signed-in user read from preferences; its member_id is sent as the offering member in both
     * offer requests.
     */
    private UserDto userDto;

    /**
     * Callers must set arguments holding "adDetailsDto" and "adImage" before the fragment is
     * shown, since readFromBundle reads both from getArguments().
     */
    public static MakeOfferFragment newInstance() {
        return new MakeOfferFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Assigns the inherited view field, which initView and setValues use for every
        // findViewById.
        view = inflater.inflate(R.layout.make_offer_screen, container, false);
        setInnerHeader("Make Offer");
        // Order matters: readFromBundle fills adDetailsDto, initView binds views and sets locale,
        // and only then can setValues use all three.
        readFromBundle();
        initView();
        setValues();
        return view;
    }

    private void readFromBundle() {
        // The object stored under "RENTING_STREET_PREF" is cast to UserDto; the offer calls read
        // its member_id.
        userDto = (UserDto) PreferenceUtility.getObjectInAppPreference(getActivity(), "RENTING_STREET_PREF");
        adDetailsDto = (AdDetailsDto) getArguments().getSerializable("adDetailsDto");
        adImage = getArguments().getString("adImage");
    }

    private void initView() {
        try {
            // For example, a country code of "in" becomes "IN", which switches the labels to
            // rupees.
            locale = CommonUtility.getUserCountry(getActivity()).toUpperCase(Locale.US);
        } catch (Exception e) {
            // If the country lookup throws, the screen falls back to "US" and shows dollar labels.
            locale = "US";
            e.printStackTrace();
        }

        rg_button = (RadioGroup) view.findViewById(R.id.rg_button);
        rb_rent = (RadioButton) view.findViewById(R.id.rb_rent);
        rb_buy = (RadioButton) view.findViewById(R.id.rb_buy);

        rg_price = (RadioGroup) view.findViewById(R.id.rg_price);
        rb_daily = (RadioButton) view.findViewById(R.id.rb_daily);
        rb_weekly = (RadioButton) view.findViewById(R.id.rb_weekly);
        rb_weekend = (RadioButton) view.findViewById(R.id.rb_weekend);
        rb_monthly = (RadioButton) view.findViewById(R.id.rb_monthly);

        tv_day = (CustomTextView) view.findViewById(R.id.tv_day);
        tv_week = (CustomTextView) view.findViewById(R.id.tv_week);
        tv_weekend = (CustomTextView) view.findViewById(R.id.tv_weekend);
        tv_month = (CustomTextView) view.findViewById(R.id.tv_month);

        tv_type = (CustomTextView) view.findViewById(R.id.tv_type);

        tv_dateFrom = (CustomTextView) view.findViewById(R.id.tv_dateFrom);
        tv_dateTo = (CustomTextView) view.findViewById(R.id.tv_dateTo);

        ll_price = (LinearLayout) view.findViewById(R.id.ll_price);
        ll_rent = (LinearLayout) view.findViewById(R.id.ll_rent);
        ll_sale = (LinearLayout) view.findViewById(R.id.ll_sale);

        et_offer_price = (CustomEditText) view.findViewById(R.id.et_offer_price);
        et_description = (CustomEditText) view.findViewById(R.id.et_description);
        et_sale_price = (CustomEditText) view.findViewById(R.id.et_sale_price);
        et_sale_description = (CustomEditText) view.findViewById(R.id.et_sale_description);

        tv_amount = (CustomTextView) view.findViewById(R.id.tv_amount);
        cb_confirm = (CheckBox) view.findViewById(R.id.cb_confirm);

        tv_rentPrice = (CustomTextView) view.findViewById(R.id.tv_rentPrice);
        tv_symbol = (CustomTextView) view.findViewById(R.id.tv_symbol);

        tv_type_info = (CustomTextView) view.findViewById(R.id.tv_type_info);
        tv_title = (CustomTextView) view.findViewById(R.id.tv_title);
        tv_description = (CustomTextView) view.findViewById(R.id.tv_description);
        tv_postedBy = (CustomTextView) view.findViewById(R.id.tv_postedBy);
        iv_adImage = (ImageViewRounded) view.findViewById(R.id.iv_adImage);
        progress = (ProgressBar) view.findViewById(R.id.progress);
        tv_sale = (CustomTextView) view.findViewById(R.id.tv_sale);

        // Only the exact code "IN" gets the rupee symbol; every other country shows "Rent
        // Price($)" and "$".
        if (locale.equals("IN")) {
            tv_rentPrice.setText("Rent Price(" + getActivity().getResources().getString(R.string.Rs) + ")");
            tv_symbol.setText(getActivity().getResources().getString(R.string.Rs));
        } else {
            tv_rentPrice.setText("Rent Price($)");
            tv_symbol.setText("$");
        }
    }

    private void setValues() {
        System.out.println();
        // Chooses the form: forHire "1" shows the sale layout titled "Hire" priced at perHour;
        // otherwise forSale "0" shows the rent layout; any other forSale shows "Sale" priced at
        // salePrice.
        if (adDetailsDto.forHire.equalsIgnoreCase("1")) {
            ll_sale.setVisibility(View.VISIBLE);
            ll_rent.setVisibility(View.GONE);
            tv_sale.setText("Hire");
            if (locale.equals("IN"))
                tv_amount.setText(getActivity().getResources().getString(R.string.Rs) + adDetailsDto.perHour);
            else
                tv_amount.setText("$" + adDetailsDto.perHour);
        } else if (adDetailsDto.forSale.equalsIgnoreCase("0")) {
            ll_rent.setVisibility(View.VISIBLE);
            ll_sale.setVisibility(View.GONE);
        } else {
            tv_sale.setText("Sale");
            ll_sale.setVisibility(View.VISIBLE);
            ll_rent.setVisibility(View.GONE);
            if (locale.equals("IN"))
                tv_amount.setText(getActivity().getResources().getString(R.string.Rs) + adDetailsDto.salePrice);
            else
                tv_amount.setText("$" + adDetailsDto.salePrice);
        }

        tv_title.setText(adDetailsDto.adTitle);
        tv_postedBy.setText(adDetailsDto.firstName + " " + adDetailsDto.lastName);
        tv_description.setText(adDetailsDto.adDesc);

        // Loads adImage asynchronously with the app-wide display options, showing the progress bar
        // only while a download is running.
        ImageLoader.getInstance().displayImage(adImage, iv_adImage, MyApplication.options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                progress.setProgress(0);
                progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                progress.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                progress.setVisibility(View.GONE);
            }
        }, new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                // Converts bytes to a percentage, e.g. current 512 of total 2048 gives round(25.0)
                // = 25.
                progress.setProgress(Math.round(100.0f * current / total));
            }
        });

        // Picking a rent period reveals the offer-price row and sets its suffix, such as "/
        // Daily"; the price the user types applies to that period.
        rg_price.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.rb_daily:
                        ll_price.setVisibility(View.VISIBLE);
                        tv_type.setText("/ Daily");
                        break;

                    case R.id.rb_weekly:
                        ll_price.setVisibility(View.VISIBLE);
                        tv_type.setText("/ Weekly");
                        break;

                    case R.id.rb_weekend:
                        ll_price.setVisibility(View.VISIBLE);
                        tv_type.setText("/ Weekend");
                        break;

                    case R.id.rb_monthly:
                        ll_price.setVisibility(View.VISIBLE);
                        tv_type.setText("/ Monthly");
                        break;
                }
            }
        });

        // A period's radio button and price are shown only when its price is non-null, non-empty
        // and not exactly "0.00"; the same rule repeats for weekly, weekend and monthly.
        if (adDetailsDto.dayRentPrice != null && !adDetailsDto.dayRentPrice.equalsIgnoreCase("") && !adDetailsDto.dayRentPrice.equalsIgnoreCase("0.00")) {
            rb_daily.setVisibility(View.VISIBLE);
            tv_day.setVisibility(View.VISIBLE);
            if (locale.equals("IN"))
                tv_day.setText(getActivity().getResources().getString(R.string.Rs) + " " + adDetailsDto.dayRentPrice);
            else
                tv_day.setText("$ " + adDetailsDto.dayRentPrice);
        } else {
            rb_daily.setVisibility(View.GONE);
            tv_day.setVisibility(View.GONE);
        }

        if (adDetailsDto.weekRentPrice != null && !adDetailsDto.weekRentPrice.equalsIgnoreCase("") && !adDetailsDto.weekRentPrice.equalsIgnoreCase("0.00")) {
            rb_weekly.setVisibility(View.VISIBLE);
            tv_week.setVisibility(View.VISIBLE);
            if (locale.equals("IN"))
                tv_week.setText(getActivity().getResources().getString(R.string.Rs) + " " + adDetailsDto.weekRentPrice);
            else
                tv_week.setText("$ " + adDetailsDto.weekRentPrice);
        } else {
            rb_weekly.setVisibility(View.GONE);
            tv_week.setVisibility(View.GONE);
        }

        if (adDetailsDto.weekendRentPrice != null && !adDetailsDto.weekendRentPrice.equalsIgnoreCase("") && !adDetailsDto.weekendRentPrice.equalsIgnoreCase("0.00")) {
            rb_weekend.setVisibility(View.VISIBLE);
            tv_weekend.setVisibility(View.VISIBLE);
            tv_weekend.setText((locale.equals("IN") ? getActivity().getResources().getString(R.string.Rs) + " " : "$ ") + adDetailsDto.weekendRentPrice);
        } else {
            rb_weekend.setVisibility(View.GONE);
            tv_weekend.setVisibility(View.GONE);
        }

        if (adDetailsDto.monthRentPrice != null && !adDetailsDto.monthRentPrice.equalsIgnoreCase("") && !adDetailsDto.monthRentPrice.equalsIgnoreCase("0.00")) {
            rb_monthly.setVisibility(View.VISIBLE);
            tv_month.setVisibility(View.VISIBLE);
            tv_month.setText((locale.equals("IN") ? getActivity().getResources().getString(R.string.Rs) + " " : "$ ") + adDetailsDto.monthRentPrice);
        } else {
            rb_monthly.setVisibility(View.GONE);
            tv_month.setVisibility(View.GONE);
        }
    }

    private boolean isValid() {

        // Checks run in order: period, then offer price, then description. The first one that
        // fails shows its toast and returns false, so only one message appears.
        if (!rb_daily.isChecked() && !rb_weekly.isChecked() && !rb_weekend.isChecked() && !rb_monthly.isChecked()) {
            Toast.makeText(getActivity(), "Please select rent type.", Toast.LENGTH_LONG).show();
            return false;
        } else if (et_offer_price.getText().toString().trim().length() == 0) {
            Toast.makeText(getActivity(), "Please provide offer " + "price.", Toast.LENGTH_LONG).show();
            return false;
        } else if (et_description.getText().toString().trim().length() == 0) {
            Toast.makeText(getActivity(), "Please describe your need.", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    private boolean isSaleValid() {
        // Validates the sale/hire form: the price and the description must both be non-blank after
        // trimming.
        if (et_sale_price.getText().toString().trim().length() == 0) {
            Toast.makeText(getActivity(), "Please provide offer " + "price.", Toast.LENGTH_LONG).show();
            return false;
        } else if (et_sale_description.getText().toString().trim().length() == 0) {
            Toast.makeText(getActivity(), "Please describe your need.", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    private void callServiceForMakeOffer() {
        // rent_type is sent as "0" for a rent offer and "1" for a sale or hire offer, whatever
        // period is selected. MAKE_OFFER identifies this request to the handler's callback.
        new ApplicationServiceRequestHandler(getActivity(), MakeOfferFragment.this, new String[]{"appcall", "lang", "member_id", "item_id", "offer_price", "rent_type", "contact_me_by_phone", "comments"}, new Object[]{AppConstant.APP_CALL, "en", userDto.member_id, adDetailsDto.id, et_offer_price.getText().toString().trim(), "0", cb_confirm.isChecked() ? "1" : "0", et_description.getText().toString().trim()}, "Loading...", ApplicationServiceRequestHandler.MAKE_OFFER);
    }

    private void callServiceForMakeSale() {
        // Same request as callServiceForMakeOffer, but the price and comments come from the
        // sale/hire inputs and rent_type is "1".
        new ApplicationServiceRequestHandler(getActivity(), MakeOfferFragment.this, new String[]{"appcall", "lang", "member_id", "item_id", "offer_price", "rent_type", "contact_me_by_phone", "comments"}, new Object[]{AppConstant.APP_CALL, "en", userDto.member_id, adDetailsDto.id, et_sale_price.getText().toString().trim(), "1", cb_confirm.isChecked() ? "1" : "0", et_sale_description.getText().toString().trim()}, "Loading...", ApplicationServiceRequestHandler.MAKE_OFFER);
    }

    @Override
    public void onButtonClick(View view) {
        super.onButtonClick(view);
        // Dispatches on the clicked view's id. Each submit button validates only its own form
        // before sending.
        switch (view.getId()) {
            case R.id.btn_back:
                // Guarded because getActivity() is null once the fragment is detached.
                if (getActivity() != null)
                    getActivity().onBackPressed();
                break;

            case R.id.btn_submit:
                if (isValid())
                    callServiceForMakeOffer();
                break;

            case R.id.btn_sale_submit:
                if (isSaleValid())
                    callServiceForMakeSale();
                break;

            // Tapping the poster's name opens their profile with isMenu false, added through the
            // host BaseHeaderActivity.
            case R.id.tv_postedBy:
                ProfileFragment profileFragment = ProfileFragment.newInstance();
                Bundle profileBundle = new Bundle();
                profileBundle.putBoolean("isMenu", false);
                profileBundle.putString("memberId", adDetailsDto.memberId);
                profileFragment.setArguments(profileBundle);
                if (getActivity() != null)
                    ((BaseHeaderActivity) getActivity()).addFragment(profileFragment, true, ProfileFragment.class.getName());
                break;

            case R.id.ll_root:
                if (getActivity() != null)
                    CommonUtility.hideKeyboard(getActivity());
                break;
        }
    }

    /**
     * Shows result in an OK dialog. Only OK triggers the chat message and the move to the
     * conversation; cancel does nothing.
     */
    public void serviceCallbackMakeOffer(String result) {
        DialogUtility.showMessageOkWithCallback(result, getActivity(), new AlertDialogCallBack() {
            @Override
            public void onSubmit() {
                // The sent text is taken from the form that setValues showed: the rent description
                // for a rent ad, the sale one for a sale or hire ad (whatever a hire ad's forSale).
                new MessageBuilder(getActivity()).setMessage(!adDetailsDto.forHire.equalsIgnoreCase("1") && adDetailsDto.forSale.equalsIgnoreCase("0") ? et_description.getText().toString().trim() : et_sale_description.getText().toString().trim()).setTo(adDetailsDto.memberId).send();
                // The conversation screen receives the poster's id as "userId", plus takeOrder
                // true and the "AdListScreen" tag.
                Bundle bundle = new Bundle();
                bundle.putString("userId", adDetailsDto.memberId);
                bundle.putBoolean("takeOrder", true);
                bundle.putString("SCREEN_TAG", "AdListScreen");
                ActivityController.startNextActivity(getActivity(), ConversationActivity.class, bundle, false);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * The ApplozicUIListener callbacks from here to the end of the class are all empty, so chat
     * events have no effect on this screen.
     */
    @Override
    public void onMessageSent(Message message) {

    }

    @Override
    public void onMessageReceived(Message message) {

    }

    @Override
    public void onLoadMore(boolean loadMore) {

    }

    @Override
    public void onMessageSync(Message message, String key) {

    }

    @Override
    public void onMessageDeleted(String messageKey, String userId) {

    }

    @Override
    public void onMessageDelivered(Message message, String userId) {

    }

    @Override
    public void onAllMessagesDelivered(String userId) {

    }

    @Override
    public void onAllMessagesRead(String userId) {

    }

    @Override
    public void onConversationDeleted(String userId, Integer channelKey, String response) {

    }

    @Override
    public void onUpdateTypingStatus(String userId, String isTyping) {

    }

    @Override
    public void onUpdateLastSeen(String userId) {

    }

    @Override
    public void onMqttDisconnected() {

    }

    @Override
    public void onChannelUpdated() {

    }

    @Override
    public void onMessageMetadataUpdated(String keyString) {

    }

    @Override
    public void onConversationRead(String userId, boolean isGroup) {

    }

    @Override
    public void onUserDetailUpdated(String userId) {

    }
}
