/*
 * Lets the user pick one package plan for a chosen category before posting an ad. onCreateView
 * inflates the layout, binds views, reads the category, plans and flags from the arguments, builds
 * the list and attaches the selection listener, in that order, since readFromBundle writes to
 * tv_category and the list needs the plans it reads. Row clicks record the chosen index and plan
 * id in fields shared with onButtonClick, which checks that a plan is chosen and then hands the
 * selection and forwarded arguments to a new PostAdFragment.
 */
package com.valdatec.owner.postRentalAd;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.valdatec.R;
import com.valdatec.base.BaseFragment;
import com.valdatec.base.BaseHeaderActivity;
import com.valdatec.owner.adListing.dto.PriceDto;
import com.valdatec.owner.postRentalAd.adapter.PackageChooseAdapter;
import com.valdatec.owner.postRentalAd.dto.CategoryPlanDto;
import com.utility.CommonUtility;
import com.utility.DialogUtility;
import com.utility.customView.CustomTextView;

import java.util.ArrayList;

public class ChoosePackageFragment extends BaseFragment {

    /**
     * Index of the last clicked row; it starts at 0, so before any click btn_next tests the first
     * plan's own isChecked flag.
     */
    private int position;
    private CustomTextView tv_category;
    private ListView lv_packages;
    private PackageChooseAdapter packageChooseAdapter;
    /**
     * packageId is set on every row click, unchecking included, and is only read by btn_next after
     * its isChecked test passes.
     */
    private String categoryId, categoryTitle, packageId,creditBalance;
    private ArrayList<CategoryPlanDto> categoryPlanDtoArrayList;
    private ArrayList<PriceDto> priceDtoArrayList;
    private String subcategoryId, subcategoryTitle;
    private View view_01;
    private boolean isEdit;
    private boolean isRePost;
    private String pid;
    /**
     * Passed on to PostAdFragment under the key for_hire.
     */
    private String isHire;
    private String ads_parent;

    public static ChoosePackageFragment newInstance() {
        return new ChoosePackageFragment();
    }

    public ChoosePackageFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.packages_screen, container, false);
        setInnerHeader(getActivity().getResources().getString(
                R.string.packages));
        initView();
        readFromBundle();
        // Calls setupListener itself when it builds an adapter, so the next call repeats it; with
        // no plans both calls return early.
        publishListView(categoryPlanDtoArrayList);
        setupListener();
        return view;
    }

    private void initView() {
        lv_packages = (ListView) view.findViewById(R.id.lv_packages);
        tv_category = (CustomTextView) view.findViewById(R.id.tv_category);
        view_01 = view.findViewById(R.id.view_01);
    }

    private void readFromBundle() {
        // These first three reads sit outside the try, so the arguments bundle must be set before
        // the view is created; a missing key gives null.
        categoryId = getArguments().getString("categoryId");
        // The serialized values must be ArrayLists of the stated element types; the generic part
        // of the cast is unchecked.
        categoryPlanDtoArrayList = (ArrayList<CategoryPlanDto>) getArguments().getSerializable("categoryPlanDtoArrayList");
        priceDtoArrayList = (ArrayList<PriceDto>) getArguments().getSerializable("priceDtoArrayList");
        try {
            subcategoryId = getArguments().getString("subcategoryId");
            subcategoryTitle = getArguments().getString("subcategoryTitle");
            categoryTitle = getArguments().getString("categoryTitle");
            // A missing boolean key reads as false.
            isRePost = getArguments().getBoolean("isRePost");
            isEdit = getArguments().getBoolean("isEdit");

            isHire = getArguments().getString("isHire");
            ads_parent = getArguments().getString("ads_parent");
            pid = getArguments().getString("pid");
            creditBalance=getArguments().getString("creditBalance");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Needs initView to have run, as tv_category is bound there.
        tv_category.setText(categoryTitle);
    }

    private void publishListView(ArrayList<CategoryPlanDto> categoryPlanDtoArrayList) {
        // A null or empty plan list leaves the adapter null, which setupListener checks and
        // btn_next meets through its own list test.
        if (categoryPlanDtoArrayList != null && categoryPlanDtoArrayList.size() > 0) {
            packageChooseAdapter = new PackageChooseAdapter(getActivity(), categoryPlanDtoArrayList);
            lv_packages.setAdapter(packageChooseAdapter);
            CommonUtility.setListViewHeightBasedOnChildren(lv_packages);
            lv_packages.getViewTreeObserver()
                    .addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    // Keeps view_01 as tall as the list after each layout pass;
                                    // new params only when the heights differ, so the layout
                                    // settles instead of being requested again every pass.
                                    if (view_01.getHeight() == lv_packages.getHeight()) return;
                                    view_01.setLayoutParams(new RelativeLayout.LayoutParams(
                                            RelativeLayout.LayoutParams.MATCH_PARENT, lv_packages.getHeight()));
                                }
                            });
            setupListener();
        }
    }

    private void setupListener() {
        // No adapter exists when there are no packages to show
        if (packageChooseAdapter == null) {
            return;
        }
        packageChooseAdapter.setOnCheckedClickListener(new PackageChooseAdapter.onCheckedClickListener() {
            @Override
            public void onClick(RadioButton v, int pos) {
                // Recorded for btn_next, which validates against this row.
                position = pos;
                if (v.isChecked()) {
                    // The adapter's index marks the row to show as selected; -1 below means none.
                    packageChooseAdapter.index = pos;
                    // Only the clicked row's flag changes; other rows keep their flags, so
                    // btn_next judges just the last clicked row.
                    categoryPlanDtoArrayList.get(pos).isChecked = true;
                } else {
                    categoryPlanDtoArrayList.get(pos).isChecked = false;
                    packageChooseAdapter.index = -1;
                }

                // Redraws the rows so they reflect the new index and flag.
                packageChooseAdapter.notifyDataSetChanged();
                CategoryPlanDto categoryPlanDto = categoryPlanDtoArrayList.get(pos);
                packageId = categoryPlanDto.id;
            }
        });
    }

    @Override
    public void onButtonClick(View view) {
        super.onButtonClick(view);
        switch (view.getId()) {
            // Leaves this screen through the activity's back handling.
            case R.id.btn_back: {
                getActivity().onBackPressed();
            }
            break;

            case R.id.btn_next: {
                // The null and empty tests come first so get(position) is never reached on an
                // empty list; example: check row 2, then uncheck it, and position stays 2 with a
                // false flag, so the message shows.
                if (categoryPlanDtoArrayList == null || categoryPlanDtoArrayList.isEmpty()
                        || !(categoryPlanDtoArrayList.get(position).isChecked)) {
                    DialogUtility.showMessageWithOk("You have to choose a package to continue", getActivity());
                } else {
                    PostAdFragment postAdFragment = PostAdFragment.newInstance();
                    Bundle bundle = new Bundle();
                    bundle.putString("packageId", packageId);
                    bundle.putString("categoryTitle", categoryTitle);
                    bundle.putString("categoryId", categoryId);
                    bundle.putString("subcategoryId", subcategoryId);
                    bundle.putString("for_hire", isHire);
                    bundle.putString("featured_id","");

                    bundle.putString("subcategoryTitle", subcategoryTitle);
                    // A repost forces isEdit false and forwards pid and ads_parent but not the
                    // price list; otherwise the price list and isEdit flag go on and pid is empty.
                    if(isRePost){
                        bundle.putBoolean("isEdit", false);
                        bundle.putBoolean("isRePost",isRePost);
                        bundle.putString("pid",pid);
                        bundle.putString("ads_parent", ads_parent);
                    }else{
                        bundle.putSerializable("priceDtoArrayList", priceDtoArrayList);
                        bundle.putBoolean("isEdit", isEdit);
                        bundle.putBoolean("isRePost",false);
                        bundle.putString("pid","");
                    }

                    // The host activity must be a BaseHeaderActivity for the cast on the next
                    // line.
                    postAdFragment.setArguments(bundle);
                    ((BaseHeaderActivity) getActivity()).addFragment(postAdFragment, true, PostAdFragment.class.getName());
                }


            }
            break;
        }
    }

}
