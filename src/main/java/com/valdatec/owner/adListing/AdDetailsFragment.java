/*
 * Shows one rental, sale or hire ad and lets the viewer act on it. Creating the view reads the
 * arguments and the stored user, binds widgets, wires the tabs and requests the ad.
 * serviceCallbackAdDetails keeps the returned AdDetailsDto and only then asks for related ads, and
 * serviceCallbackRelatedAdsList fills every field and picks the visible controls. The stored
 * UserDto, null for a guest, compared with the ad's memberId chooses between the owner view (edit,
 * delete, offer review) and the visitor view (wishlist, offers, contact, report). Clicks and the
 * remaining callbacks open other screens, passing on the list flags received in the arguments.
 */
package com.valdatec.owner.adListing;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.valdatec.login.LoginScreen;
import com.valdatec.login.dto.UserDto;
import com.valdatec.owner.adListing.adapter.AdDetailsViewPagerAdapter;
import com.valdatec.owner.adListing.adapter.RelatedAdsListAdapter;
import com.valdatec.owner.adListing.dialog.ContactDialog;
import com.valdatec.owner.adListing.dialog.ReportDialog;
import com.valdatec.owner.adListing.dto.AdDetailsDto;
import com.valdatec.owner.adListing.dto.AdListDto;
import com.valdatec.owner.adListing.dto.ImageDto;
import com.valdatec.owner.adListing.dto.RelatedAdListDto;
import com.valdatec.owner.offers.OfferScreen;
import com.valdatec.owner.postRentalAd.ChoosePackageFragment;
import com.valdatec.owner.postRentalAd.PostAdFragment;
import com.valdatec.owner.postRentalAd.dto.CategoryPlanDto;
import com.valdatec.owner.profile.ProfileFragment;
import com.valdatec.requestHandler.ApplicationServiceRequestHandler;
import com.utility.ActivityController;
import com.utility.AlertDialogCallBack;
import com.utility.CommonUtility;
import com.utility.DateUtility;
import com.utility.DialogUtility;
import com.utility.PreferenceUtility;
import com.utility.customView.CustomButton;
import com.utility.customView.CustomTextView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * State is filled in three stages: arguments copied by readFromBundle, widgets bound by initView,
 * and adDetailsDto, which stays null until the details response is stored. Every click case except
 * back, and most callbacks, read adDetailsDto, so they expect that response to have arrived first.
 */
public class AdDetailsFragment extends BaseFragment {

    /**
     * Boolean flags taken from the arguments; this class never uses them for its own display and
     * only copies them into the bundles of the screens it opens. The boolean isSale here is
     * separate from the string adDetailsDto.isSale that drives the price layout.
     */
    private boolean isFeatured, isRent, isSale, isHire, isMenuAll, isGlobal, isMapShow, isMenuPosted;
    /**
     * tv_sale_price and tv_rent_price form the price line under the title and are also tap targets
     * for contact details, while tv_salePrice and the *_label views are the rows of the rent-info
     * tab.
     */
    private CustomTextView tv_title, tv_locality, tv_post_date, tv_rent_price, tv_sale_price,
        tv_category, tv_sub_category, tv_descriptions, tv_daily_label, tv_daily,
        tv_weekly_label, tv_weekly, tv_weekend_label, tv_weekend, tv_monthly_label, tv_monthly,
        tv_deposit_label, tv_deposit, tv_sale_price_label, tv_salePrice,
        tv_user_name, tv_business_name, tv_date, tv_views, tv_wishlist, tv_offer_select, tv_offered,
        tv_payment_label, tv_payment, tv_offerCount, tv_lastOfferTime;
    private ImageView iv_userImage;
    /**
     * The specifications, descriptions and rentInfo sections are switched by the tabs; the others
     * are shown or hidden by the owner, visitor and guest logic at the end of
     * serviceCallbackRelatedAdsList.
     */
    private RelativeLayout rl_posted, rl_make_offer, rl_contact, rl_offer_select, rl_specifications,
                            rl_related, rl_descriptions, rl_rentInfo, rl_business;
    private RadioGroup rg_button;
    private RadioButton rb_specification;
    private CustomButton btn_offer, btn_offer_select, btn_featured;
    /**
     * Integer id from the arguments, sent by the details and wishlist requests; the other requests
     * send the string adDetailsDto.id from the response instead.
     */
    private int ad_id;
    private LinearLayout ll_01;
    private TabLayout tabLayout;
    /**
     * tag must be supplied, because onBackPressed calls equalsIgnoreCase on it and a null value
     * throws there. ad_title, not the response's adTitle, is the header text.
     */
    private String ad_title, tag, ads_parent;
    /**
     * Logged-in user read from preferences; null means a guest, and every action that needs a
     * member id then shows the login prompt instead.
     */
    private UserDto userDto;
    /**
     * Response for this ad; null until serviceCallbackAdDetails stores it.
     */
    private AdDetailsDto adDetailsDto;
    private ProgressBar progress;
    private TextView tv_01;
    private ViewPager viewpager_main;
    private ScrollView sv_01;
    private RelatedAdsListAdapter relatedAdsListAdapter;
    private ListView lv_relatedAds;
    private CheckBox cb_wishList;
    private ViewConfiguration viewConfiguration;
    /**
     * Upper-case country code. "IN" selects the R.string.Rs currency text and that country's
     * profile-picture folder; any other value gives "$ ".
     */
    private String locale;

    public AdDetailsFragment() {

    }

    /**
     * The caller attaches the arguments with setArguments after this returns; they must be in
     * place before onCreateView runs, because readFromBundle reads them there.
     */
    public static AdDetailsFragment newInstance() {
        return new AdDetailsFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The order matters: initView needs the inflated view, setValues needs the bound radio
        // group, and the request goes out last so its callbacks find every widget already bound.
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.ads_details, container, false);
        readFromBundle();
        initView();
        setValues();
        callServiceForAdDetails();
        return view;
    }

    /**
     * Copies the arguments into fields. getArguments() must not be null, since the first three
     * reads sit outside the try; missing keys fall back to the Bundle defaults of 0 for ad_id,
     * null for strings and false for flags.
     */
    private void readFromBundle() {
        ad_id = getArguments().getInt("ad_id");
        ad_title = getArguments().getString("ad_title");
        tag = getArguments().getString("tag");
        // Only the optional keys are guarded: if one read throws, the ones after it are skipped
        // and those flags stay false.
        try {
            ads_parent = getArguments().getString("ads_parent");
            isMapShow = getArguments().getBoolean("isMapShow");
            isGlobal = getArguments().getBoolean("isGlobal");
            isFeatured = getArguments().getBoolean("isFeatured");
            isRent = getArguments().getBoolean("isRent");
            isHire = getArguments().getBoolean("isHire");
            isMenuAll = getArguments().getBoolean("isMenuAll");
            isMenuPosted = getArguments().getBoolean("isMenuPosted");
            isSale = getArguments().getBoolean("isSale");

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Read only here, so the login state is fixed for the life of this fragment instance; a
        // login made from the prompt takes effect when the screen is created again.
        userDto = (UserDto) PreferenceUtility.getObjectInAppPreference(getActivity(), "RENTING_STREET_PREF");
    }

    /**
     * Binds every widget and sets the first tab's visibility; no ad data is written here, that
     * happens in serviceCallbackRelatedAdsList.
     */
    private void initView() {
        try {
            // Upper-casing with Locale.US keeps the later comparison with "IN" independent of the
            // device language; any exception, including a null country, falls back to "US" and
            // therefore to dollar formatting.
            locale = CommonUtility.getUserCountry(getActivity()).toUpperCase(Locale.US);
        } catch (Exception e) {
            locale = "US";
            e.printStackTrace();
        }
        viewpager_main = (ViewPager) view.findViewById(R.id.viewpager_main);
        tv_title = (CustomTextView) view.findViewById(R.id.tv_title);
        tv_locality = (CustomTextView) view.findViewById(R.id.tv_locality);
        tv_post_date = (CustomTextView) view.findViewById(R.id.tv_post_date);
        tv_rent_price = (CustomTextView) view.findViewById(R.id.tv_rent_price);
        tv_sale_price = (CustomTextView) view.findViewById(R.id.tv_sale_price);
        tv_offerCount = (CustomTextView) view.findViewById(R.id.tv_offerCount);
        tv_lastOfferTime = (CustomTextView) view.findViewById(R.id.tv_lastOfferTime);
        tabLayout = (TabLayout) view.findViewById(R.id.tabDots);
        rl_posted = (RelativeLayout) view.findViewById(R.id.rl_posted);
        rl_specifications = (RelativeLayout) view.findViewById(R.id.rl_specifications);
        rl_descriptions = (RelativeLayout) view.findViewById(R.id.rl_descriptions);
        rl_rentInfo = (RelativeLayout) view.findViewById(R.id.rl_rentInfo);
        rg_button = (RadioGroup) view.findViewById(R.id.rg_button);
        rb_specification = (RadioButton) view.findViewById(R.id.rb_specification);
        tv_category = (CustomTextView) view.findViewById(R.id.tv_category);
        tv_sub_category = (CustomTextView) view.findViewById(R.id.tv_sub_category);
        tv_descriptions = (CustomTextView) view.findViewById(R.id.tv_descriptions);
        tv_daily_label = (CustomTextView) view.findViewById(R.id.tv_daily_label);
        tv_daily = (CustomTextView) view.findViewById(R.id.tv_daily);
        tv_weekly_label = (CustomTextView) view.findViewById(R.id.tv_weekly_label);
        tv_weekly = (CustomTextView) view.findViewById(R.id.tv_weekly);
        tv_weekend_label = (CustomTextView) view.findViewById(R.id.tv_weekend_label);
        tv_weekend = (CustomTextView) view.findViewById(R.id.tv_weekend);
        tv_monthly_label = (CustomTextView) view.findViewById(R.id.tv_monthly_label);
        tv_monthly = (CustomTextView) view.findViewById(R.id.tv_monthly);
        tv_payment_label = (CustomTextView) view.findViewById(R.id.tv_payment_label);
        tv_payment = (CustomTextView) view.findViewById(R.id.tv_payment);
        tv_deposit_label = (CustomTextView) view.findViewById(R.id.tv_deposit_label);
        tv_deposit = (CustomTextView) view.findViewById(R.id.tv_deposit);
        tv_sale_price_label = (CustomTextView) view.findViewById(R.id.tv_sale_price_label);
        tv_salePrice = (CustomTextView) view.findViewById(R.id.tv_salePrice);
        tv_user_name = (CustomTextView) view.findViewById(R.id.tv_user_name);
        tv_offered = (CustomTextView) view.findViewById(R.id.tv_offered);
        tv_business_name = (CustomTextView) view.findViewById(R.id.tv_business_name);
        rl_business = (RelativeLayout) view.findViewById(R.id.rl_business);
        tv_offer_select = (CustomTextView) view.findViewById(R.id.tv_offer_select);
        btn_offer_select = (CustomButton) view.findViewById(R.id.btn_offer_select);
        tv_date = (CustomTextView) view.findViewById(R.id.tv_date);
        tv_views = (CustomTextView) view.findViewById(R.id.tv_views);
        tv_wishlist = (CustomTextView) view.findViewById(R.id.tv_wishlist);
        iv_userImage = (ImageView) view.findViewById(R.id.iv_userImage);
        progress = (ProgressBar) view.findViewById(R.id.progress);
        rl_offer_select = (RelativeLayout) view.findViewById(R.id.rl_offer_select);
        rl_make_offer = (RelativeLayout) view.findViewById(R.id.rl_make_offer);
        rl_contact = (RelativeLayout) view.findViewById(R.id.rl_contact);
        sv_01 = (ScrollView) view.findViewById(R.id.sv_01);
        ll_01 = (LinearLayout) view.findViewById(R.id.ll_01);
        btn_offer = (CustomButton) view.findViewById(R.id.btn_offer);
        // Passing true makes the dot tabs follow later adapter changes, which is needed because
        // the pager's adapter is only set once the ad data arrives.
        tabLayout.setupWithViewPager(viewpager_main, true);
        lv_relatedAds = (ListView) view.findViewById(R.id.lv_relatedAds);
        tv_01 = (TextView) view.findViewById(R.id.tv_01);
        rl_related = (RelativeLayout) view.findViewById(R.id.rl_related);
        btn_featured = (CustomButton) view.findViewById(R.id.btn_featured);
        cb_wishList = (CheckBox) view.findViewById(R.id.cb_wishList);
        // The whole screen is added to the activity's slide menu as an ignored view, so touches
        // here, such as swiping the image pager, are left to this screen rather than the menu.
        if (getActivity() != null) {
            ((BaseHeaderActivity) getActivity()).slideMenu.addIgnoredView(view);
        }
        viewConfiguration = ViewConfiguration.get(getActivity());
        // The listener set in setValues fires only when the choice changes, so the button checked
        // at inflation is applied here by hand, with the same visibility as its case in that
        // listener.
        if (rb_specification.isChecked()) {
            rl_specifications.setVisibility(View.VISIBLE);
            rl_descriptions.setVisibility(View.GONE);
            rl_rentInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Each tab shows exactly one of the specifications, description and rent-info sections and
     * hides the other two; an id not listed in the switch leaves all three as they are.
     */
    private void setValues() {
        rg_button.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.rb_specification:
                        rl_specifications.setVisibility(View.VISIBLE);
                        rl_descriptions.setVisibility(View.GONE);
                        rl_rentInfo.setVisibility(View.GONE);
                        break;

                    case R.id.rb_description:
                        rl_specifications.setVisibility(View.GONE);
                        rl_descriptions.setVisibility(View.VISIBLE);
                        rl_rentInfo.setVisibility(View.GONE);
                        break;

                    case R.id.rb_rent_info:
                        rl_specifications.setVisibility(View.GONE);
                        rl_descriptions.setVisibility(View.GONE);
                        rl_rentInfo.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
    }

    /**
     * Sends isfavourite "0" with ad_id and the user's member_id. userDto must not be null; the
     * checkbox listener checks that before calling.
     */
    private void callServiceForAddWishList() {
        new ApplicationServiceRequestHandler(getActivity(), this,
                new String[]{"appcall", "isfavourite", "item_id", "member_id"},
                new Object[]{AppConstant.APP_CALL, "0",
                        ad_id, userDto.member_id},
                "Loading", ApplicationServiceRequestHandler.ADD_TO_WISH_LIST);
    }

    /**
     * Same request as adding to the wishlist except isfavourite is "1" and the trailing integer
     * differs.
     */
    private void callServiceForRemoveWishList() {
        new ApplicationServiceRequestHandler(getActivity(), this,
                new String[]{"appcall", "isfavourite", "item_id", "member_id"},
                new Object[]{AppConstant.APP_CALL, "1",
                        ad_id, userDto.member_id},
                "Loading", ApplicationServiceRequestHandler.REMOVE_FROM_WISH_LIST);
    }

    /**
     * Requests the ad by ad_id, with the language fixed to "en" and the device's local IP address.
     * Both branches build the same request, so the outcome does not depend on whether a user is
     * stored.
     */
    private void callServiceForAdDetails() {
        if (userDto != null) {
            new ApplicationServiceRequestHandler(getActivity(), this,
                    new String[]{"appcall", "lang", "id", "ip_address"},
                    new Object[]{AppConstant.APP_CALL, "en",
                            ad_id, CommonUtility.getLocalIpAddress(getActivity())},
                    "Loading", ApplicationServiceRequestHandler.AD_DETAILS);
        } else {
            new ApplicationServiceRequestHandler(getActivity(), this,
                    new String[]{"appcall", "lang", "id", "ip_address"},
                    new Object[]{AppConstant.APP_CALL, "en",
                            ad_id, CommonUtility.getLocalIpAddress(getActivity())},
                    "Loading", ApplicationServiceRequestHandler.AD_DETAILS);
        }

    }

    /**
     * Reads id, parentId and childId from adDetailsDto, so it may only run after the details
     * response is stored. Unlike the other requests it sends no appcall or lang values.
     */
    private void callServiceForRelatedAds() {
        new ApplicationServiceRequestHandler(getActivity(), this,
                new String[]{"item_id", "parent_id", "child_id", "page"},
                new Object[]{adDetailsDto.id, adDetailsDto.parentId, adDetailsDto.childId, "0"},
                "Loading", ApplicationServiceRequestHandler.RELATED_ADS_LIST);
    }

    /**
     * The response is stored before the related-ads request is chained, because that request and
     * the later rendering both read this field. Nothing is shown on screen yet; all fields are
     * filled in serviceCallbackRelatedAdsList.
     */
    public void serviceCallbackAdDetails(AdDetailsDto adDetailsDto) {
        this.adDetailsDto = adDetailsDto;
        callServiceForRelatedAds();
    }

    /**
     * Fills the whole screen from adDetailsDto and the related-ads list in this order: business
     * row, featured button, title and poster picture, wishlist state, price line, tab contents,
     * images, deposit, related ads, and finally the owner, visitor or guest controls. Later blocks
     * overwrite visibility set by earlier ones, so moving a block changes what the user sees.
     */
    public void serviceCallbackRelatedAdsList(final ArrayList<RelatedAdListDto> relatedAdsList) {

        // businessName must not be null; an empty value hides the business row instead of showing
        // an empty label.
        if (!adDetailsDto.businessName.equalsIgnoreCase("")) {
            rl_business.setVisibility(View.VISIBLE);
            tv_business_name.setText("Associated Business Name : "+adDetailsDto.businessName);
        } else {
            rl_business.setVisibility(View.GONE);
        }

        // Starts visible only for the owner of an ad whose premiumAd is "0"; the owner and visitor
        // block at the end sets this button again.
        if (userDto != null && userDto.member_id.equalsIgnoreCase(adDetailsDto.memberId)
                && adDetailsDto.premiumAd.equalsIgnoreCase("0")) {
            btn_featured.setVisibility(View.VISIBLE);
        } else {
            btn_featured.setVisibility(View.GONE);
        }
        tv_title.setText(adDetailsDto.adTitle);
        // The same formatted post date appears here and again in tv_date further down.
        tv_post_date.setText("Posted on : " + DateUtility.convertDateTimeFormat(adDetailsDto.postDate));
        tv_locality.setText(adDetailsDto.ownerLocality);
        // The poster picture is loaded unless memberImage is empty or equals just the
        // profile-picture folder at the base URL, with no file name, which counts as no
        // picture. In that case the bundled default drawable is shown and the progress bar hidden.
        if (!(adDetailsDto.memberImage.equalsIgnoreCase("") || adDetailsDto.memberImage.equalsIgnoreCase(
                AppConstant.BASE_URL + "uploads/profile_pic/"))) {
            // An empty oauthUid means memberImage is loaded; otherwise the picture field is loaded
            // instead. Both loads drive the same progress bar in the same way.
            if (adDetailsDto.oauthUid.equalsIgnoreCase("")) {
                ImageLoader.getInstance().displayImage(adDetailsDto.memberImage, iv_userImage,
                        MyApplication.options,
                        new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                // The bar is reset to 0 before it is shown, so each load starts
                                // from an empty bar.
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
                                // Turns the byte counts into a percentage: 512 of 2048 gives
                                // round(25.0) = 25. If total is 0 the float division yields
                                // infinity or NaN, which Math.round turns into Integer.MAX_VALUE
                                // or 0.
                                progress.setProgress(Math.round(100.0f * current / total));
                            }
                        }
                );
            } else {
                ImageLoader.getInstance().displayImage(adDetailsDto.picture, iv_userImage,
                        MyApplication.options,
                        new SimpleImageLoadingListener() {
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
                        }
                );
            }
        } else {
            iv_userImage.setImageDrawable(getResources().getDrawable(R.drawable.download));
            progress.setVisibility(View.GONE);
        }

        // A logged-in user sees the poster's name only on someone else's ad; a guest always sees
        // it. The wishlist box is checked when the user's member_id appears in
        // favuriteSelectedMember.
        if (userDto != null) {
            if (!userDto.member_id.equalsIgnoreCase(adDetailsDto.memberId)) {
                tv_user_name.setText(adDetailsDto.firstName + " " + adDetailsDto.lastName);
            }

            if (adDetailsDto.favuriteSelectedMember.size()!=0) {
                // The loop stops at the first match, and each non-matching entry before it sets
                // false, so the box ends checked exactly when some entry matches: for entries 7
                // and 12 and member 12 it ends checked, for member 9 unchecked.
                for (String favMember : adDetailsDto.favuriteSelectedMember) {
                    if (favMember.equalsIgnoreCase(userDto.member_id)) {
                        cb_wishList.setChecked(true);
                        break;
                    } else {
                        cb_wishList.setChecked(false);
                    }
                }
            } else {
                cb_wishList.setChecked(false);
            }
        } else {
            cb_wishList.setChecked(false);
            tv_user_name.setText(adDetailsDto.firstName + " " + adDetailsDto.lastName);
        }

        // The listener is attached only after the initial setChecked calls above, so restoring the
        // saved state does not send an add or remove request.
        cb_wishList.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // A guest gets the login prompt instead of a request; accepting it opens
                // LoginScreen.
                if (userDto != null) {
                    if (checked) {
                        callServiceForAddWishList();
                    } else {
                        callServiceForRemoveWishList();
                    }
                } else {
                    DialogUtility.showCallbackMessage("Please Login to continue", getActivity(), new AlertDialogCallBack() {
                        @Override
                        public void onSubmit() {
                            ActivityController.startNextActivity(getActivity(), LoginScreen.class, true);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                }
            }
        });
        tv_date.setText("Posted on : " + DateUtility.convertDateTimeFormat(adDetailsDto.postDate));
        // Price line for rentals (isSale "0"): the first rate that is non-null, non-empty and not
        // "0.00" wins, in the order day, week, weekend, month. For example day "" and week "50.00"
        // with locale "US" gives "Rent Price: $ 50.00 / Week". If no rate qualifies, or
        // contactForDetails is not "0", the contact prompt is shown in tv_sale_price instead.
        if (adDetailsDto.isSale.equalsIgnoreCase("0")) {
            if (adDetailsDto.dayRentPrice != null && !adDetailsDto.dayRentPrice.equalsIgnoreCase("") && !adDetailsDto.dayRentPrice.equalsIgnoreCase("0.00")) {
                if (adDetailsDto.contactForDetails.equalsIgnoreCase("0")) {
                    tv_sale_price.setVisibility(View.GONE);
                    tv_rent_price.setVisibility(View.VISIBLE);
                    // The currency prefix is the R.string.Rs text plus a space for "IN", otherwise
                    // "$ "; every price on this screen uses this rule.
                    tv_rent_price.setText("Rent Price: " + (locale.equals("IN") ? getActivity().getResources().getString(R.string.Rs) + " " : "$ ") +
                            adDetailsDto.dayRentPrice + " / Day");
                } else {
                    tv_sale_price.setVisibility(View.VISIBLE);
                    tv_rent_price.setVisibility(View.GONE);
                    tv_sale_price.setText("Tap here to contact for price");
                }
            } else if (adDetailsDto.weekRentPrice != null && !adDetailsDto.weekRentPrice.equalsIgnoreCase("") && !adDetailsDto.weekRentPrice.equalsIgnoreCase("0.00")) {
                if (adDetailsDto.contactForDetails.equalsIgnoreCase("0")) {
                    tv_sale_price.setVisibility(View.GONE);
                    tv_rent_price.setVisibility(View.VISIBLE);
                    tv_rent_price.setText("Rent Price: " + (locale.equals("IN") ? getActivity().getResources().getString(R.string.Rs) + " " : "$ ") +
                            adDetailsDto.weekRentPrice + " / Week");
                } else {
                    tv_sale_price.setVisibility(View.VISIBLE);
                    tv_rent_price.setVisibility(View.GONE);
                    tv_sale_price.setText("Tap here to contact for price");
                }
            } else if (adDetailsDto.weekendRentPrice != null && !adDetailsDto.weekendRentPrice.equalsIgnoreCase("") && !adDetailsDto.weekendRentPrice.equalsIgnoreCase("0.00")) {
                if (adDetailsDto.contactForDetails.equalsIgnoreCase("0")) {
                    tv_sale_price.setVisibility(View.GONE);
                    tv_rent_price.setVisibility(View.VISIBLE);
                    tv_rent_price.setText("Rent Price: " + (locale.equals("IN") ? getActivity().getResources().getString(R.string.Rs) + " " : "$ ") +
                            adDetailsDto.weekendRentPrice + " / Weekend");
                } else {
                    tv_sale_price.setVisibility(View.VISIBLE);
                    tv_rent_price.setVisibility(View.GONE);
                    tv_sale_price.setText("Tap here to contact for price");
                }
            } else if (adDetailsDto.monthRentPrice != null && !adDetailsDto.monthRentPrice.equalsIgnoreCase("") && !adDetailsDto.monthRentPrice.equalsIgnoreCase("0.00")) {
                if (adDetailsDto.contactForDetails.equalsIgnoreCase("0")) {
                    tv_sale_price.setVisibility(View.GONE);
                    tv_rent_price.setVisibility(View.VISIBLE);
                    tv_rent_price.setText("Rent Price: " + (locale.equals("IN") ?
                            getActivity().getResources().getString(R.string.Rs) + " " : "$ ") +
                            adDetailsDto.monthRentPrice + " / Month");
                } else {
                    tv_sale_price.setVisibility(View.VISIBLE);
                    tv_rent_price.setVisibility(View.GONE);
                    tv_sale_price.setText("Tap here to contact for price");
                }
            } else {
                tv_sale_price.setVisibility(View.VISIBLE);
                tv_rent_price.setVisibility(View.GONE);
                tv_sale_price.setText("Tap here to contact for price");
            }
        } else if (adDetailsDto.isSale.equalsIgnoreCase("1")) {
            tv_sale_price.setVisibility(View.VISIBLE);
            tv_rent_price.setVisibility(View.GONE);
            if (adDetailsDto.salePrice != null && !adDetailsDto.salePrice.equals("")) {
                if (adDetailsDto.contactForDetails.equalsIgnoreCase("0")) {
                    tv_sale_price.setText("Sale Price: " + (locale.equals("IN") ?
                            getActivity().getResources().getString(R.string.Rs) + " " : "$ ") + adDetailsDto.salePrice);
                } else {
                    tv_sale_price.setText("Tap here to contact for price");
                }
            } else {
                if (adDetailsDto.contactForDetails.equalsIgnoreCase("0")) {
                    tv_sale_price.setText("Sale Price: " + (locale.equals("IN") ?
                            getActivity().getResources().getString(R.string.Rs) + " " : "$ ") + "0");
                } else {
                    tv_sale_price.setText("Tap here to contact for price");
                }
            }
        }
        // Hire ads overwrite the text chosen above with the hourly price, or 0 when perHour is
        // empty, but keep the visibility set above; the hire block in the rent-info section later
        // makes tv_sale_price visible.
        if (adDetailsDto.forHire.equalsIgnoreCase("1")) {
            if (adDetailsDto.contactForDetails.equalsIgnoreCase("0")) {
                if (adDetailsDto.perHour != null && !adDetailsDto.perHour.equals("")) {
                    tv_sale_price.setText("Hire Price: " + (locale.equals("IN") ?
                            getActivity().getResources().getString(R.string.Rs) + " " : "$ ") + adDetailsDto.perHour + "/hr");
                } else {
                    tv_sale_price.setText("Hire Price: " + (locale.equals("IN") ?
                            getActivity().getResources().getString(R.string.Rs) + " " : "$ ") + "0");
                }
            } else {
                tv_sale_price.setText("Tap here to contact for price");
            }
        }
        // alreadyOfferMember and favuriteSelectedMember must not be null, since their sizes are
        // printed as the offer and wishlist counts; the view count is printed as sent.
        tv_category.setText(adDetailsDto.categoryTitle);
        tv_sub_category.setText(adDetailsDto.childCategoryTitle);
        tv_descriptions.setText(adDetailsDto.adDesc);
        tv_offerCount.setText("Offers made : "+adDetailsDto.alreadyOfferMember.size());
        tv_views.setText("Views : "+adDetailsDto.adsViewCnt);
        tv_wishlist.setText("Wished : "+adDetailsDto.favuriteSelectedMember.size());

        // The placeholder page gets no click listener, so only real ad images open the full-screen
        // viewer.
        if (adDetailsDto.adsImages.size() == 0) {
            // No images: show the placeholder image link instead
            ArrayList<ImageDto> images = new ArrayList<>();
            ImageDto imageDto = new ImageDto();
            imageDto.thumb_image = adDetailsDto.noAdsImgLink;
            images.add(imageDto);
            viewpager_main.setAdapter(new AdDetailsViewPagerAdapter(getActivity(),
                    images, adDetailsDto.premiumAd, adDetailsDto.itemSold, false));
        } else {
            AdDetailsViewPagerAdapter viewPagerAdapter = new AdDetailsViewPagerAdapter(getActivity(),
                    adDetailsDto.adsImages, adDetailsDto.premiumAd, adDetailsDto.itemSold, false);
            viewpager_main.setAdapter(viewPagerAdapter);
            // A tap sends the tapped page's position as imagePosition along with the whole image
            // list.
            viewPagerAdapter.setOnPagerItemClickListener(new AdDetailsViewPagerAdapter.OnPagerItemClickListener() {
                @Override
                public void onPagerItemClick(int position) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("imagePosition", position);
                    bundle.putSerializable("imageDtoArrayList", adDetailsDto.adsImages);
                    ActivityController.startNextActivity(getActivity(), ImageFlipperActivity.class, bundle, false);
                }
            });
        }
        // Rent-info tab. Sales show only the sale row. Rentals show one row for each rate that is
        // non-null, non-empty and not "0.00", each judged on its own, unlike the price line above,
        // which shows only the first. A contactForDetails other than "0" replaces each shown
        // amount with the prompt.
        if (adDetailsDto.isSale.equalsIgnoreCase("1")) {
            tv_sale_price_label.setVisibility(View.VISIBLE);
            tv_salePrice.setVisibility(View.VISIBLE);
            tv_daily_label.setVisibility(View.GONE);
            tv_daily.setVisibility(View.GONE);
            tv_weekly_label.setVisibility(View.GONE);
            tv_weekly.setVisibility(View.GONE);
            tv_weekend_label.setVisibility(View.GONE);
            tv_weekend.setVisibility(View.GONE);
            tv_monthly_label.setVisibility(View.GONE);
            tv_monthly.setVisibility(View.GONE);
            if (adDetailsDto.salePrice != null && !adDetailsDto.salePrice.equals("")) {
                if (adDetailsDto.contactForDetails.equalsIgnoreCase("0")) {
                    tv_salePrice.setText((locale.equals("IN") ?
                            getActivity().getResources().getString(R.string.Rs) + " " : "$ ") + adDetailsDto.salePrice);
                } else {
                    tv_salePrice.setText("Tap here to contact for price");
                }
            } else {
                if (adDetailsDto.contactForDetails.equalsIgnoreCase("0")) {
                    tv_salePrice.setText((locale.equals("IN") ?
                            getActivity().getResources().getString(R.string.Rs) + " " : "$ ") + "0");
                } else {
                    tv_salePrice.setText("Tap here to contact for price");
                }
            }
        } else if (adDetailsDto.isSale.equalsIgnoreCase("0")) {
            tv_sale_price_label.setVisibility(View.GONE);
            tv_salePrice.setVisibility(View.GONE);
            if (adDetailsDto.dayRentPrice != null && !adDetailsDto.dayRentPrice.equalsIgnoreCase("") && !adDetailsDto.dayRentPrice.equalsIgnoreCase("0.00")) {
                tv_daily_label.setVisibility(View.VISIBLE);
                tv_daily.setVisibility(View.VISIBLE);
                if (adDetailsDto.contactForDetails.equalsIgnoreCase("0")) {
                    tv_daily.setText((locale.equals("IN") ? getActivity().getResources().getString(R.string.Rs) + " " : "$ ") + adDetailsDto.dayRentPrice);
                } else {
                    tv_daily.setText("Tap here to contact for price");
                }
            } else {
                tv_daily_label.setVisibility(View.GONE);
                tv_daily.setVisibility(View.GONE);
            }
            if (adDetailsDto.weekRentPrice != null && !adDetailsDto.weekRentPrice.equalsIgnoreCase("") && !adDetailsDto.weekRentPrice.equalsIgnoreCase("0.00")) {
                tv_weekly_label.setVisibility(View.VISIBLE);
                tv_weekly.setVisibility(View.VISIBLE);
                if (adDetailsDto.contactForDetails.equalsIgnoreCase("0")) {
                    tv_weekly.setText((locale.equals("IN") ? getActivity().getResources().getString(R.string.Rs) + " " : "$ ") + adDetailsDto.weekRentPrice);
                } else {
                    tv_weekly.setText("Tap here to contact for price");
                }
            } else {
                tv_weekly_label.setVisibility(View.GONE);
                tv_weekly.setVisibility(View.GONE);
            }
            if (adDetailsDto.weekendRentPrice != null && !adDetailsDto.weekendRentPrice.equalsIgnoreCase("") && !adDetailsDto.weekendRentPrice.equalsIgnoreCase("0.00")) {
                tv_weekend_label.setVisibility(View.VISIBLE);
                tv_weekend.setVisibility(View.VISIBLE);
                if (adDetailsDto.contactForDetails.equalsIgnoreCase("0")) {
                    tv_weekend.setText((locale.equals("IN") ? getActivity().getResources().getString(R.string.Rs) + " " : "$ ") + adDetailsDto.weekendRentPrice);
                } else {
                    tv_weekend.setText("Tap here to contact for price");
                }
            } else {
                tv_weekend_label.setVisibility(View.GONE);
                tv_weekend.setVisibility(View.GONE);
            }
            if (adDetailsDto.monthRentPrice != null && !adDetailsDto.monthRentPrice.equalsIgnoreCase("") && !adDetailsDto.monthRentPrice.equalsIgnoreCase("0.00")) {
                tv_monthly_label.setVisibility(View.VISIBLE);
                tv_monthly.setVisibility(View.VISIBLE);
                if (adDetailsDto.contactForDetails.equalsIgnoreCase("0")) {
                    tv_monthly.setText((locale.equals("IN") ? getActivity().getResources().getString(R.string.Rs) + " " : "$ ") + adDetailsDto.monthRentPrice);
                } else {
                    tv_monthly.setText("Tap here to contact for price");
                }
            } else {
                tv_monthly_label.setVisibility(View.GONE);
                tv_monthly.setVisibility(View.GONE);
            }
        }
        // Hire ads reuse the sale row: its label becomes "Hire Price" and it shows perHour with
        // "/hr", or both are hidden when perHour is empty. This runs after the sale and rent
        // block, so it decides the sale row's visibility for hire ads.
        if (adDetailsDto.forHire.equalsIgnoreCase("1")) {
            tv_sale_price.setVisibility(View.VISIBLE);
            if (adDetailsDto.perHour != null && !adDetailsDto.perHour.equals("")) {
                tv_sale_price_label.setVisibility(View.VISIBLE);
                tv_salePrice.setVisibility(View.VISIBLE);
                tv_sale_price_label.setText("Hire Price");
                if (adDetailsDto.contactForDetails.equalsIgnoreCase("0")) {
                    tv_salePrice.setText((locale.equals("IN") ? getActivity().getResources().getString(R.string.Rs) + " " : "$ ")
                            + adDetailsDto.perHour + "/hr");
                } else {
                    tv_salePrice.setText("Tap here to contact for price");
                }
            } else {
                tv_sale_price_label.setVisibility(View.GONE);
                tv_salePrice.setVisibility(View.GONE);
            }
        }
        // deposit is a "1" flag; the amount shown is depositPrice, with the locale's currency
        // prefix.
        if (adDetailsDto.deposit.equalsIgnoreCase("1")) {
            tv_deposit_label.setVisibility(View.VISIBLE);
            tv_deposit.setVisibility(View.VISIBLE);
            tv_deposit.setText((locale.equals("IN") ? getActivity().getResources().getString(R.string.Rs) + " " : "$ ")+ adDetailsDto.depositPrice);
        } else {
            tv_deposit_label.setVisibility(View.GONE);
            tv_deposit.setVisibility(View.GONE);
        }
        // A related ad can be opened through the adapter's own callback or through the ListView's
        // item listener; both open a new AdDetailsFragment with an empty tag, so back from it
        // takes the activity's default back path in onBackPressed.
        if (relatedAdsList!=null && relatedAdsList.size()>0) {
            // The adapter needs an activity; without one only the ListView listener below is
            // attached.
            if (getActivity() != null) {
                lv_relatedAds.setVisibility(View.VISIBLE);
                relatedAdsListAdapter = new RelatedAdsListAdapter(getActivity(), relatedAdsList);
                lv_relatedAds.setAdapter(relatedAdsListAdapter);
                relatedAdsListAdapter.setOnItemClickListener(new RelatedAdsListAdapter.onListItemClickListener() {
                    @Override
                    public void onListItem(int position) {
                        RelatedAdListDto relatedAdListDto = relatedAdsList.get(position);
                        AdDetailsFragment fragment = AdDetailsFragment.newInstance();
                        Bundle bundle = new Bundle();
                        bundle.putString("tag", "");
                        bundle.putInt("ad_id", relatedAdListDto.id);
                        bundle.putString("ad_title", relatedAdListDto.adTitle);
                        bundle.putString("ads_parent", relatedAdListDto.parent_id);
                        fragment.setArguments(bundle);
                        ((BaseHeaderActivity) getActivity()).addFragment(fragment,
                                true, AdDetailsFragment.class.getName());
                    }
                });
            }
            // position indexes relatedAdsList directly, so the list order must match the adapter's
            // rows.
            lv_relatedAds.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    System.out.println("position "+position);
                    RelatedAdListDto relatedAdListDto = relatedAdsList.get(position);
                    AdDetailsFragment fragment = AdDetailsFragment.newInstance();
                    Bundle bundle = new Bundle();
                    bundle.putString("tag", "");
                    bundle.putInt("ad_id", relatedAdListDto.id);
                    bundle.putString("ad_title", relatedAdListDto.adTitle);
                    bundle.putString("ads_parent", relatedAdListDto.parent_id);
                    fragment.setArguments(bundle);
                    ((BaseHeaderActivity) getActivity()).addFragment(fragment,
                            true, AdDetailsFragment.class.getName());
                }
            });
            rl_related.setVisibility(View.VISIBLE);
        } else {
            // With no related ads the adapter is built from the same empty or null list and the
            // section is hidden.
            ArrayList<AdListDto> adListDtos = new ArrayList<>();
            AdListDto adListDto = new AdListDto();
            adListDto.adTitle = "";
            adListDtos.add(0, adListDto);
            relatedAdsListAdapter = new RelatedAdsListAdapter(getActivity(), relatedAdsList);
            lv_relatedAds.setAdapter(relatedAdsListAdapter);
            rl_related.setVisibility(View.GONE);
        }

        // Runs last and so has the final say on the offer, contact, wishlist, featured, edit and
        // delete controls. With contactForDetails "0" the offer flow is used; otherwise a contact
        // row replaces every offer control for the owner and visitors alike.
        System.out.println("userDto "+userDto);
        if (userDto!=null) {
            if (adDetailsDto.contactForDetails.equalsIgnoreCase("0")) {
                rl_contact.setVisibility(View.GONE);
                // Owner view: delete header, no poster row, and offer buttons labelled "View
                // Offer" and "View Selected Offer". onButtonClick chooses what to open by
                // comparing these exact labels, so changing the text changes what a click does. A
                // sold ad (itemSold "1") hides edit, delete, featured, wishlist and both offer
                // buttons.
                if (userDto.member_id.equals(adDetailsDto.memberId)) {
                    setInnerHeaderWithDelete(ad_title);
                    rl_posted.setVisibility(View.GONE);
                    cb_wishList.setVisibility(View.GONE);
                    btn_offer_select.setVisibility(View.GONE);
                    if (adDetailsDto.itemSold.equalsIgnoreCase("1")) {
                        btn_delete.setVisibility(View.GONE);
                        btn_delete1.setVisibility(View.GONE);
                        btn_edit.setVisibility(View.GONE);
                        btn_edit1.setVisibility(View.GONE);
                        btn_featured.setVisibility(View.GONE);
                        cb_wishList.setVisibility(View.GONE);
                        btn_offer.setVisibility(View.GONE);
                        btn_offer_select.setVisibility(View.GONE);
                    } else {
                        rl_make_offer.setVisibility(View.VISIBLE);
                        rl_offer_select.setVisibility(View.VISIBLE);
                        btn_offer_select.setText("View Selected Offer");
                        btn_offer_select.setVisibility(View.VISIBLE);
                        btn_offer.setText("View Offer");
                        btn_offer.setVisibility(View.VISIBLE);
                        btn_featured.setVisibility(View.VISIBLE);
                        cb_wishList.setVisibility(View.VISIBLE);
                        btn_offer.setVisibility(View.VISIBLE);
                        btn_offer_select.setVisibility(View.VISIBLE);
                        btn_delete.setVisibility(View.GONE);
                        btn_delete1.setVisibility(View.VISIBLE);
                        btn_edit.setVisibility(View.GONE);
                        btn_edit1.setVisibility(View.VISIBLE);
                    }
                    // measure(0, 0) uses an unspecified measure spec, so ll_01 reports its natural
                    // height; tv_01 is then made 20 pixels taller, so 180 becomes 200.
                    ll_01.measure(0, 0);
                    tv_01.setWidth(LinearLayout.LayoutParams.FILL_PARENT);
                    tv_01.setHeight(ll_01.getMeasuredHeight() + 20);
                    tv_01.measure(0, 0);
                } else {
                    // Visitor view: report header, poster row, wishlist and offer controls; the
                    // two loops below choose the labels from the member lists in the response.
                    rl_contact.setVisibility(View.GONE);
                    rl_make_offer.setVisibility(View.VISIBLE);
                    rl_offer_select.setVisibility(View.VISIBLE);
                    cb_wishList.setVisibility(View.VISIBLE);
                    setInnerHeaderWithReport(ad_title);
                    rl_posted.setVisibility(View.VISIBLE);
                    ll_01.measure(0, 0);
                    tv_01.setWidth(LinearLayout.LayoutParams.FILL_PARENT);
                    tv_01.setHeight(ll_01.getMeasuredHeight() + 20);
                    tv_01.measure(0, 0);
                    System.out.println("alreadyOfferMember");
                    // The loop stops at the first entry equal to the user's member_id. The result
                    // is the disabled "Already offered" text with btn_offer hidden when the user
                    // has already made an offer, and the "Make an Offer" label otherwise.
                    if (adDetailsDto.alreadyOfferMember!=null && adDetailsDto.alreadyOfferMember.size() > 0) {
                        System.out.println("alreadvcvcyOfferMember");
                        for (String member_id : adDetailsDto.alreadyOfferMember) {
                            if (userDto.member_id.equals(member_id)) {
                                System.out.println("alreadyOfferMembersdsdsdds");
                                System.out.println("id "+member_id);
                                tv_offered.setText("Already offered");
                                tv_offered.setEnabled(false);
                                tv_offered.setVisibility(View.VISIBLE);
                                btn_offer.setVisibility(View.GONE);
                                break;
                            } else {
                                System.out.println("else ");
                                btn_offer.setText("Make an Offer");
                                btn_offer.setVisibility(View.VISIBLE);
                                tv_offered.setVisibility(View.GONE);
                            }
                        }
                    }else {
                        System.out.println("else alreadyOfferMember");
                        btn_offer.setText("Make an Offer");
                        btn_offer.setVisibility(View.VISIBLE);
                        tv_offered.setVisibility(View.GONE);
                    }
                    // Same pattern for offerSelectedMember: a match shows the disabled "Already
                    // offer selected" text, otherwise the button reads "Select Offer", which
                    // onButtonClick maps to the select-offer request.
                    if (adDetailsDto.offerSelectedMember!=null && adDetailsDto.offerSelectedMember.size() > 0) {
                        for (String member_id : adDetailsDto.offerSelectedMember) {
                            if (userDto.member_id.equals(member_id)) {
                                btn_offer_select.setVisibility(View.GONE);
                                tv_offer_select.setVisibility(View.VISIBLE);
                                tv_offer_select.setText("Already offer selected");
                                tv_offer_select.setEnabled(false);
                                tv_offer_select.setClickable(false);
                                break;
                            } else {
                                btn_offer_select.setText("Select Offer");
                                btn_offer_select.setVisibility(View.VISIBLE);
                                tv_offer_select.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        btn_offer_select.setText("Select Offer");
                        btn_offer_select.setVisibility(View.VISIBLE);
                        tv_offer_select.setVisibility(View.GONE);
                    }
                    // Runs after both loops: a sold ad hides these four controls; an unsold one
                    // keeps an offer or selection button hidden where the loops found the user
                    // already did so. Featuring is the owner's alone.
                    if (adDetailsDto.itemSold.equalsIgnoreCase("1")) {
                        btn_featured.setVisibility(View.GONE);
                        cb_wishList.setVisibility(View.GONE);
                        btn_offer.setVisibility(View.GONE);
                        btn_offer_select.setVisibility(View.GONE);
                    } else {
                        btn_featured.setVisibility(View.GONE);
                        cb_wishList.setVisibility(View.VISIBLE);
                        btn_offer.setVisibility(tv_offered.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                        btn_offer_select.setVisibility(tv_offer_select.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    }
                }
            } else {
                // contactForDetails is not "0": the owner and visitors both lose the poster row
                // and every offer control and see the contact row; only the header differs.
                if (userDto.member_id.equals(adDetailsDto.memberId)) {
                    setInnerHeaderWithDelete(ad_title);
                    rl_posted.setVisibility(View.GONE);
                } else {
                    setInnerHeaderWithReport(ad_title);
                    rl_posted.setVisibility(View.GONE);
                }
                rl_contact.setVisibility(View.VISIBLE);
                rl_make_offer.setVisibility(View.GONE);
                rl_offer_select.setVisibility(View.GONE);
                btn_offer_select.setVisibility(View.GONE);
                btn_offer.setVisibility(View.GONE);
                tv_offer_select.setVisibility(View.GONE);
                tv_offered.setVisibility(View.GONE);
            }
        } else {
            // Guest view: poster row and report header, with no offers or wishlist; ll_01 and
            // tv_01 are sized the same way as in the logged-in views.
            btn_offer_select.setVisibility(View.GONE);
            btn_offer.setVisibility(View.GONE);
            rl_posted.setVisibility(View.VISIBLE);
            ll_01.measure(0, 0);
            tv_01.setWidth(LinearLayout.LayoutParams.FILL_PARENT);
            tv_01.setHeight(ll_01.getMeasuredHeight() + 20);
            tv_01.measure(0, 0);
            cb_wishList.setVisibility(View.GONE);
            setInnerHeaderWithReport(ad_title);
        }
        // Re-posting asks for the owner's category plans and re-posts the owner's own ad, so the
        // button is the owner's alone.
        view.findViewById(R.id.btn_rePost).setVisibility(userDto != null
                && userDto.member_id.equals(adDetailsDto.memberId) ? View.VISIBLE : View.GONE);
    }

    /**
     * Dispatches clicks by view id after the base class has handled them. Every case except back
     * reads adDetailsDto, so each expects the details response to be stored already.
     */
    @Override
    public void onButtonClick(View view) {
        super.onButtonClick(view);
        switch (view.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            // The price lines open contact details only for a logged-in viewer who is not the
            // owner and only when one of them shows the contact prompt. The check compares
            // displayed text, so it depends on the exact prompt string written in
            // serviceCallbackRelatedAdsList.
            case R.id.tv_rent_price:
            case R.id.tv_sale_price:
                if (userDto != null) {

                    if (!userDto.member_id.equalsIgnoreCase(adDetailsDto.memberId)) {
                        if (tv_sale_price.getText().toString().equalsIgnoreCase("Tap here to contact for price")
                                || tv_rent_price.getText().toString().equalsIgnoreCase("Tap here to contact for price")) {

                            // With no phone, website or email there is nothing to show, so a toast
                            // replaces the dialog; all three fields must be non-null for these
                            // checks.
                            if (adDetailsDto.businessContact.equalsIgnoreCase("") &&
                                    adDetailsDto.businessWebsite.equalsIgnoreCase("") &&
                                    adDetailsDto.businessEmail.equalsIgnoreCase("")) {
                                Toast.makeText(getActivity(), "User doesn't have any contact option",
                                        Toast.LENGTH_LONG).show();
                            } else {
                                if (getActivity() != null) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("adTitle", adDetailsDto.adTitle);
                                    bundle.putString("business_contact", adDetailsDto.businessContact);
                                    bundle.putString("business_website", adDetailsDto.businessWebsite);
                                    bundle.putString("business_email", adDetailsDto.businessEmail);

                                    ActivityController.startNextActivity(getActivity(), ContactDialog.class, bundle, false);
                                }
                            }
                        }
                    }
                } else {
                    DialogUtility.showCallbackMessage("Please Login to continue", getActivity(), new AlertDialogCallBack() {
                        @Override
                        public void onSubmit() {
                            ActivityController.startNextActivity(getActivity(), LoginScreen.class, true);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                }
                break;
            // Same contact flow as the price lines without the prompt-text check; for the owner
            // the click does nothing.
            case R.id.btn_contact:
                if (userDto != null) {

                    if (!userDto.member_id.equalsIgnoreCase(adDetailsDto.memberId)) {

                        if (adDetailsDto.businessContact.equalsIgnoreCase("") &&
                                adDetailsDto.businessWebsite.equalsIgnoreCase("") &&
                                adDetailsDto.businessEmail.equalsIgnoreCase("")) {
                            Toast.makeText(getActivity(), "User doesn't have any contact option",
                                    Toast.LENGTH_LONG).show();
                        } else {
                            if (getActivity() != null) {
                                Bundle bundle = new Bundle();
                                bundle.putString("adTitle", adDetailsDto.adTitle);
                                bundle.putString("business_contact", adDetailsDto.businessContact);
                                bundle.putString("business_website", adDetailsDto.businessWebsite);
                                bundle.putString("business_email", adDetailsDto.businessEmail);

                                ActivityController.startNextActivity(getActivity(), ContactDialog.class, bundle, false);
                            }
                        }
                    }
                } else {
                    DialogUtility.showCallbackMessage("Please Login to continue", getActivity(), new AlertDialogCallBack() {
                        @Override
                        public void onSubmit() {
                            ActivityController.startNextActivity(getActivity(), LoginScreen.class, true);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                }
                break;
            // Only a logged-in viewer who is not the owner can report; the dialog gets the
            // reporter's member_id and the ad's string id.
            case R.id.btn_report:
                if (userDto != null) {
                    if (!userDto.member_id.equalsIgnoreCase(adDetailsDto.memberId)) {
                        if (getActivity() != null) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isAdReport", true);
                            bundle.putString("login_id", userDto.member_id);
                            bundle.putString("id", adDetailsDto.id);
                            ActivityController.startNextActivity(getActivity(), ReportDialog.class, bundle, false);
                        }
                    }
                } else {
                    DialogUtility.showCallbackMessage("Please Login to continue", getActivity(), new AlertDialogCallBack() {
                        @Override
                        public void onSubmit() {
                            ActivityController.startNextActivity(getActivity(), LoginScreen.class, true);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                }
                break;
            // The delete request is sent only from the confirmation dialog's submit callback.
            case R.id.btn_delete:
            case R.id.btn_delete1:
                DialogUtility.showCallbackMessage("Do you want to delete this ad?",
                        getActivity(), new AlertDialogCallBack() {
                    @Override
                    public void onSubmit() {
                        callServiceForDeleteAd();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            case R.id.btn_edit:
            case R.id.btn_edit1:
                // Opens PostAdFragment in edit mode for this ad with the category data from the
                // response, the received tag and list flags, and an empty featured_id.
                PostAdFragment postAdFragment = PostAdFragment.newInstance();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isEdit", true);
                bundle.putString("pid", adDetailsDto.id);
                bundle.putString("for_hire", adDetailsDto.forHire);
                bundle.putString("subcategoryId", adDetailsDto.childId);
                bundle.putString("subcategoryTitle", adDetailsDto.childCategoryTitle);
                bundle.putString("categoryImage", adDetailsDto.noAdsImgLink);
                bundle.putString("categoryTitle", adDetailsDto.categoryTitle);
                bundle.putString("tag", tag);
                bundle.putBoolean("isMenuAll", isMenuAll);
                bundle.putBoolean("isFeatured", isFeatured);
                bundle.putBoolean("isRent", isRent);
                bundle.putBoolean("isSale", isSale);
                bundle.putBoolean("isHire", isHire);
                bundle.putBoolean("isGlobal", isGlobal);
                bundle.putBoolean("isMapShow", isMapShow);
                bundle.putBoolean("isMenuPosted", isMenuPosted);
                bundle.putString("featured_id", "");
                postAdFragment.setArguments(bundle);
                if (getActivity() != null) {
                    ((BaseHeaderActivity) getActivity()).addFragment(postAdFragment,
                            true, PostAdFragment.class.getName());
                }
                break;
            case R.id.btn_featured:
                // Hands MakeFeaturedFragment the whole response object plus isPostAd false, the
                // tag and the list flags.
                MakeFeaturedFragment makeFeaturedFragment = MakeFeaturedFragment.newInstance();
                bundle = new Bundle();
                bundle.putSerializable("adDetailsDto", adDetailsDto);
                bundle.putBoolean("isPostAd", false);
                bundle.putString("tag", tag);
                bundle.putBoolean("isMenuAll", isMenuAll);
                bundle.putBoolean("isFeatured", isFeatured);
                bundle.putBoolean("isRent", isRent);
                bundle.putBoolean("isSale", isSale);
                bundle.putBoolean("isHire", isHire);
                bundle.putBoolean("isGlobal", isGlobal);
                bundle.putBoolean("isMapShow", isMapShow);
                bundle.putBoolean("isMenuPosted", isMenuPosted);
                makeFeaturedFragment.setArguments(bundle);
                if (getActivity() != null) {
                    ((BaseHeaderActivity) getActivity()).addFragment(makeFeaturedFragment, true,
                            MakeFeaturedFragment.class.getName());
                }
                break;
            case R.id.btn_rePost:
                // Reposting first asks for the category's plans; the outcome is handled by
                // serviceCallbackCheckCategoryPlan and serviceFailureCheckCategoryPlan below.
                callServiceCheckCategoryPaid();
                break;

            case R.id.btn_offer:
                MakeOfferFragment makeOfferFragment;

                // The button's label selects its action: "View Offer", shown to the owner, opens
                // OfferScreen with isSelectedOffer false, and "Make an Offer", shown to visitors,
                // opens MakeOfferFragment; any other text does nothing.
                if (btn_offer.getText().toString().equalsIgnoreCase("View Offer")) {
                    OfferScreen offerScreen = OfferScreen.newInstance();
                    bundle = new Bundle();
                    bundle.putBoolean("isInner", true);
                    bundle.putBoolean("isSelectedOffer", false);
                    bundle.putString("pid", adDetailsDto.id);
                    bundle.putString("adTitle", adDetailsDto.adTitle);
                    // The preview is the first image's thumbnail, or the placeholder link when the
                    // ad has no images.
                    bundle.putString("adImage", adDetailsDto.adsImages.size() == 0 ? adDetailsDto.noAdsImgLink :
                            adDetailsDto.adsImages.get(0).thumb_image);
                    bundle.putString("tag", tag);
                    bundle.putString("ads_parent", ads_parent);
                    bundle.putBoolean("isMenuAll", isMenuAll);
                    bundle.putBoolean("isFeatured", isFeatured);
                    bundle.putBoolean("isRent", isRent);
                    bundle.putBoolean("isSale", isSale);
                    bundle.putBoolean("isHire", isHire);
                    bundle.putBoolean("isGlobal", isGlobal);
                    bundle.putBoolean("isMapShow", isMapShow);
                    bundle.putBoolean("isMenuPosted", isMenuPosted);
                    offerScreen.setArguments(bundle);
                    if (getActivity() != null) {
                        ((BaseHeaderActivity) getActivity()).addFragment(offerScreen, true,
                                OfferScreen.class.getName());
                    }
                } else if (btn_offer.getText().toString().equalsIgnoreCase("Make an Offer")) {
                    makeOfferFragment = MakeOfferFragment.newInstance();
                    bundle = new Bundle();
                    bundle.putSerializable("adDetailsDto", adDetailsDto);
                    bundle.putString("adImage", adDetailsDto.adsImages.size() == 0 ? adDetailsDto.noAdsImgLink :
                            adDetailsDto.adsImages.get(0).thumb_image);
                    makeOfferFragment.setArguments(bundle);
                    if (getActivity() != null) {
                        ((BaseHeaderActivity) getActivity()).addFragment(makeOfferFragment, true,
                                MakeOfferFragment.class.getName());
                    }
                }
                break;
            case R.id.btn_offer_select:
                // Same label-driven choice: the owner's "View Selected Offer" opens OfferScreen
                // with isSelectedOffer true, and a visitor's "Select Offer" sends the select-offer
                // request.
                if (btn_offer_select.getText().toString().equalsIgnoreCase("View Selected Offer")) {
                    OfferScreen offerScreen = OfferScreen.newInstance();
                    bundle = new Bundle();
                    bundle.putBoolean("isInner", true);
                    bundle.putBoolean("isSelectedOffer", true);
                    bundle.putString("pid", adDetailsDto.id);
                    bundle.putString("adTitle", adDetailsDto.adTitle);
                    bundle.putString("adImage", adDetailsDto.adsImages.size() == 0 ? adDetailsDto.noAdsImgLink :
                            adDetailsDto.adsImages.get(0).thumb_image);
                    bundle.putString("tag", tag);
                    bundle.putString("ads_parent", ads_parent);
                    bundle.putBoolean("isMenuAll", isMenuAll);
                    bundle.putBoolean("isFeatured", isFeatured);
                    bundle.putBoolean("isRent", isRent);
                    bundle.putBoolean("isSale", isSale);
                    bundle.putBoolean("isHire", isHire);
                    bundle.putBoolean("isGlobal", isGlobal);
                    bundle.putBoolean("isMapShow", isMapShow);
                    bundle.putBoolean("isMenuPosted", isMenuPosted);
                    offerScreen.setArguments(bundle);
                    if (getActivity() != null) {
                        ((BaseHeaderActivity) getActivity()).addFragment(offerScreen, true,
                                OfferScreen.class.getName());
                    }
                } else if (btn_offer_select.getText().toString().equalsIgnoreCase("Select Offer")) {
                    callServiceForSelectOffer();
                }
                break;
            case R.id.rl_posted:
                // Tapping the poster row opens the poster's profile by memberId, with isMenu
                // false.
                ProfileFragment profileFragment = ProfileFragment.newInstance();
                bundle = new Bundle();
                bundle.putBoolean("isMenu", false);
                bundle.putString("memberId", adDetailsDto.memberId);
                profileFragment.setArguments(bundle);
                if (getActivity() != null) {
                    ((BaseHeaderActivity) getActivity()).addFragment(profileFragment,
                            true, ProfileFragment.class.getName());
                }
                break;
        }
    }

    /**
     * Sends the user's member_id and the ad's string id. userDto is non-null here, because the
     * "Select Offer" label is only set inside the logged-in visitor branch.
     */
    private void callServiceForSelectOffer() {
        new ApplicationServiceRequestHandler(getActivity(), this,
                new String[]{"appcall", "lang", "member_id", "item_id"},
                new String[]{AppConstant.APP_CALL, "en",
                        userDto.member_id, adDetailsDto.id},
                "Loading", ApplicationServiceRequestHandler.SELECT_OFFER);
    }

    /**
     * Sends the ad's parentId as category_id along with the user's member_id; userDto must not be
     * null.
     */
    private void callServiceCheckCategoryPaid() {
        ApplicationServiceRequestHandler applicationServiceRequestHandler = new ApplicationServiceRequestHandler(getActivity(), this,
                new String[]{"appcall", "lang", "member_id", "category_id"},
                new String[]{AppConstant.APP_CALL, "en",
                        userDto.member_id, adDetailsDto.parentId}, "Loading",
                10);
    }

    /**
     * Deletes by the string id from the response, not by ad_id.
     */
    private void callServiceForDeleteAd() {
        new ApplicationServiceRequestHandler(getActivity(), this,
                        new String[]{"appcall", "lang", "pid"},
                        new String[]{AppConstant.APP_CALL, "en",
                                adDetailsDto.id}, "Loading", ApplicationServiceRequestHandler.DELETE_AD);
    }

    /**
     * After the user acknowledges, a fresh AdListFragment with an empty categoryId and the stored
     * flags is opened; addFragment gets false here, whereas the forward navigations in this class
     * pass true.
     */
    public void serviceCallbackDeleteAd(String message) {
        DialogUtility.showMessageOkWithCallback("Successfully ad deleted", getActivity(), new AlertDialogCallBack() {
            @Override
            public void onSubmit() {
                AdListFragment fragment = AdListFragment.newInstance();
                Bundle bundle = new Bundle();
                bundle.putSerializable("categoryId", "");
                bundle.putBoolean("isMenuAll", isMenuAll);
                bundle.putBoolean("isFeatured", isFeatured);
                bundle.putBoolean("isRent", isRent);
                bundle.putBoolean("isSale", isSale);
                bundle.putBoolean("isGlobal", isGlobal);
                bundle.putBoolean("isMapShow", isMapShow);
                bundle.putBoolean("isMenuPosted", isMenuPosted);
                fragment.setArguments(bundle);
                if (getActivity() != null) {
                    ((BaseHeaderActivity) getActivity()).addFragment(fragment, false, AdListFragment.class.getName());
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * A non-empty plan list sends the user to ChoosePackageFragment first; an empty list opens
     * PostAdFragment directly with empty packageId and featured_id. Both carry isRePost true,
     * isEdit false, and the ad's id and category data.
     */
    public void serviceCallbackCheckCategoryPlan(ArrayList<CategoryPlanDto> categoryPlanDtos) {
        // Only the size is tested, so a null list throws here.
        if (categoryPlanDtos.size()>0) {
            ChoosePackageFragment choosePackageFragment = ChoosePackageFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putSerializable("categoryPlanDtoArrayList", categoryPlanDtos);
            bundle.putString("subcategoryId", adDetailsDto.childId);
            bundle.putString("categoryId", adDetailsDto.parentId);
            bundle.putString("subcategoryTitle", adDetailsDto.childCategoryTitle);
            bundle.putString("categoryTitle", adDetailsDto.categoryTitle);
            bundle.putBoolean("isEdit", false);
            bundle.putBoolean("isRePost", true);
            bundle.putString("pid", adDetailsDto.id);
            bundle.putString("ads_parent", ads_parent);
            choosePackageFragment.setArguments(bundle);
            if (getActivity() != null) {
                ((BaseHeaderActivity) getActivity()).addFragment(choosePackageFragment, true,
                        ChoosePackageFragment.class.getName());
            }
        } else {
            PostAdFragment postAdFragment = PostAdFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putString("subcategoryId", adDetailsDto.childId);
            bundle.putString("categoryId", adDetailsDto.parentId);
            bundle.putString("subcategoryTitle", adDetailsDto.childCategoryTitle);
            bundle.putString("categoryTitle", adDetailsDto.categoryTitle);
            bundle.putString("packageId", "");
            bundle.putString("featured_id", "");
            bundle.putString("for_hire", adDetailsDto.forHire);
            bundle.putBoolean("isEdit", false);
            bundle.putBoolean("isRePost", true);
            bundle.putString("pid", adDetailsDto.id);
            bundle.putString("ads_parent", ads_parent);
            postAdFragment.setArguments(bundle);
            if (getActivity()!=null) {
                ((BaseHeaderActivity) getActivity()).addFragment(postAdFragment,
                        true, PostAdFragment.class.getName());
            }
        }
    }

    /**
     * A failed plan check opens the same PostAdFragment with the same arguments as an empty plan
     * list, so reposting can still go ahead.
     */
    public void serviceFailureCheckCategoryPlan() {
        PostAdFragment postAdFragment = PostAdFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putString("subcategoryId", adDetailsDto.childId);
        bundle.putString("categoryId", adDetailsDto.parentId);
        bundle.putString("subcategoryTitle", adDetailsDto.childCategoryTitle);
        bundle.putString("categoryTitle", adDetailsDto.categoryTitle);
        bundle.putString("for_hire", adDetailsDto.forHire);
        bundle.putString("packageId", "");
        bundle.putBoolean("isEdit", false);
        bundle.putBoolean("isRePost", true);
        bundle.putString("pid", adDetailsDto.id);
        bundle.putString("ads_parent", ads_parent);
        bundle.putString("featured_id", "");
        postAdFragment.setArguments(bundle);
        if (getActivity()!=null) {
            ((BaseHeaderActivity) getActivity()).addFragment(postAdFragment,
                    true, PostAdFragment.class.getName());
        }
    }

    /**
     * Both wishlist callbacks print the count returned by the server instead of adjusting the
     * local figure.
     */
    public void serviceCallbackAddWishList(int savedCount) {
        tv_wishlist.setText("Wished : "+savedCount);
    }

    public void serviceCallBackRemoveWishList(int savedCount) {
        tv_wishlist.setText("Wished : "+savedCount);
    }

    /**
     * Shows the server's message, then on acknowledgment opens a conversation with the ad's owner,
     * memberId, with takeOrder true.
     */
    public void serviceCallbackSelectOffer(String message) {
        DialogUtility.showMessageOkWithCallback(message, getActivity(), new AlertDialogCallBack() {
            @Override
            public void onSubmit() {
                if (getActivity() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("userId", adDetailsDto.memberId);
                    bundle.putBoolean("takeOrder", true);
                    bundle.putString("SCREEN_TAG", "");
                    ActivityController.startNextActivity(getActivity(), ConversationActivity.class,
                            bundle, false);
                }
            }

            @Override
            public void onCancel() {

            }

        });
    }

    /**
     * Back depends on tag: "SearchScreen" closes the activity, "AdList" replaces this screen with
     * a rebuilt list using the stored flags and empty category ids, and anything else, including
     * the empty tag given to related-ad screens, falls through to the activity's own back
     * handling.
     */
    @Override
    public void onBackPressed() {
        if (tag.equalsIgnoreCase("SearchScreen")) {
            if (getActivity()!=null)
            getActivity().finish();
        } else if (tag.equalsIgnoreCase("AdList")) {
            AdListFragment fragment = AdListFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isMenuAll", isMenuAll);
            bundle.putBoolean("isFeatured", isFeatured);
            bundle.putString("subcategoryId", "");
            bundle.putString("categoryId", "");
            bundle.putBoolean("isRent", isRent);
            bundle.putBoolean("isSale", isSale);
            bundle.putBoolean("isHire", isHire);
            bundle.putBoolean("isGlobal", isGlobal);
            bundle.putBoolean("isMapShow", isMapShow);
            bundle.putBoolean("isMenuPosted", isMenuPosted);
            fragment.setArguments(bundle);
            if (getActivity()!=null) {
                ((BaseHeaderActivity) getActivity()).addFragment(fragment, false, AdListFragment.class.getName());
            }
        } else {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        }
    }
}
