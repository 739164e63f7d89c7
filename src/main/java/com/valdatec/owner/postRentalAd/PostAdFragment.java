/*
 * Drives one Android screen that creates, edits or re-posts a rental ad. It reads its mode and any
 * prefilled data from the fragment arguments, builds and wires the form, then loads either a blank
 * dynamic form for the category or an existing ad's values from the server. Form state lives
 * partly in the views and partly in string-coded fields such as sale, for_hire, deposit and
 * contact_for_details, which the radio and checkbox listeners keep in step with the visible
 * sections. Post and preview run isValid, the dynamic-field check and isSecondFormValid, then send
 * a city address check; serviceCallbackAddressValidation then submits, previews, or hands the
 * payload to a featured or payment screen. Payloads are parallel key and value arrays, built by
 * matching methods into the shared stringArrayList and objectArrayList fields.
 */
package com.valdatec.owner.postRentalAd;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hbb20.CountryCodePicker;
import com.imageCaptured.VideoSelectionDialog;
import com.valdatec.R;
import com.valdatec.base.AppConstant;
import com.valdatec.base.BaseFragment;
import com.valdatec.base.BaseHeaderActivity;
import com.valdatec.login.dto.UserDto;
import com.valdatec.main.CategoriesFragment;
import com.valdatec.main.SelectLocationActivity;
import com.valdatec.main.SubCategoriesFragment;
import com.valdatec.main.dto.CategoryDto;
import com.valdatec.owner.adListing.AdDetailsFragment;
import com.valdatec.owner.adListing.AdListFragment;
import com.valdatec.owner.adListing.MakeFeaturedFragment;
import com.valdatec.owner.adListing.PreviewAdFragment;
import com.valdatec.owner.adListing.dto.AdListDto;
import com.valdatec.owner.adListing.dto.CityDto;
import com.valdatec.owner.adListing.dto.ImageDto;
import com.valdatec.owner.adListing.dto.PriceDto;
import com.valdatec.owner.adListing.dto.StateDto;
import com.valdatec.owner.postRentalAd.adapter.DynamicFormListAdapter;
import com.valdatec.owner.postRentalAd.adapter.EditDynamicFormListAdapter;
import com.valdatec.owner.postRentalAd.adapter.ImageListAdapter;
import com.valdatec.owner.postRentalAd.dto.CompoundGroupDto;
import com.valdatec.owner.postRentalAd.dto.DynamicFormDto;
import com.valdatec.owner.postRentalAd.dto.EditAdDetailsDto;
import com.valdatec.owner.postRentalAd.dto.EditAdDto;
import com.valdatec.owner.postRentalAd.dto.EditDynamicFormDto;
import com.valdatec.owner.postRentalAd.dto.FeaturedDto;
import com.valdatec.requestHandler.ApplicationServiceRequestHandler;
import com.utility.ActivityController;
import com.utility.AlertDialogCallBack;
import com.utility.CommonUtility;
import com.utility.DialogUtility;
import com.utility.DropDownViewForXML;
import com.utility.MarshMallowPermission;
import com.utility.PreferenceUtility;
import com.utility.customView.CustomButton;
import com.utility.customView.CustomEditText;
import com.utility.customView.CustomTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Relies on BaseFragment for the view field that holds the inflated layout and for the
 * onButtonClick and onBackPressed hooks overridden below; server replies re-enter through the
 * public serviceCallback and serviceFailure methods.
 */
public class PostAdFragment extends BaseFragment {

    /**
     * Both values travel under the "type" key of the VideoSelectionDialog bundle: STILL_IMAGE when
     * a dynamic-form file row is tapped, STILL_IMAGE_ADAPTER when the ad's own image strip is
     * extended with the upload button.
     */
    private static final int STILL_IMAGE = 1;
    private static final int STILL_IMAGE_ADAPTER = 4;
    private LinearLayout ll_subCategory;
    private DropDownViewForXML dd_select_type, dd_featured;
    private CustomEditText et_name, et_mobile, et_email, et_title, et_description, et_businessName, et_businessContact;
    private RadioGroup rg_type;
    private RadioButton rb_sell, rb_rent, rb_hire;
    private CustomEditText et_price, et_deposit, et_businessEmail, et_businessWebsite;
    private TextView tv_view;
    private CheckBox cb_deposit, cb_contact, cb_featured,cb_mobile;
    private CustomTextView tv_categoryName, tv_sub_categoryName, tv_state, tv_city, tv_price, tv_count;
    private RelativeLayout rl_deposit, rl_contact, rl_featured, rl_list, rl_featured_drop, rl_type, rl_info, rl_rent, rl_price;
    /**
     * Request codes for the picker and location screens; onActivityResult branches on
     * REQUEST_FILE_IMAGE1, REQUEST_FILE_IMAGE5, REQUEST_CHOOSE_STATE and REQUEST_CHOOSE_CITY, so
     * each value must stay distinct from the others.
     */
    private final int REQUEST_FILE_IMAGE1 = 1001;
    private final int REQUEST_FILE_IMAGE5 = 1005;
    private final int REQUEST_CHOOSE_STATE = 1006;
    private final int REQUEST_CHOOSE_CITY = 1007;
    private ListView lv_form;
    private View view_01;
    /**
     * locale is an uppercase country code that picks the currency symbol and the default phone
     * country. dialCode is the international prefix split off a stored phone number and put back
     * in front of the digits when payloads and preview data are built; it stays "" unless the
     * stored number has more than ten characters.
     */
    private String locale,dialCode = "";
    private UserDto userDto;
    /**
     * These string codes are sent to the server as they are: sale is "1" for sale, "0" for rent
     * and "" for hire; for_hire and deposit are "1" or "0"; contact_for_details "1" means the
     * price section is hidden. An empty featured_id means no featured plan is chosen.
     */
    private String categoryId, tag, deposit = "", sale = "", state_id = "", categoryImage, contact_for_details = "0", city_id = "",for_hire,
            categoryTitle, subcategoryId, subcategoryTitle, featured_id = "", packageId = "", selectImage5 = "", rentPrice, rent_type, ads_parent,creditBalance,city_name,state_name,pid;
    private RecyclerView rv_imageList;
    /**
     * Images of the loaded ad exactly as the server returned them; isValid reads this list only
     * for its edit-mode image-count check.
     */
    private ArrayList<ImageDto> imageDtoArrayList;
    private DynamicFormListAdapter dynamicFormListAdapter;
    private ArrayList<DynamicFormDto> dynamicFormDtoArrayList;
    private EditDynamicFormListAdapter editDynamicFormListAdapter;
    private ArrayList<DynamicFormDto> editDynamicFormDtoArrayList;
    /**
     * Mode flags are read from the arguments once in readFromBundle; isPreview is also set by the
     * preview button, and flag is the running result shared by the dynamic-field validators.
     */
    private boolean isEdit, isFeatured, isRent, isSale, isGlobal, isMenuAll, isMenuPosted, isPostAd, isPreview, flag, isRePost, isMapShow,isHire;
    private CategoryDto categoryDto;
    private AdListDto adListDto;
    private CountryCodePicker ccp;
    private PriceDto priceDto;
    private EditAdDetailsDto adsDetails;
    private ImageListAdapter imageListAdapter;
    /**
     * imageArrayList feeds the thumbnail strip and mixes server images, which have a non-empty id,
     * with local picks, whose id is "". stringImageArrayList holds only the paths sent as files0,
     * files1 and so on, so the two lists need not have the same size.
     */
    private ArrayList<ImageDto> imageArrayList;
    private ArrayList<String> stringImageArrayList;
    private MarshMallowPermission marshMallowPermission;
    /**
     * Display labels for the rent-period dropdown; the value builders compare against them
     * case-insensitively and send the lowercase word, so a new label needs a matching branch in
     * each builder.
     */
    private String[] rentType = new String[]{"Day", "Week", "Weekend", "Month"};
    /**
     * The image a delete request is about; serviceCallbackDeleteAdImage removes exactly this
     * object, so it must be assigned before callServiceForDeleteAdImage runs.
     */
    private ImageDto imageDto;
    /**
     * Featured plans offered in dd_featured; the dropdown's click listener indexes this list by
     * position, so it must be the same list given to setItemsWithFeatured.
     */
    private ArrayList<PriceDto> priceDtoArrayList;
    /**
     * Cached by serviceCallbackStateList; stays null until a state list has been fetched, which
     * blocks city picking.
     */
    private ArrayList<StateDto> stateDtoArrayList;
    /**
     * Parallel payload lists: position i of stringArrayList names the value at position i of
     * objectArrayList. The get*Keys and get*Values methods append to them and the lists are also
     * handed to the preview, featured and payment screens.
     */
    private ArrayList<Object> objectArrayList;
    private ArrayList<String> stringArrayList;
    /**
     * Kept in a field so its own onTextChanged can detach and reattach the same instance.
     */
    private TextWatcher textWatcher;


    /**
     * Callers must attach arguments before the fragment is shown, because readFromBundle calls
     * getArguments() without a null check.
     */
    public static PostAdFragment newInstance() {
        return new PostAdFragment();
    }

    /**
     * The list fields are created at construction rather than in onCreateView, so they exist
     * before any callback arrives and are not replaced when the view is rebuilt.
     */
    public PostAdFragment() {
        imageArrayList = new ArrayList<>();
        stringImageArrayList = new ArrayList<>();
        objectArrayList = new ArrayList<>();
        stringArrayList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.post_ad_screen, container, false);
        // Order matters: readFromBundle sets the mode flags and userDto that initView reads, and
        // initView checks radio buttons and checkboxes before setValues attaches their listeners,
        // so those prefills do not fire the listeners that would empty et_price and et_deposit.
        readFromBundle();
        initView();
        setValues();
        attachListener();
        // Edit and re-post both load the saved ad identified by pid; a new post only needs the
        // blank dynamic form for categoryId and subcategoryId, unless it comes back from the
        // preview with the form as it was filled in.
        if (isEdit) {
            callServiceForGetAdFormValues();
        } else if (isRePost) {
            callServiceForGetAdFormValues();
        } else if (adListDto != null && adListDto.dynamic_form != null) {
            serviceCallbackDynamicForm(adListDto.dynamic_form);
        } else {
            callServiceForGetAdForm();
        }
        // Storage permission is checked on every view creation and requested when missing; the
        // view is returned without waiting for the user's answer.
        marshMallowPermission = new MarshMallowPermission(getActivity());
        if (!marshMallowPermission.checkPermissionForExternalStorage()) {
            marshMallowPermission.requestPermissionForExternalStorage();
        }
        return view;
    }

    private void readFromBundle() {
        // These first reads sit outside the try block; a missing key simply gives null or false
        // from Bundle rather than an exception.
        pid = getArguments().getString("pid");
        isEdit = getArguments().getBoolean("isEdit");
        isRePost = getArguments().getBoolean("isRePost");
        isHire = getArguments().getBoolean("isHire");
        creditBalance = getArguments().getString("creditBalance");
        // A failing cast inside this block, such as a value of another type stored under a
        // serializable key, skips every later read but keeps those already made; fields not
        // reached stay null or false.
        try {
            categoryDto = (CategoryDto) getArguments().getSerializable("categoryDto");
            categoryId = getArguments().getString("categoryId");
            subcategoryId = getArguments().getString("subcategoryId");
            categoryTitle = getArguments().getString("categoryTitle");
            categoryImage = getArguments().getString("categoryImage");
            subcategoryTitle = getArguments().getString("subcategoryTitle");
            packageId = getArguments().getString("packageId");
            ads_parent = getArguments().getString("ads_parent");
            priceDtoArrayList = (ArrayList<PriceDto>) getArguments().getSerializable("priceDtoArrayList");
            isMapShow = getArguments().getBoolean("isMapShow");
            isGlobal = getArguments().getBoolean("isGlobal");
            isFeatured = getArguments().getBoolean("isFeatured");
            isRent = getArguments().getBoolean("isRent");
            isMenuAll = getArguments().getBoolean("isMenuAll");
            isMenuPosted = getArguments().getBoolean("isMenuPosted");
            isPostAd = getArguments().getBoolean("isPostAd");
            isSale = getArguments().getBoolean("isSale");
            isPreview = getArguments().getBoolean("isPreview");
            adListDto = (AdListDto) getArguments().getSerializable("adListDto");
            rent_type = getArguments().getString("rentType");
            rentPrice = getArguments().getString("rentPrice");
            featured_id = getArguments().getString("featured_id");
            tag = getArguments().getString("tag");
            priceDto = (PriceDto) getArguments().getSerializable("priceDto");
            for_hire = getArguments().getString("for_hire");
            System.out.println("featured_id  " + featured_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The stored user comes from app preferences under the same key that initView and
        // serviceCallbackPostAd write it back to.
        userDto = (UserDto) PreferenceUtility.getObjectInAppPreference(getActivity(), "RENTING_STREET_PREF");
    }

    private void initView() {
        if (getActivity() != null) {
            // A failed lookup falls back to "US"; the result is uppercased with Locale.US so
            // comparisons such as locale.equals("IN") do not depend on the device language.
            try {
                locale = CommonUtility.getUserCountry(getActivity());
                locale = locale.toUpperCase(Locale.US);
            } catch (Exception e) {
                locale = "US";
                e.printStackTrace();
            }
        }
        tv_categoryName = (CustomTextView) view.findViewById(R.id.tv_categoryName);
        tv_sub_categoryName = (CustomTextView) view.findViewById(R.id.tv_sub_categoryName);
        ll_subCategory = (LinearLayout) view.findViewById(R.id.ll_subCategory);
        lv_form = (ListView) view.findViewById(R.id.lv_form);
        et_price = (CustomEditText) view.findViewById(R.id.et_price);
        et_deposit = (CustomEditText) view.findViewById(R.id.et_deposit);
        cb_deposit = (CheckBox) view.findViewById(R.id.cb_deposit);
        cb_contact = (CheckBox) view.findViewById(R.id.cb_contact);
        rg_type = (RadioGroup) view.findViewById(R.id.rg_type);
        rb_sell = (RadioButton) view.findViewById(R.id.rb_sell);
        rb_rent = (RadioButton) view.findViewById(R.id.rb_rent);
        rb_hire = (RadioButton) view.findViewById(R.id.rb_hire);
        et_description = (CustomEditText) view.findViewById(R.id.et_description);
        tv_count = (CustomTextView) view.findViewById(R.id.tv_count);
        et_title = (CustomEditText) view.findViewById(R.id.et_title);
        et_name = (CustomEditText) view.findViewById(R.id.et_name);
        et_mobile = (CustomEditText) view.findViewById(R.id.et_mobile);
        et_email = (CustomEditText) view.findViewById(R.id.et_email);
        et_businessName = (CustomEditText) view.findViewById(R.id.et_businessName);
        et_businessWebsite = (CustomEditText) view.findViewById(R.id.et_businessWebsite);
        et_businessContact = (CustomEditText) view.findViewById(R.id.et_businessContact);
        et_businessEmail = (CustomEditText) view.findViewById(R.id.et_businessEmail);
        rl_featured = (RelativeLayout) view.findViewById(R.id.rl_featured);
        cb_featured = (CheckBox) view.findViewById(R.id.cb_featured);
        rl_featured_drop = (RelativeLayout) view.findViewById(R.id.rl_featured_drop);
        dd_featured = (DropDownViewForXML) view.findViewById(R.id.dd_featured);
        dd_select_type = (DropDownViewForXML) view.findViewById(R.id.dd_select_type);
        tv_state = (CustomTextView) view.findViewById(R.id.tv_state);
        tv_city = (CustomTextView) view.findViewById(R.id.tv_city);
        tv_view = (TextView) view.findViewById(R.id.tv_view);
        rl_info = (RelativeLayout) view.findViewById(R.id.rl_info);
        rl_list = (RelativeLayout) view.findViewById(R.id.rl_list);
        rl_type = (RelativeLayout) view.findViewById(R.id.rl_type);
        rl_rent = (RelativeLayout) view.findViewById(R.id.rl_rent);
        rl_deposit = (RelativeLayout) view.findViewById(R.id.rl_deposit);
        rl_contact = (RelativeLayout) view.findViewById(R.id.rl_contact);
        rl_price = (RelativeLayout) view.findViewById(R.id.rl_price);
        tv_price = (CustomTextView) view.findViewById(R.id.tv_price);
        rv_imageList = (RecyclerView) view.findViewById(R.id.rv_imageList);
        cb_mobile = (CheckBox) view.findViewById(R.id.cb_mobile);
        ccp = (CountryCodePicker) view.findViewById(R.id.ccp);
        ccp.setSearchAllowed(true);
        // The post button's label is set per mode below; its click is handled in onButtonClick
        // under btn_post.
        CustomButton btn_post = (CustomButton) view.findViewById(R.id.btn_post);
        dd_select_type.setItems(rentType);
        // A null stored phone is normalised to "" and saved straight away, so the equalsIgnoreCase
        // calls below and in the value builders never run on null.
        if(userDto.phone_number == null){
            userDto.phone_number = "";
            PreferenceUtility.saveObjectInAppPreference(getActivity(),userDto,"RENTING_STREET_PREF");
        }
        // The mobile checkbox is offered only to users without a stored phone; the builders send
        // contact_save "1" only in that state with the box ticked.
        if(userDto.phone_number.equalsIgnoreCase("")){
            cb_mobile.setVisibility(View.VISIBLE);
        } else{
            cb_mobile.setVisibility(View.GONE);
        }
        // Header and button text follow the mode; only a fresh post fills the featured dropdown,
        // and only when priceDtoArrayList arrived in the arguments.
        if (isEdit) {
            setInnerHeader(getActivity().getResources().getString(R.string.edit_rental_ads));
            btn_post.setText("Update Your Ad");
        } else if(isRePost){
            setInnerHeader(getActivity().getResources().getString(R.string.re_post_rental_ads));
            btn_post.setText("RePost Your Ad");
        }else {
            setInnerHeader(getActivity().getResources().getString(R.string.post_rental_ads));
            if(priceDtoArrayList != null){
                dd_featured.setItemsWithFeatured(priceDtoArrayList);
            }
            btn_post.setText("Post Your Ad");
        }
        // Defaults assume a rent ad: type, deposit, contact and price sections visible with the
        // rent hint; the prefill paths below hide sections as the ad type requires.
        rl_type.setVisibility(View.VISIBLE);
        rl_deposit.setVisibility(View.VISIBLE);
        rl_contact.setVisibility(View.VISIBLE);
        rl_price.setVisibility(View.VISIBLE);
        // Example: locale "IN" gives "Price (" followed by the R.string.Rs text and ")", any other
        // locale gives "Price ($)".
        tv_price.setText("Price " + "(" + (locale.equals("IN") ? getActivity().getResources().getString(R.string.Rs) : "$") + ")");
        et_price.setHint("Rent Price");
        // measure(0,0) uses UNSPECIFIED specs, so rl_info reports its natural height and tv_view
        // is sized to match; the same three steps are repeated wherever sections appear or
        // disappear.
        rl_info.measure(0,0);
        tv_view.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        tv_view.setHeight(rl_info.getMeasuredHeight());
        view_01 = view.findViewById(R.id.view_01);

        // No listener is attached yet, so deposit and sale are read from the initial checkbox and
        // radio states instead of being set by callbacks.
        if(cb_deposit.isChecked()){
            deposit = "1";
        } else{
            deposit = "0";
        }
        if (rb_sell.isChecked()) {
            sale = "1";
        } else if (rb_rent.isChecked()) {
            sale = "0";
        } else {
            sale = "";
        }
        System.out.println("isEdit "+ isEdit);
        // With an AdListDto in the arguments and not in edit mode, the form is refilled from that
        // DTO; otherwise it is filled from the stored user's profile.
        if (!isEdit && adListDto != null) {
            System.out.println("adListDto "+ adListDto.toString());
            // Html.fromHtml turns HTML-formatted category titles into styled text, so entities in
            // the titles display as characters.
            tv_categoryName.setText(Html.fromHtml(categoryTitle));
            tv_sub_categoryName.setText(Html.fromHtml(subcategoryTitle));
            et_title.setText(adListDto.adTitle);
            et_description.setText(adListDto.adDesc);
            et_name.setText(adListDto.ownerName);
            // Numbers are split as prefix plus last ten digits. Example: "+15551234567" (twelve
            // characters) gives dialCode "+1" and the US picker; "+919876543210" gives "+91",
            // which parseInt reads as 91. Ten characters or fewer keep the locale's default
            // country and leave dialCode empty.
            if(adListDto.ownerMobileNo.equalsIgnoreCase("") || adListDto.ownerMobileNo.length() <= 10){
                ccp.setCountryForNameCode((locale.equals("IN") ? "IN" : "US"));
            } else{
                dialCode = adListDto.ownerMobileNo.substring(0,adListDto.ownerMobileNo.length() - 10);
                if(dialCode.equalsIgnoreCase("+1")){
                    ccp.setCountryForNameCode("US");
                } else{
                    ccp.setCountryForPhoneCode(Integer.parseInt(dialCode));
                }
            }
            if (adListDto.ownerMobileNo != null && !adListDto.ownerMobileNo.equalsIgnoreCase("")) {
                if(adListDto.ownerMobileNo.length() >= 10){
                    et_mobile.setText(adListDto.ownerMobileNo.substring(adListDto.ownerMobileNo.length()-10,adListDto.ownerMobileNo.length()));
                    // The regex groups the local digits for display: "5551234567" becomes
                    // "555-123-4567"; the builders strip dashes, spaces and brackets again before
                    // sending.
                    et_mobile.setText(et_mobile.getText().toString().replaceFirst("(\\d{3})(\\d{3})(\\d+)", "$1-$2-$3"));
                }
            }
            et_email.setText(adListDto.ownerEmail);
            tv_state.setText(adListDto.state_name);
            tv_city.setText(adListDto.city_name);

            // Capitalises the stored period to match a dropdown label: "week" becomes "Week"; an
            // empty rent_type leaves the dropdown blank.
            if (!rent_type.equalsIgnoreCase("")) {
                dd_select_type.setText(String.valueOf(rent_type.charAt(0)).toUpperCase() + rent_type.substring(1, rent_type.length()));
            }
            // The code fields are copied from the passed ad so a resubmission keeps its location,
            // ad type and deposit choice without the listeners having run.
            state_id = adListDto.ownerState;
            city_id = adListDto.ownerCIty;
            for_hire = adListDto.for_hire;
            sale = adListDto.forSale;
            deposit = adListDto.deposit;
            state_name = adListDto.state_name;
            city_name = adListDto.city_name;
            rl_featured.setVisibility(View.GONE);
            // Any contact_for_details other than "0" ticks the contact box; in that case the
            // deposit text is cleared and deposit forced to "0", since price and deposit stay
            // hidden.
            cb_contact.setChecked(!adListDto.contact_for_details.equalsIgnoreCase("0"));
            contact_for_details = adListDto.contact_for_details;
            et_businessName.setText(adListDto.business_name);
            et_businessWebsite.setText(adListDto.business_website);
            et_businessEmail.setText(adListDto.business_email);
            et_businessContact.setText(adListDto.business_contact);

            if(contact_for_details.equalsIgnoreCase("0")){
                if (adListDto.deposit.equalsIgnoreCase("1")) {
                    et_deposit.setVisibility(View.VISIBLE);
                    et_deposit.setText(adListDto.deposit_price);
                    cb_deposit.setChecked(true);
                } else {
                    et_deposit.setVisibility(View.GONE);
                    cb_deposit.setChecked(false);
                }
            } else{
                et_deposit.setText("");
                cb_deposit.setChecked(false);
                deposit = "0";
            }

            // Sale ad: the rent-only type and deposit rows are hidden. Because rl_deposit has just
            // been set GONE, the visibility check below always leaves deposit at "0" on this path.
            if (adListDto.forSale.equalsIgnoreCase("1")) {
                et_price.setText(adListDto.sale_price);
                rb_sell.setChecked(true);
                rl_type.setVisibility(View.GONE);
                rl_deposit.setVisibility(View.GONE);
                sale = "1";
                if(rl_deposit.getVisibility() == View.VISIBLE){
                    if(cb_deposit.isChecked()){
                        deposit = "1";
                    } else{
                        deposit = "0";
                    }
                } else{
                    deposit = "0";
                }
                // With contact_for_details "0" the price row shows the sale hint; otherwise the
                // price row is hidden and the price is not asked for.
                if(adListDto.contact_for_details.equalsIgnoreCase("0")){
                    rl_price.setVisibility(View.VISIBLE);
                    tv_price.setText("Price " + "(" + (locale.equals("IN") ? getActivity().getResources().getString(R.string.Rs) : "$") + ")");
                    et_price.setHint("Sale Price");
                } else{
                    rl_price.setVisibility(View.GONE);
                }
            } else if (adListDto.forSale.equalsIgnoreCase("0")) {
                et_price.setText(rentPrice);
                rb_rent.setChecked(true);
                rl_deposit.setVisibility(View.VISIBLE);
                rl_type.setVisibility(View.VISIBLE);
                sale = "0";
                if(rl_deposit.getVisibility() == View.VISIBLE){
                    if(cb_deposit.isChecked()){
                        deposit = "1";
                    } else{
                        deposit = "0";
                    }
                } else{
                    deposit = "0";
                }
                // When contact details replace the price, the whole rent block is hidden: price,
                // period and deposit.
                if(adListDto.contact_for_details.equalsIgnoreCase("0")){
                    rl_price.setVisibility(View.VISIBLE);
                    tv_price.setText("Price " + "(" + (locale.equals("IN") ? getActivity().getResources().getString(R.string.Rs) : "$") + ")");
                    et_price.setHint("Rent Price");
                } else{
                    rl_price.setVisibility(View.GONE);
                    rl_type.setVisibility(View.GONE);
                    rl_deposit.setVisibility(View.GONE);
                }
            }
            // The hire check runs after the sale and rent branches, so its per-hour price and
            // layout override what they set; the label becomes "Price Yourself".
            if (adListDto.for_hire.equalsIgnoreCase("1")) {
                et_price.setText(adListDto.per_hour);
                rl_deposit.setVisibility(View.GONE);
                rb_hire.setChecked(true);
                rl_type.setVisibility(View.GONE);

                if(adListDto.contact_for_details.equalsIgnoreCase("0")){
                    rl_price.setVisibility(View.VISIBLE);
                    tv_price.setText("Price Yourself" + " (" + (locale.equals("IN") ? getActivity().getResources().getString(R.string.Rs) : "$") + ")");
                    et_price.setHint("Price Yourself");
                } else{
                    rl_price.setVisibility(View.GONE);
                }
            }

            // Sections changed above, so tv_view is resized to rl_info's new natural height.
            rl_info.measure(0,0);
            tv_view.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            tv_view.setHeight(rl_info.getMeasuredHeight());
            tv_view.measure(0,0);

            // Existing images are listed and their thumb URLs queued in stringImageArrayList, so
            // they are sent again as files. Tapping one with a server id deletes it at once,
            // without the confirmation dialog used for new picks in onActivityResult.
            if (adListDto.adsImageArrayList != null) {
                if(adListDto.adsImageArrayList.size() > 0){
                    for(ImageDto imageDto : adListDto.adsImageArrayList){
                        stringImageArrayList.add(imageDto.thumb_image);
                    }
                    imageArrayList.addAll(adListDto.adsImageArrayList);
                    imageListAdapter = new ImageListAdapter(getActivity(), imageArrayList);
                    rv_imageList.setAdapter(imageListAdapter);
                    imageListAdapter.setOnClickListener(new ImageListAdapter.onClickListener() {
                        @Override
                        public void onClick(ImageDto imageDto) {
                            PostAdFragment.this.imageDto = imageDto;
                            if(!imageDto.id.equalsIgnoreCase("")){
                                callServiceForDeleteAdImage(imageDto.id);
                            }
                        }
                    });
                }
            }

            // The passed dynamic form becomes the list that checkDynamicValidation and the add-ad
            // builders read.
            dynamicFormDtoArrayList = adListDto.dynamic_form;
        } else {
            // An empty subcategoryId hides the subcategory row; the category title is always
            // shown.
            if (subcategoryId.equals("")) {
                ll_subCategory.setVisibility(View.GONE);
            } else {
                ll_subCategory.setVisibility(View.VISIBLE);
                tv_sub_categoryName.setText(Html.fromHtml(subcategoryTitle));
            }
            tv_categoryName.setText(Html.fromHtml(categoryTitle));
            et_name.setText(userDto.member_name);
            et_email.setText(userDto.member_email);
            // Same split as the passed-ad branch: prefix plus last ten digits, with the locale
            // default when the number is ten characters or fewer.
            if(userDto.phone_number.equalsIgnoreCase("") || userDto.phone_number.length() <= 10){
                ccp.setCountryForNameCode((locale.equals("IN") ? "IN" : "US"));
            } else{
                dialCode = userDto.phone_number.substring(0,userDto.phone_number.length() - 10);
                if(dialCode.equalsIgnoreCase("+1")){
                    ccp.setCountryForNameCode("US");
                } else{
                    ccp.setCountryForPhoneCode(Integer.parseInt(dialCode));
                }
            }
            if (userDto.phone_number != null && !userDto.phone_number.equalsIgnoreCase("")) {
                if(userDto.phone_number.length() >= 10){
                    et_mobile.setText(userDto.phone_number.substring(userDto.phone_number.length()-10,userDto.phone_number.length()));
                    et_mobile.setText(et_mobile.getText().toString().replaceFirst("(\\d{3})(\\d{3})(\\d+)", "$1-$2-$3"));
                }
            }
            // A blank name or an id of "0" counts as no saved city; the text is emptied so
            // isSecondFormValid asks the user to pick one.
            if (!userDto.city_name.equalsIgnoreCase("") && !userDto.city_id.equalsIgnoreCase("0")) {
                tv_city.setText(userDto.city_name);
                city_id = userDto.city_id;
                city_name = userDto.city_name;
            } else {
                tv_city.setText("");
                city_id = "0";
                city_name = "";
            }
            if (!userDto.state_name.equalsIgnoreCase("") && !userDto.state_id.equalsIgnoreCase("0")) {
                tv_state.setText(userDto.state_name);
                state_id = userDto.state_id;
                state_name = userDto.state_name;
            } else {
                tv_state.setText("");
                state_id = "0";
                state_name = "";
            }
            // After both checks state_id is taken from the stored user again, whichever branch ran
            // above.
            state_id = userDto.state_id;
        }
    }

    private void attachListener() {

        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The watcher detaches itself while the counter updates so nothing changed during
                // the update re-enters this callback; it is reattached immediately afterwards.
                et_description.removeTextChangedListener(textWatcher);
                setMsgLength();
                et_description.addTextChangedListener(textWatcher);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        et_description.addTextChangedListener(textWatcher);
    }

    private void setValues() {

        // Runs before the cb_featured listener exists, so it reacts only to the checkbox's initial
        // state and repeats the listener's layout steps itself with a 180-pixel spacer.
        if (!isEdit && cb_featured.isChecked()) {
            view_01.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 180));
            lv_form.setStackFromBottom(true);
            lv_form.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            dd_featured.requestFocus();
            rl_featured_drop.setVisibility(View.VISIBLE);
        }

        // On a post or a return from preview, a featured_id equal to priceDto.id re-ticks the
        // featured box and shows the chosen plan. The box is ticked before its listener is set, so
        // the layout steps are applied here directly.
        if (isPostAd || isPreview) {
            rl_featured.setVisibility(View.VISIBLE);
            if (!featured_id.equalsIgnoreCase("")) {
                if (featured_id.equalsIgnoreCase(priceDto.id)) {
                    cb_featured.setChecked(true);
                    lv_form.setStackFromBottom(true);
                    lv_form.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                    rl_featured_drop.setVisibility(View.VISIBLE);
                    view_01.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 180));
                    // Example: price "10" with title "Monthly" outside India reads "$ 10/Monthly";
                    // in India the R.string.Rs text and a space replace "$ ".
                    dd_featured.setText((locale.equals("IN") ? (getResources().getString(R.string.Rs) + " ") : "$ ") + priceDto.price + "/" + String.valueOf(Html.fromHtml(priceDto.title)));
                }
            }
        }

        // deposit tracks the checkbox, and the amount field is shown only while it is ticked.
        cb_deposit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    deposit = "1";
                    et_deposit.setVisibility(View.VISIBLE);
                } else {
                    deposit = "0";
                    et_deposit.setVisibility(View.GONE);
                }
            }
        });

        // Each ad type sets the sale and for_hire codes, shows only the sections that apply and
        // empties the price, so an amount typed for one type is not sent under another type's key.
        rg_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    // Hire sets sale to "" and for_hire to "1"; the builders then send the price
                    // as per_hour and r_s_h as "hire".
                    case R.id.rb_hire:
                        rl_type.setVisibility(View.GONE);
                        rl_deposit.setVisibility(View.GONE);
                        rl_contact.setVisibility(View.VISIBLE);
                        rl_price.setVisibility(View.VISIBLE);
                        tv_price.setText("Price Yourself" + " (" + (locale.equals("IN") ? getActivity().getResources().getString(R.string.Rs) : "$") + ")");
                        et_price.setHint("Price Yourself");
                        et_price.setText("");
                        for_hire = "1";
                        sale = "";
                        // Unticking cb_contact fires its own listener, which re-shows the price
                        // row, restores type and deposit only for rent, and empties both amount
                        // fields.
                        if(cb_contact.isChecked()){
                            cb_contact.setChecked(false);
                        }
                        break;
                    // Rent sets sale "0" and for_hire "0"; the builders then send rent_for and
                    // price_for_rent.
                    case R.id.rb_rent:
                        rl_deposit.setVisibility(View.VISIBLE);
                        rl_type.setVisibility(View.VISIBLE);
                        rl_contact.setVisibility(View.VISIBLE);
                        rl_price.setVisibility(View.VISIBLE);
                        sale = "0";
                        for_hire ="0";
                        et_price.setText("");
                        et_price.setHint("Rent Price");
                        tv_price.setText("Price " + "(" + (locale.equals("IN") ? getActivity().getResources().getString(R.string.Rs) : "$") + ")");
                        // rl_deposit was made visible just above, so deposit here always follows
                        // cb_deposit.
                        if(rl_deposit.getVisibility() == View.VISIBLE){
                            if(cb_deposit.isChecked()){
                                deposit = "1";
                            } else{
                                deposit = "0";
                            }
                        } else{
                            deposit = "0";
                        }
                        if(cb_contact.isChecked()){
                            cb_contact.setChecked(false);
                        }
                        break;
                    // Sale sets sale "1" and for_hire "0"; the builders then send sale_price.
                    case R.id.rb_sell:
                        rl_type.setVisibility(View.GONE);
                        rl_deposit.setVisibility(View.GONE);
                        rl_contact.setVisibility(View.VISIBLE);
                        rl_price.setVisibility(View.VISIBLE);
                        sale = "1";
                        for_hire ="0";
                        et_price.setText("");
                        et_price.setHint("Sale Price");
                        tv_price.setText("Price " + "(" + (locale.equals("IN") ? getActivity().getResources().getString(R.string.Rs) : "$") + ")");
                        // rl_deposit was hidden just above, so deposit always becomes "0" for a
                        // sale ad.
                        if(rl_deposit.getVisibility() == View.VISIBLE){
                            if(cb_deposit.isChecked()){
                                deposit = "1";
                            } else{
                                deposit = "0";
                            }
                        } else{
                            deposit = "0";
                        }
                        if(cb_contact.isChecked()){
                            cb_contact.setChecked(false);
                        }
                        break;
                }
                rl_info.measure(0,0);
                tv_view.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                tv_view.setHeight(rl_info.getMeasuredHeight());
                tv_view.measure(0,0);
            }
        });


        // Ticking shows the plan dropdown and pins the form list to its bottom; the spacer heights
        // 260 and 140 are pixel values in RelativeLayout.LayoutParams. Unticking clears
        // featured_id, so the builders send premium_ad "0" and an empty selected_rent.
        cb_featured.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    view_01.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 260));
                    lv_form.setStackFromBottom(true);
                    lv_form.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                    dd_featured.requestFocus();
                    rl_featured_drop.setVisibility(View.VISIBLE);
                } else {
                    view_01.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 140));
                    rl_featured_drop.setVisibility(View.GONE);
                    featured_id = "";
                }
            }
        });

        // contact_for_details "1" hides price, deposit and period; "0" shows the price again and,
        // only for rent, the period and deposit. Either way both amount fields are emptied.
        cb_contact.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rl_price.setVisibility(View.GONE);
                    contact_for_details = "1";
                    rl_deposit.setVisibility(View.GONE);
                    rl_type.setVisibility(View.GONE);
                } else {
                    if(rb_rent.isChecked()){
                        rl_deposit.setVisibility(View.VISIBLE);
                        rl_type.setVisibility(View.VISIBLE);
                    }
                    contact_for_details = "0";
                    rl_price.setVisibility(View.VISIBLE);
                }
                // Emptying the fields means a price typed before switching is never submitted with
                // the new contact choice.
                et_deposit.setText("");
                et_price.setText("");
                rl_info.measure(0,0);
                tv_view.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                tv_view.setHeight(rl_info.getMeasuredHeight());
                tv_view.measure(0,0);
            }
        });

        // position indexes priceDtoArrayList, so the dropdown must have been filled from that same
        // list; the chosen id becomes featured_id and so decides premium_ad.
        dd_featured.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                priceDto = priceDtoArrayList.get(position);
                featured_id = priceDto.id;
            }
        });
    }

    /**
     * Requests the category's dynamic form fields with the fixed app call and language "en";
     * subcategoryId must not be null here.
     */
    private void callServiceForGetAdForm() {
        new ApplicationServiceRequestHandler(getActivity(), this, new String[]{"appcall", "lang", "parent_id", "child_id"},
                new Object[]{AppConstant.APP_CALL, "en", categoryId, (subcategoryId.equals("")) ? "" : subcategoryId}, "Loading", ApplicationServiceRequestHandler.DYNAMIC_FORM);
    }

    /**
     * Loads the saved ad identified by pid; used for both edit and re-post.
     */
    private void callServiceForGetAdFormValues() {
        new ApplicationServiceRequestHandler(getActivity(), this, new String[]{"appcall", "lang", "item_id"},
                new Object[]{AppConstant.APP_CALL, "en", pid}, "Loading", ApplicationServiceRequestHandler.DYNAMIC_FORM_VALUES);
    }

    private void callServiceForMakeFeatured() {
        new ApplicationServiceRequestHandler(getActivity(), this, new String[]{"appcall", "lang"},
                new String[]{AppConstant.APP_CALL, "en"}, "Loading", ApplicationServiceRequestHandler.FEATURED_AD);
    }

    @Override
    public void onButtonClick(View view) {
        // The base class handles the click first; this switch then acts on the view id.
        super.onButtonClick(view);
        switch (view.getId()) {
            case R.id.rl_parent:
                CommonUtility.hideKeyboard(getActivity());
                break;
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.ll_root:
                CommonUtility.hideKeyboard(getActivity());
                break;
            // Picking a city needs the state list: stateDtoArrayList is set only by
            // serviceCallbackStateList, so a state must have been fetched on this screen first;
            // the city request uses the current state_id.
            case R.id.tv_city:
            case R.id.btn_drop_city:
                if (stateDtoArrayList != null && stateDtoArrayList.size() > 0) {
                    callServiceForCityList(state_id);
                } else {
                    Toast.makeText(getActivity(), "Please select state first", Toast.LENGTH_LONG).show();
                }
                break;
            // The state list is fetched once and cached; later taps open the picker straight from
            // stateDtoArrayList with flag true for state mode.
            case R.id.tv_state:
            case R.id.btn_drop_state:
                if (stateDtoArrayList != null) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("flag", true);
                    bundle.putSerializable("stateDtoArrayList", stateDtoArrayList);
                    if (getActivity() != null) {
                        Intent intent = new Intent(getActivity(), SelectLocationActivity.class);
                        intent.putExtras(bundle);
                        getActivity().startActivityForResult(intent, REQUEST_CHOOSE_STATE);
                        getActivity().overridePendingTransition(R.anim.slide_up_dialog, 0);
                    }
                }else{
                    callServiceForStateList();
                }
                break;
            case R.id.btn_drop_select_type:
                dd_select_type.onClick(dd_select_type);
                break;
            // Post runs isValid, then for a new ad with dynamic fields checkDynamicValidation,
            // then isSecondFormValid, and only if all pass sends the address check. Edit and
            // re-post go straight to isSecondFormValid whether or not an edit form was loaded.
            case R.id.btn_post:
                if (isValid()) {
                    if (isEdit) {
                        if (editDynamicFormDtoArrayList != null && editDynamicFormDtoArrayList.size() > 0) {
                            if (isSecondFormValid()) {
                                callServiceAddressCheck();
                            }
                        } else {
                            if (isSecondFormValid()) {
                                callServiceAddressCheck();
                            }
                        }
                    } else if(isRePost){
                        if (editDynamicFormDtoArrayList != null && editDynamicFormDtoArrayList.size() > 0) {
                            if (isSecondFormValid()) {
                                callServiceAddressCheck();
                            }
                        } else {
                            if (isSecondFormValid()) {
                                callServiceAddressCheck();
                            }
                        }
                    }else {

                        if (dynamicFormDtoArrayList != null && dynamicFormDtoArrayList.size() > 0) {
                            if (checkDynamicValidation()) {
                                if (isSecondFormValid()) {
                                    callServiceAddressCheck();
                                }
                            }

                        } else {
                            if (isSecondFormValid()) {
                                callServiceAddressCheck();
                            }
                        }
                    }
                }
                break;
            // Preview runs the same checks as post but first sets isPreview, which makes the
            // address callback open the preview screen instead of submitting. The flag stays set
            // even when a check fails.
            case R.id.btn_preview:
                isPreview = true;
                if (isValid()) {
                    if (isEdit) {
                        if (editDynamicFormDtoArrayList != null && editDynamicFormDtoArrayList.size() > 0) {
                            if (isSecondFormValid()) {
                                callServiceAddressCheck();
                            }
                        } else {
                            if (isSecondFormValid()) {
                                callServiceAddressCheck();
                            }
                        }
                    } else if(isRePost){
                        if (editDynamicFormDtoArrayList != null && editDynamicFormDtoArrayList.size() > 0) {
                            if (isSecondFormValid()) {
                                callServiceAddressCheck();
                            }
                        } else {
                            if (isSecondFormValid()) {
                                callServiceAddressCheck();
                            }
                        }
                    }else {
                        if (dynamicFormDtoArrayList != null && dynamicFormDtoArrayList.size() > 0) {
                            if (checkDynamicValidation()) {
                                if (isSecondFormValid()) {
                                    callServiceAddressCheck();
                                }
                            }

                        } else {
                            if (isSecondFormValid()) {
                                callServiceAddressCheck();
                            }
                        }
                    }
                }
                break;
            // The picker opens only while fewer than five images are listed, server images
            // included; picks return under REQUEST_FILE_IMAGE1 with isRemove false.
            case R.id.iv_upload:
                if(imageArrayList != null && imageArrayList.size() < 5){
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", STILL_IMAGE_ADAPTER);
                    bundle.putBoolean("isRemove", false);
                    ActivityController.startNextActivityForResult(getActivity(), VideoSelectionDialog.class, bundle, false, REQUEST_FILE_IMAGE1);
                } else{
                    Toast.makeText(getActivity(),"You cannot upload more than 5 images",Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.btn_drop_featured:
                dd_featured.onClick(dd_featured);
                break;
            default:
                break;
        }
    }

    /**
     * Deletes one server image of the loaded ad; adsDetails is set only by
     * serviceCallbackEditAdForm, so an edit or re-post load must have completed first.
     */
    private void callServiceForDeleteAdImage(String id) {
        new ApplicationServiceRequestHandler(getActivity(), this, new String[]{"appcall", "itemImgId", "itemId"},
                new String[]{AppConstant.APP_CALL, id, adsDetails.id}, "Loading", ApplicationServiceRequestHandler.DELETE_AD_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a cancelled picker leaves every list unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_FILE_IMAGE1) {
                if (data != null) {
                    // Multi-pick paths and a single path are read in separate try blocks, so a
                    // missing "pathArray" (null, which makes addAll throw) still lets the "path"
                    // extra through. New images get id "" to mark them as local.
                    try {
                        ArrayList<String> pathArray = data.getStringArrayListExtra("pathArray");
                        stringImageArrayList.addAll(pathArray);
                        for (String path : pathArray) {
                            ImageDto imageDto = new ImageDto();
                            imageDto.thumb_image = path;
                            imageDto.id = "";
                            imageArrayList.add(imageDto);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        String path = data.getStringExtra("path");
                        if (path != null && !path.equals("")) {
                            stringImageArrayList.add(path);
                            ImageDto imageDto = new ImageDto();
                            imageDto.thumb_image = path;
                            imageDto.id = "";
                            imageArrayList.add(imageDto);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The adapter is rebuilt on every pick and given a listener that asks for
                    // confirmation before deleting.
                    imageListAdapter = new ImageListAdapter(getActivity(), imageArrayList);
                    rv_imageList.setAdapter(imageListAdapter);
                    rv_imageList.getLayoutManager().scrollToPosition(imageArrayList.size());
                    imageListAdapter.setOnClickListener(new ImageListAdapter.onClickListener() {
                        @Override
                        public void onClick(final ImageDto imageDto) {
                            DialogUtility.showCallbackMessage("Are you sure? You want to delete this ad image.", getActivity(), new AlertDialogCallBack() {
                                @Override
                                public void onSubmit() {
                                    // Server images go to the delete request; local picks are
                                    // removed from both the strip list and the upload paths at
                                    // once, with no request.
                                    if(!imageDto.id.equalsIgnoreCase("")){
                                        PostAdFragment.this.imageDto = imageDto;
                                        callServiceForDeleteAdImage(imageDto.id);
                                    } else{
                                        imageArrayList.remove(imageDto);
                                        stringImageArrayList.remove(imageDto.thumb_image);
                                        imageListAdapter.setItems(imageArrayList);
                                    }
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                        }
                    });
                }

            } else if (requestCode == REQUEST_FILE_IMAGE5) {
                // The picked file becomes the value of the form's file field; selectImage5 lets
                // the edit and re-post builders send it.
                if (data != null && data.getStringExtra("path") != null) {
                    selectImage5 = data.getStringExtra("path");
                    for (DynamicFormDto dynamicFormDto : (isEdit || isRePost) ? editDynamicFormDtoArrayList : dynamicFormDtoArrayList) {
                        if (dynamicFormDto.type.equalsIgnoreCase("file")) {
                            dynamicFormDto.value = selectImage5;
                        }
                    }
                }
            } else if (requestCode == REQUEST_CHOOSE_STATE) {
                if (data != null) {
                    // A new state empties the shown city, so isSecondFormValid requires a fresh
                    // city pick for that state.
                    state_name = data.getStringExtra("state_name");
                    state_id = data.getStringExtra("state_id");
                    tv_state.setText(state_name);
                    tv_city.setText("");
                }
            } else if (requestCode == REQUEST_CHOOSE_CITY) {
                if (data != null) {
                    city_name = data.getStringExtra("city_name");
                    city_id = data.getStringExtra("city_id");
                    tv_city.setText(city_name);
                }
            }
        }
    }

    private void localMaskImage(Bitmap bitmap, ImageView iv, int defaultImage) {
        iv.setImageBitmap(CommonUtility.getAspectBitmap(getActivity(), bitmap, iv, defaultImage));
    }

    /**
     * Checks the new-ad dynamic fields in list order. Group types need one selected option and
     * text-like types and file a non-empty value: the first miss shows a dialog and ends the loop.
     * The result is flag as last set; an empty list or one with only unknown types returns flag's
     * earlier value, false before any run.
     */
    private boolean checkDynamicValidation() {
        for (DynamicFormDto dynamicFormDto : dynamicFormDtoArrayList) {
            if (dynamicFormDto.type.equalsIgnoreCase("checkbox-group")) {
                for (CompoundGroupDto compoundGroupDto : dynamicFormDto.values) {
                    if (compoundGroupDto.selected) {
                        flag = true;
                        break;
                    } else {
                        System.out.println("checkbox");
                        flag = false;
                    }
                }
                // A group whose values list is empty leaves flag as the previous field set it, so
                // no dialog appears for that group.
                if (!flag) {
                    DialogUtility.showMessageWithOk("Please select an option.", getActivity());
                    break;
                }
            } else if (dynamicFormDto.type.equalsIgnoreCase("radio-group")) {
                for (CompoundGroupDto compoundGroupDto : dynamicFormDto.values) {
                    System.out.println("compoundGroupDto " + compoundGroupDto.selected);
                    if (compoundGroupDto.selected) {
                        flag = true;
                        break;
                    } else {
                        flag = false;
                        System.out.println("radio");
                    }
                }
                if (!flag) {
                    DialogUtility.showMessageWithOk("Please select a radio option.", getActivity());
                    break;
                }
            } else if (dynamicFormDto.type.equalsIgnoreCase("select")) {
                for (CompoundGroupDto compoundGroupDto : dynamicFormDto.values) {
                    if (compoundGroupDto.selected) {
                        flag = true;
                        break;
                    } else {
                        flag = false;
                        System.out.println("select");
                    }
                }
                if (!flag) {
                    DialogUtility.showMessageWithOk("Please select an option.", getActivity());
                    break;
                }
            } else if (dynamicFormDto.type.equalsIgnoreCase("text")) {
                // Only the empty string fails; whitespace-only text counts as filled because the
                // value is not trimmed.
                if (!dynamicFormDto.value.equalsIgnoreCase("")) {
                    flag = true;
                } else {
                    System.out.println("text");
                    flag = false;
                    DialogUtility.showMessageWithOk("Text field cannot be empty.", getActivity());
                    break;
                }
            } else if (dynamicFormDto.type.equalsIgnoreCase("textarea")) {
                if (!dynamicFormDto.value.equalsIgnoreCase("")) {
                    flag = true;
                } else {
                    System.out.println("textarea");
                    flag = false;
                    DialogUtility.showMessageWithOk("Text area cannot be empty.", getActivity());
                    break;
                }
            } else if (dynamicFormDto.type.equalsIgnoreCase("number")) {
                if (!dynamicFormDto.value.equalsIgnoreCase("")) {
                    flag = true;
                } else {
                    System.out.println("number");
                    flag = false;
                    DialogUtility.showMessageWithOk("Number cannot be empty.", getActivity());
                    break;
                }
            } else if (dynamicFormDto.type.equalsIgnoreCase("date")) {
                if (!dynamicFormDto.value.equalsIgnoreCase("")) {
                    flag = true;
                } else {
                    System.out.println("date");
                    flag = false;
                    DialogUtility.showMessageWithOk("Date field is required.", getActivity());
                    break;
                }
            } else if (dynamicFormDto.type.equalsIgnoreCase("file")) {
                if (!dynamicFormDto.value.equalsIgnoreCase("")) {
                    flag = true;
                } else {
                    System.out.println("file");
                    flag = false;
                    DialogUtility.showMessageWithOk("Please choose an image.", getActivity());
                    break;
                }
            }
        }
        return flag;
    }

    private boolean checkEditDynamicValidation() {
        for (DynamicFormDto dynamicFormDto : editDynamicFormDtoArrayList) {
            if (dynamicFormDto.type.equalsIgnoreCase("checkbox-group")) {
                for (CompoundGroupDto compoundGroupDto : dynamicFormDto.values) {
                    if (compoundGroupDto.selected) {
                        flag = true;
                        break;
                    } else {
                        System.out.println("checkbox");
                        flag = false;
                    }
                }
                if (!flag) {
                    DialogUtility.showMessageWithOk("Please select an option.", getActivity());
                }
            } else if (dynamicFormDto.type.equalsIgnoreCase("radio-group")) {
                for (CompoundGroupDto compoundGroupDto : dynamicFormDto.values) {
                    System.out.println("compoundGroupDto " + compoundGroupDto.selected);
                    if (compoundGroupDto.selected) {
                        flag = true;
                        break;
                    } else {
                        flag = false;
                        System.out.println("radio");
                    }
                }
                if (!flag) {
                    DialogUtility.showMessageWithOk("Please select a radio option.", getActivity());
                }
            } else if (dynamicFormDto.type.equalsIgnoreCase("select")) {
                for (CompoundGroupDto compoundGroupDto : dynamicFormDto.values) {
                    if (compoundGroupDto.selected) {
                        flag = true;
                        break;
                    } else {
                        flag = false;
                        System.out.println("select");
                    }
                }
                if (!flag) {
                    DialogUtility.showMessageWithOk("Please select an option.", getActivity());
                }
            } else if (dynamicFormDto.type.equalsIgnoreCase("text")) {
                if (!dynamicFormDto.value.equalsIgnoreCase("")) {
                    flag = true;
                } else {
                    System.out.println("text");
                    flag = false;
                    DialogUtility.showMessageWithOk("Text field cannot be empty.", getActivity());
                    break;
                }
            } else if (dynamicFormDto.type.equalsIgnoreCase("textarea")) {
                if (!dynamicFormDto.value.equalsIgnoreCase("")) {
                    flag = true;
                } else {
                    System.out.println("textarea");
                    flag = false;
                    DialogUtility.showMessageWithOk("Text area cannot be empty.", getActivity());
                    break;
                }
            } else if (dynamicFormDto.type.equalsIgnoreCase("number")) {
                if (!dynamicFormDto.value.equalsIgnoreCase("")) {
                    flag = true;
                } else {
                    System.out.println("number");
                    flag = false;
                    DialogUtility.showMessageWithOk("Number cannot be empty.", getActivity());
                    break;
                }
            } else if (dynamicFormDto.type.equalsIgnoreCase("date")) {
                if (!dynamicFormDto.value.equalsIgnoreCase("")) {
                    flag = true;
                } else {
                    System.out.println("date");
                    flag = false;
                    DialogUtility.showMessageWithOk("Date field is required.", getActivity());
                    break;
                }
            } else if (dynamicFormDto.type.equalsIgnoreCase("file")) {
                if (dynamicFormDto.value != null) {
                    if (!dynamicFormDto.value.equalsIgnoreCase("")) {
                        flag = true;
                    } else {
                        System.out.println("file");
                        flag = false;
                        DialogUtility.showMessageWithOk("Please choose an image.", getActivity());
                        break;
                    }
                } else {
                    flag = true;
                }
            }
        }
        return flag;
    }

    /**
     * Checks run in order and stop at the first failure, which shows a toast and returns false.
     * Price and rent period are demanded only while contact_for_details is "0"; the deposit amount
     * only while its row is visible and ticked.
     */
    private boolean isValid() {

        if (et_title.getText().toString().trim().length() == 0) {
            Toast.makeText(getActivity(), "Ad Title cannot be left blank", Toast.LENGTH_SHORT).show();
            et_title.requestFocus();
            return false;
        } else if (et_description.getText().toString().trim().length() == 0) {
            Toast.makeText(getActivity(), "Ad Description cannot be left blank", Toast.LENGTH_LONG).show();
            et_description.requestFocus();
            return false;
        } else if (for_hire.equalsIgnoreCase("0") && (!rb_sell.isChecked() && !rb_rent.isChecked() && !rb_hire.isChecked())) {
            Toast.makeText(getActivity(), "Please select an ad type to continue", Toast.LENGTH_LONG).show();
            return false;
        } else if (rb_rent.isChecked() && contact_for_details.equalsIgnoreCase("0") && dd_select_type.getText().toString().trim().length() == 0) {
            Toast.makeText(getActivity(), "Please provide rent type to continue", Toast.LENGTH_LONG).show();
            return false;
        } else if (contact_for_details.equalsIgnoreCase("0") && et_price.getText().toString().trim().equals("")) {
            Toast.makeText(getActivity(), "Price cannot be blank.", Toast.LENGTH_LONG).show();
            return false;
        } else if (rl_deposit.getVisibility() == View.VISIBLE) {
            if (cb_deposit.isChecked()) {
                if (et_deposit.getText().toString().trim().equals("")) {
                    Toast.makeText(getActivity(), "Deposit amount cannot be blank.", Toast.LENGTH_LONG).show();
                    return false;
                }
            }
        }
        // In edit mode an ad loaded with server images is refused more than four images in the
        // strip; more than five images in the strip is refused in every mode.
        if (isEdit && imageDtoArrayList != null && imageDtoArrayList.size() != 0) {
            if(imageArrayList.size() > 4){
                Toast.makeText(getActivity(),"You cannot upload more than 4 images",Toast.LENGTH_LONG).show();
                return false;
            }
        }
        if(imageArrayList.size() > 5){
            Toast.makeText(getActivity(),"You cannot upload more than 5 images",Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Location is judged by the shown state and city text, not by the ids. Name, email and phone
     * failures use setError on the field; a true result from validateEmail is treated as an
     * invalid address. A ticked featured box needs a plan chosen in dd_featured.
     */
    private boolean isSecondFormValid() {
        if (tv_state.getText().toString().trim().length() == 0) {
            Toast.makeText(getActivity(), "State cannot be left blank", Toast.LENGTH_LONG).show();
            return false;
        } else if (tv_city.getText().toString().trim().length() == 0) {
            Toast.makeText(getActivity(), "City cannot be left blank", Toast.LENGTH_LONG).show();
            return false;
        } else if (et_name.getText().toString().trim().length() == 0) {
            et_name.requestFocus();
            et_name.setError("Name cannot be left blank");
            return false;

        } else if (et_email.getText().toString().trim().length() == 0) {
            et_email.requestFocus();
            et_email.setError(getResources().getString(R.string.validation_step1_email));
            return false;
        } else if (CommonUtility.validateEmail(et_email.getText().toString().trim())) {
            et_email.requestFocus();
            et_email.setError(getResources().getString(R.string.validation_step1_correct_email));
            return false;
        } else if (et_mobile.getText().toString().trim().length() == 0) {
            et_mobile.requestFocus();
            et_mobile.setError(getResources().getString(R.string.validation_step2_phone));
            return false;
        } else if (cb_featured.isChecked() && dd_featured.getText().toString().trim().equals("")) {
            Toast.makeText(getActivity(), "You have to select a featured plan to continue.", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Submits a new ad; keys and values are built in the same call, so their positions line up as
     * long as both lists start in step.
     */
    private void callServiceAddPost() {
        new ApplicationServiceRequestHandler(getActivity(), this, getDynamicKeysForAdPost(), getDynamicValuesForAdPost(), "Loading", ApplicationServiceRequestHandler.POST_AD);
    }

    /**
     * Edit submission uses the edit builders, which add state_name and city_name and need
     * adsDetails for the ad id.
     */
    private void callServiceEditAd() {
        new ApplicationServiceRequestHandler(getActivity(), this, getEditDynamicKeysForAdPost(), getEditDynamicValuesForAdPost(), "Loading", ApplicationServiceRequestHandler.EDIT_DYNAMIC_FORM);
    }

    /**
     * Re-post submission uses the reduced re-post key and value set.
     */
    private void callServiceRePostAd() {
        new ApplicationServiceRequestHandler(getActivity(), this, getDynamicKeysForAdRePost(), getDynamicValuesForAdRePost(), "Loading...", ApplicationServiceRequestHandler.RE_POST_AD);
    }

    /**
     * The typed city text is sent as the address; post, edit, re-post and preview all wait for
     * this request before any payload is built.
     */
    private void callServiceAddressCheck() {
        new ApplicationServiceRequestHandler(getActivity(), this, new String[]{"appcall", "lang", "address"},
                new String[]{AppConstant.APP_CALL, "en", tv_city.getText().toString().trim()}, "Loading", ApplicationServiceRequestHandler.ADDRESS_VALIDATION);
    }

    // Dynamic Key
    private String[] getDynamicKeysForAdPost() {
        stringArrayList.clear();
        stringArrayList.add("id");
        stringArrayList.add("member_id");
        stringArrayList.add("action");
        stringArrayList.add("parent");
        stringArrayList.add("child");
        stringArrayList.add("ads_title");
        stringArrayList.add("ads_desc");
        stringArrayList.add("contact_save");

        // One file key per queued path: two images give files0 and files1, matching the two File
        // values on the value side.
        if (stringImageArrayList != null) {
            for (int i = 0; i < stringImageArrayList.size(); i++) {
                stringArrayList.add("files" + i);
            }
        }
        stringArrayList.add("isSale");
        stringArrayList.add("r_s_h");
        stringArrayList.add("for_hire");
        // Only the price keys that fit the type are sent: per_hour for hire, sale_price for sale,
        // and for rent rent_for plus price_for_rent, which take the period and the single price
        // value.
        if(for_hire.equalsIgnoreCase("1")){
            stringArrayList.add("per_hour");
        }
        if (for_hire.equalsIgnoreCase("0") && sale.equalsIgnoreCase("0")) {
            stringArrayList.add("rent_for");
        }
        if (for_hire.equalsIgnoreCase("0") && sale.equalsIgnoreCase("1")) {
            stringArrayList.add("sale_price");
        }
        if (for_hire.equalsIgnoreCase("0") && sale.equalsIgnoreCase("0")) {
            stringArrayList.add("price_for_rent");
        }
        // The remaining fixed keys are always present, whatever the ad type.
        stringArrayList.add("contact_for_details");
        stringArrayList.add("deposit");
        stringArrayList.add("deposit_price");
        stringArrayList.add("owner_name");
        stringArrayList.add("owner_mobile");
        stringArrayList.add("owner_email");
        stringArrayList.add("state_id");
        stringArrayList.add("city_id");
        stringArrayList.add("business_name");
        stringArrayList.add("business_contact");
        stringArrayList.add("business_email");
        stringArrayList.add("business_website");
        // premium_ad and selected_rent both come from featured_id on the value side.
        stringArrayList.add("premium_ad");
        stringArrayList.add("selected_rent");


        // Dynamic field names follow the fixed keys in list order; fields of other types add no
        // key and no value.
        if (dynamicFormDtoArrayList != null) {
            if (dynamicFormDtoArrayList.size() > 0) {
                for (DynamicFormDto dynamicFormDto : dynamicFormDtoArrayList) {
                    if (dynamicFormDto.type.equalsIgnoreCase("text")) {
                        stringArrayList.add(dynamicFormDto.name);
                    } else if (dynamicFormDto.type.equalsIgnoreCase("textarea")) {
                        stringArrayList.add(dynamicFormDto.name);
                    } else if (dynamicFormDto.type.equalsIgnoreCase("number")) {
                        stringArrayList.add(dynamicFormDto.name);
                    } else if (dynamicFormDto.type.equalsIgnoreCase("date")) {
                        stringArrayList.add(dynamicFormDto.name);
                    } else if (dynamicFormDto.type.equalsIgnoreCase("file")) {
                        stringArrayList.add(dynamicFormDto.name);
                    } else if (dynamicFormDto.type.equalsIgnoreCase("checkbox-group")) {
                        stringArrayList.add(dynamicFormDto.name);
                    } else if (dynamicFormDto.type.equalsIgnoreCase("radio-group")) {
                        stringArrayList.add(dynamicFormDto.name);
                    } else if (dynamicFormDto.type.equalsIgnoreCase("select")) {
                        stringArrayList.add(dynamicFormDto.name);
                    }

                }
            }
        }



        // The list is copied into a new String array of its current size.
        String[] strings = new String[stringArrayList.size()];
        return stringArrayList.toArray(strings);
    }

    // Dynamic Value
    private Object[] getDynamicValuesForAdPost() {
        objectArrayList.clear();
        // The add action starts with an empty id because the ad has no server id yet.
        objectArrayList.add("");
        objectArrayList.add(userDto.member_id);
        objectArrayList.add("add");
        objectArrayList.add(categoryId);
        objectArrayList.add(subcategoryId);
        objectArrayList.add(et_title.getText().toString().trim());
        objectArrayList.add(et_description.getText().toString().trim());
        // contact_save is "1" only for a user without a stored phone who ticked cb_mobile.
        objectArrayList.add((userDto.phone_number.equalsIgnoreCase("") && cb_mobile.isChecked()) ? "1" : "0");
        if (stringImageArrayList != null) {
            for (int i = 0; i < stringImageArrayList.size(); i++) {
                // Each queued path becomes a File, including thumb URLs queued from a passed ad.
                objectArrayList.add(new File(stringImageArrayList.get(i)));
            }
        }
        objectArrayList.add(sale);
        // r_s_h is derived from sale: "1" gives "sale", "0" gives "rent", and anything else,
        // including "", gives "hire".
        if (sale.equalsIgnoreCase("1")) {
            objectArrayList.add("sale");
        } else if (sale.equalsIgnoreCase("0")) {
            objectArrayList.add("rent");
        } else {
            objectArrayList.add("hire");
        }
        objectArrayList.add(for_hire);

        // The period value exists only for rent and maps the dropdown label to lowercase; an
        // unmatched label sends "" so the value still lines up with rent_for.
        if (for_hire.equalsIgnoreCase("0") && sale.equalsIgnoreCase("0")) {
            if (dd_select_type.getText().toString().equalsIgnoreCase("Day")) {
                objectArrayList.add("day");
            } else if (dd_select_type.getText().toString().equalsIgnoreCase("Week")) {
                objectArrayList.add("week");
            } else if (dd_select_type.getText().toString().equalsIgnoreCase("Weekend")) {
                objectArrayList.add("weekend");
            } else if (dd_select_type.getText().toString().equalsIgnoreCase("Month")) {
                objectArrayList.add("month");
            } else {
                objectArrayList.add("");
            }
        }

        // The single price value fills whichever price key was chosen; an empty field is sent as
        // "".
        objectArrayList.add(et_price.getText().toString().equalsIgnoreCase("") ? "" : et_price.getText().toString());
        objectArrayList.add(contact_for_details);
        // Without a deposit both deposit and deposit_price are sent as "0".
        if (deposit.equalsIgnoreCase("1")) {
            objectArrayList.add(deposit);
            objectArrayList.add(et_deposit.getText().toString().trim());

        } else {
            objectArrayList.add("0");
            objectArrayList.add("0");
        }
        objectArrayList.add(et_name.getText().toString().trim());
        // Phone is dialCode plus the digits with spaces, dashes and brackets removed: "+1" and
        // "555-123-4567" give "+15551234567".
        objectArrayList.add(dialCode + et_mobile.getText().toString().trim().replaceAll("[\\s\\-()]",""));
        objectArrayList.add(et_email.getText().toString().trim());
        // Ids, not the shown names, identify the location for an add.
        objectArrayList.add(state_id);
        objectArrayList.add(city_id);
        objectArrayList.add(et_businessName.getText().toString().trim());
        objectArrayList.add(et_businessContact.getText().toString().trim());
        objectArrayList.add(et_businessEmail.getText().toString().trim());
        objectArrayList.add(et_businessWebsite.getText().toString().trim());
        // premium_ad is "1" whenever a featured plan id is set, and selected_rent carries that id.
        objectArrayList.add(featured_id.equalsIgnoreCase("") ? "0" : "1");
        objectArrayList.add(featured_id.equalsIgnoreCase("") ? "" : featured_id);

        if (dynamicFormDtoArrayList != null) {
            if (dynamicFormDtoArrayList.size() > 0) {
                for (DynamicFormDto dynamicFormDto : dynamicFormDtoArrayList) {
                    if (dynamicFormDto.type.equalsIgnoreCase("text")) {
                        objectArrayList.add(dynamicFormDto.value);
                    } else if (dynamicFormDto.type.equalsIgnoreCase("textarea")) {
                        objectArrayList.add(dynamicFormDto.value);
                    } else if (dynamicFormDto.type.equalsIgnoreCase("number")) {
                        objectArrayList.add(dynamicFormDto.value);
                    } else if (dynamicFormDto.type.equalsIgnoreCase("date")) {
                        objectArrayList.add(dynamicFormDto.value);
                    } else if (dynamicFormDto.type.equalsIgnoreCase("file")) {
                        if (!dynamicFormDto.value.equalsIgnoreCase("")) {
                            objectArrayList.add(new File(dynamicFormDto.value));
                        }
                    } else if (dynamicFormDto.type.equalsIgnoreCase("checkbox-group")) {
                        if (dynamicFormDto.values != null) {
                            // Selected checkbox values are joined with commas and the trailing
                            // comma cut: choosing "a" and "b" sends "a,b".
                            StringBuilder stringBuilder = new StringBuilder();
                            for (CompoundGroupDto compoundGroupDto : dynamicFormDto.values) {
                                if (compoundGroupDto.selected) {
                                    stringBuilder.append(compoundGroupDto.value);
                                    stringBuilder.append(",");
                                }
                            }
                            objectArrayList.add(stringBuilder.toString().substring(0, stringBuilder.length() - 1));
                        }
                    } else if (dynamicFormDto.type.equalsIgnoreCase("radio-group")) {
                        // Radio and select fields add one value per selected option; with exactly
                        // one selected this matches their single key.
                        if (dynamicFormDto.values != null) {
                            for (CompoundGroupDto compoundGroupDto : dynamicFormDto.values) {
                                if (compoundGroupDto.selected) {
                                    objectArrayList.add(compoundGroupDto.value);
                                }
                            }
                        }
                    } else if (dynamicFormDto.type.equalsIgnoreCase("select")) {
                        if (dynamicFormDto.values != null) {
                            for (CompoundGroupDto compoundGroupDto : dynamicFormDto.values) {
                                if (compoundGroupDto.selected) {
                                    objectArrayList.add(compoundGroupDto.value);
                                }
                            }
                        }
                    }
                }
            }
        }

        // The list is copied into a new Object array of its current size.
        Object[] objects = new Object[objectArrayList.size()];
        return objectArrayList.toArray(objects);
    }

    /**
     * Same layout as the add keys plus state_name and city_name after city_id; a file field adds
     * its key only when selectImage5 is set, the same test its value uses.
     */
    private String[] getEditDynamicKeysForAdPost() {
        stringArrayList.clear();
        stringArrayList.add("id");
        stringArrayList.add("member_id");
        stringArrayList.add("action");
        stringArrayList.add("parent");
        stringArrayList.add("child");
        stringArrayList.add("ads_title");
        stringArrayList.add("ads_desc");
        stringArrayList.add("contact_save");


        if (stringImageArrayList != null) {
            for (int i = 0; i < stringImageArrayList.size(); i++) {
                stringArrayList.add("files" + i);
            }
        }
        stringArrayList.add("isSale");
        stringArrayList.add("r_s_h");
        stringArrayList.add("for_hire");

        if(for_hire.equalsIgnoreCase("1")){
            stringArrayList.add("per_hour");
        }
        if (for_hire.equalsIgnoreCase("0") && sale.equalsIgnoreCase("0")) {
            stringArrayList.add("rent_for");
        }
        if (for_hire.equalsIgnoreCase("0") && sale.equalsIgnoreCase("1")) {
            stringArrayList.add("sale_price");
        }
        if (for_hire.equalsIgnoreCase("0") && sale.equalsIgnoreCase("0")) {
            stringArrayList.add("price_for_rent");
        }
        stringArrayList.add("contact_for_details");
        stringArrayList.add("deposit");
        stringArrayList.add("deposit_price");
        stringArrayList.add("owner_name");
        stringArrayList.add("owner_mobile");
        stringArrayList.add("owner_email");
        stringArrayList.add("state_id");
        stringArrayList.add("city_id");
        stringArrayList.add("state_name");
        stringArrayList.add("city_name");
        stringArrayList.add("business_name");
        stringArrayList.add("business_contact");
        stringArrayList.add("business_email");
        stringArrayList.add("business_website");
        stringArrayList.add("premium_ad");
        stringArrayList.add("selected_rent");

        if (editDynamicFormDtoArrayList != null) {
            if (editDynamicFormDtoArrayList.size() > 0) {
                for (DynamicFormDto dynamicFormDto : editDynamicFormDtoArrayList) {
                    if (dynamicFormDto.type.equalsIgnoreCase("text")) {
                        stringArrayList.add(dynamicFormDto.name);
                    } else if (dynamicFormDto.type.equalsIgnoreCase("textarea")) {
                        stringArrayList.add(dynamicFormDto.name);
                    } else if (dynamicFormDto.type.equalsIgnoreCase("number")) {
                        stringArrayList.add(dynamicFormDto.name);
                    } else if (dynamicFormDto.type.equalsIgnoreCase("date")) {
                        stringArrayList.add(dynamicFormDto.name);
                    } else if (dynamicFormDto.type.equalsIgnoreCase("file")) {
                        if (!selectImage5.equalsIgnoreCase("")) {
                            stringArrayList.add(dynamicFormDto.name);
                        }
                    } else if (dynamicFormDto.type.equalsIgnoreCase("checkbox-group")) {
                        stringArrayList.add(dynamicFormDto.name);
                    } else if (dynamicFormDto.type.equalsIgnoreCase("radio-group")) {
                        stringArrayList.add(dynamicFormDto.name);
                    } else if (dynamicFormDto.type.equalsIgnoreCase("select")) {
                        stringArrayList.add(dynamicFormDto.name);
                    }

                }
            }
        }

        String[] strings = new String[stringArrayList.size()];
        return stringArrayList.toArray(strings);
    }

    // Dynamic Value
    private Object[] getEditDynamicValuesForAdPost() {
        objectArrayList.clear();
        // Edit values start with the loaded ad's id and the "edit" action, so adsDetails must have
        // been filled by serviceCallbackEditAdForm.
        objectArrayList.add(adsDetails.id);
        objectArrayList.add(userDto.member_id);
        objectArrayList.add("edit");
        objectArrayList.add(categoryId);
        objectArrayList.add(subcategoryId);
        objectArrayList.add(et_title.getText().toString().trim());
        objectArrayList.add(et_description.getText().toString().trim());
        // contact_save follows the same rule as in the add builder.
        objectArrayList.add((userDto.phone_number.equalsIgnoreCase("") && cb_mobile.isChecked()) ? "1" : "0");
        if (stringImageArrayList != null) {
            for (int i = 0; i < stringImageArrayList.size(); i++) {
                objectArrayList.add(new File(stringImageArrayList.get(i)));
            }
        }
        objectArrayList.add(sale);
        if (sale.equalsIgnoreCase("1")) {
            objectArrayList.add("sale");
        } else if (sale.equalsIgnoreCase("0")) {
            objectArrayList.add("rent");
        } else {
            objectArrayList.add("hire");
        }
        objectArrayList.add(for_hire);
        // Same period mapping as the add builder, with "" for an unmatched label.
        if (for_hire.equalsIgnoreCase("0") && sale.equalsIgnoreCase("0")) {
            if (dd_select_type.getText().toString().equalsIgnoreCase("Day")) {
                objectArrayList.add("day");
            } else if (dd_select_type.getText().toString().equalsIgnoreCase("Week")) {
                objectArrayList.add("week");
            } else if (dd_select_type.getText().toString().equalsIgnoreCase("Weekend")) {
                objectArrayList.add("weekend");
            } else if (dd_select_type.getText().toString().equalsIgnoreCase("Month")) {
                objectArrayList.add("month");
            } else {
                objectArrayList.add("");
            }
        }

        objectArrayList.add(et_price.getText().toString().equalsIgnoreCase("") ? "" : et_price.getText().toString());
        objectArrayList.add(contact_for_details);
        if (deposit.equalsIgnoreCase("1")) {
            objectArrayList.add(deposit);
            objectArrayList.add(et_deposit.getText().toString().trim());

        } else {
            objectArrayList.add("0");
            objectArrayList.add("0");
        }
        objectArrayList.add(et_name.getText().toString().trim());
        objectArrayList.add(dialCode + et_mobile.getText().toString().trim().replaceAll("[\\s\\-()]",""));
        objectArrayList.add(et_email.getText().toString().trim());
        objectArrayList.add(state_id);
        objectArrayList.add(city_id);
        // state_name and city_name hold the last picked or loaded names and sit right after the
        // ids to match the edit keys.
        objectArrayList.add(state_name);
        objectArrayList.add(city_name);
        objectArrayList.add(et_businessName.getText().toString().trim());
        objectArrayList.add(et_businessContact.getText().toString().trim());
        objectArrayList.add(et_businessEmail.getText().toString().trim());
        objectArrayList.add(et_businessWebsite.getText().toString().trim());
        objectArrayList.add(featured_id.equalsIgnoreCase("") ? "0" : "1");
        objectArrayList.add(featured_id.equalsIgnoreCase("") ? "" : featured_id);

        // Dynamic values come from the loaded edit form, not from the new-ad form list.
        if (editDynamicFormDtoArrayList != null) {
            if (editDynamicFormDtoArrayList.size() > 0) {
                for (DynamicFormDto dynamicFormDto : editDynamicFormDtoArrayList) {
                    if (dynamicFormDto.type.equalsIgnoreCase("text")) {
                        objectArrayList.add(dynamicFormDto.value);
                    } else if (dynamicFormDto.type.equalsIgnoreCase("textarea")) {
                        objectArrayList.add(dynamicFormDto.value);
                    } else if (dynamicFormDto.type.equalsIgnoreCase("number")) {
                        objectArrayList.add(dynamicFormDto.value);
                    } else if (dynamicFormDto.type.equalsIgnoreCase("date")) {
                        objectArrayList.add(dynamicFormDto.value);
                    } else if (dynamicFormDto.type.equalsIgnoreCase("file")) {
                        if (!selectImage5.equalsIgnoreCase("")) {
                            objectArrayList.add(new File(dynamicFormDto.value));
                        }
                    } else if (dynamicFormDto.type.equalsIgnoreCase("checkbox-group")) {
                        if (dynamicFormDto.values != null) {
                            StringBuilder stringBuilder = new StringBuilder();
                            for (CompoundGroupDto compoundGroupDto : dynamicFormDto.values) {
                                if (compoundGroupDto.selected) {
                                    stringBuilder.append(compoundGroupDto.value);
                                    stringBuilder.append(",");
                                }
                            }
                            objectArrayList.add(stringBuilder.toString().substring(0, Math.max(0, stringBuilder.length() - 1)));
                        }
                    } else if (dynamicFormDto.type.equalsIgnoreCase("radio-group")) {
                        if (dynamicFormDto.values != null) {
                            for (CompoundGroupDto compoundGroupDto : dynamicFormDto.values) {
                                if (compoundGroupDto.selected) {
                                    objectArrayList.add(compoundGroupDto.value);
                                }
                            }
                        }
                    } else if (dynamicFormDto.type.equalsIgnoreCase("select")) {
                        if (dynamicFormDto.values != null) {
                            for (CompoundGroupDto compoundGroupDto : dynamicFormDto.values) {
                                if (compoundGroupDto.selected) {
                                    objectArrayList.add(compoundGroupDto.value);
                                }
                            }
                        }
                    }
                }
            }
        }

        Object[] objects = new Object[objectArrayList.size()];
        return objectArrayList.toArray(objects);
    }

    /**
     * Re-post sends a smaller key set than add and edit, with no contact_save, r_s_h or business
     * fields.
     */
    private String[] getDynamicKeysForAdRePost() {
        stringArrayList.clear();
        stringArrayList.add("id");
        stringArrayList.add("member_id");
        stringArrayList.add("action");
        stringArrayList.add("parent");
        stringArrayList.add("child");
        stringArrayList.add("ads_title");
        stringArrayList.add("ads_desc");

        if (stringImageArrayList != null) {
            for (int i = 0; i < stringImageArrayList.size(); i++) {
                stringArrayList.add("files" + i);
            }
        }
        stringArrayList.add("isSale");
        stringArrayList.add("for_hire");

        if(for_hire.equalsIgnoreCase("1")){
            stringArrayList.add("per_hour");
        }
        if (for_hire.equalsIgnoreCase("0") && sale.equalsIgnoreCase("0")) {
            stringArrayList.add("rent_for");
        }
        if (for_hire.equalsIgnoreCase("0") && sale.equalsIgnoreCase("1")) {
            stringArrayList.add("sale_price");
        }
        if (for_hire.equalsIgnoreCase("0") && sale.equalsIgnoreCase("0")) {
            stringArrayList.add("price_for_rent");
        }
        if (for_hire.equalsIgnoreCase("1")) {
            stringArrayList.add("contact_for_details");
        }
        stringArrayList.add("deposit");
        stringArrayList.add("deposit_price");
        stringArrayList.add("owner_name");
        stringArrayList.add("owner_mobile");
        stringArrayList.add("owner_email");
        stringArrayList.add("state_id");
        stringArrayList.add("city_id");
        stringArrayList.add("premium_ad");
        stringArrayList.add("selected_rent");

        // Field names come from the loaded edit form, in its list order.
        if (editDynamicFormDtoArrayList != null) {
            if (editDynamicFormDtoArrayList.size() > 0) {
                for (DynamicFormDto dynamicFormDto : editDynamicFormDtoArrayList) {
                    if (dynamicFormDto.type.equalsIgnoreCase("text")) {
                        stringArrayList.add(dynamicFormDto.name);
                    } else if (dynamicFormDto.type.equalsIgnoreCase("textarea")) {
                        stringArrayList.add(dynamicFormDto.name);
                    } else if (dynamicFormDto.type.equalsIgnoreCase("number")) {
                        stringArrayList.add(dynamicFormDto.name);
                    } else if (dynamicFormDto.type.equalsIgnoreCase("date")) {
                        stringArrayList.add(dynamicFormDto.name);
                    } else if (dynamicFormDto.type.equalsIgnoreCase("file")) {
                        if (!selectImage5.equalsIgnoreCase("")) {
                            stringArrayList.add(dynamicFormDto.name);
                        }
                    } else if (dynamicFormDto.type.equalsIgnoreCase("checkbox-group")) {
                        stringArrayList.add(dynamicFormDto.name);
                    } else if (dynamicFormDto.type.equalsIgnoreCase("radio-group")) {
                        stringArrayList.add(dynamicFormDto.name);
                    } else if (dynamicFormDto.type.equalsIgnoreCase("select")) {
                        stringArrayList.add(dynamicFormDto.name);
                    }

                }
            }
        }

        String[] strings = new String[stringArrayList.size()];
        return stringArrayList.toArray(strings);
    }

    // Dynamic Value
    private Object[] getDynamicValuesForAdRePost() {
        objectArrayList.clear();
        // Re-post values reuse the loaded ad's id with the "repost" action.
        objectArrayList.add(adsDetails.id);
        objectArrayList.add(userDto.member_id);
        objectArrayList.add("repost");
        objectArrayList.add(categoryId);
        objectArrayList.add(subcategoryId);
        objectArrayList.add(et_title.getText().toString().trim());
        objectArrayList.add(et_description.getText().toString().trim());
        if (stringImageArrayList != null) {
            for (int i = 0; i < stringImageArrayList.size(); i++) {
                objectArrayList.add(new File(stringImageArrayList.get(i)));
            }
        }
        // sale and for_hire go out without the r_s_h label that add and edit include.
        objectArrayList.add(sale);
        objectArrayList.add(for_hire);
        if (for_hire.equalsIgnoreCase("0") && sale.equalsIgnoreCase("0")) {
            if (dd_select_type.getText().toString().equalsIgnoreCase("Day")) {
                objectArrayList.add("day");
            } else if (dd_select_type.getText().toString().equalsIgnoreCase("Week")) {
                objectArrayList.add("week");
            } else if (dd_select_type.getText().toString().equalsIgnoreCase("Weekend")) {
                objectArrayList.add("weekend");
            } else if (dd_select_type.getText().toString().equalsIgnoreCase("Month")) {
                objectArrayList.add("month");
            } else {
                objectArrayList.add("");
            }
        }
        objectArrayList.add(et_price.getText().toString().equalsIgnoreCase("") ? "" : et_price.getText().toString());
        if (for_hire.equalsIgnoreCase("1")) {
            objectArrayList.add(contact_for_details);
        }
        if (deposit.equalsIgnoreCase("1")) {
            objectArrayList.add(deposit);
            objectArrayList.add(et_deposit.getText().toString().trim());

        } else {
            objectArrayList.add("0");
            objectArrayList.add("0");
        }
        objectArrayList.add(et_name.getText().toString().trim());
        objectArrayList.add(dialCode + et_mobile.getText().toString().trim().replaceAll("[\\s\\-()]",""));
        objectArrayList.add(et_email.getText().toString().trim());
        objectArrayList.add(state_id);
        objectArrayList.add(city_id);
        // The featured pair is built as in the add builder.
        objectArrayList.add(featured_id.equalsIgnoreCase("") ? "0" : "1");
        objectArrayList.add(featured_id.equalsIgnoreCase("") ? "" : featured_id);

        if (editDynamicFormDtoArrayList != null) {
            if (editDynamicFormDtoArrayList.size() > 0) {
                for (DynamicFormDto dynamicFormDto : editDynamicFormDtoArrayList) {
                    if (dynamicFormDto.type.equalsIgnoreCase("text")) {
                        objectArrayList.add(dynamicFormDto.value);
                    } else if (dynamicFormDto.type.equalsIgnoreCase("textarea")) {
                        objectArrayList.add(dynamicFormDto.value);
                    } else if (dynamicFormDto.type.equalsIgnoreCase("number")) {
                        objectArrayList.add(dynamicFormDto.value);
                    } else if (dynamicFormDto.type.equalsIgnoreCase("date")) {
                        objectArrayList.add(dynamicFormDto.value);
                    } else if (dynamicFormDto.type.equalsIgnoreCase("file")) {
                        if (!selectImage5.equalsIgnoreCase("")) {
                            objectArrayList.add(new File(dynamicFormDto.value));
                        }
                    } else if (dynamicFormDto.type.equalsIgnoreCase("checkbox-group")) {
                        if (dynamicFormDto.values != null) {
                            StringBuilder stringBuilder = new StringBuilder();
                            for (CompoundGroupDto compoundGroupDto : dynamicFormDto.values) {
                                if (compoundGroupDto.selected) {
                                    stringBuilder.append(compoundGroupDto.value);
                                    stringBuilder.append(",");
                                }
                            }
                            objectArrayList.add(stringBuilder.toString().substring(0, Math.max(0, stringBuilder.length() - 1)));
                        }
                    } else if (dynamicFormDto.type.equalsIgnoreCase("radio-group")) {
                        if (dynamicFormDto.values != null) {
                            for (CompoundGroupDto compoundGroupDto : dynamicFormDto.values) {
                                if (compoundGroupDto.selected) {
                                    objectArrayList.add(compoundGroupDto.value);
                                }
                            }
                        }
                    } else if (dynamicFormDto.type.equalsIgnoreCase("select")) {
                        if (dynamicFormDto.values != null) {
                            for (CompoundGroupDto compoundGroupDto : dynamicFormDto.values) {
                                if (compoundGroupDto.selected) {
                                    objectArrayList.add(compoundGroupDto.value);
                                }
                            }
                        }
                    }
                }
            }
        }

        Object[] objects = new Object[objectArrayList.size()];
        return objectArrayList.toArray(objects);
    }

    /************* Service Callback *************/

    public void serviceCallbackDynamicForm(final ArrayList<DynamicFormDto> dynamicFormDtoArrayList) {
        this.dynamicFormDtoArrayList = dynamicFormDtoArrayList;
        if (dynamicFormDtoArrayList != null && dynamicFormDtoArrayList.size() > 0) {
            rl_list.setVisibility(View.VISIBLE);
            if (getActivity() != null) {
                dynamicFormListAdapter = new DynamicFormListAdapter(getActivity(), dynamicFormDtoArrayList);
                lv_form.setAdapter(dynamicFormListAdapter);
                lv_form.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        for (DynamicFormDto dynamicFormDto : dynamicFormDtoArrayList) {
                            if (dynamicFormDto.type.equalsIgnoreCase("file")) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("type", STILL_IMAGE);
                                bundle.putBoolean("isRemove", true);
                                ActivityController.startNextActivityForResult(getActivity(), VideoSelectionDialog.class, bundle, false, REQUEST_FILE_IMAGE5);
                            }
                        }
                    }
                });
            }
        } else {
            // The placeholder row has an empty name and text type; it is shown only to the adapter
            // and is not stored in dynamicFormDtoArrayList.
            ArrayList<DynamicFormDto> formDtoArrayList = new ArrayList<>();
            DynamicFormDto formDto = new DynamicFormDto();
            formDto.name = "";
            formDto.type = "text";
            formDtoArrayList.add(0, formDto);
            if (getActivity() != null) {
                dynamicFormListAdapter = new DynamicFormListAdapter(getActivity(), formDtoArrayList);
                lv_form.setAdapter(dynamicFormListAdapter);
            }
            rl_list.setVisibility(View.GONE);
        }
    }

    /**
     * After the user confirms the server message, a non-empty updated_phone is saved into the
     * stored user, this fragment is removed and the categories screen opened with the home tab
     * highlighted.
     */
    public void serviceCallbackPostAd(String message, final String updated_phone) {
        DialogUtility.showMessageOkWithCallback(Html.fromHtml(message).toString(), getActivity(), new AlertDialogCallBack() {
            @Override
            public void onSubmit() {
                if (getActivity() != null) {
                    if(!updated_phone.equalsIgnoreCase("")){
                        userDto.phone_number = updated_phone;
                        PreferenceUtility.saveObjectInAppPreference(getActivity(),userDto,"RENTING_STREET_PREF");
                    }
                    CategoriesFragment categoriesFragment = CategoriesFragment.newInstance();
                    ((BaseHeaderActivity) getActivity()).removeFragment();
                    ((BaseHeaderActivity) getActivity()).addFragment(categoriesFragment, true, CategoriesFragment.class.getName());
                    ((BaseHeaderActivity) getActivity()).updateTextView();
                    ((BaseHeaderActivity) getActivity()).tv_home.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Chooses the step after the address check: edit either previews or submits; re-post submits
     * directly unless a package or featured plan is set, then goes to payment; a new ad previews,
     * submits, or with a package or plan goes to the featured screen.
     */
    public void serviceCallbackAddressValidation() {
        if (isEdit) {
            if (isPreview) {
                // Called for their side effect: they fill stringArrayList and objectArrayList,
                // which the bundle below passes on with the form snapshot.
                getEditDynamicKeysForAdPost();
                getEditDynamicValuesForAdPost();
                PreviewAdFragment previewAdFragment = PreviewAdFragment.newInstance();

                // These bundle keys match the ones readFromBundle reads, so a screen that rebuilds
                // this form can pass them straight back.
                String rentType = dd_select_type.getText().toString();
                String rentPrice = et_price.getText().toString().trim();
                String businessName = et_businessName.getText().toString().trim();
                Bundle bundle = new Bundle();

                AdListDto adListDto = sendAdsValues();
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
                bundle.putString("isHire", for_hire);
                bundle.putBoolean("isPreview", isPreview);
                bundle.putString("packageId", packageId);
                bundle.putString("featured_id", featured_id);
                bundle.putString("tag", tag);
                bundle.putBoolean("isEdit", isEdit);
                bundle.putString("pid", pid);
                bundle.putBoolean("isMenuPosted", isMenuPosted);
                bundle.putString("businessName", businessName);

                previewAdFragment.setArguments(bundle);
                if (getActivity() != null) {
                    ((BaseHeaderActivity) getActivity()).addFragment(previewAdFragment, true, PreviewAdFragment.class.getName());
                }
            } else {
                callServiceEditAd();
            }
        } else if(isRePost){
            // Without a package or featured plan the re-post goes out at once; otherwise the built
            // arrays go to MakePaymentFragment with the title, description, deposit and sale
            // codes.
            if(packageId.equalsIgnoreCase("") && featured_id.equalsIgnoreCase("")){
                callServiceRePostAd();
            } else{
                getDynamicKeysForAdRePost();
                getDynamicValuesForAdRePost();
                MakePaymentFragment makePaymentFragment = MakePaymentFragment.newInstance();
                Bundle bundle = new Bundle();
                bundle.putString("packageId", packageId);
                bundle.putBoolean("isRePost", isRePost);
                bundle.putStringArrayList("stringArrayList", stringArrayList);
                bundle.putSerializable("objectArrayList", objectArrayList);
                bundle.putString("ad_title", et_title.getText().toString().trim());
                bundle.putString("ad_description", et_description.getText().toString().trim());
                bundle.putString("deposit",deposit);
                bundle.putString("sale",sale);
                makePaymentFragment.setArguments(bundle);
                if (getActivity() != null) {
                    ((BaseHeaderActivity) getActivity()).addFragment(makePaymentFragment, true, MakePaymentFragment.class.getName());
                }
            }
        }
        else if (isPreview) {
            // Same as the edit preview: the payload lists are filled first, then passed with a
            // snapshot of the form.
            getDynamicKeysForAdPost();
            getDynamicValuesForAdPost();
            PreviewAdFragment previewAdFragment = PreviewAdFragment.newInstance();

            String rentType = dd_select_type.getText().toString();
            String rentPrice = et_price.getText().toString().trim();
            String businessName = et_businessName.getText().toString().trim();
            Bundle bundle = new Bundle();

            AdListDto adListDto = sendAdsValues();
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
            bundle.putString("isHire", for_hire);
            bundle.putBoolean("isPreview", isPreview);
            bundle.putString("packageId", packageId);
            bundle.putString("featured_id", featured_id);
            bundle.putBoolean("isEdit", isEdit);
            bundle.putBoolean("isPostAd", isPostAd);
            bundle.putString("pid", pid);

            previewAdFragment.setArguments(bundle);
            if (getActivity() != null) {
                ((BaseHeaderActivity) getActivity()).addFragment(previewAdFragment, true, PreviewAdFragment.class.getName());
            }
        } else {
            // A new ad with no package and no featured plan is submitted at once; otherwise the
            // payload and form snapshot go to MakeFeaturedFragment.
            if (packageId.equalsIgnoreCase("") && featured_id.equalsIgnoreCase("")) {
                callServiceAddPost();
            } else {
                getDynamicKeysForAdPost();
                getDynamicValuesForAdPost();
                MakeFeaturedFragment makeFeaturedFragment = MakeFeaturedFragment.newInstance();

                String rentType = dd_select_type.getText().toString();
                String rentPrice = et_price.getText().toString().trim();
                Bundle bundle = new Bundle();

                AdListDto adListDto = sendAdsValues();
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
                bundle.putString("isHire", for_hire);
                bundle.putBoolean("isPreview", isPreview);
                bundle.putString("packageId", packageId);
                bundle.putString("featured_id", featured_id);
                bundle.putBoolean("isEdit", isEdit);
                bundle.putBoolean("isPostAd", isPostAd);
                bundle.putString("pid", pid);

                makeFeaturedFragment.setArguments(bundle);
                if (getActivity() != null) {
                    ((BaseHeaderActivity) getActivity()).addFragment(makeFeaturedFragment, true, MakeFeaturedFragment.class.getName());
                }
            }
        }
    }

    /**
     * Snapshots the form into a new AdListDto with the same field names the prefill branch of
     * initView reads back. Deposit price is kept only when deposit is "1", otherwise both become
     * "0"; sale_price and per_hour are set only for their ad type.
     */
    private AdListDto sendAdsValues() {
        AdListDto adListDto = new AdListDto();
        adListDto.adTitle = et_title.getText().toString().trim();
        adListDto.adDesc = et_description.getText().toString().trim();
        adListDto.ownerMobileNo = dialCode + et_mobile.getText().toString().trim().replaceAll("[\\s\\-()]","");
        adListDto.ownerName = et_name.getText().toString().trim();
        adListDto.ownerEmail = et_email.getText().toString().trim();
        adListDto.state_name = tv_state.getText().toString().trim();
        adListDto.city_name = tv_city.getText().toString().trim();
        adListDto.business_name = et_businessName.getText().toString().trim();
        adListDto.business_contact = et_businessContact.getText().toString().trim();
        adListDto.business_email = et_businessEmail.getText().toString().trim();
        adListDto.business_website = et_businessWebsite.getText().toString().trim();
        adListDto.ownerState = state_id;
        adListDto.ownerCIty = city_id;
        adListDto.for_hire = for_hire;
        adListDto.forSale = sale;
        adListDto.deposit = deposit;
        if (adListDto.deposit.equalsIgnoreCase("1")) {
            adListDto.deposit_price = et_deposit.getText().toString().trim();
        } else {
            adListDto.deposit = "0";
            adListDto.deposit_price = "0";
        }
        if (adListDto.forSale.equalsIgnoreCase("1")) {
            adListDto.sale_price = et_price.getText().toString().trim();
        }
        if (adListDto.for_hire.equalsIgnoreCase("1")) {
            adListDto.per_hour = et_price.getText().toString().trim();
        }
        adListDto.contact_for_details = contact_for_details;
        System.out.println("contact_for_details "+adListDto.contact_for_details);
        // The image and dynamic lists are assigned by reference, so the DTO points at the same
        // list objects this fragment keeps.
        adListDto.adsImageArrayList = imageArrayList;
        adListDto.dynamic_form = dynamicFormDtoArrayList;

        return adListDto;

    }

    /**
     * The server's message is shown as is; form state and the payload lists stay as they were.
     */
    public void serviceFailureAddressValidation(String message) {
        DialogUtility.showMessageWithOk(message, getActivity());
    }

    /**
     * Any featured-ad reply just reloads the saved ad by pid; the list itself is not used.
     */
    public void serviceCallbackFeaturedAd(ArrayList<FeaturedDto> featuredDtoArrayList) {
        callServiceForGetAdFormValues();
    }

    /**
     * Fills the form from the loaded ad. It also sets adsDetails, which deletion, edit and re-post
     * payloads and onBackPressed need, and replaces categoryId with the ad's parent_id.
     */
    public void serviceCallbackEditAdForm(final EditAdDto editAdDto,String categoryName,String subCategoryName) {
        imageDtoArrayList = editAdDto.adsDetails.adsImageArrayList;
        editDynamicFormDtoArrayList = editAdDto.dynamic_form;
        adsDetails = editAdDto.adsDetails;
        tv_categoryName.setText(Html.fromHtml(categoryName));
        tv_sub_categoryName.setText(Html.fromHtml(subCategoryName));
        et_title.setText(editAdDto.adsDetails.adTitle);
        et_description.setText(editAdDto.adsDetails.adDesc);
        et_name.setText(editAdDto.adsDetails.owner_name);
        // Same phone split as in initView: prefix plus last ten digits, with the locale default
        // when the number is ten characters or fewer.
        if(editAdDto.adsDetails.owner_mobile.equalsIgnoreCase("") || editAdDto.adsDetails.owner_mobile.length() <= 10){
            ccp.setCountryForNameCode((locale.equals("IN") ? "IN" : "US"));
        } else{
            dialCode = editAdDto.adsDetails.owner_mobile.substring(0,editAdDto.adsDetails.owner_mobile.length() - 10);
            if(dialCode.equalsIgnoreCase("+1")){
                ccp.setCountryForNameCode("US");
            } else{
                ccp.setCountryForPhoneCode(Integer.parseInt(dialCode));
            }
        }
        if (editAdDto.adsDetails.owner_mobile != null && !editAdDto.adsDetails.owner_mobile.equalsIgnoreCase("")) {
            if(editAdDto.adsDetails.owner_mobile.length() >= 10){
                et_mobile.setText(editAdDto.adsDetails.owner_mobile.substring(editAdDto.adsDetails.owner_mobile.length()-10,editAdDto.adsDetails.owner_mobile.length()));
                et_mobile.setText(et_mobile.getText().toString().replaceFirst("(\\d{3})(\\d{3})(\\d+)", "$1-$2-$3"));
            }
        }
        et_email.setText(editAdDto.adsDetails.owner_email);
        tv_state.setText(editAdDto.adsDetails.state_name);
        tv_city.setText(editAdDto.adsDetails.city_name);
        // A null period is skipped; otherwise its first letter is capitalised to match a dropdown
        // label.
        if(editAdDto.adsDetails.rent_type != null){
            dd_select_type.setText(String.valueOf(editAdDto.adsDetails.rent_type.charAt(0)).toUpperCase() + editAdDto.adsDetails.rent_type.substring(1, editAdDto.adsDetails.rent_type.length()));
        }
        state_id = editAdDto.adsDetails.ownerState;
        city_id = editAdDto.adsDetails.ownerCIty;
        for_hire = editAdDto.adsDetails.for_hire;
        sale = editAdDto.adsDetails.forSale;
        deposit = editAdDto.adsDetails.deposit;
        categoryId = editAdDto.adsDetails.parent_id;
        state_name = editAdDto.adsDetails.state_name;
        city_name = editAdDto.adsDetails.city_name;
        rl_featured.setVisibility(View.GONE);
        if (editAdDto.adsDetails.deposit.equalsIgnoreCase("1")) {
            et_deposit.setVisibility(View.VISIBLE);
            et_deposit.setText(editAdDto.adsDetails.deposit_price);
            cb_deposit.setChecked(true);
        } else {
            et_deposit.setVisibility(View.GONE);
            cb_deposit.setChecked(false);
        }
        // Sale or rent is ticked first, then a hire ad overrides it and uses the per-hour price.
        // Each price is set after its radio, whose listener empties the price field; the contact
        // box then follows the saved choice for every type.
        if (editAdDto.adsDetails.forSale.equalsIgnoreCase("1")) {
            rb_sell.setChecked(true);
            et_price.setText(editAdDto.adsDetails.sale_price);
        } else {
            rb_rent.setChecked(true);
            et_price.setText(editAdDto.adsDetails.price_for_rent);
        }
        if (editAdDto.adsDetails.for_hire.equalsIgnoreCase("1")) {
            rb_hire.setChecked(true);
            et_price.setText(editAdDto.adsDetails.per_hour);
        }
        cb_contact.setChecked(!editAdDto.adsDetails.contact_for_details.equalsIgnoreCase("0"));
        // Server images go into the strip but not into stringImageArrayList, so only images picked
        // afterwards are uploaded as files.
        if (editAdDto.adsDetails.adsImageArrayList != null) {
            if(editAdDto.adsDetails.adsImageArrayList.size() > 0){
                imageArrayList.addAll(editAdDto.adsDetails.adsImageArrayList);
                imageListAdapter = new ImageListAdapter(getActivity(), imageArrayList);
                rv_imageList.setAdapter(imageListAdapter);
                imageListAdapter.setOnClickListener(new ImageListAdapter.onClickListener() {
                    @Override
                    public void onClick(ImageDto imageDto) {
                        PostAdFragment.this.imageDto = imageDto;
                        if(!imageDto.id.equalsIgnoreCase("")){
                            callServiceForDeleteAdImage(imageDto.id);
                        }
                    }
                });
            }
        }
        // With saved dynamic data, EditDynamicFormListAdapter shows it against the form
        // definition; otherwise the hidden one-row placeholder is used as for a new ad.
        if (editAdDto.dynamicFormData != null && editAdDto.dynamicFormData.size() > 0) {
            if (getActivity() != null) {
                editDynamicFormListAdapter = new EditDynamicFormListAdapter(getActivity(), editAdDto.dynamicFormData, editAdDto.dynamic_form);
                rl_list.setVisibility(View.VISIBLE);
                lv_form.setAdapter(editDynamicFormListAdapter);
                lv_form.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        for (EditDynamicFormDto editDynamicFormDto : editAdDto.dynamicFormData) {
                            if (editDynamicFormDto.type.equalsIgnoreCase("file")) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("type", STILL_IMAGE);
                                bundle.putBoolean("isRemove",false);
                                ActivityController.startNextActivityForResult(getActivity(), VideoSelectionDialog.class, bundle, false, REQUEST_FILE_IMAGE5);
                            }
                        }
                    }
                });
            }
        } else {
            ArrayList<DynamicFormDto> formDtoArrayList = new ArrayList<>();
            DynamicFormDto formDto = new DynamicFormDto();
            formDto.name = "";
            formDto.type = "text";
            formDtoArrayList.add(0, formDto);
            if (getActivity() != null) {
                dynamicFormListAdapter = new DynamicFormListAdapter(getActivity(), formDtoArrayList);
                lv_form.setAdapter(dynamicFormListAdapter);
            }
            rl_list.setVisibility(View.GONE);
        }
    }

    /**
     * After confirmation, returns to the ad list with the menu and filter flags read at start and
     * highlights the rent list tab.
     */
    public void serviceCallbackEditAd(String message) {
        DialogUtility.showMessageOkWithCallback(Html.fromHtml(message).toString(), getActivity(), new AlertDialogCallBack() {
            @Override
            public void onSubmit() {
                AdListFragment adListFragment = AdListFragment.newInstance();
                ((BaseHeaderActivity) getActivity()).removeFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isMenuAll", isMenuAll);
                bundle.putBoolean("isFeatured", isFeatured);
                bundle.putBoolean("isRent", isRent);
                bundle.putBoolean("isSale", isSale);
                bundle.putBoolean("isGlobal", isGlobal);
                bundle.putBoolean("isMapShow", isMapShow);
                bundle.putBoolean("isMenuPosted", isMenuPosted);
                adListFragment.setArguments(bundle);
                ((BaseHeaderActivity) getActivity()).addFragment(adListFragment, true, AdListFragment.class.getName());
                ((BaseHeaderActivity) getActivity()).updateTextView();
                ((BaseHeaderActivity) getActivity()).tv_rent_list.setTextColor(getResources().getColor(R.color.colorPrimary));
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * The form list falls back to the hidden one-row placeholder, so no dynamic fields are shown.
     */
    public void serviceFailurePostAd() {
        ArrayList<DynamicFormDto> formDtoArrayList = new ArrayList<>();
        DynamicFormDto formDto = new DynamicFormDto();
        formDto.name = "";
        formDto.type = "text";
        formDtoArrayList.add(0, formDto);
        if (getActivity() != null) {
            dynamicFormListAdapter = new DynamicFormListAdapter(getActivity(), formDtoArrayList);
            lv_form.setAdapter(dynamicFormListAdapter);
            rl_list.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the state list for the location picker.
     */
    private void callServiceForStateList() {
        new ApplicationServiceRequestHandler(getActivity(), this, "api/geStateData", "Loading", ApplicationServiceRequestHandler.STATE_LIST);
    }

    /**
     * Fetches the cities of the given state.
     */
    private void callServiceForCityList(String stateId) {
        new ApplicationServiceRequestHandler(getActivity(), this, new String[]{"state_id"}, new Object[]{stateId}, "Loading", ApplicationServiceRequestHandler.CITY_LIST);
    }

    /**
     * Caches the states so later taps skip the request, then opens the picker in state mode with
     * flag true; a null reply opens nothing.
     */
    public void serviceCallbackStateList(ArrayList<StateDto> stateDtos) {
        this.stateDtoArrayList = stateDtos;
        if (stateDtos != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("flag", true);
            bundle.putSerializable("stateDtoArrayList", stateDtos);
            Intent intent = new Intent(getActivity(), SelectLocationActivity.class);
            intent.putExtras(bundle);
            if (getActivity() != null) {
                getActivity().startActivityForResult(intent, REQUEST_CHOOSE_STATE);
                getActivity().overridePendingTransition(R.anim.slide_up_dialog, 0);
            }
        }
    }

    /**
     * Opens the picker in city mode with flag false; the choice returns under REQUEST_CHOOSE_CITY,
     * and a null reply opens nothing.
     */
    public void serviceCallbackCityList(ArrayList<CityDto> cityDtoArrayList) {
        if (cityDtoArrayList != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("flag", false);
            bundle.putSerializable("cityDtoArrayList", cityDtoArrayList);
            Intent intent = new Intent(getActivity(), SelectLocationActivity.class);
            intent.putExtras(bundle);
            if (getActivity() != null) {
                getActivity().startActivityForResult(intent, REQUEST_CHOOSE_CITY);
                getActivity().overridePendingTransition(R.anim.slide_up_dialog, 0);
            }
        }
    }

    /**
     * Removes the image held in the imageDto field, which the click that started the delete set,
     * and refreshes the adapter with the shortened list.
     */
    public void serviceCallbackDeleteAdImage(String message) {
        Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();
        imageArrayList.remove(imageDto);
        imageListAdapter.setItems(imageArrayList);
    }

    /**
     * Shows the description length against 500: "Hello" gives "5/500". The counter only reports
     * the count and does not cut the text.
     */
    private void setMsgLength() {
        try {
            tv_count.setText(et_description.getText().toString().length() + "/500");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Edit mode returns to the ad's details, parsing pid as an int and reading adsDetails, so both
     * must be valid by then; other modes return to the subcategory list with isPost set.
     */
    @Override
    public void onBackPressed() {
        System.out.println("onBackPressed");
        if (getActivity() != null) {
            if (isEdit) {
                AdDetailsFragment adDetailsFragment = AdDetailsFragment.newInstance();
                Bundle bundle = new Bundle();
                // Integer.parseInt throws NumberFormatException if pid is not a plain integer.
                bundle.putInt("ad_id",Integer.parseInt(pid));
                bundle.putString("ad_title",adsDetails.adTitle);
                bundle.putString("tag", tag);
                bundle.putString("ads_parent", adsDetails.parent_id);
                bundle.putBoolean("isMenuAll", isMenuAll);
                bundle.putBoolean("isFeatured", isFeatured);
                bundle.putBoolean("isRent", isRent);
                bundle.putBoolean("isSale", isSale);
                bundle.putBoolean("isGlobal", isGlobal);
                bundle.putBoolean("isMapShow", isMapShow);
                bundle.putBoolean("isMenuPosted", isMenuPosted);
                adDetailsFragment.setArguments(bundle);
                ((BaseHeaderActivity) getActivity()).addFragment(adDetailsFragment, false, AdDetailsFragment.class.getName());
            } else{
                SubCategoriesFragment subCategoriesFragment = SubCategoriesFragment.newInstance();
                Bundle bundle = new Bundle();
                bundle.putSerializable("category", categoryDto);
                bundle.putBoolean("isFeatured", isFeatured);
                bundle.putBoolean("isRent", isRent);
                bundle.putBoolean("isSale", isSale);
                bundle.putBoolean("isGlobal", isGlobal);
                bundle.putBoolean("isPost", true);
                subCategoriesFragment.setArguments(bundle);
                ((BaseHeaderActivity) getActivity()).addFragment(subCategoriesFragment, false, SubCategoriesFragment.class.getName());
            }
        }
    }
}
