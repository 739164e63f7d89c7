/*
 * Fragment that lists categories and passes the chosen one to SubCategoriesFragment. onCreateView
 * binds the views and reads the flags and an optional list from the arguments; setValues then
 * picks a header and either shows the passed list or requests the category list, whose callback
 * stores and shows the reply. The flags isFeatured, isRent, isSale and isPost go unchanged to the
 * sub-category screen, and isPostAd also decides where the back button leads.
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
import com.valdatec.main.adapter.CategoryListAdapter;
import com.valdatec.main.dto.CategoryDto;
import com.valdatec.owner.postRentalAd.dto.CategoryPlanDto;
import com.valdatec.requestHandler.ApplicationServiceRequestHandler;
import com.utility.customView.CustomTextView;

import java.util.ArrayList;

public class CategoriesFragmentList extends BaseFragment {

    private ListView lv_category;
    private CustomTextView tv_select, tv_empty;
    private ArrayList<CategoryDto> categoryDtoArrayList;
    /**
     * All flags come from the arguments; Bundle.getBoolean reads a missing key as false.
     */
    private boolean isMenu, isRenter, isFeatured, isSale, isRent, isPost, isPostAd;
    private CategoryListAdapter categoryListAdapter;

    public static CategoriesFragmentList newInstance() {
        return new CategoriesFragmentList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.category_screen, container, false);
        if (getActivity() != null) {
            ((BaseHeaderActivity) getActivity()).setActivityName("PostAdScreen");
        }
        // Order matters: the views must exist and the flags must be read before setValues uses
        // both.
        initView();
        readFromBundle();
        setValues();
        // Set before any list arrives; the listener reads the list field at click time, so it sees
        // a list stored later.
        setupListener();
        return view;
    }

    private void setValues() {
        if (getActivity() != null) {
            // Checks run in order: menu, then featured, rent or sale, then isPostAd, and only when
            // none is set is the passed list shown directly, the case CategoriesFragment creates
            // when it already holds categories.
            if (isMenu) {
                if (isRenter) {
                    setHeaderWithoutRightMenu(getActivity().getResources().getString(R.string.slider_list_search));
                } else {
                    setHeaderWithoutRightMenu(getActivity().getResources().getString(R.string.post_rental_ads));
                }
                callServiceForCategories();
            } else if (isFeatured || isRent || isSale) {
                setInnerHeader("Ad Listing");
                callServiceForCategories();
            } else if (isPostAd) {
                setInnerHeader("Post your Ad");

                callServiceForCategories();
            } else {
                publishListView(categoryDtoArrayList);
                setInnerHeader(getActivity().getResources().getString(R.string.post_rental_ads));
            }
        }
    }

    private void initView() {
        lv_category = (ListView) view.findViewById(R.id.lv_category);
        tv_select = (CustomTextView) view.findViewById(R.id.tv_select);
        tv_empty = (CustomTextView) view.findViewById(R.id.tv_empty);
    }

    private void readFromBundle() {
        isMenu = getArguments().getBoolean("isMenu");
        isRenter = getArguments().getBoolean("isRenter");
        // May be null, as when CategoriesFragment opens this screen before its category reply has
        // arrived.
        categoryDtoArrayList = (ArrayList<CategoryDto>) getArguments().getSerializable("categoryDtoArrayList");
        isFeatured = getArguments().getBoolean("isFeatured");
        isRent = getArguments().getBoolean("isRent");
        isSale = getArguments().getBoolean("isSale");
        isPost = getArguments().getBoolean("isPost");
        isPostAd = getArguments().getBoolean("isPostAd");
    }


    private void callServiceForCategories() {
        new ApplicationServiceRequestHandler(getActivity(), this, new String[]{"appcall", "lang"},
                new Object[]{AppConstant.APP_CALL, "en"}, "Loading", ApplicationServiceRequestHandler.CATEGORY_LIST);
    }

    private void publishListView(ArrayList<CategoryDto> categoryDtoArrayList) {
        // Both null and size zero take the empty branch, showing the empty text and hiding the
        // select label and list.
        if (categoryDtoArrayList != null && categoryDtoArrayList.size() > 0) {
            tv_select.setVisibility(View.VISIBLE);
            tv_empty.setVisibility(View.GONE);
            lv_category.setVisibility(View.VISIBLE);
            if (getActivity() != null) {
                categoryListAdapter = new CategoryListAdapter(getActivity(), categoryDtoArrayList);
                lv_category.setAdapter(categoryListAdapter);
                // Sets the listener again; the new one replaces the identical listener set in
                // onCreateView.
                setupListener();
            }
        } else {
            tv_empty.setVisibility(View.VISIBLE);
            tv_select.setVisibility(View.GONE);
            lv_category.setVisibility(View.GONE);
        }
    }

    private void setupListener() {
        lv_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                SubCategoriesFragment subCategoriesFragment = SubCategoriesFragment.newInstance();
                Bundle bundle = new Bundle();
                // Position indexes the list field, the same list given to the adapter in
                // publishListView.
                bundle.putSerializable("category", categoryDtoArrayList.get(position));
                // False here, unlike the home grid, which sends true for isGlobal.
                bundle.putBoolean("isGlobal", false);
                bundle.putBoolean("isFeatured", isFeatured);
                bundle.putBoolean("isRent", isRent);
                bundle.putBoolean("isSale", isSale);
                bundle.putBoolean("isPost", isPost);
                subCategoriesFragment.setArguments(bundle);
                ((BaseHeaderActivity) getActivity()).addFragment(subCategoriesFragment, true, SubCategoriesFragment.class.getName());
            }
        });
    }


    @Override
    public void onButtonClick(View view) {
        super.onButtonClick(view);
        switch (view.getId()) {
            case R.id.btn_back:
                // When this screen was opened to fetch the list, back uses the normal back stack;
                // otherwise a new CategoriesFragment is added.
                if (isPostAd) {
                    getActivity().onBackPressed();
                } else {
                    ((BaseHeaderActivity) getActivity()).addFragment(CategoriesFragment.newInstance(), true, CategoriesFragment.class.getName());
                }

                break;
        }
    }

    public void serviceCallbackCategoryList(ArrayList<CategoryDto> categoryDtoArrayList) {
        // Stored before publishing, so item clicks index the same list the adapter shows.
        this.categoryDtoArrayList = categoryDtoArrayList;
        publishListView(categoryDtoArrayList);
    }

    public void serviceCallbackCheckCategoryPlan(ArrayList<CategoryPlanDto> categoryPlanDtoArrayList) {

    }

    public void serviceFailureCheckCategoryPlan() {

    }
}
