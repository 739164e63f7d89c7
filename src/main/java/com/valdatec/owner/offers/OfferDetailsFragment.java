/*
 * Shows one offer and lets the user accept, reject, cancel, rate or chat about it. onCreateView
 * builds a NotificationDto from the arguments, fills the views from it, and then sends the details
 * request. serviceCallbackOfferDetails then overwrites those views, stores the offer id, and
 * chooses which action buttons and status text appear. The accept, reject and cancel buttons send
 * a status request with that id. Each status callback shows the reply message and goes back once
 * the user confirms it.
 */
package com.valdatec.owner.offers;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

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
import com.valdatec.owner.notifications.dto.NotificationDto;
import com.valdatec.login.dto.UserDto;
import com.valdatec.owner.offers.dto.OfferDetails;
import com.valdatec.owner.offers.dto.OfferDto;
import com.valdatec.owner.review.AddReviewScreen;
import com.valdatec.requestHandler.ApplicationServiceRequestHandler;
import com.utility.ActivityController;
import com.utility.AlertDialogCallBack;
import com.utility.CommonUtility;
import com.utility.DateUtility;
import com.utility.DialogUtility;
import com.utility.PreferenceUtility;
import com.utility.customView.CustomButton;
import com.utility.customView.CustomTextView;

import java.util.Locale;

/**
 * Shows one offer taken from a notification or an offer list, requests its details, then fills in
 * or overwrites its fields when the offer-details service reply arrives.
 */
public class OfferDetailsFragment extends BaseFragment {
    /**
     * setValues fills title, description and date from notificationDto, and
     * serviceCallbackOfferDetails overwrites them. The start date, end date, price and status are
     * set only by that callback.
     */
    private CustomTextView tv_title, tv_description, tv_date, tv_offer_start_date, tv_offer_end_date, tv_price, tv_status;
    private ImageView iv_adImage;
    private ProgressBar progress;
    /**
     * All four buttons keep their layout visibility until serviceCallbackOfferDetails sets it.
     */
    private CustomButton btn_rate, btn_accept_offer, btn_reject_offer, btn_cancel_offer;

    /**
     * Supplies the title, description, date, icon, chat partner and ad id. It is built from an
     * OfferDto when no notification was passed.
     */
    private NotificationDto notificationDto;
    private UserDto userDto;
    /**
     * This stays null on the notification path until the details reply sets it. The status
     * requests send it as id.
     */
    private String offerId;
    private String adImage;
    /**
     * When true, the category icon is loaded, and the flag is passed on to the review screen.
     */
    private boolean isInner;
    /**
     * Holds an upper-case country code, or US if the lookup throws. IN switches the price prefix
     * to the rupee string.
     */
    private String locale;

    /**
     * Takes no arguments. The caller must set a Bundle holding notificationDto or offerDto, plus
     * isInner, before the fragment is shown.
     */
    public static OfferDetailsFragment newInstance() {
        return new OfferDetailsFragment();
    }

    /**
     * initView must run before setValues because setValues writes to the views it finds. initView
     * also sets locale, which the price line in the details callback reads.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container,savedInstanceState);
        view = inflater.inflate(R.layout.offer_details, container, false);
        // Must run first: setInnerHeader and setValues both read notificationDto.
        readFromBundle();
        setInnerHeader(notificationDto.adTitle);
        initView();
        setValues();
        callServiceForOfferDetails();
        return view;
    }

    private void readFromBundle() {
        // getSerializable returns null when the key is absent, and that null selects the
        // offer-list path below.
        notificationDto = (NotificationDto) getArguments().getSerializable("notificationDto");
        // A user must already be stored in preferences, because member_id is read from it below
        // and in every request.
        userDto = (UserDto) PreferenceUtility.getObjectInAppPreference(getActivity(), "RENTING_STREET_PREF");
        if (notificationDto == null) {
            // The offer lists hand on the offer under "offerDto": its ad, message and date, and the
            // other party (the seller when the user made the offer, otherwise the buyer).
            OfferDto offerDto = (OfferDto) getArguments().getSerializable("offerDto");
            offerId = offerDto.id;
            // made is true when the signed-in member is the offer's buyer. For example, member_id
            // "42" and buyer_id "42" give made true, so notify_from becomes seller_id and
            // first_name stays empty.
            boolean made = userDto.member_id.equalsIgnoreCase(offerDto.buyer_id);
            notificationDto = new NotificationDto();
            notificationDto.items_id = offerDto.item_id;
            notificationDto.adTitle = offerDto.adTitle;
            notificationDto.adDesc = offerDto.desciption;
            notificationDto.created = offerDto.offer_date;
            notificationDto.category_icon = offerDto.category_icon;
            notificationDto.notify_from = made ? offerDto.seller_id : offerDto.buyer_id;
            notificationDto.first_name = made ? "" : offerDto.buyerName;
            notificationDto.last_name = "";
        }
        // getBoolean returns false when the key is absent, and then the icon is not loaded.
        isInner = getArguments().getBoolean("isInner");
    }

    /**
     * The country lookup runs only while the fragment is attached to an activity, and a throw
     * falls back to US.
     */
    private void initView() {
        try {
            if (getActivity() != null) {
                // Upper-casing with Locale.US keeps the result independent of the device language,
                // so the comparison with IN holds.
                locale = CommonUtility.getUserCountry(getActivity()).toUpperCase(Locale.US);
            }
        } catch (Exception e) {
            locale = "US";
            e.printStackTrace();
        }
        tv_title = (CustomTextView) view.findViewById(R.id.tv_title);
        tv_description = (CustomTextView) view.findViewById(R.id.tv_description);
        tv_date = (CustomTextView) view.findViewById(R.id.tv_date);
        tv_offer_start_date = (CustomTextView) view.findViewById(R.id.tv_offer_start_date);
        tv_offer_end_date = (CustomTextView) view.findViewById(R.id.tv_offer_end_date);
        tv_price = (CustomTextView) view.findViewById(R.id.tv_price);
        tv_status = (CustomTextView) view.findViewById(R.id.tv_status);
        iv_adImage = (ImageView) view.findViewById(R.id.iv_adImage);
        progress = (ProgressBar) view.findViewById(R.id.progress);
        btn_rate = (CustomButton) view.findViewById(R.id.btn_rate);
        btn_accept_offer = (CustomButton) view.findViewById(R.id.btn_accept_offer);
        btn_reject_offer = (CustomButton) view.findViewById(R.id.btn_reject_offer);
        btn_cancel_offer = (CustomButton) view.findViewById(R.id.btn_cancel_offer);
    }

    /**
     * Requests the offer: by its id when an offer list handed it on, otherwise the latest offer on
     * the ad between the user and the notification's sender.
     */
    private void callServiceForOfferDetails() {
        // Keys and values are parallel arrays matched by index, so adding a parameter needs an
        // entry in both. notify_from is the other party to the offer.
        new ApplicationServiceRequestHandler(getActivity(), this, new String[]{"appcall", "lang", "item_id", "id", "member_id", "notify_from"},
                new Object[]{AppConstant.APP_CALL, "en", notificationDto.items_id, offerId, userDto.member_id, notificationDto.notify_from}, "Loading", ApplicationServiceRequestHandler.OFFER_DETAILS);
    }

    /** Accepts (30) or rejects (31) the offer as its ad's owner, or cancels it (32) as the member who made it. */
    private void callServiceForOfferStatus(int index) {
        // index is passed through as the request code, in the same position where
        // callServiceForOfferDetails passes OFFER_DETAILS. offerId must already be set, either by
        // an offer list or by the details reply.
        new ApplicationServiceRequestHandler(getActivity(), this, new String[]{"appcall", "lang", "id", "member_id"},
                new Object[]{AppConstant.APP_CALL, "en", offerId, userDto.member_id}, "Loading...", index);
    }

    /**
     * Each field is written only when it is non-null, so a missing value leaves the layout's text
     * in place. The date comes from the notification's created time on one path and from
     * offer_date on the other.
     */
    private void setValues() {
        if (notificationDto.adTitle != null) {
            tv_title.setText(notificationDto.adTitle);
        }

        if (notificationDto.adDesc != null) {
            tv_description.setText(notificationDto.adDesc);
        }

        if (notificationDto.created != null) {
            tv_date.setText(DateUtility.convertDataToDateMonthFormat(notificationDto.created));
        }

        // Only the inner flow loads the category icon; otherwise iv_adImage keeps its layout
        // image. Progress runs from 0 to 100, so for example 300 of 1200 gives 25.
        if (isInner) {
            ImageLoader.getInstance().displayImage(notificationDto.category_icon, iv_adImage, MyApplication.options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    progress.setProgress(0);
                    progress.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view,
                                            FailReason failReason) {
                    progress.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view,
                                              Bitmap loadedImage) {
                    progress.setVisibility(View.GONE);
                }
            }, new ImageLoadingProgressListener() {
                @Override
                public void onProgressUpdate(String imageUri, View view, int current,
                                             int total) {
                    progress.setProgress(Math.round(100.0f * current / total));
                }
            });
        }
    }
    /**
     * Dispatches by view id. Ids not listed below do nothing here beyond the base class call.
     */
    @Override
    public void onButtonClick(View view) {
        super.onButtonClick(view);
        switch (view.getId()) {
            case R.id.btn_back:
                if(getActivity()!=null) {
                    getActivity().onBackPressed();
                }
                break;
            case R.id.btn_chat:
                // Opens a conversation with notify_from, which is either the notification's sender
                // or, on the offer path, the other side of the offer.
                Bundle bundle = new Bundle();
                bundle.putString("userId", notificationDto.notify_from);
                bundle.putBoolean("takeOrder", true);
                bundle.putString("SCREEN_TAG", "NotificationScreen");
                ActivityController.startNextActivity(getActivity(), ConversationActivity.class,
                        bundle, false);
                break;
            case R.id.btn_rate:
                // The review screen receives the same notificationDto and isInner this fragment
                // was built from.
                AddReviewScreen addReviewScreen = AddReviewScreen.newInstance();
                Bundle reviewBundle = new Bundle();
                reviewBundle.putSerializable("notificationDto", notificationDto);
                reviewBundle.putBoolean("isInner", isInner);
                addReviewScreen.setArguments(reviewBundle);
                if(getActivity()!=null) {
                    ((BaseHeaderActivity) getActivity())
                            .addFragment(addReviewScreen, true, AddReviewScreen.class.getName());
                }
                break;
            case R.id.btn_accept_offer:
                callServiceForOfferStatus(ApplicationServiceRequestHandler.OWNER_OFFER_ACCEPT);
                break;
            case R.id.btn_reject_offer:
                callServiceForOfferStatus(ApplicationServiceRequestHandler.OWNER_OFFER_REJECT);
                break;
            case R.id.btn_cancel_offer:
                callServiceForOfferStatus(ApplicationServiceRequestHandler.RENTER_CANCEL_OFFER);
                break;
        }
    }

    /**
     * Overwrites the prefilled views with the reply's values and stores the reply's offer id. The
     * notification path lacks that id until now, and the status requests need it.
     */
    public void serviceCallbackOfferDetails(OfferDetails offerDetails) {
        // A pending offer can be accepted or rejected by its ad's owner and cancelled by the member
        // who made it.
        offerId = offerDetails.offerDetails.id;
        boolean pending = "0".equals(offerDetails.offerDetails.owner_offer_accepted);
        // For example, with owner_offer_accepted "0" and owner_id equal to member_id, accept and
        // reject appear. Cancel appears instead when renter_id matches.
        int ownerButtons = pending && userDto.member_id.equals(offerDetails.offerDetails.owner_id) ? View.VISIBLE : View.GONE;
        btn_accept_offer.setVisibility(ownerButtons);
        btn_reject_offer.setVisibility(ownerButtons);
        btn_cancel_offer.setVisibility(pending && userDto.member_id.equals(offerDetails.offerDetails.renter_id) ? View.VISIBLE : View.GONE);

        if(offerDetails.adDetails.adTitle!=null){
            this.tv_title.setText(offerDetails.adDetails.adTitle);
        }

        if(offerDetails.offerDetails.desciption!=null){
            this.tv_description.setText(offerDetails.offerDetails.desciption);
        }

        // An offer_post_type of "0" shows the offer date and the renter's start and end times; any
        // other value shows NA in all three. Under type "0", a null date keeps the text already
        // there, which for tv_date is the prefilled date.
        if(offerDetails.offerDetails.offer_post_type.equals("0")){
            if (offerDetails.offerDetails.offer_date!=null) {
                this.tv_date.setText(DateUtility.convertDataToDateMonthFormat(offerDetails.offerDetails.offer_date));
            }
        }else {
            this.tv_date.setText("NA");
        }

        if(offerDetails.offerDetails.offer_post_type.equals("0")){
            if (offerDetails.offerDetails.renter_offer_start_date != null) {
                this.tv_offer_start_date.setText(DateUtility.convertDataFromHourFormat(offerDetails.offerDetails.renter_offer_start_date));
            }
        }else {
            this.tv_offer_start_date.setText("NA");
        }

        if(offerDetails.offerDetails.offer_post_type.equals("0")){
            if (offerDetails.offerDetails.renter_offer_end_date != null) {
                this.tv_offer_end_date.setText(DateUtility.convertDataFromHourFormat(offerDetails.offerDetails.renter_offer_end_date));
            }
        }else {
            this.tv_offer_end_date.setText("NA");
        }

        // For example, price 250 gives "$ 250", or the Rs string followed by 250 when locale is
        // IN.
        if(offerDetails.offerDetails.price!=null){
            this.tv_price.setText((locale.equals("IN") ? getActivity().getResources().getString(R.string.Rs) + " " : "$ ") + offerDetails.offerDetails.price);
        }

        // Maps owner_offer_accepted as follows: "0" is pending, "1" accepted, and "2" and "3"
        // cancelled. Any other value leaves the status text and the rate button as they were.
        if (offerDetails.offerDetails.owner_offer_accepted.equalsIgnoreCase("0")) {
            btn_rate.setVisibility(View.VISIBLE);
            tv_status.setTextColor(getActivity().getResources().getColor(R.color.pending_status_color));
            tv_status.setText("Pending");

        } else if (offerDetails.offerDetails.owner_offer_accepted.equalsIgnoreCase("1")) {
            // Under acceptance, rating is offered only when DateUtility.isGreaterThanDate holds
            // for the local time against the owner's accept date, and only while
            // owner_review_given is 0. A value other than 0 or 1 leaves the button visible with
            // its text unchanged.
            if (DateUtility.isGreaterThanDate(DateUtility.getLocalDateTime(), DateUtility.convertDataToYearMonthDateMonthFormat(offerDetails.offerDetails.owner_accept_date))) {
                btn_rate.setVisibility(View.VISIBLE);
                if (offerDetails.owner_review_given == 0) {
                    btn_rate.setVisibility(View.VISIBLE);
                    btn_rate.setText("Rate & Review");
                } else if (offerDetails.owner_review_given == 1) {
                    btn_rate.setVisibility(View.GONE);
                }
                tv_status.setTextColor(getActivity().getResources().getColor(R.color.accept_status_color));
                tv_status.setText("Accepted");
            } else {
                btn_rate.setVisibility(View.GONE);
                tv_status.setTextColor(getActivity().getResources().getColor(R.color.accept_status_color));
                tv_status.setText("Accepted");
            }
        } else if (offerDetails.offerDetails.owner_offer_accepted.equalsIgnoreCase("2")) {
            btn_rate.setVisibility(View.GONE);
            tv_status.setTextColor(getActivity().getResources().getColor(R.color.reject_status_color));
            tv_status.setText("Offer Cancelled");
        } else if (offerDetails.offerDetails.owner_offer_accepted.equalsIgnoreCase("3")) {
            btn_rate.setVisibility(View.GONE);
            tv_status.setTextColor(getActivity().getResources().getColor(R.color.reject_status_color));
            tv_status.setText("Offer Cancelled");
        }

        // This mapping runs after the one above on the same status, so the button visibility and
        // status text it sets are the ones that remain. Here, a pending offer hides the rate
        // button.
        if (offerDetails.offerDetails.owner_offer_accepted.equalsIgnoreCase("0")) {
            btn_rate.setVisibility(View.GONE);
            tv_status.setTextColor(getActivity().getResources().getColor(R.color.pending_status_color));
            tv_status.setText("Pending");

        } else if (offerDetails.offerDetails.owner_offer_accepted.equalsIgnoreCase("1")) {
            // Rating is offered only when DateUtility.isGreaterThanDate holds for the local time
            // against offer_date, and only while renter_review_given is 0.
            if (DateUtility.isGreaterThanDate(DateUtility.getLocalDateTime(), DateUtility.convertDataToYearMonthDateMonthFormat(offerDetails.offerDetails.offer_date))) {
                btn_rate.setVisibility(View.VISIBLE);
                if (offerDetails.renter_review_given == 0) {
                    btn_rate.setVisibility(View.VISIBLE);
                    btn_rate.setText("Rate & Review");
                } else if (offerDetails.renter_review_given == 1) {
                    btn_rate.setVisibility(View.GONE);
                }
                tv_status.setTextColor(getActivity().getResources().getColor(R.color.accept_status_color));
                tv_status.setText("Accepted");
            } else {
                btn_rate.setVisibility(View.GONE);
                tv_status.setTextColor(getActivity().getResources().getColor(R.color.accept_status_color));
                tv_status.setText("Accepted");
            }
        } else if (offerDetails.offerDetails.owner_offer_accepted.equalsIgnoreCase("2")) {
            btn_rate.setVisibility(View.GONE);
            tv_status.setTextColor(getActivity().getResources().getColor(R.color.reject_status_color));
            tv_status.setText("Offer Cancelled");
        } else if (offerDetails.offerDetails.owner_offer_accepted.equalsIgnoreCase("3")) {
            btn_rate.setVisibility(View.GONE);
            tv_status.setTextColor(getActivity().getResources().getColor(R.color.reject_status_color));
            tv_status.setText("Offer Cancelled");
        }
    }

    /**
     * Shows the reply message; confirming leaves this screen by going back, while the cancel path
     * does nothing.
     */
    public void serviceCallbackOwnerOfferAccept(String message) {
        DialogUtility.showMessageOkWithCallback(message, getActivity(), new AlertDialogCallBack() {
            @Override
            public void onSubmit() {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Follows the same flow as the accept callback, this time after a rejection.
     */
    public void serviceCallbackOwnerOfferReject(String message) {
        DialogUtility.showMessageOkWithCallback(message, getActivity(), new AlertDialogCallBack() {
            @Override
            public void onSubmit() {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Follows the same flow after the member cancels their own offer.
     */
    public void serviceCallbackRenterCancelOffer(String message) {
        DialogUtility.showMessageOkWithCallback(message, getActivity(), new AlertDialogCallBack() {
            @Override
            public void onSubmit() {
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
