/*
 * Home fragment that shows categories in a RecyclerView grid along with featured ads. Loading is
 * chained: onCreateView requests the category list, its callback requests category-wise featured
 * ads, and that callback appends a placeholder category titled Less and builds the
 * CategoryGridAdapter. Apart from this, BackgroundFeaturedAdService runs between onResume and
 * onPause and sends featured ads over a local broadcast, which are handed to the adapter once it
 * exists. The post button opens CategoriesFragmentList when a user is stored in preferences, and
 * otherwise asks the user to log in.
 */
package com.valdatec.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;
import com.valdatec.R;
import com.valdatec.base.AppConstant;
import com.valdatec.base.BaseFragment;
import com.valdatec.base.BaseHeaderActivity;
import com.valdatec.login.LoginScreen;
import com.valdatec.login.dto.UserDto;
import com.valdatec.main.adapter.CategoryGridAdapter;
import com.valdatec.main.dto.CategoryDto;
import com.valdatec.main.dto.FeaturedAdDto;
import com.valdatec.main.wrapper.FeaturedAdWrapper;
import com.valdatec.owner.postRentalAd.dto.CategoryPlanDto;
import com.valdatec.requestHandler.ApplicationServiceRequestHandler;
import com.service.BackgroundFeaturedAdService;
import com.utility.ActivityController;
import com.utility.AlertDialogCallBack;
import com.utility.DialogUtility;
import com.utility.PreferenceUtility;
import com.utility.location.IGetLocation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class CategoriesFragment extends BaseFragment implements IGetLocation {

    private static final int LOCATION_PERMISSION_REQUEST_CODE = 4;
    private RecyclerView rv_main;
    private FrameLayout fl_button;
    private LinearLayoutManager layoutManager;
    private CategoryGridAdapter categoryGridAdapter;
    /**
     * Filled by the CATEGORY_LIST reply; null until then, and extended with a Less entry when the
     * grid is built.
     */
    private ArrayList<CategoryDto> categoryDtoArrayList;
    private ArrayList<FeaturedAdDto> featuredAdDtoArrayList;
    private ArrayList<FeaturedAdWrapper> featuredAdWrapperArrayList;
    private LatLng myPosition;
    private int total;
    /**
     * Built once in onCreateView and reused, so onResume, onPause and the receiver all start or
     * stop the same service.
     */
    private Intent intent;
    private UserDto userDto;

    public static CategoriesFragment newInstance() {
        return new CategoriesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.home_screen, container, false);
        ((BaseHeaderActivity) getActivity()).setActivityName("HomeScreen");
        // A null result here is what the post button treats as not logged in.
        userDto = (UserDto) PreferenceUtility.getObjectInAppPreference(getActivity(), "RENTING_STREET_PREF");
        setHeaderWithSearch(getActivity().getResources().getString(R.string.categories));
        // Only prepares the service intent; the service itself is started in onResume.
        startBackgroundService();
        initView();
        callServiceForCategories();

        return view;
    }

    private void initView() {
        rv_main = (RecyclerView) view.findViewById(R.id.rv_main);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_main.setLayoutManager(layoutManager);
        fl_button = (FrameLayout) view.findViewById(R.id.fl_button);
    }

    private void startBackgroundService() {
        intent = new Intent();
        intent.putExtra("appcall", AppConstant.APP_CALL);
        intent.putExtra("lang", "en");
        intent.setClass(getActivity(), BackgroundFeaturedAdService.class);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The guard covers a resume before onCreateView has built the intent; each resume starts
        // the service again and registers the receiver again.
        if (intent != null)
            getActivity().startService(intent);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver((broadcastReceiver), new IntentFilter("com.service.FeatureAd"));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering mirrors the registration in onResume, so broadcasts are handled only while
        // the fragment is resumed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
        if (intent != null)
            getActivity().stopService(intent);
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent receivedIntent) {
            // The list is read from the broadcast extras under featuredAdDtoArrayList and stored
            // even when no grid exists yet.
            featuredAdDtoArrayList = (ArrayList<FeaturedAdDto>) receivedIntent.getExtras().getSerializable(
                    "featuredAdDtoArrayList");
            // Ads go to the grid only once its adapter exists, and the service is then stopped; a
            // broadcast that arrives earlier leaves the service running.
            if (categoryGridAdapter != null) {
                categoryGridAdapter.setCollectionToAdapter(featuredAdDtoArrayList);
                getActivity().stopService(intent);
            }
        }
    };

    private void setupListener() {
        categoryGridAdapter.setOnItemClickListener(new CategoryGridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The appended Less entry does nothing on click; any other tile opens
                // SubCategoriesFragment as a global, non-renter, non-featured view of that
                // category.
                if (!categoryDtoArrayList.get(position).title.equalsIgnoreCase("Less")) {
                    SubCategoriesFragment subCategoriesFragment = SubCategoriesFragment.newInstance();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("category", categoryDtoArrayList.get(position));
                    bundle.putBoolean("isRenter", false);
                    bundle.putBoolean("isGlobal", true);
                    bundle.putBoolean("isFeatured", false);
                    subCategoriesFragment.setArguments(bundle);
                    ((BaseHeaderActivity) getActivity()).addFragment(subCategoriesFragment, true, SubCategoriesFragment.class.getName());
                }
            }
        });
    }

    private void callServiceForCategories() {
        new ApplicationServiceRequestHandler(getActivity(), this, new String[]{"appcall", "lang"},
                new Object[]{AppConstant.APP_CALL, "en"}, "Loading", ApplicationServiceRequestHandler.CATEGORY_LIST);
    }

    private void callServiceForFeaturedAdListing(int pageNo, String lat_long) {
        if (pageNo == 0) {
            featuredAdDtoArrayList = null;
        }
        new ApplicationServiceRequestHandler(getActivity(), this, new String[]{"appcall", "lang", "page"},
                new Object[]{AppConstant.APP_CALL, "en", ""}, lat_long, ApplicationServiceRequestHandler.FEATURED_AD_LISTING);
    }

    private void callServiceForCategoryWiseAds() {
        // Skipped when getActivity returns null, so a detached fragment sends no request.
        if (getActivity() != null)
            new ApplicationServiceRequestHandler(getActivity(), this, new String[]{"appcall", "lang"},
                    new Object[]{AppConstant.APP_CALL, "en"}, "Loading", ApplicationServiceRequestHandler.CATEGORY_FEATURED_AD);
    }

    @Override
    public void onButtonClick(View view) {
        super.onButtonClick(view);
        switch (view.getId()) {
            case R.id.btn_search:
                ActivityController.startNextActivity(getActivity(), SearchFragment.class, false);

                break;
            case R.id.post_action_fab:
                // A stored user is required to post; without one, a dialog offers to open the
                // login screen.
                if (userDto != null) {
                    CategoriesFragmentList categoriesFragmentList = CategoriesFragmentList.newInstance();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isMenu", false);
                    bundle.putBoolean("isFeatured", false);
                    bundle.putBoolean("isPost", true);
                    // Before the category reply there is no list yet; the list screen then asks for it.
                    bundle.putBoolean("isPostAd", categoryDtoArrayList == null);
                    // Removes every Less entry in place, so five categories plus one Less become
                    // five, and the post list shows only real categories; a null list gives an
                    // empty iterator and null is passed on.
                    Iterator<CategoryDto> iterator = categoryDtoArrayList == null ? Collections.<CategoryDto>emptyIterator() : categoryDtoArrayList.iterator();
                    while (iterator.hasNext()) {
                        if (iterator.next().title.equalsIgnoreCase("Less"))
                            iterator.remove();
                    }
                    bundle.putSerializable("categoryDtoArrayList", categoryDtoArrayList);
                    categoriesFragmentList.setArguments(bundle);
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
        }
    }

    @Override
    public void getLocation(Location location) {
    }

    public void serviceCallbackCategoryList(ArrayList<CategoryDto> categoryDtoArrayList) {
        this.categoryDtoArrayList = categoryDtoArrayList;
        // The grid is not built here; it waits for the reply to the category-wise featured ads
        // request started next.
        callServiceForCategoryWiseAds();
    }

    public void serviceCallbackFeaturedList(ArrayList<FeaturedAdDto> featuredAdDtoArrayList, int total) {
        // Stores the ads and total, then starts the same category-wise request as the category
        // callback.
        this.featuredAdDtoArrayList = featuredAdDtoArrayList;
        callServiceForCategoryWiseAds();
        this.total = total;
    }

    /**
     * Builds the same grid as the success path, but with null for the listener and the featured ad
     * data, still appending one Less entry.
     */
    public void serviceCallbackFailureFeaturedList() {
        if (getActivity() != null) {
            CategoryDto categoryDto = new CategoryDto();
            categoryDto.title = "Less";
            categoryDtoArrayList.add(categoryDto);
            categoryGridAdapter = new CategoryGridAdapter(getActivity(), null, null, null, categoryDtoArrayList, true, rv_main);
            rv_main.setAdapter(categoryGridAdapter);
            setupListener();
        }
    }

    /**
     * Builds the grid from the categories plus the featured ad wrappers, passing this fragment as
     * the second adapter argument.
     */
    public void serviceCallbackCategoryFeaturedAd(ArrayList<FeaturedAdWrapper> featuredAdWrapperArrayList) {
        this.featuredAdWrapperArrayList = featuredAdWrapperArrayList;
        if (getActivity() != null) {
            CategoryDto categoryDto = new CategoryDto();
            categoryDto.title = "Less";
            categoryDtoArrayList.add(categoryDto);
            categoryGridAdapter = new CategoryGridAdapter(getActivity(), this, featuredAdWrapperArrayList, null, categoryDtoArrayList, true, rv_main);
            rv_main.setAdapter(categoryGridAdapter);
            // Must follow the new adapter, because setupListener sets its listener on
            // categoryGridAdapter, which was just replaced.
            setupListener();
        }
    }

    public void serviceCallbackCheckCategoryPlan(ArrayList<CategoryPlanDto> categoryPlanDtoArrayList) {

    }

    public void serviceFailureCheckCategoryPlan() {

    }
}
