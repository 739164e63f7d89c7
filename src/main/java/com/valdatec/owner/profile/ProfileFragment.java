/*
 * Shows a member's profile: on view creation it reads the logged-in user from preferences and the
 * viewed member id from the arguments, binds the views, sets an initial layout for own versus
 * someone else's profile, then requests the profile details. The details callback fills the
 * picture, name, address, business rows, review list and ad list, decides the call icon, and then
 * fires a second request whose callback sets four yes/no indicator images. Three radio buttons
 * switch between the about, ad-listing and review panels. Taps on call, back, report, post and
 * location are routed through onButtonClick.
 */
package com.valdatec.owner.profile;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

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
import com.valdatec.main.CategoriesFragmentList;
import com.valdatec.owner.adListing.AdDetailsFragment;
import com.valdatec.owner.adListing.AdListFragment;
import com.valdatec.owner.adListing.dialog.ReportDialog;
import com.valdatec.owner.adListing.dto.AdListDto;
import com.valdatec.owner.profile.adapter.ProfileListAdapter;
import com.valdatec.owner.profile.adapter.ReviewAdapter;
import com.valdatec.owner.profile.dto.ProfileDto;
import com.valdatec.owner.profile.dto.ProfileMoreDto;
import com.valdatec.requestHandler.ApplicationServiceRequestHandler;
import com.utility.ActivityController;
import com.utility.AlertDialogCallBack;
import com.utility.CommonUtilities;
import com.utility.CommonUtility;
import com.utility.DialogUtility;
import com.utility.PreferenceUtility;
import com.utility.customView.CustomTextView;

import java.util.ArrayList;
import java.util.Locale;

public class ProfileFragment extends BaseFragment {

    /**
     * Upper-cased country code, or "US" when the lookup throws; setProfileDetails uses it to
     * choose the currency prefix and which profile picture folder URL counts as no picture.
     */
    private String locale;
    private RadioGroup rg_button;
    private RadioButton rb_listing, rb_about, rb_rate;
    private LinearLayout ll_about, ll_ad_listing, ll_review_listing;
    private ListView lv_review, lv_ad;
    /**
     * Argument flag; when true initView shows the phone and address rows and hides the call icon,
     * when false it does the reverse.
     */
    private boolean isMenu;
    private CustomTextView tv_empty, tv_emptyAd, tv_credits, tv_rentNo;
    private ProfileDto profileDto;
    private RelativeLayout rl_address, rl_about, rl_phone, rl_business_name, rl_business_website;
    /**
     * Ads taken from the details response; the ad item click listener indexes this list by row
     * position, so it must stay the same list that was handed to the adapter.
     */
    private ArrayList<AdListDto> adListDtoArrayList;
    private CustomTextView tv_ownerInfo, tv_profileName, tv_phone, tv_address, tv_business_name, tv_business_website,
            tv_moreinfo1, tv_moreinfo2, tv_moreinfo3, tv_moreinfo4;
    /**
     * Member whose profile is shown; sent with every request and compared with the logged-in
     * user's member_id to tell an own profile from someone else's.
     */
    private String memberId;
    /**
     * Logged-in user read from preferences; null is treated as not logged in by setValues, the
     * report and post handlers and the details callback.
     */
    private UserDto userDto;
    private ImageView iv_profile, iv_call, iv_moreinfo1, iv_moreinfo2, iv_moreinfo3, iv_moreinfo4;

    public static ProfileFragment newInstance() {
        return new ProfileFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.profile_screen, container, false);
        if (getActivity() != null)
            ((BaseHeaderActivity) getActivity()).setActivityName("ProfileScreen");
        userDto = (UserDto) PreferenceUtility.getObjectInAppPreference(getActivity(), "RENTING_STREET_PREF");
        // Order matters: initView reads isMenu set here, setValues needs the views bound by
        // initView, and the request goes last so its callback finds every view in place.
        readFromBundle();
        initView();
        setValues();
        callServiceForProfileDetails();
        return view;
    }

    /**
     * Without arguments isMenu stays false and memberId stays null, and the null id is what the
     * requests then send.
     */
    private void readFromBundle() {
        if (getArguments() != null) {
            isMenu = getArguments().getBoolean("isMenu");
            memberId = getArguments().getString("memberId");
        }
    }

    private void initView() {

        if (getActivity() != null) {
            try {
                // For example a country code "in" becomes "IN", which later selects the rupee
                // prefix and the first picture folder URL.
                locale = CommonUtility.getUserCountry(getActivity()).toUpperCase(Locale.US);
            } catch (Exception e) {
                locale = "US";
                e.printStackTrace();
            }
        }

        tv_credits = (CustomTextView) view.findViewById(R.id.tv_credits);
        iv_profile = (ImageView) view.findViewById(R.id.iv_profile);
        tv_profileName = (CustomTextView) view.findViewById(R.id.tv_profileName);
        tv_phone = (CustomTextView) view.findViewById(R.id.tv_phone);
        tv_address = (CustomTextView) view.findViewById(R.id.tv_address);
        tv_ownerInfo = (CustomTextView) view.findViewById(R.id.tv_ownerInfo);
        tv_business_name = (CustomTextView) view.findViewById(R.id.tv_business_name);
        tv_business_website = (CustomTextView) view.findViewById(R.id.tv_business_website);

        tv_rentNo = (CustomTextView) view.findViewById(R.id.tv_rentNo);

        rg_button = (RadioGroup) view.findViewById(R.id.rg_button);

        rb_about = (RadioButton) view.findViewById(R.id.rb_about);
        rb_listing = (RadioButton) view.findViewById(R.id.rb_listing);
        rb_rate = (RadioButton) view.findViewById(R.id.rb_rate);

        ll_about = (LinearLayout) view.findViewById(R.id.ll_about);
        ll_ad_listing = (LinearLayout) view.findViewById(R.id.ll_ad_listing);
        ll_review_listing = (LinearLayout) view.findViewById(R.id.ll_review_listing);

        lv_review = (ListView) view.findViewById(R.id.lv_review);
        lv_ad = (ListView) view.findViewById(R.id.lv_ad);

        tv_empty = (CustomTextView) view.findViewById(R.id.tv_empty);
        tv_emptyAd = (CustomTextView) view.findViewById(R.id.tv_emptyAd);

        iv_call = (ImageView) view.findViewById(R.id.iv_call);

        rl_phone = (RelativeLayout) view.findViewById(R.id.rl_phone);
        rl_address = (RelativeLayout) view.findViewById(R.id.rl_address);
        rl_about = (RelativeLayout) view.findViewById(R.id.rl_about);
        rl_business_name = (RelativeLayout) view.findViewById(R.id.rl_business_name);
        rl_business_website = (RelativeLayout) view.findViewById(R.id.rl_business_website);

        iv_moreinfo1 = (ImageView) view.findViewById(R.id.iv_moreinfo1);
        iv_moreinfo2 = (ImageView) view.findViewById(R.id.iv_moreinfo2);
        iv_moreinfo3 = (ImageView) view.findViewById(R.id.iv_moreinfo3);
        iv_moreinfo4 = (ImageView) view.findViewById(R.id.iv_moreinfo4);

        tv_moreinfo1 = (CustomTextView) view.findViewById(R.id.tv_moreinfo1);
        tv_moreinfo2 = (CustomTextView) view.findViewById(R.id.tv_moreinfo2);
        tv_moreinfo3 = (CustomTextView) view.findViewById(R.id.tv_moreinfo3);
        tv_moreinfo4 = (CustomTextView) view.findViewById(R.id.tv_moreinfo4);

        tv_ownerInfo.setMovementMethod(new ScrollingMovementMethod());

        // This is only a starting state: setValues, which runs next, hides iv_call in both of its
        // branches, and the details callback settles it at the end.
        if (!isMenu) {
            rl_phone.setVisibility(View.GONE);
            rl_address.setVisibility(View.GONE);
            iv_call.setVisibility(View.VISIBLE);
        } else {
            rl_phone.setVisibility(View.VISIBLE);
            rl_address.setVisibility(View.VISIBLE);
            iv_call.setVisibility(View.GONE);

        }

    }

    private void setValues() {
        // Anonymous viewer or a different member gets the header with a report button, the about
        // row and the listing tab, with credits hidden; the viewer's own profile gets a plain
        // header, no listing tab, credits shown and the about row hidden. The comparison here is
        // case-sensitive.
        if (userDto == null || !userDto.member_id.equals(memberId)) {
            setInnerHeaderWithReport(getActivity().getResources().getString(R.string.slider_profile));
            rl_about.setVisibility(View.VISIBLE);
            tv_credits.setVisibility(View.GONE);
            iv_call.setVisibility(View.GONE);
            rb_listing.setVisibility(View.VISIBLE);
            // Called from onCreateView before any response, so the list is still null here and the
            // empty-ads text shows until the details callback replaces it.
            if (adListDtoArrayList != null && adListDtoArrayList.size() > 0) {
                lv_ad.setVisibility(View.VISIBLE);
                tv_emptyAd.setVisibility(View.GONE);
                ProfileListAdapter adapter = new ProfileListAdapter(getActivity(), adListDtoArrayList);
                lv_ad.setAdapter(adapter);
            } else {
                lv_ad.setVisibility(View.GONE);
                tv_emptyAd.setVisibility(View.VISIBLE);
            }
        } else {
            setHeaderWithoutRightMenu(getActivity().getResources().getString(R.string.slider_profile));
            rb_listing.setVisibility(View.GONE);
            iv_call.setVisibility(View.GONE);
            tv_credits.setVisibility(View.VISIBLE);
            rl_about.setVisibility(View.GONE);
        }

        // Each case colours its own button white and the other two in the primary colour, then
        // shows only its own panel; checking rb_rate, for example, hides the about and ad panels
        // and shows the review list.
        rg_button.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.rb_listing:
                        rb_listing.setTextColor(getResources().getColor(R.color.white));
                        rb_about.setTextColor(getResources().getColor(R.color.colorPrimary));
                        rb_rate.setTextColor(getResources().getColor(R.color.colorPrimary));
                        ll_review_listing.setVisibility(View.GONE);
                        ll_about.setVisibility(View.GONE);
                        ll_ad_listing.setVisibility(View.VISIBLE);
                        break;
                    case R.id.rb_about:
                        rb_about.setTextColor(getResources().getColor(R.color.white));
                        rb_rate.setTextColor(getResources().getColor(R.color.colorPrimary));
                        rb_listing.setTextColor(getResources().getColor(R.color.colorPrimary));
                        ll_review_listing.setVisibility(View.GONE);
                        ll_ad_listing.setVisibility(View.GONE);
                        ll_about.setVisibility(View.VISIBLE);
                        break;
                    case R.id.rb_rate:
                        rb_rate.setTextColor(getResources().getColor(R.color.white));
                        rb_about.setTextColor(getResources().getColor(R.color.colorPrimary));
                        rb_listing.setTextColor(getResources().getColor(R.color.colorPrimary));
                        ll_about.setVisibility(View.GONE);
                        ll_ad_listing.setVisibility(View.GONE);
                        ll_review_listing.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
    }

    private void callServiceForAdList() {
        new ApplicationServiceRequestHandler(getActivity(), this,
                new String[]{"appcall", "lang", "member_id", "start"},
                new Object[]{AppConstant.APP_CALL, "en", memberId, "0"}, "Loading",
                ApplicationServiceRequestHandler.AD_LISTING);
    }

    private void callServiceForProfileDetails() {
        // Sends the app call code, the fixed language "en" and memberId, tagged with the
        // OWNER_PROFILE_DETAILS request type.
        new ApplicationServiceRequestHandler(getActivity(), this,
                new String[]{"appcall", "lang", "member_id"},
                new Object[]{AppConstant.APP_CALL, "en", memberId}, "Loading",
                ApplicationServiceRequestHandler.OWNER_PROFILE_DETAILS);
    }

    @Override
    public void onButtonClick(View v) {
        super.onButtonClick(v);
        switch (v.getId()) {
            // setValues hides this icon in both branches and it only becomes visible again in the
            // details callback after profileDto is assigned, so phone_number is available whenever
            // the icon can be tapped.
            case R.id.iv_call:
                if (getActivity() != null)
                    CommonUtilities.tapToDial(profileDto.phone_number, getActivity());
                break;
            case R.id.btn_back:
                if (getActivity() != null)
                    getActivity().onBackPressed();
                break;
            case R.id.btn_report:
                // Only a logged-in viewer looking at another member can report, compared
                // case-insensitively here; the bundle carries the reporter's id, the reported
                // member's id and isAdReport set to false.
                if (userDto != null && !userDto.member_id.equalsIgnoreCase(memberId)) {
                    if (getActivity() != null) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isAdReport", false);
                        bundle.putString("login_id", userDto.member_id);
                        bundle.putString("id", memberId);
                        ActivityController.startNextActivity(getActivity(), ReportDialog.class, bundle, false);
                    }
                }
                break;
            case R.id.post_action_fab:
                // A logged-in user gets the category list opened with the posting flags set and
                // every other mode flag false; otherwise a login prompt appears whose confirm
                // opens LoginScreen and whose cancel does nothing.
                if (userDto != null) {
                    CategoriesFragmentList categoriesFragmentList = CategoriesFragmentList.newInstance();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isMenu", false);
                    bundle.putBoolean("isRenter", false);
                    bundle.putBoolean("isFeatured", false);
                    bundle.putBoolean("isRent", false);
                    bundle.putBoolean("isSale", false);
                    bundle.putBoolean("isPost", true);
                    bundle.putBoolean("isPostAd", true);
                    categoriesFragmentList.setArguments(bundle);
                    if (getActivity() != null)
                        ((BaseHeaderActivity) getActivity()).addFragment(categoriesFragmentList, true, CategoriesFragmentList.class.getName());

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
            case R.id.tv_view:
            case R.id.iv_location:
                // The toast shows only when both coordinates are empty; with latitude "" and
                // longitude "72.8", for example, the map list still opens and receives the empty
                // latitude.
                if (profileDto.latitude.equalsIgnoreCase("") && profileDto.longitude.equalsIgnoreCase("")) {
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), "Please set your location in Account screen", Toast.LENGTH_SHORT).show();
                } else {
                    AdListFragment adListFragment = AdListFragment.newInstance();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isMapShow", true);
                    bundle.putSerializable("categoryId", "");
                    // The map list gets the member's full name as first and last name joined by
                    // one space, plus the coordinates as strings and an empty category id.
                    bundle.putString("name", profileDto.first_name + " " + profileDto.last_name);
                    bundle.putString("latitude", profileDto.latitude);
                    bundle.putString("longitude", profileDto.longitude);
                    adListFragment.setArguments(bundle);
                    if (getActivity() != null)
                        ((BaseHeaderActivity) getActivity()).addFragment(adListFragment, true, AdListFragment.class.getName());
                }
                break;
        }
    }

    public void serviceCallbackAdList(ArrayList<AdListDto> response) {
    }

    /**
     * Sets profileDto before anything else reads it, fills the detail rows, then the reviews, the
     * call icon, the ad list, and finally chains the more-details request, so the two profile
     * requests run one after the other.
     */
    public void serviceCallbackProfileDetails(ProfileDto response) {
        profileDto = response;
        adListDtoArrayList = profileDto.getTotalAdsPosted;
        setProfileDetails();
        // A non-empty review list gets an adapter built with the owner's image URL; an empty one
        // hides the list and shows the empty text.
        if (profileDto.reviewRating.size() > 0) {
            lv_review.setVisibility(View.VISIBLE);
            tv_empty.setVisibility(View.GONE);
            ReviewAdapter adapter = new ReviewAdapter(getActivity(), profileDto.reviewRating, false, profileDto.imgUrl);
            lv_review.setAdapter(adapter);
        } else {
            lv_review.setVisibility(View.GONE);
            tv_empty.setVisibility(View.VISIBLE);
        }
        // This runs after setProfileDetails and after setValues, so its iv_call and rl_about
        // visibility is the final word. A more_detail_contact value of "0" always hides the call
        // icon. Otherwise the icon shows only for a logged-in viewer who is looking at someone
        // else's profile, and the about row with it only when the about text is not empty.
        if (profileDto.more_detail_contact.equalsIgnoreCase("0")) {
            iv_call.setVisibility(View.GONE);
        } else {
            if (userDto != null) {
                if (userDto.member_id.equals(memberId)) {
                    rl_about.setVisibility(View.GONE);
                    iv_call.setVisibility(View.GONE);
                } else {
                    rl_about.setVisibility(profileDto.about.equalsIgnoreCase("") ? View.GONE : View.VISIBLE);
                    iv_call.setVisibility(View.VISIBLE);
                }
            } else iv_call.setVisibility(View.GONE);
        }
        // Replaces the empty state set by setValues with the response's ads, and adds the row
        // click handling that setValues never sets.
        if (adListDtoArrayList.size() > 0) {
            lv_ad.setVisibility(View.VISIBLE);
            tv_emptyAd.setVisibility(View.GONE);
            ProfileListAdapter adapter = new ProfileListAdapter(getActivity(), adListDtoArrayList);
            lv_ad.setAdapter(adapter);
            lv_ad.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Opens the ad's details with its id, title and parent id, plus an empty tag,
                    // stacking the fragment on top of this profile.
                    AdListDto adListDto = adListDtoArrayList.get(position);
                    AdDetailsFragment adDetailsFragment = AdDetailsFragment.newInstance();
                    Bundle bundle = new Bundle();
                    bundle.putString("tag", "");
                    bundle.putInt("ad_id", adListDto.id);
                    bundle.putString("ad_title", adListDto.adTitle);
                    bundle.putString("ads_parent", adListDto.parent_id);
                    adDetailsFragment.setArguments(bundle);
                    if (getActivity() != null)
                        ((BaseHeaderActivity) getActivity()).addFragment(adDetailsFragment, true, AdDetailsFragment.class.getName());
                }
            });
        } else {
            lv_ad.setVisibility(View.GONE);
            tv_emptyAd.setVisibility(View.VISIBLE);
        }
        callServiceForProfileMoreDetails();
    }

    private void callServiceForProfileMoreDetails() {
        new ApplicationServiceRequestHandler(getActivity(), this,
                new String[]{"member_id"}, new Object[]{memberId}, "Loading",
                ApplicationServiceRequestHandler.OWNER_PROFILE_MORE_DETAILS);
    }

    /**
     * Each of the four flags shows the yes image only when it equals exactly 1; any other value,
     * such as 0 or 2, shows the no image. With about_us 1 and phone_no 0, for example, the first
     * indicator reads yes and the third no.
     */
    public void serviceCallbackProfileMoreDetails(ProfileMoreDto response) {
        if (response.about_us == 1)
            iv_moreinfo1.setImageResource(R.drawable.profile_more_yes);
        else
            iv_moreinfo1.setImageResource(R.drawable.profile_more_no);
        if (response.social_media == 1)
            iv_moreinfo2.setImageResource(R.drawable.profile_more_yes);
        else
            iv_moreinfo2.setImageResource(R.drawable.profile_more_no);

        if (response.phone_no == 1)
            iv_moreinfo3.setImageResource(R.drawable.profile_more_yes);
        else
            iv_moreinfo3.setImageResource(R.drawable.profile_more_no);

        if (response.address == 1)
            iv_moreinfo4.setImageResource(R.drawable.profile_more_yes);
        else
            iv_moreinfo4.setImageResource(R.drawable.profile_more_no);
    }

    private void setProfileDetails() {
        // A picture equal to the bare upload folder URL means no picture was set
        if (!profileDto.picture.equalsIgnoreCase("") &&
                !profileDto.picture.equalsIgnoreCase((locale.equals("IN")
                        ? "https://www.rentals-in.example/uploads/profile_pic/"
                        : "https://www.rentals.example/uploads/profile_pic/"))) {
            // The picture is handed to the shared ImageLoader with the application's display
            // options; the attached loading and progress listeners take no action.
            ImageLoader.getInstance().displayImage(profileDto.picture, iv_profile, MyApplication.options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                }
            }, new ImageLoadingProgressListener() {
                @Override
                public void onProgressUpdate(String imageUri, View view, int current, int total) {

                }
            });
        } else iv_profile.setImageDrawable(getResources().getDrawable(R.drawable.download));
        tv_profileName.setText(profileDto.first_name + " " + profileDto.last_name);
        tv_phone.setText(profileDto.phone_number);
        // Locale "IN" uses the rupee string from resources followed by a space, any other locale
        // "$ "; a balance of 50 with "US" reads "Credits : $ 50".
        tv_credits.setText("Credits : " + (locale.equals("IN") ? (getActivity().getResources().getString(R.string.Rs) + " ") : "$ ") + profileDto.credit_balance);
        // An empty about text hides the row; for the viewer's own profile the details callback
        // hides it again afterwards whatever this sets, unless more_detail_contact is "0".
        if (profileDto.about.equalsIgnoreCase(""))
            rl_about.setVisibility(View.GONE);
        else {
            rl_about.setVisibility(View.VISIBLE);
            tv_ownerInfo.setText(profileDto.about);
        }
        // Each non-empty part is followed by ", " except the postal code, which is last; with
        // empty address and postal code, city "Austin" and state "Texas", the text is "Austin,
        // Texas, " with the separator left at the end.
        tv_address.setText((profileDto.address.equalsIgnoreCase("") ? "" : profileDto.address + ", ") +
                (profileDto.more_data.city_name.equalsIgnoreCase("") ? "" : profileDto.more_data.city_name + ", ") +
                (profileDto.more_data.state_name.equalsIgnoreCase("") ? "" : profileDto.more_data.state_name + ", ") +
                ((profileDto.postal_code.equalsIgnoreCase("")) ? "" : profileDto.postal_code));
        // The business name and website rows show only when their values are non-empty, each
        // prefixed with its label text.
        if (profileDto.business_name.equalsIgnoreCase(""))
            rl_business_name.setVisibility(View.GONE);
        else {
            rl_business_name.setVisibility(View.VISIBLE);
            tv_business_name.setText("Business Name : " + profileDto.business_name);
        }

        if (profileDto.business_website.equalsIgnoreCase(""))
            rl_business_website.setVisibility(View.GONE);
        else {
            rl_business_website.setVisibility(View.VISIBLE);
            tv_business_website.setText("Business Website : " + profileDto.business_website);
        }
    }

}
