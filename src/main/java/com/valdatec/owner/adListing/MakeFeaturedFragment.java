/*
 * Lets the owner choose a featured plan for an ad and pay for it, either through a payment screen
 * or from the account's credit balance. The isPostAd argument picks the mode: while posting a new
 * ad, the plan list and balance arrive in the arguments and the chosen plan is written into the
 * pending ad-post key/value lists; otherwise the plan list is requested from the server for an
 * existing ad. The plan list, the selected position, the two radio buttons and the submit button's
 * text and tag are shared state. The list listener and the radio-group listener set that state,
 * and onButtonClick reads it to pick a path. serviceCallbackPriceList must run before any click,
 * because it fills the list, registers both listeners and shows the balance. Each back route
 * rebuilds the previous screen from the same argument set.
 */
package com.valdatec.owner.adListing;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.valdatec.R;
import com.valdatec.base.AppConstant;
import com.valdatec.base.BaseFragment;
import com.valdatec.base.BaseHeaderActivity;
import com.valdatec.login.dto.UserDto;
import com.valdatec.main.CategoriesFragment;
import com.valdatec.main.dto.CategoryDto;
import com.valdatec.owner.account.PaymentFragment;
import com.valdatec.owner.adListing.adapter.ChooseFeaturedAdapter;
import com.valdatec.owner.adListing.dto.AdDetailsDto;
import com.valdatec.owner.adListing.dto.AdListDto;
import com.valdatec.owner.adListing.dto.PriceDto;
import com.valdatec.owner.postRentalAd.MakePaymentFragment;
import com.valdatec.owner.postRentalAd.PostAdFragment;
import com.valdatec.requestHandler.ApplicationServiceRequestHandler;
import com.utility.AlertDialogCallBack;
import com.utility.CommonUtility;
import com.utility.DialogUtility;
import com.utility.PreferenceUtility;
import com.utility.customView.CustomButton;
import com.utility.customView.CustomTextView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * A simple {@link BaseFragment} subclass.
 * Use the {@link MakeFeaturedFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MakeFeaturedFragment extends BaseFragment {

    /**
     * The submit button's text ("Proceed" or "Pay Now") records the chosen payment path, and its
     * tag ("1" or "2") records whether the balance covers the selected plan's price; onButtonClick
     * branches on both.
     */
    private CustomButton btn_submit;

    /**
     * Most of these strings are copied from the arguments and passed forward unchanged.
     * creditBalance must hold a number, because Float.parseFloat reads it when paying by balance.
     * locale holds the upper-cased user country, or "US" if that lookup throws.
     */
    private String tag, creditBalance, rentType, rentPrice, categoryId, subcategoryId, categoryTitle, categoryImage;
    private String subcategoryTitle, locale, isHire, pid, packageId, featured_id;

    /**
     * isPostAd chooses the mode for loading, submitting and going back. isPreview sends back
     * navigation to the preview screen, and in post-ad mode it also turns on row highlighting.
     */
    private boolean isEdit, isRePost, isRent, isSale, isPostAd, isGlobal, isFeatured, isPreview,
            isMenuAll, isMenuPosted, isMapShow;

    private CategoryDto categoryDto;
    /**
     * These are the plans shown in the list; a plan's isChecked flag is what submit tests before
     * either payment path.
     */
    private ArrayList<PriceDto> priceDtoArrayList;
    /**
     * The plan chosen before this screen, read from the arguments. publishListView preselects the
     * row with the same id, and post-ad submit replaces it with the current row.
     */
    private PriceDto priceDto;
    private AdListDto adListDto;
    private AdDetailsDto adDetailsDto;
    /**
     * Holds the id of the row last tapped. It is sent to PaymentFragment and to the pay-by-balance
     * request, and it stays null until a row is tapped.
     */
    private String planId;

    private UserDto userDto;
    private ListView lv_plans;
    private ChooseFeaturedAdapter chooseFeaturedAdapter;
    /**
     * Kept at the same height as lv_plans by the layout listener in publishListView.
     */
    private View view_01;
    private CustomTextView tv_price, tv_balance;
    private RadioGroup rg_button;
    private RadioButton rb_cc, rb_balance;

    /**
     * Keys of the ad-post request. Each key's value sits at the same index in objectArrayList.
     */
    private ArrayList<String> stringArrayList;
    /**
     * Values of the ad-post request, aligned by index with stringArrayList. Post-ad submit
     * overwrites two of them by key before they are sent or passed on.
     */
    private ArrayList<Object> objectArrayList;
    /**
     * Index of the row treated as selected. It starts at 0, so with no preselected or tapped row,
     * submit and the balance check both read row 0.
     */
    private int position;

    public MakeFeaturedFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment MakeFeaturedFragment.
     */
    public static MakeFeaturedFragment newInstance() {
        // Callers attach arguments with setArguments before the fragment is shown, as the
        // navigation methods here do, because onCreateView reads them through readFromBundle.
        MakeFeaturedFragment makeFeaturedFragment = new MakeFeaturedFragment();
        return makeFeaturedFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.featured_screen, container, false);
        // The cached user supplies member_id for requests, and the payment callbacks write the new
        // credit_balance back to it.
        userDto = (UserDto) PreferenceUtility.getObjectInAppPreference(getActivity(), "RENTING_STREET_PREF");
        setInnerHeader("Make Featured");
        readFromBundle();
        // initView must run before either branch below, because serviceCallbackPriceList uses
        // locale, tv_balance, rb_balance and btn_submit.
        initView();
        // In post-ad mode, the list and balance handed over by the previous screen are shown
        // directly, with no request.
        if (isPostAd) {
            serviceCallbackPriceList(priceDtoArrayList, creditBalance);
        } else {
            callServiceForPriceList();
        }

        return view;
    }

    /**
     * Each group sits in its own try, so an exception in one group leaves the earlier groups
     * assigned; inside a group, the fields after the failing line keep their defaults. Keys
     * missing from the bundle give null for strings and objects and false for booleans.
     */
    private void readFromBundle() {
        try {
            adDetailsDto = (AdDetailsDto) getArguments().getSerializable("adDetailsDto");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            isMapShow = getArguments().getBoolean("isMapShow");
            isGlobal = getArguments().getBoolean("isGlobal");
            isFeatured = getArguments().getBoolean("isFeatured");
            isRent = getArguments().getBoolean("isRent");
            isMenuAll = getArguments().getBoolean("isMenuAll");
            isMenuPosted = getArguments().getBoolean("isMenuPosted");
            isSale = getArguments().getBoolean("isSale");
            isPostAd = getArguments().getBoolean("isPostAd");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            categoryDto = (CategoryDto) getArguments().getSerializable("categoryDto");
            priceDtoArrayList = (ArrayList<PriceDto>) getArguments().getSerializable("priceDtoArrayList");
            priceDto = (PriceDto) getArguments().getSerializable("priceDto");
            adListDto = (AdListDto) getArguments().getSerializable("adListDto");
            creditBalance = getArguments().getString("creditBalance");
            subcategoryId = getArguments().getString("subcategoryId");
            categoryTitle = getArguments().getString("categoryTitle");
            categoryImage = getArguments().getString("categoryImage");
            subcategoryTitle = getArguments().getString("subcategoryTitle");
            rentType = getArguments().getString("rentType");
            rentPrice = getArguments().getString("rentPrice");
            categoryId = getArguments().getString("categoryId");
            pid = getArguments().getString("pid");
            packageId = getArguments().getString("packageId");
            featured_id = getArguments().getString("featured_id");
            tag = getArguments().getString("tag");
            isRePost = getArguments().getBoolean("isRePost");
            isHire = getArguments().getString("isHire");
            isPreview = getArguments().getBoolean("isPreview");
            objectArrayList = (ArrayList<Object>) getArguments().getSerializable("objectArrayList");
            stringArrayList = getArguments().getStringArrayList("stringArrayList");
        } catch (Exception e) {
            e.printStackTrace();
        }
        isEdit = getArguments().getBoolean("isEdit");
    }

    private void initView() {
        if (getActivity() != null) {
            try {
                // If this lookup throws, the fallback is "US", so the currency falls back to "$".
                locale = CommonUtility.getUserCountry(getActivity()).toUpperCase(Locale.US);
            } catch (Exception e) {
                locale = "US";
                e.printStackTrace();
            }
        }
        rg_button = (RadioGroup) view.findViewById(R.id.rg_button);
        rb_cc = (RadioButton) view.findViewById(R.id.rb_cc);
        rb_balance = (RadioButton) view.findViewById(R.id.rb_balance);

        lv_plans = (ListView) view.findViewById(R.id.lv_plans);
        view_01 = view.findViewById(R.id.view_01);
        tv_price = (CustomTextView) view.findViewById(R.id.tv_price);
        tv_balance = (CustomTextView) view.findViewById(R.id.tv_balance);
        btn_submit = (CustomButton) view.findViewById(R.id.btn_submit);

        // Country "IN" shows the R.string.Rs resource; every other country shows "$". The same
        // rule is used for the balance text in serviceCallbackPriceList.
        tv_price.setText("Price (" + (locale.equals("IN") ? getActivity().getResources().getString(R.string.Rs) : "$") + ")");
    }

    /**
     * Requests the plan list for the current member, with the language fixed to "en" and request
     * code 53 passed to the handler.
     */
    private void callServiceForPriceList() {
        new ApplicationServiceRequestHandler(getActivity(), this,
                new String[]{"appcall", "lang", "member_id"},
                new Object[]{AppConstant.APP_CALL, "en", userDto.member_id}, "Loading...", 53);
    }

    /**
     * Registers the listener for the two payment radio buttons. It is only called from
     * serviceCallbackPriceList, so the plan list and creditBalance are already set when the
     * listener fires.
     */
    private void setValues() {
        rg_button.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group,
                                         @IdRes int checkedId) {
                // Choosing rb_cc hides the balance and sets "Proceed" on a blue button. Choosing
                // rb_balance shows the balance, sets "Pay Now", and sets the tag from a price
                // check.
                switch (checkedId) {

                    case R.id.rb_cc:
                        rb_cc.setTextColor(getResources().getColor(android.R.color.white));
                        rb_balance.setTextColor(getResources().getColor(R.color.colorPrimary));
                        tv_balance.setVisibility(View.GONE);
                        btn_submit.setText("Proceed");
                        if (getActivity() != null)
                            btn_submit.setBackground(getActivity().getResources().getDrawable(R.drawable.rounded_corner_blue));
                        break;

                    case R.id.rb_balance:

                        rb_cc.setTextColor(getResources().getColor(R.color.colorPrimary));
                        rb_balance.setTextColor(getResources().getColor(android.R.color.white));
                        tv_balance.setVisibility(View.VISIBLE);
                        btn_submit.setText("Pay Now");
                        if (getActivity() != null) {
                            // For example, a balance of "10.00" against a price of "7.5" gives
                            // 10.0 >= 7.5, so the tag becomes "1" and the button blue. A price of
                            // "12" gives tag "2" and a grey button, and submit then does nothing
                            // on the balance path. The price comes from the row at position.
                            if (Float.parseFloat(creditBalance) >= Float.parseFloat(priceDtoArrayList.get(position).price)) {
                                btn_submit.setTag("1");
                                btn_submit.setBackground(getActivity().getResources().getDrawable(R.drawable.rounded_corner_blue));
                            } else {
                                btn_submit.setTag("2");
                                btn_submit.setBackground(getActivity().getResources().getDrawable(R.drawable.rounded_corner_grey));
                            }
                        }
                        break;
                }
            }
        });
    }

    /**
     * Handles clicks on the submit and back buttons.
     */
    @Override
    public void onButtonClick(View view) {

        super.onButtonClick(view);
        switch (view.getId()) {

            // The button text decides between the two payment paths, and the tag decides whether a
            // balance payment goes ahead.
            case R.id.btn_submit:
                System.out.println("priceDtoArrayList.get(position).isChecked " + priceDtoArrayList.get(position).isChecked);
                if (isPostAd) {
                    // Post-ad mode checks that a plan is chosen before either payment path; the
                    // other mode checks it on each of its own two paths below.
                    if (!priceDtoArrayList.get(position).isChecked) {
                        DialogUtility.showMessageWithOk("Please choose a plan", getActivity());
                    } else {
                        // The plan picked on this screen is the one paid for and posted, on both
                        // paths; the last of a repeated key is the one the server reads.
                        priceDto = priceDtoArrayList.get(position);
                        featured_id = priceDto.id;
                        // Both keys must be in stringArrayList: lastIndexOf returns -1 for a
                        // missing key, and set then throws IndexOutOfBoundsException.
                        objectArrayList.set(stringArrayList.lastIndexOf("premium_ad"), "1");
                        objectArrayList.set(stringArrayList.lastIndexOf("selected_rent"), featured_id);
                        // "Proceed" hands the whole post-ad state, including the updated key/value
                        // lists and the chosen plan, to MakePaymentFragment so it can finish the
                        // post.
                        if (btn_submit.getText().toString().equalsIgnoreCase("Proceed")) {
                            MakePaymentFragment makePaymentFragment = MakePaymentFragment.newInstance();
                            Bundle bundle = new Bundle();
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
                            bundle.putSerializable("categoryDto", categoryDto);
                            bundle.putSerializable("priceDto", priceDto);
                            bundle.putStringArrayList("stringArrayList", stringArrayList);
                            bundle.putSerializable("objectArrayList", objectArrayList);
                            bundle.putBoolean("isRePost", isRePost);
                            bundle.putBoolean("isEdit", isEdit);
                            bundle.putString("isHire", isHire);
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
                            bundle.putBoolean("isPreview", isPreview);
                            bundle.putBoolean("isPostAd", isPostAd);
                            makePaymentFragment.setArguments(bundle);
                            if (getActivity() != null)
                                ((BaseHeaderActivity) getActivity()).addFragment(makePaymentFragment, true, MakePaymentFragment.class.getName());
                        } else {
                            // "Pay Now" sends the ad-post request straight away with the current
                            // keys and values and request code 9, but only when the tag says the
                            // balance covers the price; tag "2" does nothing.
                            if (btn_submit.getTag().equals("1"))
                                new ApplicationServiceRequestHandler(getActivity(), this, getDynamicKeysForAdPost(),
                                        getDynamicValuesForAdPost(), "Loading...", 9);
                        }

                    }
                } else {
                    // In existing-ad mode, the payment screen gets only the ad details and the
                    // tapped plan id, not the wider argument set.
                    if (btn_submit.getText().toString().equalsIgnoreCase("Proceed")) {
                        if (!priceDtoArrayList.get(position).isChecked) {
                            DialogUtility.showMessageWithOk("Please choose a plan", getActivity());
                        } else {
                            PaymentFragment paymentFragment = PaymentFragment.newInstance();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("adDetailsDto", adDetailsDto);
                            bundle.putString("planId", planId);
                            paymentFragment.setArguments(bundle);
                            if (getActivity() != null)
                                ((BaseHeaderActivity) getActivity()).addFragment(paymentFragment, true, PaymentFragment.class.getName());
                        }
                    } else {
                        // Pay Now charges the balance only when a plan is checked and the tag is
                        // "1".
                        if (!priceDtoArrayList.get(position).isChecked)
                            DialogUtility.showMessageWithOk("Please choose a plan", getActivity());
                        else if (btn_submit.getTag().equals("1"))
                            callServiceForPayByBalance();
                    }
                }

                break;

            // The header back button follows the same route as onBackPressed.
            case R.id.btn_back:
                onBackPressed();
                break;
        }
    }

    /**
     * Charges the balance for the plan in planId against the ad with id adDetailsDto.id, passing
     * request code 54 to the handler.
     */
    private void callServiceForPayByBalance() {
        new ApplicationServiceRequestHandler(getActivity(), this,
                new String[]{"appcall", "lang", "member_id", "plan_id", "item_id"},
                new Object[]{AppConstant.APP_CALL, "en", userDto.member_id, planId, adDetailsDto.id}, "Loading...", 54);
    }

    /**
     * Because toArray is given an array of exactly the list's size, it fills and returns that same
     * array in list order, keeping keys aligned with the values built the same way below.
     */
    private String[] getDynamicKeysForAdPost() {

        String[] keysForAdPost = new String[stringArrayList.size()];
        return stringArrayList.toArray(keysForAdPost);
    }

    /**
     * Built in the same order as the keys, so index i of each array forms one key/value pair of
     * the post.
     */
    private Object[] getDynamicValuesForAdPost() {

        Object[] valuesForAdPost = new Object[objectArrayList.size()];
        return objectArrayList.toArray(valuesForAdPost);
    }

    /**
     * The new balance is stored in the cached user and saved before the dialog appears, so it is
     * kept however the dialog closes. Html.fromHtml turns the server message into plain text for
     * the dialog.
     */
    public void serviceCallbackMakeFeatured(String message, String credit_balance) {
        userDto.credit_balance = credit_balance;
        PreferenceUtility.saveObjectInAppPreference(getActivity(), userDto, "RENTING_STREET_PREF");
        DialogUtility.showMessageOkWithCallback(Html.fromHtml(message).toString(), getActivity(), new AlertDialogCallBack() {
            @Override
            public void onSubmit() {

                // Pressing OK clears the fragment stack and opens the ad list with only the
                // posted-ads flag set.
                AdListFragment adListFragment = AdListFragment.newInstance();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isMenuPosted", true);
                bundle.putBoolean("isFeatured", false);
                bundle.putBoolean("isRent", false);
                bundle.putBoolean("isSale", false);
                adListFragment.setArguments(bundle);
                if (getActivity() != null) {
                    ((BaseHeaderActivity) getActivity()).removeAllFragment();
                    ((BaseHeaderActivity) getActivity()).removeFragment();
                    ((BaseHeaderActivity) getActivity()).addFragment(adListFragment, true, AdListFragment.class.getName());
                }

            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Replaces the stored plan list and preselects the row whose id matches priceDto, ignoring
     * case. For example, with priceDto.id "3" and row ids "1", "3", "5", row 1 is checked and
     * position becomes 1. If several rows match, position ends on the last match. A null or empty
     * list creates no adapter and registers no row listener.
     */
    private void publishListView(ArrayList<PriceDto> priceDtoArrayList) {
        this.priceDtoArrayList = priceDtoArrayList;
        if (this.priceDtoArrayList != null && this.priceDtoArrayList.size() > 0) {

            for (int i = 0; i < this.priceDtoArrayList.size(); i++) {
                if (priceDto != null && priceDto.id.equalsIgnoreCase(this.priceDtoArrayList.get(i).id)) {
                    this.priceDtoArrayList.get(i).isChecked = true;
                    position = i;
                }
            }

            chooseFeaturedAdapter = new ChooseFeaturedAdapter(getActivity(), this.priceDtoArrayList);
            // The adapter highlights the preselected row only in post-ad or preview mode. In other
            // modes, only the row's isChecked flag is set.
            if (isPostAd || isPreview) {
                chooseFeaturedAdapter.index = position;
            }
            lv_plans.setAdapter(chooseFeaturedAdapter);
            CommonUtility.setListViewHeightBasedOnChildren(lv_plans);
            // The listener stays registered and resizes the second view whenever the heights
            // differ, so the layout settles instead of being requested again every pass.
            lv_plans.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (view_01.getHeight() == lv_plans.getHeight()) return;
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, lv_plans.getHeight());
                    view_01.setLayoutParams(params);

                }
            });
            // Must come after the adapter is created above, because the listener is attached to
            // it.
            setupListener();
        }
    }

    private void setupListener() {
        // Each tap sets position, even when the tap unchecks the row, so later balance checks and
        // submits read the tapped row.
        chooseFeaturedAdapter.setOnCheckedClickListener(new ChooseFeaturedAdapter.onCheckedClickListener() {
            @Override
            public void onClick(RadioButton radioButton, int pos) {
                position = pos;
                if (radioButton.isChecked()) {
                    chooseFeaturedAdapter.index = pos;
                    priceDtoArrayList.get(pos).isChecked = true;
                    // When balance payment is selected, this repeats the affordability check from
                    // setValues, using the tapped row's price.
                    if (rb_balance.isChecked()) {
                        btn_submit.setText("Pay Now");
                        if (Float.parseFloat(creditBalance) >= Float.parseFloat(priceDtoArrayList.get(pos).price)) {
                            btn_submit.setTag("1");
                            if (getActivity() != null)
                                btn_submit.setBackground(getActivity().getResources().getDrawable(R.drawable.rounded_corner_blue));
                        } else {
                            btn_submit.setTag("2");
                            if (getActivity() != null)
                                btn_submit.setBackground(getActivity().getResources().getDrawable(R.drawable.rounded_corner_grey));
                        }
                    } else {

                        if (getActivity() != null)
                            btn_submit.setBackground(getActivity().getResources().getDrawable(R.drawable.rounded_corner_blue));
                        btn_submit.setText("Proceed");
                    }

                } else {
                    // Unchecking clears the adapter index to -1, so no row is highlighted, and
                    // marks the plan unchecked so submit asks for a plan.
                    priceDtoArrayList.get(pos).isChecked = false;
                    chooseFeaturedAdapter.index = -1;
                }
                // Redraws the rows so the radio states follow the adapter index.
                chooseFeaturedAdapter.notifyDataSetChanged();
                PriceDto priceDto = priceDtoArrayList.get(pos);
                // The plan id is taken even when the plan was just unchecked. The "is checked"
                // check before either payment path is what stops an unchecked plan from going to
                // payment.
                planId = priceDto.id;
            }
        });
    }

    /**
     * creditBalance is stored before the list is published, because both listeners compare plan
     * prices against it. The balance text uses the same currency rule as the price header.
     */
    public void serviceCallbackPriceList(ArrayList<PriceDto> priceDtoArrayList, String creditBalance) {
        this.creditBalance = creditBalance;
        publishListView(priceDtoArrayList);
        tv_balance.setText("Total Balance : " + (locale.equals("IN") ? getActivity().getResources().getString(R.string.Rs) + " " : "$ ") + creditBalance);
        // If balance payment is already selected, the balance stays visible. Otherwise the button
        // is reset to the "Proceed" path, and setValues is called last so later radio changes
        // update the button.
        if (rb_balance.isChecked()) {
            tv_balance.setVisibility(View.VISIBLE);
        } else {
            btn_submit.setText("Proceed");
            if (getActivity() != null)
                btn_submit.setBackground(getActivity().getResources().getDrawable(R.drawable.rounded_corner_blue));
            tv_balance.setVisibility(View.GONE);
        }
        setValues();
    }

    /**
     * Rebuilds PostAdFragment with the full state so the ad being posted keeps its category,
     * prices and key/value lists. isHire is stored here under the key "for_hire".
     */
    private void onBackPress() {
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
        bundle.putString("for_hire", isHire);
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
        bundle.putBoolean("isPreview", isPreview);
        bundle.putBoolean("isPostAd", isPostAd);
        postAdFragment.setArguments(bundle);
        if (getActivity() != null)
            ((BaseHeaderActivity) getActivity()).addFragment(postAdFragment, false, PostAdFragment.class.getName());
    }

    /**
     * Carries the same state set to PreviewAdFragment, under the same keys used for forward
     * navigation.
     */
    private void onBackPressToPreviewFragment() {
        PreviewAdFragment previewAdFragment = PreviewAdFragment.newInstance();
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
        bundle.putString("isHire", isHire);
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
        bundle.putBoolean("isPreview", isPreview);
        bundle.putBoolean("isPostAd", isPostAd);
        previewAdFragment.setArguments(bundle);
        if (getActivity() != null)
            ((BaseHeaderActivity) getActivity()).addFragment(previewAdFragment, false, PreviewAdFragment.class.getName());
    }

    /**
     * The order of checks means preview wins when isPostAd and isPreview are both true. Only
     * existing-ad mode reaches the details screen, and there adDetailsDto.id must be an integer
     * string, since Integer.parseInt reads it.
     */
    @Override
    public void onBackPressed() {
        System.out.println("onBackPressed");
        if (isPostAd && !isPreview) {
            onBackPress();
        } else if (isPreview) {
            onBackPressToPreviewFragment();
        } else {
            AdDetailsFragment adDetailsFragment = AdDetailsFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putInt("ad_id", Integer.parseInt(adDetailsDto.id));
            bundle.putString("ad_title", adDetailsDto.adTitle);
            bundle.putString("tag", tag);
            bundle.putString("ads_parent", adDetailsDto.parentId);
            bundle.putBoolean("isMenuAll", isMenuAll);
            bundle.putBoolean("isFeatured", isFeatured);
            bundle.putBoolean("isRent", isRent);
            bundle.putBoolean("isSale", isSale);
            bundle.putBoolean("isGlobal", isGlobal);
            bundle.putBoolean("isMapShow", isMapShow);
            bundle.putBoolean("isMenuPosted", isMenuPosted);
            adDetailsFragment.setArguments(bundle);
            if (getActivity() != null)
                ((BaseHeaderActivity) getActivity()).addFragment(adDetailsFragment, false, AdDetailsFragment.class.getName());
        }
    }

    /**
     * The new balance and phone number are saved only when OK is pressed. After that, the current
     * fragment is removed, the categories screen is opened, and the tv_home and tv_post header
     * labels are recoloured.
     */
    public void serviceCallbackPostAd(String message, final String remainingBalance, final String updated_phone) {
        DialogUtility.showMessageOkWithCallback(Html.fromHtml(message).toString(), getActivity(), new AlertDialogCallBack() {
            @Override
            public void onSubmit() {
                if (getActivity() != null) {
                    userDto.credit_balance = remainingBalance;
                    userDto.phone_number = updated_phone;
                    PreferenceUtility.saveObjectInAppPreference(getActivity(), userDto, "RENTING_STREET_PREF");
                    CategoriesFragment categoriesFragment = CategoriesFragment.newInstance();
                    ((BaseHeaderActivity) getActivity()).removeFragment();
                    ((BaseHeaderActivity) getActivity()).addFragment(categoriesFragment, true, CategoriesFragment.class.getName());
                    ((BaseHeaderActivity) getActivity()).tv_home.setTextColor(getResources().getColor(R.color.colorPrimary));
                    ((BaseHeaderActivity) getActivity()).tv_post.setTextColor(getResources().getColor(android.R.color.white));
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
