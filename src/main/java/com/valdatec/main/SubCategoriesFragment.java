/*
 * Shows the sub-categories of one category given in the fragment arguments and, when a row is
 * tapped, opens the next screen: either an ad list for browsing, or the post-ad form when a stored
 * user opened the screen for posting. On creation it reads the stored user and the arguments,
 * binds the views, requests the sub-category list and draws either the list or an empty message.
 * The sub-category callback redraws the list and, for a stored user in posting mode, requests
 * prices; the price callback keeps prices and credit balance for later bundles. The category-plan
 * handlers pick a package screen or the post form for the row that was last tapped.
 */
package com.valdatec.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valdatec.R;
import com.valdatec.base.AppConstant;
import com.valdatec.base.BaseFragment;
import com.valdatec.base.BaseHeaderActivity;
import com.valdatec.login.dto.UserDto;
import com.valdatec.main.adapter.SubCategoryListAdapter;
import com.valdatec.main.dto.CategoryDto;
import com.valdatec.main.dto.SubcategoryDto;
import com.valdatec.owner.adListing.AdListFragment;
import com.valdatec.owner.adListing.dto.PriceDto;
import com.valdatec.owner.postRentalAd.ChoosePackageFragment;
import com.valdatec.owner.postRentalAd.PostAdFragment;
import com.valdatec.owner.postRentalAd.dto.CategoryPlanDto;
import com.valdatec.owner.postRentalAd.dto.FeaturedDto;
import com.valdatec.requestHandler.ApplicationServiceRequestHandler;
import com.utility.PreferenceUtility;
import com.utility.customView.CustomTextView;

import java.util.ArrayList;

public class SubCategoriesFragment extends BaseFragment {

    private CustomTextView tv_empty, tv_select;
    private ListView lv_sub_category;
    private SubCategoryListAdapter subCategoryListAdapter;
    /**
     * Both are set from the arguments in readFromBundle. isGlobal sends a stored user's taps
     * straight to the ad list and makes back act as a plain back press.
     */
    private boolean isGlobal = false, isFeatured = false;
    private ArrayList<SubcategoryDto> subcategoryDtoArrayList;
    private CategoryDto categoryDto;
    /**
     * isPost selects the post form for a stored user's tap (unless isGlobal) and triggers the
     * price request. isRent and isSale are only passed on to the ad list.
     */
    private boolean isRent, isSale, isPost;
    /**
     * Null until the price callback stores it, so bundles built before then carry null, as does
     * priceDtoArrayList.
     */
    private String creditBalance;
    private ArrayList<PriceDto> priceDtoArrayList;
    /**
     * Index of the row last tapped. The category-plan handlers read the sub-category at this
     * index, so they depend on a tap having set it; it starts at 0.
     */
    private int position;
    /**
     * Null when no user is stored under the preference key. That routes every tap to the guest ad
     * list and skips the price request.
     */
    private UserDto userDto;

    public static SubCategoriesFragment newInstance() {
        return new SubCategoriesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        view = inflater.inflate(R.layout.sub_category_screen, container, false);

        userDto = (UserDto) PreferenceUtility.getObjectInAppPreference(getActivity(), "RENTING_STREET_PREF");

        // Order matters here. readFromBundle sets categoryDto, whose id the request sends as its
        // parent, and initView must bind the views before publishListView touches them.
        readFromBundle();
        initView();
        callServiceForSubCategoryList();
        // Unless the callback has already run, the list is still null here, so the empty message
        // shows first. serviceCallBackSubCategoryList calls this again with the data.
        publishListView();

        return view;
    }

    private void initView() {

        lv_sub_category = (ListView) view.findViewById(R.id.lv_sub_category);
        tv_select = (CustomTextView) view.findViewById(R.id.tv_select);
        tv_empty = (CustomTextView) view.findViewById(R.id.tv_empty);

    }

    private void readFromBundle() {

        // Boolean keys that are missing read as false. A missing arguments bundle or category
        // object would throw here or at setInnerHeader.
        isGlobal = getArguments().getBoolean("isGlobal");
        isFeatured = getArguments().getBoolean("isFeatured");
        categoryDto = (CategoryDto) getArguments().getSerializable("category");

        isRent = getArguments().getBoolean("isRent");
        isSale = getArguments().getBoolean("isSale");
        isPost = getArguments().getBoolean("isPost");

        setInnerHeader(categoryDto.title);
    }

    private void publishListView() {
        // A null or empty list shows only the empty message. Otherwise the heading text and the
        // list show, and the adapter is rebuilt from the current list.
        if (subcategoryDtoArrayList != null && subcategoryDtoArrayList.size() > 0) {
            tv_select.setVisibility(View.VISIBLE);
            tv_empty.setVisibility(View.GONE);
            lv_sub_category.setVisibility(View.VISIBLE);

            // The adapter needs a context, so it is skipped when the fragment is detached, but the
            // listener is still attached.
            if (getActivity() != null) {
                subCategoryListAdapter = new SubCategoryListAdapter(getActivity(), subcategoryDtoArrayList);
                lv_sub_category.setAdapter(subCategoryListAdapter);

            }

            setupListener();

        } else {
            tv_empty.setVisibility(View.VISIBLE);
            tv_select.setVisibility(View.GONE);
            lv_sub_category.setVisibility(View.GONE);

        }


    }

    private void callServiceForSubCategoryList() {
        // Keys and values are paired by index, so parent carries the current category id.
        new ApplicationServiceRequestHandler(getActivity(), this, new String[]{"appcall", "lang", "parent"}, new
                Object[]{AppConstant.APP_CALL, "en", categoryDto.id}, "Loading", ApplicationServiceRequestHandler.SUB_CATEGORY_LIST);
    }

    private void callServiceForPriceList() {
        // Only called when userDto is set, because member_id is read from it.
        new ApplicationServiceRequestHandler(getActivity(), this, new String[]{"appcall", "lang", "member_id"}, new
                Object[]{AppConstant.APP_CALL, "en", userDto.member_id}, "Loading...", ApplicationServiceRequestHandler.PRICE_LIST);
    }

    private void callServiceCheckCategoryPaid() {
        // Sends the member and category ids as a String array, so userDto and categoryDto must
        // both be non-null.
        new ApplicationServiceRequestHandler(getActivity(), this, new String[]{"appcall", "lang", "member_id", "category_id"}, new
                String[]{AppConstant.APP_CALL, "en", userDto.member_id, categoryDto.id}, "Loading", ApplicationServiceRequestHandler.CATEGORY_PLAN);
    }


    /**
     * Called from publishListView each time a non-empty list is drawn; setting a listener replaces
     * any earlier one.
     */
    private void setupListener() {

        lv_sub_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Saved in the field so the category-plan handlers can find the chosen
                // sub-category once a later response arrives.
                SubCategoriesFragment.this.position = position;

                SubcategoryDto subcategoryDto = subcategoryDtoArrayList.get(position);

                // A stored user with isGlobal, or without isPost, gets the same ad-list bundle as
                // a guest. Only a stored user in posting mode outside global mode reaches the post
                // form.
                if (userDto != null) {
                    if (isGlobal) {
                        AdListFragment adListFragment = AdListFragment.newInstance();

                        Bundle bundle = new Bundle();
                        bundle.putString("subcategoryId", subcategoryDto.id);
                        bundle.putString("categoryId", categoryDto.id);
                        bundle.putString("categoryTitle", categoryDto.title);
                        bundle.putString("subcategoryTitle", subcategoryDto.title);
                        bundle.putBoolean("isOwner", false);
                        bundle.putBoolean("isMapShow", false);
                        bundle.putBoolean("isFeatured", isFeatured);
                        bundle.putBoolean("isRent", isRent);
                        bundle.putBoolean("isSale", isSale);
                        bundle.putBoolean("isGlobal", isGlobal);

                        adListFragment.setArguments(bundle);
                        if (getActivity() != null) {
                            ((BaseHeaderActivity) getActivity()).addFragment(adListFragment, true, AdListFragment.class.getName());
                        }
                    } else {
                        if (isPost) {
                            PostAdFragment postAdFragment = PostAdFragment.newInstance();

                            Bundle bundle = new Bundle();
                            bundle.putSerializable("categoryDto", categoryDto);
                            bundle.putString("categoryId", categoryDto.id);
                            bundle.putString("categoryTitle", categoryDto.title);
                            bundle.putString("categoryImage", categoryDto.icon);
                            bundle.putString("subcategoryId", subcategoryDtoArrayList.get(position).id);
                            bundle.putString("subcategoryTitle", subcategoryDtoArrayList.get(position).title);
                            // Null if the price list has not arrived before the tap, and so is
                            // priceDtoArrayList below.
                            bundle.putString("creditBalance", creditBalance);
                            // The flag is "1" only when the category title equals Professional
                            // Services ignoring case. For example, "professional services" gives
                            // "1" and "Vehicles" gives "0".
                            bundle.putString("for_hire", categoryDto.title.equalsIgnoreCase("Professional Services")?"1":"0");
                            bundle.putSerializable("priceDtoArrayList", priceDtoArrayList);
                            bundle.putString("packageId", "");
                            bundle.putString("featured_id", "");
                            bundle.putBoolean("isEdit", false);
                            bundle.putBoolean("isPreview", false);
                            bundle.putBoolean("isPostAd", true);
                            bundle.putString("pid", "");

                            postAdFragment.setArguments(bundle);
                            if (getActivity() != null) {
                                ((BaseHeaderActivity) getActivity()).addFragment(postAdFragment, false, PostAdFragment.class.getName());
                            }
                        } else {
                            AdListFragment adListFragment = AdListFragment.newInstance();

                            Bundle bundle = new Bundle();
                            bundle.putString("subcategoryId", subcategoryDto.id);
                            bundle.putString("categoryId", categoryDto.id);
                            bundle.putString("categoryTitle", categoryDto.title);
                            bundle.putString("subcategoryTitle", subcategoryDto.title);
                            bundle.putBoolean("isOwner", false);
                            bundle.putBoolean("isMapShow", false);
                            bundle.putBoolean("isFeatured", isFeatured);
                            bundle.putBoolean("isRent", isRent);
                            bundle.putBoolean("isSale", isSale);
                            bundle.putBoolean("isGlobal", isGlobal);

                            adListFragment.setArguments(bundle);
                            if (getActivity() != null) {
                                ((BaseHeaderActivity) getActivity()).addFragment(adListFragment, true, AdListFragment.class.getName());
                            }
                        }

                    }
                } else {
                    AdListFragment adListFragment = AdListFragment.newInstance();

                    Bundle bundle = new Bundle();
                    // Guest path. The ids go in with putSerializable here, unlike the other
                    // branches, but they are the same String values.
                    bundle.putSerializable("subcategoryId", subcategoryDto.id);
                    bundle.putSerializable("categoryId", categoryDto.id);
                    bundle.putString("categoryTitle", categoryDto.title);
                    bundle.putString("subcategoryTitle", subcategoryDto.title);
                    bundle.putBoolean("isMapShow", false);
                    bundle.putBoolean("isOwner", false);
                    bundle.putBoolean("isFeatured", isFeatured);
                    bundle.putBoolean("isRent", isRent);
                    bundle.putBoolean("isSale", isSale);
                    bundle.putBoolean("isGlobal", isGlobal);

                    adListFragment.setArguments(bundle);
                    if (getActivity() != null) {
                        ((BaseHeaderActivity) getActivity()).addFragment(adListFragment, true, AdListFragment.class.getName());
                    }

                }

            }
        });

    }

    @Override
    public void onButtonClick(View v) {
        super.onButtonClick(v);
        switch (v.getId()) {

            case R.id.btn_back:

                // Outside global mode, back does not pop the stack. It pushes a fresh category
                // list in posting mode, refreshes the header text and tints the post label with
                // the primary color.
                if (isGlobal) {
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                } else {
                    if (getActivity() != null) {
                        CategoriesFragmentList categoriesFragmentList = CategoriesFragmentList.newInstance();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isMenu", true);
                        bundle.putBoolean("isRenter", false);
                        bundle.putBoolean("isFeatured", false);
                        bundle.putBoolean("isRent", false);
                        bundle.putBoolean("isSale", false);
                        bundle.putBoolean("isPost", true);
                        bundle.putBoolean("isPostAd", false);
                        categoriesFragmentList.setArguments(bundle);
                        ((BaseHeaderActivity) getActivity()).addFragment(categoriesFragmentList, true, CategoriesFragmentList.class.getName());
                        ((BaseHeaderActivity) getActivity()).updateTextView();
                        ((BaseHeaderActivity) getActivity()).tv_post.setTextColor(getResources().getColor(R.color.colorPrimary));

                    }
                }


                break;


        }
    }

    public void serviceCallbackFeaturedAd(ArrayList<FeaturedDto> featuredDtoArrayList) {

    }

    public void serviceCallbackFeaturedAd(ArrayList<PriceDto> priceDtoArrayList, String creditBalance) {

        // Kept only for the post-form and package bundles; nothing is redrawn.
        this.priceDtoArrayList = priceDtoArrayList;
        this.creditBalance = creditBalance;
    }

    public void serviceCallBackSubCategoryList(ArrayList<SubcategoryDto> subcategoryDtoArrayList) {
        this.subcategoryDtoArrayList = subcategoryDtoArrayList;
        // Redraws first. Then, for a stored user in posting mode, it fetches the prices and credit
        // balance that the post-form bundles carry.
        publishListView();

        if (userDto != null) {
            if (isPost) {

                callServiceForPriceList();
            }
        }
    }

    public void serviceCallbackCheckCategoryPlan(ArrayList<CategoryPlanDto> categoryPlanDtoArrayList) {

        // A null list would throw here. Any plan sends the user to package selection along with
        // the plans; with no plans the user goes straight to the post form with blank package
        // values.
        if (categoryPlanDtoArrayList.size() > 0) {
            ChoosePackageFragment choosePackageFragment = ChoosePackageFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putSerializable("categoryPlanDtoArrayList", categoryPlanDtoArrayList);
            bundle.putString("categoryId", categoryDto.id);
            bundle.putString("categoryTitle", categoryDto.title);
            // Uses the row index saved by the last item click.
            bundle.putString("subcategoryId", subcategoryDtoArrayList.get(position).id);
            // Same title rule as for_hire in the post form, stored here under the key isHire.
            bundle.putString("isHire", categoryDto.title.equalsIgnoreCase("Professional Services")?"1":"0");
            bundle.putString("subcategoryTitle", subcategoryDtoArrayList.get(position).title);
            bundle.putSerializable("priceDtoArrayList", priceDtoArrayList);


            bundle.putString("creditBalance", creditBalance);
            choosePackageFragment.setArguments(bundle);
            if (getActivity() != null) {
                ((BaseHeaderActivity) getActivity()).addFragment(choosePackageFragment, true, ChoosePackageFragment.class.getName());
            }
        } else {
            PostAdFragment postAdFragment = PostAdFragment.newInstance();

            Bundle bundle = new Bundle();
            bundle.putSerializable("categoryDto", categoryDto);
            bundle.putString("categoryId", categoryDto.id);
            bundle.putString("categoryTitle", categoryDto.title);
            bundle.putString("categoryImage", categoryDto.icon);
            bundle.putString("subcategoryId", subcategoryDtoArrayList.get(position).id);
            bundle.putString("subcategoryTitle", subcategoryDtoArrayList.get(position).title);
            bundle.putSerializable("priceDtoArrayList", priceDtoArrayList);
            bundle.putString("creditBalance", creditBalance);
            bundle.putString("for_hire", categoryDto.title.equalsIgnoreCase("Professional Services")?"1":"0");
            bundle.putString("packageId", "");
            bundle.putString("featured_id", "");
            bundle.putBoolean("isEdit", false);
            bundle.putBoolean("isPreview", false);
            bundle.putString("pid", "");
            bundle.putBoolean("isPostAd", true);

            postAdFragment.setArguments(bundle);
            if (getActivity() != null) {
                ((BaseHeaderActivity) getActivity()).addFragment(postAdFragment, false, PostAdFragment.class.getName());
            }
        }
    }

    public void serviceFailureCheckCategoryPlan() {
        // Builds the same post-form bundle as the no-plan case, except that no isPreview entry is
        // added.
        PostAdFragment postAdFragment = PostAdFragment.newInstance();

        Bundle bundle = new Bundle();
        bundle.putString("categoryId", categoryDto.id);
        bundle.putString("categoryTitle", categoryDto.title);
        bundle.putString("categoryImage", categoryDto.icon);
        bundle.putString("subcategoryId", subcategoryDtoArrayList.get(position).id);
        bundle.putString("subcategoryTitle", subcategoryDtoArrayList.get(position).title);
        bundle.putSerializable("categoryDto", categoryDto);

        bundle.putSerializable("priceDtoArrayList", priceDtoArrayList);
        bundle.putString("creditBalance", creditBalance);
        bundle.putString("for_hire", categoryDto.title.equalsIgnoreCase("Professional Services")?"1":"0");
        bundle.putString("packageId", "");
        bundle.putString("featured_id", "");
        bundle.putBoolean("isEdit", false);
        bundle.putString("pid", "");
        bundle.putBoolean("isPostAd", true);

        postAdFragment.setArguments(bundle);
        if (getActivity() != null) {
            ((BaseHeaderActivity) getActivity()).addFragment(postAdFragment, false, PostAdFragment.class.getName());
        }

    }
}
