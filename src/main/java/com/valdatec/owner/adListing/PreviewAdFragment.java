/*
 * Renders a read-only preview of an ad that is being posted or edited, built from values passed in
 * the fragment arguments, and lets the user submit it or go back to the form. onCreateView runs
 * readFromBundle, then initView, then setValues. The fields filled from the arguments act as
 * shared state: onBackPressed and the featured-ad path rebuild almost the same bundle from them
 * for the next fragment. Submitting sends the keys and values from stringArrayList and
 * objectArrayList through ApplicationServiceRequestHandler. serviceCallbackPostAd and
 * serviceCallbackEditAd show the server's message and then open another screen.
 */
package com.valdatec.owner.adListing;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.valdatec.R;
import com.valdatec.base.BaseFragment;
import com.valdatec.base.BaseHeaderActivity;
import com.valdatec.login.dto.UserDto;
import com.valdatec.main.CategoriesFragment;
import com.valdatec.main.dto.CategoryDto;
import com.valdatec.owner.adListing.adapter.PreviewAdDetailsViewPagerAdapter;
import com.valdatec.owner.adListing.dto.AdListDto;
import com.valdatec.owner.adListing.dto.ImageDto;
import com.valdatec.owner.adListing.dto.PriceDto;
import com.valdatec.owner.postRentalAd.PostAdFragment;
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

/*************************************************
 * Shows All Ad Details Preview like Title,
 * Address, Categories, Rent Information…
 *************************************************
 */

public class PreviewAdFragment extends BaseFragment{

    /**
     * The image pager at the top of the preview; its adapter is set in setValues and tabLayout
     * draws one dot per page.
     */
    private ViewPager viewpager_main;
    private CustomTextView tv_title,tv_category,tv_sub_category,tv_locality,tv_post_date,tv_descriptions,tv_rent_price,tv_sale_price;
    private RadioGroup rg_button;
    private RelativeLayout rl_specifications, rl_descriptions, rl_rentInfo, rl_business;
    private TabLayout tabLayout;
    private CategoryDto categoryDto;
    private AdListDto adListDto;
    private PriceDto priceDto;
    private ViewConfiguration viewConfiguration;
    private UserDto userDto;
    /**
     * Copied into the Object[] handed to the request handler as the values of the post or edit
     * request, and forwarded unchanged to the next fragment.
     */
    private ArrayList<Object> objectArrayList;
    /**
     * Copied into the String[] handed to the request handler as the keys of the post or edit
     * request; it must be present in the arguments, because both submit paths call size() on it.
     */
    private ArrayList<String> stringArrayList;
    private ArrayList<PriceDto> priceDtoArrayList;
    /**
     * rentPrice and rentType only feed the summary line under the title; the rent rows in the
     * details panel read the per-period prices on adListDto instead.
     */
    private String rentType,rentPrice,categoryId,subcategoryId;
    private String categoryTitle;
    private String subcategoryTitle;
    private String categoryImage;
    private String creditBalance;
    /**
     * Upper-case country code set in initView; "IN" makes every price use the Rs string resource
     * plus a space as its prefix, and any other value uses "$ ".
     */
    private String locale;
    private CustomButton btn_submit;
    private CustomTextView tv_daily,tv_weekly,tv_weekend,tv_monthly,tv_payment,tv_deposit,tv_salePrice,tv_business_name;
    private CustomTextView tv_daily_label,tv_sale_price_label ,tv_weekly_label,tv_weekend_label,tv_monthly_label,tv_payment_label,tv_deposit_label;
    /**
     * Read from the "isHire" argument; it is forwarded under "isHire" to the featured screen but
     * under "for_hire" when going back to the form.
     */
    private String isHire;
    private RadioButton rb_specification;
    /**
     * isEdit picks the submit button text and whether submitting sends an edit or a new post.
     */
    private boolean isRePost,isEdit;
    /**
     * When both are empty strings, a new ad is posted straight away; otherwise the flow moves on
     * to MakeFeaturedFragment. featured_id is also handed to the image pager adapter.
     */
    private String packageId,featured_id;
    private String pid;
    /**
     * Only forwarded to PostAdFragment in onBackPressed.
     */
    private String tag;
    private boolean isMenuAll;
    private boolean isFeatured;
    private boolean isRent;
    private boolean isSale;
    private boolean isGlobal;
    private boolean isMapShow,isMenuPosted,isPreview,isPostAd;

    /**
     * Returns a fragment with no arguments; callers must call setArguments before it is shown,
     * since onCreateView reads every value from them.
     */
    public static PreviewAdFragment newInstance() {
        return new PreviewAdFragment();
    }

    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.preview_ad, container, false);
        // The cached user, read from app preferences; serviceCallbackPostAd writes an updated
        // phone number back into it under the same key.
        userDto= (UserDto) PreferenceUtility.getObjectInAppPreference( getActivity(),"RENTING_STREET_PREF");

        // Must run first: setInnerHeader below uses adListDto.adTitle, and setValues uses the
        // price and category fields read here.
        readFromBundle();
        setInnerHeader(adListDto.adTitle);
        // initView must come before setValues, which writes into the views found here and uses the
        // locale set here.
        initView();
        setValues(adListDto,categoryTitle,subcategoryTitle);
        return view;
    }

    /**
     * Missing keys give null for the strings and objects and false for the booleans. All reads
     * share one try, so an exception thrown by any of them skips the reads after it and leaves
     * those fields at their defaults.
     */
    private void readFromBundle() {
        try{
            priceDtoArrayList = (ArrayList<PriceDto>) getArguments().getSerializable("priceDtoArrayList");
            categoryDto =(CategoryDto) getArguments().getSerializable("categoryDto");
            priceDto =(PriceDto) getArguments().getSerializable("priceDto");
            adListDto =(AdListDto) getArguments().getSerializable("adListDto");
            creditBalance = getArguments().getString("creditBalance");
            subcategoryId = getArguments().getString("subcategoryId");
            categoryTitle = getArguments().getString("categoryTitle");
            categoryImage=getArguments().getString("categoryImage");
            subcategoryTitle = getArguments().getString("subcategoryTitle");
            rentType = getArguments().getString("rentType");
            rentPrice = getArguments().getString("rentPrice");
            categoryId = getArguments().getString("categoryId");
            pid = getArguments().getString("pid");
            tag = getArguments().getString("tag");
            packageId = getArguments().getString("packageId");
            featured_id = getArguments().getString("featured_id");
            isRePost = getArguments().getBoolean("isRePost");
            isHire = getArguments().getString("isHire");
            // Unchecked cast; the list can hold values of any type.
            objectArrayList = (ArrayList<Object>) getArguments().getSerializable("objectArrayList");
            stringArrayList = getArguments().getStringArrayList("stringArrayList");

            isMapShow = getArguments().getBoolean("isMapShow");
            isGlobal = getArguments().getBoolean("isGlobal");
            isFeatured = getArguments().getBoolean("isFeatured");
            isRent = getArguments().getBoolean("isRent");
            isMenuAll = getArguments().getBoolean("isMenuAll");
            isMenuPosted = getArguments().getBoolean("isMenuPosted");
            isSale = getArguments().getBoolean("isSale");
            isPreview = getArguments().getBoolean("isPreview");
            isPostAd = getArguments().getBoolean("isPostAd");
        }catch (Exception e){
            e.printStackTrace();
        }
        // Read outside the try, so it is set even when one of the reads above threw.
        isEdit = getArguments().getBoolean("isEdit");
    }

    /**
     * Finds the views and prepares the header area; it needs the view inflated in onCreateView.
     */
    private void initView() {
        try {
            // Locale.US keeps the case mapping fixed whatever the device language is. For example,
            // "in" becomes "IN", which selects the Rs prefix.
            locale = CommonUtility.getUserCountry(getActivity()).toUpperCase(Locale.US);
        }catch (Exception e){
            // Any failure in the lookup, including a null country, falls back to the "$ " prefix.
            locale = "US";
            e.printStackTrace();
        }

        viewpager_main = (ViewPager) view.findViewById(R.id.viewpager_main);
        tv_title = (CustomTextView) view.findViewById(R.id.tv_title);
        tv_locality = (CustomTextView) view.findViewById(R.id.tv_locality);
        tv_post_date = (CustomTextView) view.findViewById(R.id.tv_post_date);
        tv_rent_price = (CustomTextView) view.findViewById(R.id.tv_rent_price);
        tv_sale_price = (CustomTextView) view.findViewById(R.id.tv_sale_price);

        tabLayout = (TabLayout) view.findViewById(R.id.tabDots);
        rl_specifications = (RelativeLayout) view.findViewById(R.id.rl_specifications);
        rl_descriptions = (RelativeLayout) view.findViewById(R.id.rl_descriptions);
        rl_rentInfo = (RelativeLayout) view.findViewById(R.id.rl_rentInfo);
        rl_business = (RelativeLayout) view.findViewById(R.id.rl_business);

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

        tv_business_name = (CustomTextView) view.findViewById(R.id.tv_business_name);
        btn_submit = (CustomButton) view.findViewById(R.id.btn_submit);
        // With autoRefresh true, the dots are rebuilt when setValues later attaches the adapter,
        // so one dot shows per image page.
        tabLayout.setupWithViewPager(viewpager_main, true);

        // Registers the whole preview view with the activity's slideMenu as an ignored view.
        if(getActivity()!=null){
            ((BaseHeaderActivity) getActivity()).slideMenu.addIgnoredView(view);
        }
        viewConfiguration = ViewConfiguration.get(getActivity());

        // Sets the starting panel for a pre-checked specifications button. The RadioGroup listener
        // is only attached at the end of setValues and does not fire for the layout's initial
        // checked state.
        if(rb_specification.isChecked()){
            rl_specifications.setVisibility(View.VISIBLE);
            rl_descriptions.setVisibility(View.GONE);
            rl_rentInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the views in two passes. The summary line under the title uses tv_rent_price or
     * tv_sale_price, and the details panel uses the labelled rows. In both passes, forSale "0"
     * means rent and "1" means sale, for_hire "1" is applied afterwards and overrides the sale
     * views, and a contact_for_details value other than "0" replaces a price with a contact
     * prompt. If forSale is neither "0" nor "1", neither pass changes the summary lines or the
     * sale and rent rows, so their layout defaults stay.
     */
    private void setValues(AdListDto adDetailsDto, String categoryTitle, String subcategoryTitle) {

        if(isEdit){
            btn_submit.setText("Update Your Ad");
        }else {
            btn_submit.setText("Post Your Ad");
        }

        // onCreateView passes these same fields in, so on that path the assignment leaves them
        // unchanged.
        this.categoryTitle = categoryTitle;
        this.subcategoryTitle = subcategoryTitle;
            tv_title.setText(adDetailsDto.adTitle);
            // The ad is not stored yet, so the date shown is the current GMT time at the moment
            // the preview is built.
            tv_post_date.setText("Posted on : "+ DateUtility.getCurrentDateTimeInGMT());
            tv_locality.setText(adDetailsDto.city_name);
        // The business row shows only for a non-empty business_name; a null name would throw here.
        if(!adDetailsDto.business_name.equalsIgnoreCase("")){
            rl_business.setVisibility(View.VISIBLE);
            tv_business_name.setText("Associated Business Name : "+adDetailsDto.business_name);
        }else{
            rl_business.setVisibility(View.GONE);
        }

        System.out.println("rentPrice "+rentPrice);
        // Summary line for a rental ad.
        if(adDetailsDto.forSale.equalsIgnoreCase("0")) {
            // A rent price of "0.00" counts the same as an empty one. The contact text is set the
            // same way in both branches; the price line shows only in the first.
            if(rentPrice != null && !rentPrice.equalsIgnoreCase("") && !rentPrice.equalsIgnoreCase("0.00")
                    && rentType != null && !rentType.equalsIgnoreCase("")) {
                if (adDetailsDto.contact_for_details.equalsIgnoreCase("0")){
                    tv_sale_price.setVisibility(View.GONE);
                    tv_rent_price.setVisibility(View.VISIBLE);
                    // Example: locale "US", rentPrice "25.00", rentType "day" gives "Rent Price: $
                    // 25.00 / day".
                    tv_rent_price.setText("Rent Price: " + (locale.equals("IN") ? getActivity().getResources().getString(R.string.Rs)+" " : "$ ") + rentPrice + " / " + rentType);
                }else {
                    tv_sale_price.setVisibility(View.VISIBLE);
                    tv_rent_price.setVisibility(View.GONE);
                    tv_sale_price.setText("Tap here to contact for price");
                }
            }else {
                    // With an empty rentPrice or rentType the rent price line is hidden, as its
                    // text would read, for example, "Rent Price: $ null / null".
                    if (adDetailsDto.contact_for_details.equalsIgnoreCase("0")){
                        tv_sale_price.setVisibility(View.GONE);
                        tv_rent_price.setVisibility(View.GONE);
                        tv_rent_price.setText("Rent Price: " + (locale.equals("IN") ? getActivity().getResources().getString(R.string.Rs)+" " : "$ ") + rentPrice +" / "+rentType);
                    }else {
                        tv_sale_price.setVisibility(View.VISIBLE);
                        tv_rent_price.setVisibility(View.GONE);
                        tv_sale_price.setText("Tap here to contact for price");
                }
            }
        } else if(adDetailsDto.forSale.equalsIgnoreCase("1")) {
            tv_sale_price.setVisibility(View.VISIBLE);
            tv_rent_price.setVisibility(View.GONE);
            // A null or empty sale_price is shown as the price "0" rather than being hidden.
            if (adDetailsDto.sale_price!=null && !adDetailsDto.sale_price.equals("")) {
                if (adDetailsDto.contact_for_details.equalsIgnoreCase("0")){
                    tv_sale_price.setText("Sale Price: " + (locale.equals("IN") ? getActivity().getResources().getString(R.string.Rs)+" " : "$ ") +adDetailsDto.sale_price);
                }else {
                    tv_sale_price.setText("Tap here to contact for price");
                }
            }else{
                if (adDetailsDto.contact_for_details.equalsIgnoreCase("0")){
                    tv_sale_price.setText("Sale Price: " + (locale.equals("IN") ? getActivity().getResources().getString(R.string.Rs)+" " : "$ ") + "0");
                }else {
                    tv_sale_price.setText("Tap here to contact for price");
                }
            }
        }
        // Runs after the rent and sale branches and overwrites only the text of tv_sale_price. Its
        // visibility for a hire ad is set later, where for_hire is checked again in the details
        // pass.
        if (adDetailsDto.for_hire.equalsIgnoreCase("1")) {
            if (adDetailsDto.contact_for_details.equalsIgnoreCase("0")){
                // Example: locale "IN", per_hour "15" gives the Rs prefix, a space, then "15/hr".
                if (adDetailsDto.per_hour != null && !adDetailsDto.per_hour.equals("")) {
                    tv_sale_price.setText("Hire Price: " + (locale.equals("IN") ? getActivity().getResources().getString(R.string.Rs)+" " : "$ ") + adDetailsDto.per_hour + "/" + "hr");
                } else {
                    tv_sale_price.setText("Hire Price: " + (locale.equals("IN") ? getActivity().getResources().getString(R.string.Rs)+" " : "$ ") + "0");
                }
            }else{
                tv_sale_price.setText("Tap here to contact for price");
            }
        }

        // Html.fromHtml turns entities in the titles into characters, so "Home &amp; Garden"
        // displays as "Home & Garden".
        tv_category.setText(Html.fromHtml(categoryTitle));
        tv_sub_category.setText(Html.fromHtml(subcategoryTitle));
        tv_descriptions.setText(adDetailsDto.adDesc);
        if(adDetailsDto.adsImageArrayList.size()==0){
            // No uploaded images: show the category image as a placeholder
            ArrayList<ImageDto> imageDtoArrayList = new ArrayList<>();
            ImageDto imageDto = new ImageDto();
            imageDto.thumb_image = categoryImage;
            imageDtoArrayList.add(imageDto);
            // This single-page adapter gets no click listener, so tapping the placeholder image
            // opens nothing.
            PreviewAdDetailsViewPagerAdapter pagerSliderAdapter = new PreviewAdDetailsViewPagerAdapter(getActivity(),featured_id, imageDtoArrayList);
            viewpager_main.setAdapter(pagerSliderAdapter);
        }else{
            // Declared final because the click listener below captures it through the enclosing
            // scope.
            final PreviewAdDetailsViewPagerAdapter viewPagerAdapter = new PreviewAdDetailsViewPagerAdapter(getActivity(),featured_id, adDetailsDto.adsImageArrayList);
            viewpager_main.setAdapter(viewPagerAdapter);
            viewPagerAdapter.setOnPagerItemClickListener(new PreviewAdDetailsViewPagerAdapter.OnPagerItemClickListener() {
                @Override
                public void onPagerItemClick(int position) {
                    Bundle bundle = new Bundle();
                    // The flipper receives the position of the tapped page under the key
                    // "imagePosition", along with the whole list, and opens at that page.
                    bundle.putInt("imagePosition", position);
                    bundle.putSerializable("imageDtoArrayList", adDetailsDto.adsImageArrayList);
                    ActivityController.startNextActivity(getActivity(), PreviewImageFlipperActivity.class, bundle, false);
                }
            });
        }

        // Details pass for a sale ad: the sale row is shown and all four rent-period rows are
        // hidden.
        if (adDetailsDto.forSale.equalsIgnoreCase("1")) {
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

            // Same choice as the summary line: the sale price, "0" when it is missing, or the
            // contact prompt.
            if (adDetailsDto.sale_price!=null && !adDetailsDto.sale_price.equals("")) {
                if (adDetailsDto.contact_for_details.equalsIgnoreCase("0")){
                    tv_salePrice.setText((locale.equals("IN") ? getActivity().getResources().getString(R.string.Rs)+" " : "$ ") + adDetailsDto.sale_price);
                }else {
                    tv_salePrice.setText("Tap here to contact for price");
                }
            }else {
                if (adDetailsDto.contact_for_details.equalsIgnoreCase("0")){
                    tv_salePrice.setText((locale.equals("IN") ? getActivity().getResources().getString(R.string.Rs)+" " : "$ ") + "0");
                }else {
                    tv_salePrice.setText("Tap here to contact for price");
                }
            }
        }else if (adDetailsDto.forSale.equalsIgnoreCase("0")) {
            // Details pass for a rental ad: the sale row is hidden and each period row is decided
            // on its own.
            tv_sale_price_label.setVisibility(View.GONE);
            tv_salePrice.setVisibility(View.GONE);

            // A period row shows only for a non-null, non-empty price other than "0.00". For
            // example, dayRentPrice "0.00" with weekRentPrice "100.00" shows only the weekly row.
            if (adDetailsDto.dayRentPrice!=null && !adDetailsDto.dayRentPrice.equalsIgnoreCase("") && !adDetailsDto.dayRentPrice.equalsIgnoreCase("0.00")) {
                tv_daily_label.setVisibility(View.VISIBLE);
                tv_daily.setVisibility(View.VISIBLE);
                if (adDetailsDto.contact_for_details.equalsIgnoreCase("0")){
                    tv_daily.setText((locale.equals("IN") ? getActivity().getResources().getString(R.string.Rs)+" " : "$ ") + adDetailsDto.dayRentPrice);
                }else {
                    tv_daily.setText("Tap here to contact for price");
                }
            }else {
                tv_daily_label.setVisibility(View.GONE);
                tv_daily.setVisibility(View.GONE);
            }

            if (adDetailsDto.weekRentPrice!=null && !adDetailsDto.weekRentPrice.equalsIgnoreCase("") && !adDetailsDto.weekRentPrice.equalsIgnoreCase("0.00")) {
                tv_weekly_label.setVisibility(View.VISIBLE);
                tv_weekly.setVisibility(View.VISIBLE);
                if (adDetailsDto.contact_for_details.equalsIgnoreCase("0")){
                    tv_weekly.setText((locale.equals("IN") ? getActivity().getResources().getString(R.string.Rs)+" " : "$ ") +adDetailsDto.weekRentPrice);
                }else {
                    tv_weekly.setText("Tap here to contact for price");
                }
            }else {
                tv_weekly_label.setVisibility(View.GONE);
                tv_weekly.setVisibility(View.GONE);
            }

            if (adDetailsDto.weekendRentPrice!=null && !adDetailsDto.weekendRentPrice.equalsIgnoreCase("") && !adDetailsDto.weekendRentPrice.equalsIgnoreCase("0.00")) {
                tv_weekend_label.setVisibility(View.VISIBLE);
                tv_weekend.setVisibility(View.VISIBLE);
                if (adDetailsDto.contact_for_details.equalsIgnoreCase("0")){
                    tv_weekend.setText((locale.equals("IN") ? getActivity().getResources().getString(R.string.Rs)+" " : "$ ") +adDetailsDto.weekendRentPrice);
                }else {
                    tv_weekend.setText("Tap here to contact for price");
                }
            }else {
                tv_weekend_label.setVisibility(View.GONE);
                tv_weekend.setVisibility(View.GONE);
            }

            if (adDetailsDto.monthRentPrice!=null && !adDetailsDto.monthRentPrice.equalsIgnoreCase("") && !adDetailsDto.monthRentPrice.equalsIgnoreCase("0.00")) {
                tv_monthly_label.setVisibility(View.VISIBLE);
                tv_monthly.setVisibility(View.VISIBLE);
                if (adDetailsDto.contact_for_details.equalsIgnoreCase("0")){
                    tv_monthly.setText((locale.equals("IN") ? getActivity().getResources().getString(R.string.Rs)+" " : "$ ") + adDetailsDto.monthRentPrice);
                }else {
                    tv_monthly.setText("Tap here to contact for price");
                }
            }else {
                tv_monthly_label.setVisibility(View.GONE);
                tv_monthly.setVisibility(View.GONE);
            }
        }
        // Reuses the sale row for the hire rate and relabels it. Because this runs after the sale
        // and rent pass, an ad with forSale "1" and for_hire "1" has its sale row replaced, or
        // hidden when per_hour is empty.
        if (adDetailsDto.for_hire.equalsIgnoreCase("1")) {
            tv_sale_price.setVisibility(View.VISIBLE);
                // tv_sale_price was already made visible above; here only the details row depends
                // on per_hour being set.
                if (adDetailsDto.per_hour!=null && !adDetailsDto.per_hour.equals("")) {
                    tv_sale_price_label.setVisibility(View.VISIBLE);
                    tv_salePrice.setVisibility(View.VISIBLE);
                    tv_sale_price_label.setText("Hire Price");
                    if (adDetailsDto.contact_for_details.equalsIgnoreCase("0")){
                        tv_salePrice.setText((locale.equals("IN") ? getActivity().getResources().getString(R.string.Rs)+" " : "$ ") + adDetailsDto.per_hour+"/"+"hr");
                    }else {
                        tv_salePrice.setText("Tap here to contact for price");
                    }
                }else {
                    // Hiding the row keeps the "Hire Price" label from showing without a rate.
                    tv_sale_price_label.setVisibility(View.GONE);
                    tv_salePrice.setVisibility(View.GONE);
                }
        }

        // deposit is a "1"/"0" flag, and the amount is in deposit_price; unlike the other prices,
        // this row ignores contact_for_details.
        if(adDetailsDto.deposit.equalsIgnoreCase("1")) {
            tv_deposit_label.setVisibility(View.VISIBLE);
            tv_deposit.setVisibility(View.VISIBLE);
            // Example: locale "US", deposit_price "50" gives "$ 50".
            tv_deposit.setText((locale.equals("IN") ? getActivity().getResources().getString(R.string.Rs)+" " : "$ ") +adDetailsDto.deposit_price);
        }else {
            tv_deposit_label.setVisibility(View.GONE);
            tv_deposit.setVisibility(View.GONE);
        }

        // Keeps exactly one of the three detail panels visible for the checked tab. rl_business is
        // not part of this switch and keeps the visibility set above.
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
     * Handles the preview's buttons; ids not listed here fall through to whatever the base class
     * does in super.onButtonClick.
     */
    @Override
    public void onButtonClick(View v) {
        super.onButtonClick(v);

        switch (v.getId()) {
            // Back and edit both return to the form through onBackPressed, with all current
            // values.
            case R.id.btn_back:
                onBackPressed();
                break;

            case R.id.btn_edit:
                onBackPressed();
                break;

            // An edit always goes straight to the server; a new ad goes there only when neither a
            // package nor a featured option is chosen.
            case R.id.btn_submit:
                if(isEdit) {
                    callServiceEditAd();
                } else {
                    // packageId and featured_id must be non-null here; a missing argument would
                    // throw on equalsIgnoreCase.
                    if (packageId.equalsIgnoreCase("") && featured_id.equalsIgnoreCase("")) {
                        callServiceAddPost();
                    } else {
                        getDynamicKeysForAdPost();
                        getDynamicValuesForAdPost();
                        // Passes on every value this preview received, so the featured screen can
                        // finish the post itself or come back with the same state.
                        MakeFeaturedFragment makeFeaturedFragment = MakeFeaturedFragment.newInstance();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("categoryDto", categoryDto);
                        bundle.putSerializable("adListDto", adListDto);
                        bundle.putString("rentType", rentType);
                        bundle.putString("rentPrice", rentPrice);
                        bundle.putString("categoryId", categoryId);
                        bundle.putString("subcategoryId", subcategoryId);
                        bundle.putString("categoryTitle", categoryTitle);
                        bundle.putString("categoryImage", categoryImage);
                        bundle.putString("subcategoryTitle", subcategoryTitle);
                        bundle.putString("creditBalance", creditBalance);
                        bundle.putSerializable("priceDtoArrayList", priceDtoArrayList);
                        bundle.putSerializable("priceDto", priceDto);
                        bundle.putStringArrayList("stringArrayList", stringArrayList);
                        bundle.putSerializable("objectArrayList", objectArrayList);
                        bundle.putBoolean("isRePost", isRePost);
                        bundle.putString("isHire", isHire);
                        bundle.putString("packageId", packageId);
                        bundle.putString("featured_id", featured_id);
                        bundle.putBoolean("isEdit", isEdit);
                        bundle.putString("pid", pid);
                        bundle.putBoolean("isMenuAll", isMenuAll);
                        bundle.putBoolean("isFeatured", isFeatured);
                        bundle.putBoolean("isRent", isRent);
                        bundle.putBoolean("isSale", isSale);
                        bundle.putBoolean("isGlobal", isGlobal);
                        bundle.putBoolean("isMapShow", isMapShow);
                        bundle.putBoolean("isMenuPosted", isMenuPosted);
                        bundle.putBoolean("isPreview", isPreview);
                        bundle.putBoolean("isPostAd", isPostAd);
                        makeFeaturedFragment.setArguments(bundle);
                        // The fragment may already be detached when the click arrives, and then
                        // there is no activity to add the fragment to.
                        if (getActivity() != null) {
                            ((BaseHeaderActivity)getActivity()).addFragment(makeFeaturedFragment,true,MakeFeaturedFragment.class.getName());
                        }
                    }
                }
                break;
        }
    }

    /**
     * Builds fresh key and value arrays from the two lists on every call, so they match the lists
     * at the moment of submitting.
     */
    private void callServiceAddPost() {
        // The last argument tells the two requests apart: POST_AD is used here to add a post, and
        // EDIT_DYNAMIC_FORM is used for an edit. The results come back through
        // serviceCallbackPostAd and serviceCallbackEditAd.
        new ApplicationServiceRequestHandler(getActivity(), this, getDynamicKeysForAdPost(), getDynamicValuesForAdPost(), "Loading", ApplicationServiceRequestHandler.POST_AD);
    }

    private void callServiceEditAd() {
        new ApplicationServiceRequestHandler(getActivity(), this, getDynamicKeysForAdPost(), getDynamicValuesForAdPost(), "Loading", ApplicationServiceRequestHandler.EDIT_DYNAMIC_FORM);
    }

    /**
     * toArray fills the pre-sized array and returns it; an empty list gives an empty array.
     */
    private String[] getDynamicKeysForAdPost() {
        String[] keys = new String[stringArrayList.size()];
        keys = stringArrayList.toArray(keys);
        return keys;
    }

    /**
     * Same conversion for the values; its length matches the keys only when the two lists have the
     * same size.
     */
    private Object[] getDynamicValuesForAdPost() {

        Object[] values = new Object[objectArrayList.size()];
        values = objectArrayList.toArray(values);
        return values;
    }

    /**
     * Replaces this preview with a new PostAdFragment filled from the current state, so the form
     * reopens with what the user entered.
     */
    public void onBackPressed() {
        System.out.println("onBackPressed");
        PostAdFragment postAdFragment = PostAdFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putSerializable("categoryDto", categoryDto);
        bundle.putSerializable("adListDto", adListDto);
        bundle.putString("rentType", rentType);
        bundle.putString("rentPrice", rentPrice);
        bundle.putString("categoryId", categoryId);
        bundle.putString("subcategoryId", subcategoryId);
        bundle.putString("categoryTitle", categoryTitle);
        bundle.putString("categoryImage", categoryImage);
        bundle.putString("subcategoryTitle", subcategoryTitle);
        bundle.putString("creditBalance", creditBalance);
        bundle.putSerializable("priceDtoArrayList", priceDtoArrayList);
        bundle.putSerializable("priceDto", priceDto);
        bundle.putStringArrayList("stringArrayList", stringArrayList);
        bundle.putSerializable("objectArrayList", objectArrayList);
        bundle.putBoolean("isRePost", isRePost);
        bundle.putBoolean("isEdit", isEdit);
        // The form receives the hire value under "for_hire", not under "isHire" as on the featured
        // path.
        bundle.putString("for_hire", isHire);
        bundle.putString("tag", tag);
        bundle.putString("packageId", packageId);
        bundle.putString("featured_id", featured_id);
        bundle.putString("pid", pid);
        bundle.putBoolean("isMenuAll", isMenuAll);
        bundle.putBoolean("isFeatured", isFeatured);
        bundle.putBoolean("isRent", isRent);
        bundle.putBoolean("isSale", isSale);
        bundle.putBoolean("isGlobal", isGlobal);
        bundle.putBoolean("isMapShow", isMapShow);
        bundle.putBoolean("isMenuPosted", isMenuPosted);
        // Always sent as false here, while the featured path forwards the isPreview field as read.
        bundle.putBoolean("isPreview", false);
        bundle.putBoolean("isPostAd", isPostAd);
        postAdFragment.setArguments(bundle);
        if (getActivity() != null) {
            ((BaseHeaderActivity)getActivity()).addFragment(postAdFragment,false,PostAdFragment.class.getName());
        }

    }

    /**
     * Shows the server message as plain text after stripping any HTML. Only confirming the dialog
     * moves on; updated_phone must be non-null.
     */
    public void serviceCallbackPostAd(String successMessage, final String updated_phone) {
        DialogUtility.showMessageOkWithCallback(Html.fromHtml(successMessage).toString(), getActivity(), new AlertDialogCallBack() {
            @Override
            public void onSubmit() {
                if (getActivity() != null) {
                    // A non-empty updated_phone replaces the cached phone number and is saved back
                    // under the preference key that onCreateView read.
                    if(!updated_phone.equalsIgnoreCase("")){
                        userDto.phone_number=updated_phone;
                        PreferenceUtility.saveObjectInAppPreference( getActivity(), userDto,"RENTING_STREET_PREF");
                    }
                    // After a successful post, the current fragment is removed, the categories
                    // screen is opened, and the home tab text is highlighted.
                    CategoriesFragment categoryFragment = CategoriesFragment.newInstance();
                    ((BaseHeaderActivity)getActivity()).removeFragment();
                    ((BaseHeaderActivity)getActivity()).addFragment(categoryFragment,true,CategoriesFragment.class.getName());
                    ((BaseHeaderActivity)getActivity()).updateTextView();
                    ((BaseHeaderActivity)getActivity()).tv_home.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
            }

            // Dismissing the dialog without confirming leaves the preview on screen.
            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * On confirmation after a successful edit, the flow returns to the ad list and highlights the
     * rent-list tab.
     */
    public void serviceCallbackEditAd(String successMessage) {
        DialogUtility.showMessageOkWithCallback(Html.fromHtml(successMessage).toString(), getActivity(), new AlertDialogCallBack() {
            @Override
            public void onSubmit() {
                if (getActivity() != null) {
                    AdListFragment adListFragment = AdListFragment.newInstance();
                    ((BaseHeaderActivity)getActivity()).removeFragment();
                    Bundle bundle = new Bundle();
                    // Passes on only the list flags read at start, so the ad list reopens with the
                    // same filter state it had before the edit.
                    bundle.putBoolean("isMenuAll", isMenuAll);
                    bundle.putBoolean("isFeatured", isFeatured);
                    bundle.putBoolean("isRent", isRent);
                    bundle.putBoolean("isSale", isSale);
                    bundle.putBoolean("isGlobal", isGlobal);
                    bundle.putBoolean("isMapShow", isMapShow);
                    bundle.putBoolean("isMenuPosted", isMenuPosted);
                    adListFragment.setArguments(bundle);
                    ((BaseHeaderActivity)getActivity()).addFragment(adListFragment,true,AdListFragment.class.getName());
                    ((BaseHeaderActivity)getActivity()).updateTextView();
                    ((BaseHeaderActivity)getActivity()).tv_rent_list.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
            }

            // Dismissing without confirming does nothing, and the preview stays open.
            @Override
            public void onCancel() {
            }
        });
    }
}
