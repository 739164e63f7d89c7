/*
 * Shows a pull-to-refresh list of rental ads that the user can narrow by state, city, category,
 * subcategory and a search key. When the view is created, the fragment reads its launch arguments,
 * binds the views, wires the drop-down and view-mode listeners, and then requests the rent listing
 * with whatever filter ids are already set. Each request goes through
 * ApplicationServiceRequestHandler with this fragment as the target. Results arrive on the
 * serviceCallback methods, which store the list and redraw it. The underscore filter fields are
 * shared by the pickers, the reset button and the rent request, so a search sends whatever those
 * fields hold when it is submitted.
 */
package com.valdatec.owner.adListing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.google.maps.android.clustering.ClusterManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valdatec.R;
import com.valdatec.base.AppConstant;
import com.valdatec.base.BaseFragment;
import com.valdatec.base.BaseHeaderActivity;
import com.valdatec.login.dto.UserDto;
import com.valdatec.main.SelectLocationActivity;
import com.valdatec.main.dto.CategoryDto;
import com.valdatec.main.dto.SubcategoryDto;
import com.valdatec.owner.adListing.adapter.AdListAdapter;
import com.valdatec.owner.adListing.dto.AdListDto;
import com.valdatec.owner.adListing.dto.CityDto;
import com.valdatec.owner.adListing.dto.StateDto;
import com.valdatec.requestHandler.ApplicationServiceRequestHandler;
import com.utility.CommonUtility;
import com.utility.DropDownViewForXML;
import com.utility.PreferenceUtility;
import com.utility.customView.CustomEditText;
import com.utility.customView.CustomTextView;

import java.util.ArrayList;

public class RentListFragment extends BaseFragment {

    /**
     * When true, initView hides the search bar, the view-mode radio group and the list container,
     * and shows the profile header in place of the rent header.
     */
    private boolean isMapShow;
    // To get data from Bundle
    private boolean isGlobal;
    /**
     * These start as empty strings, but readFromBundle replaces them with getString results, which
     * are null when the key is absent. The category and subcategory drop-downs later overwrite
     * them with the picked ids.
     */
    private String subcategoryId = "", categoryId = "";
    private String name;
    private String latitude;
    private String longitude;
    private boolean isFeatured;
    private boolean isRent;
    private boolean isSale;

    // Views
    private CustomTextView tv_city, tv_list_empty, tv_state;
    private CustomEditText et_searchAd;
    private PullToRefreshListView lv_ads;
    private RelativeLayout rl_search;
    private LinearLayout ll_filter, ll_list;
    private RadioGroup rg_button;

    // Objects
    private UserDto userDto;
    private AdListAdapter adListAdapter;
    private ArrayList<AdListDto> adListDtoArrayList;
    private ArrayList<StateDto> stateDtoArrayList;
    private ArrayList<CityDto> cityDtoArrayList;
    private ArrayList<CategoryDto> categoryDtoArrayList;
    private ArrayList<SubcategoryDto> subcategoryDtoArrayList;
    private DropDownViewForXML dd_category;
    private DropDownViewForXML dd_subcategory;


    private ClusterManager<AdListDto> mClusterManager;



    private RadioButton rb_list, rb_grid, rb_map;



    /**
     * Filter values that callServiceForRentAdList sends. btn_reset returns all four ids to empty
     * strings. state_name and city_name only hold the label text set after a pick.
     */
    private String category_id = "", subcategory_id = "", state_id = "", city_id = "", state_name, city_name;

    /**
     * Tracks whether ll_filter is collapsed. The btn_filter toggle and the rent callback keep it
     * in step with the btn_filter icon.
     */
    private boolean filterHidden = true;
    // Request
    private final int REQUEST_CHOOSE_STATE = 1006;
    private final int REQUEST_CHOOSE_CITY = 1007;
    private int page = 0;

    public RentListFragment() {
        super();
    }

    public static RentListFragment newInstance() {
        return new RentListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The order matters. initView depends on isMapShow and categoryId, which readFromBundle
        // sets. setValues needs the views that initView binds. The first rent request reads
        // et_searchAd, which is only found in initView.
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.rent_list, container, false);
        readFromBundle();
        initView();
        setValues();
        callServiceForRentAdList();

        return view;
    }

    /**
     * To get data from bundle
     */
    private void readFromBundle() {
        // The stored user is needed only by the requests that send member_id, which dereference
        // userDto without a null check.
        userDto = (UserDto) PreferenceUtility.getObjectInAppPreference(getActivity(), "RENTING_STREET_PREF");
        // If no argument bundle was set, getArguments() is null and the exception is caught at the
        // first read. Every field after it then keeps its default, and the first request goes out
        // with empty filters.
        try {
            isMapShow = getArguments().getBoolean("isMapShow");
            isGlobal = getArguments().getBoolean("isGlobal");
            subcategoryId = getArguments().getString("subcategoryId");
            categoryId = getArguments().getString("categoryId");
            // The search sends the underscore ids, so the passed category filters the first one.
            category_id = categoryId;
            subcategory_id = subcategoryId;
            name = getArguments().getString("name");
            latitude = getArguments().getString("latitude");
            longitude = getArguments().getString("longitude");
            isFeatured = getArguments().getBoolean("isFeatured");
            isRent = getArguments().getBoolean("isRent");
            isSale = getArguments().getBoolean("isSale");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * To initialize values
     */
    private void initView() {
        ll_filter = view.findViewById(R.id.ll_filter);
        rl_search = view.findViewById(R.id.rl_search);
        et_searchAd = view.findViewById(R.id.et_searchAd);
        lv_ads = view.findViewById(R.id.lv_ads);
        tv_list_empty = view.findViewById(R.id.tv_list_empty);
        rg_button = view.findViewById(R.id.rg_button);
        rb_list = view.findViewById(R.id.rb_list);
        rb_grid = view.findViewById(R.id.rb_grid);
        rb_map = view.findViewById(R.id.rb_map);
        ll_list = view.findViewById(R.id.ll_list);
        tv_state = view.findViewById(R.id.tv_state);
        tv_city = view.findViewById(R.id.tv_city);
        dd_category = view.findViewById(R.id.dd_category);
        dd_subcategory = view.findViewById(R.id.dd_subcategory);

        // Map mode hides every list control.
        if (isMapShow) {
            rl_search.setVisibility(View.GONE);
            rg_button.setVisibility(View.GONE);
            ll_list.setVisibility(View.GONE);
            setInnerHeader(getActivity().getResources().getString(R.string.slider_profile));
        } else {


            // With a category passed in, the list container is shown under the plain rent header.
            // Without one, ll_list keeps its layout visibility and the filter-button header
            // variant is used.
            if (categoryId != null && !categoryId.equalsIgnoreCase("")) {
                rl_search.setVisibility(View.VISIBLE);
                rg_button.setVisibility(View.VISIBLE);
                ll_list.setVisibility(View.VISIBLE);
                setInnerHeader(getActivity().getResources().getString(R.string.slider_list_rent));
                ((BaseHeaderActivity) getActivity()).setActivityName("RentListScreen");
            } else {
                rl_search.setVisibility(View.VISIBLE);
                rg_button.setVisibility(View.VISIBLE);
                setHeaderForFilter(getActivity().getResources().getString(R.string.slider_list_rent));
                ((BaseHeaderActivity) getActivity()).setActivityName("RentListScreen");
            }
        }

    }

    /**
     * To set values
     */
    private void setValues() {
        System.out.println("setValues ");
        // Picking a category stores its id in both fields, loads that category's child list into
        // the subcategory drop-down and opens it at once. For example, picking position 2 loads
        // categoryDtoArrayList.get(2).child, so the next subcategory pick indexes that same list.
        dd_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                categoryId = categoryDtoArrayList.get(position).id;
                category_id = categoryId;
                subcategoryDtoArrayList = categoryDtoArrayList.get(position).child;
                dd_subcategory.setSubCategoryList(categoryDtoArrayList.get(position).child);
                dd_subcategory.onClick(dd_subcategory);
            }
        });


        // position indexes subcategoryDtoArrayList, which only the category listener above sets. A
        // subcategory pick therefore maps to the child list of the most recently picked category.
        dd_subcategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                subcategoryId = subcategoryDtoArrayList.get(position).id;
                subcategory_id = subcategoryId;
            }
        });

        // The checked button turns white and the other two take the primary colour. Only the list
        // choice shows ll_list; grid and map both hide it.
        rg_button.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {

                switch (checkedId) {
                    case R.id.rb_list:
                        rb_list.setTextColor(getResources().getColor(android.R.color.white));
                        rb_grid.setTextColor(getResources().getColor(R.color.colorPrimary));
                        rb_map.setTextColor(getResources().getColor(R.color.colorPrimary));
                        ll_list.setVisibility(View.VISIBLE);

                        break;

                    case R.id.rb_grid:
                        rb_list.setTextColor(getResources().getColor(R.color.colorPrimary));
                        rb_grid.setTextColor(getResources().getColor(android.R.color.white));
                        rb_map.setTextColor(getResources().getColor(R.color.colorPrimary));
                        ll_list.setVisibility(View.GONE);
                        break;

                    case R.id.rb_map:
                        rb_list.setTextColor(getResources().getColor(R.color.colorPrimary));
                        rb_grid.setTextColor(getResources().getColor(R.color.colorPrimary));
                        rb_map.setTextColor(getResources().getColor(android.R.color.white));
                        ll_list.setVisibility(View.GONE);
                        break;
                }
            }
        });
    }


    /**
     * To call web service to get sale Ad list
     */
    private void callServiceForSaleAdList() {
        // Asks for sale ads of the stored member with start fixed at "0", so only the first batch
        // is requested.
        new ApplicationServiceRequestHandler(getActivity(), this,
                new String[]{"appcall", "lang",
                        "member_id", "start"},
                new Object[]{AppConstant.APP_CALL, "en", userDto.member_id, "0"}, "Loading",
                ApplicationServiceRequestHandler.SALE_AD_LISTING);
    }


    private void callServiceForRentAdList() {
        // Reads the filter fields and the trimmed search text at call time, so the request
        // reflects any picks or reset made before it. page is always sent as "0", so each search
        // asks for the first page only.
        new ApplicationServiceRequestHandler(getActivity(), this,
                new String[]{"appcall", "lang",
                        "state_id", "city_id", "categories_id", "subcategories_id", "search_key", "page"},
                new Object[]{AppConstant.APP_CALL, "en", state_id, city_id, category_id, subcategory_id, et_searchAd.getText().toString().trim(), "0"}, "Loading",
                ApplicationServiceRequestHandler.RENT_AD_LISTING);
    }


    private void callServiceSearchRentListing(String categories, String subcategories) {
        // Passes the given strings under the plain categories and subcategories keys to the global
        // search. Its values are a String array, where the other requests use Object arrays.
        new ApplicationServiceRequestHandler(getActivity(), this,
                new String[]{"appcall", "lang",
                        "categories", "subcategories"},
                new String[]{AppConstant.APP_CALL, "en",
                        categories, subcategories}, "Loading",
                ApplicationServiceRequestHandler.GLOBAL_DATA_SEARCH);
    }


    /**
     * To call web service to get Ad list
     */
    private void callServiceForAdList() {
        // Same shape as the sale request, member id and start "0", but aimed at the general ad
        // listing.
        new ApplicationServiceRequestHandler(getActivity(), this,
                new String[]{"appcall", "lang",
                        "member_id", "start"},
                new Object[]{AppConstant.APP_CALL, "en", userDto.member_id, "0"}, "Loading",
                ApplicationServiceRequestHandler.AD_LISTING);
    }

    private void callServiceForFeatureAdList() {
        // Unlike the other listing requests, this one sends no appcall or lang keys. Of its seven
        // values, only categoryId and subcategoryId are filled; the other five are empty strings.
        new ApplicationServiceRequestHandler(getActivity(), this,
                new String[]{"state_id", "city_id"
                        , "categories_id", "subcategories_id", "search_key", "page", "ad_for"}, new Object[]{"", "", categoryId, subcategoryId, "", "", ""}, "Loading",
                ApplicationServiceRequestHandler.FEATURE_AD_LISTING);
    }


    /**
     * For callback when data is received from server
     */

    public void serviceCallbackAdList(ArrayList<AdListDto> adListDtoArrayList) {
        // The list is kept in the field before drawing, so the other callbacks and the fragment
        // share the latest result.
        this.adListDtoArrayList = adListDtoArrayList;
        publishListView(adListDtoArrayList);
    }

    /**
     * A new adapter is built on every call instead of updating the old one. A null or empty list
     * hides the list view and shows the empty label. When the fragment is no longer attached,
     * getActivity() is null and nothing is drawn.
     */
    private void publishListView(final ArrayList<AdListDto> adListDtoArrayList) {

        if (getActivity() != null) {
            if (adListDtoArrayList != null && adListDtoArrayList.size() > 0) {
                System.out.println("adListDtoArrayList  " + adListDtoArrayList.size());
                adListAdapter = new AdListAdapter(getActivity(), this,
                        adListDtoArrayList);
                lv_ads.setAdapter(adListAdapter);
                lv_ads.setVisibility(View.VISIBLE);
                tv_list_empty.setVisibility(View.GONE);

                // The handler captures this call's list, so position is looked up in the rows just
                // drawn. It opens AdDetailsFragment through the host activity with the ad's id,
                // title and parent id, and with an empty tag.
                lv_ads.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {
                        AdListDto adListDto = adListDtoArrayList.get(position);

                        AdDetailsFragment adDetailsFragment = AdDetailsFragment
                                .newInstance();
                        Bundle bundle = new Bundle();
                        bundle.putString("tag", "");

                        bundle.putInt("ad_id", adListDto.id);
                        bundle.putString("ad_title", adListDto.adTitle);
                        bundle.putString("ads_parent", adListDto.parent_id);
                        System.out.println("ads_parent " + adListDto.parent_id);
                        adDetailsFragment.setArguments(bundle);
                        ((BaseHeaderActivity) getActivity()).addFragment(adDetailsFragment, true, AdDetailsFragment.class.getName());
                    }
                });
            } else {
                lv_ads.setVisibility(View.GONE);
                tv_list_empty.setVisibility(View.VISIBLE);
            }
        }
    }


    public void serviceCallbackSaleAdList(ArrayList<AdListDto> recordSet) {
        // recordSet.size() is read before any null check, so this callback needs a non-null list.
        System.out.println("recordSet sale " + recordSet.size());
        adListDtoArrayList = recordSet;
        publishListView(adListDtoArrayList);
    }


    public void serviceCallbackRentAdList(ArrayList<AdListDto> recordSet) {
        // Like the sale callback, this needs a non-null list because size() is read first.
        System.out.println("recordSet rent " + recordSet.size());
        adListDtoArrayList = recordSet;
        publishListView(adListDtoArrayList);
        // After a rent search returns, the filter panel is collapsed and its icon and flag reset
        // to the closed state.
        ll_filter.setVisibility(View.GONE);
        filterHidden = true;
        btn_filter.setBackground(getActivity().getResources().getDrawable(R.drawable.filter));
    }


    public void serviceCallbackFeatureAdList(ArrayList<AdListDto> recordSet) {
        // Also needs a non-null recordSet. Drawing is shared with the other listing callbacks
        // through publishListView.
        System.out.println("recordSet  " + recordSet.size());
        adListDtoArrayList = recordSet;
        publishListView(adListDtoArrayList);
    }


    /**
     * The fetched states are cached and the picker opens at once. flag is true for the state
     * picker and false for the city picker. Later taps on tv_state or btn_drop_state reuse this
     * cached list without fetching.
     */
    public void serviceCallbackStateList(ArrayList<StateDto> recordSet) {
        stateDtoArrayList = recordSet;
        if (stateDtoArrayList != null) {

            Bundle bundle = new Bundle();
            bundle.putBoolean("flag", true);
            bundle.putSerializable("stateDtoArrayList", stateDtoArrayList);

            Intent intent = new Intent(getActivity(), SelectLocationActivity.class);
            intent.putExtras(bundle);
            getActivity().startActivityForResult(intent, REQUEST_CHOOSE_STATE);
            getActivity().overridePendingTransition(R.anim.slide_up_dialog, 0);
        }
    }

    public void serviceCallbackCityList(ArrayList<CityDto> recordSet) {
        cityDtoArrayList = recordSet;
        // Cities are cached the same way. A later tap reuses this list and does not fetch again
        // until another state is picked.
        if (cityDtoArrayList != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("flag", false);
            bundle.putSerializable("cityDtoArrayList", cityDtoArrayList);

            Intent intent = new Intent(getActivity(), SelectLocationActivity.class);
            intent.putExtras(bundle);
            getActivity().startActivityForResult(intent, REQUEST_CHOOSE_CITY);
            getActivity().overridePendingTransition(R.anim.slide_up_dialog, 0);
        }
    }


    /**
     * Caching the categories makes btn_drop_category open the drop-down directly from then on. The
     * drop-down also opens now so the first tap shows a result.
     */
    public void serviceCallbackCategoryList(ArrayList<CategoryDto> recordSet) {
        categoryDtoArrayList = recordSet;
        dd_category.setCategoryList(categoryDtoArrayList);
        dd_category.onClick(dd_category);
    }

    /**
     * The list is cleared only while ll_list is visible. In grid or map mode, or when the
     * container was never shown, a failure leaves the views as they were.
     */
    public void serviceFailureRentAdList() {
        if (ll_list.getVisibility() == View.VISIBLE) {
            lv_ads.setVisibility(View.GONE);
            tv_list_empty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * To handle all button click
     */
    @Override
    public void onButtonClick(View view) {
        // Each click is dispatched by view id. Ids not listed here fall through to default and do
        // nothing beyond the base handling.
        super.onButtonClick(view);
        switch (view.getId()) {

            case R.id.btn_back:
                getActivity().onBackPressed();
                break;

            case R.id.dd_category:
                dd_category.onClick(dd_category);
                break;

            case R.id.btn_drop_category:
                // Categories are fetched on the first tap only. Once serviceCallbackCategoryList
                // fills the cache, this button opens the drop-down directly. A tap on dd_category
                // itself always opens it without fetching.
                if (categoryDtoArrayList != null)
                    dd_category.onClick(dd_category);
                else
                    callServiceForCategories();
                break;

            case R.id.dd_subcategory:
                dd_subcategory.onClick(dd_subcategory);
                break;

            case R.id.btn_drop_subcategory:
                dd_subcategory.onClick(dd_subcategory);
                break;

            case R.id.tv_state:
                // With states cached the picker opens straight away; otherwise the fetch's
                // callback opens it when the list arrives.
                if (stateDtoArrayList != null) {

                    Bundle bundle = new Bundle();
                    bundle.putBoolean("flag", true);
                    bundle.putSerializable("stateDtoArrayList", stateDtoArrayList);

                    Intent intent = new Intent(getActivity(), SelectLocationActivity.class);
                    intent.putExtras(bundle);
                    getActivity().startActivityForResult(intent, REQUEST_CHOOSE_STATE);
                    getActivity().overridePendingTransition(R.anim.slide_up_dialog, 0);
                } else {
                    callServiceForStateList();
                }

                break;

            case R.id.tv_city:
                // If no city list is cached, cities are fetched for the current state_id.
                // onActivityResult drops the cache on each state pick, so a tap after choosing a
                // new state loads that state's cities.
                if (cityDtoArrayList != null) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("flag", false);
                    bundle.putSerializable("cityDtoArrayList", cityDtoArrayList);

                    Intent intent = new Intent(getActivity(), SelectLocationActivity.class);
                    intent.putExtras(bundle);
                    getActivity().startActivityForResult(intent, REQUEST_CHOOSE_CITY);
                    getActivity().overridePendingTransition(R.anim.slide_up_dialog, 0);
                } else {
                    callServiceForCityList(state_id);
                }
                break;


            // Same behaviour as the tv_state tap, so the label and its drop arrow act alike.
            case R.id.btn_drop_state:
                if (stateDtoArrayList != null) {

                    Bundle bundle = new Bundle();
                    bundle.putBoolean("flag", true);
                    bundle.putSerializable("stateDtoArrayList", stateDtoArrayList);

                    Intent intent = new Intent(getActivity(), SelectLocationActivity.class);
                    intent.putExtras(bundle);
                    getActivity().startActivityForResult(intent, REQUEST_CHOOSE_STATE);
                    getActivity().overridePendingTransition(R.anim.slide_up_dialog, 0);
                } else {
                    callServiceForStateList();
                }
                break;

            // Same behaviour as the tv_city tap, keyed on the current state_id.
            case R.id.btn_drop_city:
                if (cityDtoArrayList != null) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("flag", false);
                    bundle.putSerializable("cityDtoArrayList", cityDtoArrayList);

                    Intent intent = new Intent(getActivity(), SelectLocationActivity.class);
                    intent.putExtras(bundle);
                    getActivity().startActivityForResult(intent, REQUEST_CHOOSE_CITY);
                    getActivity().overridePendingTransition(R.anim.slide_up_dialog, 0);
                } else {
                    callServiceForCityList(state_id);
                }
                break;

            case R.id.ll_root:
                CommonUtility.hideKeyboard(getActivity());
                break;

            // Runs the rent request with the filter fields and search text as they stand now.
            case R.id.btn_submit:

                callServiceForRentAdList();
                break;

            // Clears the labels and the four ids but sends no request. The cleared filters take
            // effect at the next submit. et_searchAd and the cached lists are left as they are.
            case R.id.btn_reset:
                tv_state.setText("");
                tv_city.setText("");
                dd_category.setText("");
                dd_subcategory.setText("");
                state_id = "";
                city_id = "";
                category_id = "";
                subcategory_id = "";
                break;

            case R.id.btn_filter:
                // Each tap flips the panel, its icon and filterHidden together.
                if (filterHidden) {
                    ll_filter.setVisibility(View.VISIBLE);
                    btn_filter.setBackground(getActivity().getResources().getDrawable(R.drawable.filter_check));
                    filterHidden = false;
                } else {
                    ll_filter.setVisibility(View.GONE);
                    filterHidden = true;
                    btn_filter.setBackground(getActivity().getResources().getDrawable(R.drawable.filter));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Called when an activity you launched exits, giving you the requestCode
     * you started it with, the resultCode it returned, and any additional data
     * from it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK with non-null data changes anything; a cancelled picker keeps the earlier
        // choice. Picking a state drops the cached cities so the next city tap refetches for the
        // new state_id. city_id and the city label are not cleared here.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CHOOSE_STATE) {
                if (data != null) {
                    state_name = data.getStringExtra("state_name");
                    state_id = data.getStringExtra("state_id");
                    tv_state.setText(state_name);
                    cityDtoArrayList = null;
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

    /**
     * To call web service to get state list
     */
    private void callServiceForStateList() {
        // Requests the state list by endpoint path with no parameters. The result feeds
        // serviceCallbackStateList's cache and picker.
        new ApplicationServiceRequestHandler(getActivity(), this,
                "api/geStateData", "Loading", ApplicationServiceRequestHandler.STATE_LIST);
    }

    /**
     * To call web service to get city list
     */
    private void callServiceForCityList(String state_id) {
        // Sends only the given state id, so the returned cities belong to that state.
        new ApplicationServiceRequestHandler(getActivity(), this,
                new String[]{"state_id"},
                new Object[]{state_id}, "Loading", ApplicationServiceRequestHandler.CITY_LIST);
    }


    /**
     * To call web service for hierarchical category
     */
    private void callServiceForCategories() {
        // Each returned CategoryDto carries its subcategories in child. The category drop-down
        // listener passes that child list to the subcategory drop-down, so no separate subcategory
        // request is needed.
        new ApplicationServiceRequestHandler(getActivity(), this,
                new String[]{"appcall", "lang"}, new Object[]{AppConstant.APP_CALL, "en"}, "Loading", ApplicationServiceRequestHandler.CATEGORY_LIST);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
