/*
 * Shows a paged set of ads in three switchable views: a pull-to-refresh list, a grid and a
 * clustered map. A map-only mode instead pins one location taken from the arguments. Arguments set
 * the mode flags, and once location permission and GPS are settled, setValues sends the listing
 * request for that mode. Each serviceCallback response then goes to publishListView,
 * publishGridView and showEvent. List and grid build up pages in separate arrays that share one
 * page counter, which a page-0 request resets. Filter controls supply the request parameters, and
 * tapping an ad in any view opens AdDetailsFragment.
 */
package com.valdatec.owner.adListing;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.koushikdutta.ion.Ion;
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
import com.valdatec.main.CategoriesFragment;
import com.valdatec.main.CategoriesFragmentList;
import com.valdatec.main.SelectLocationActivity;
import com.valdatec.main.dto.CategoryDto;
import com.valdatec.main.dto.SubcategoryDto;
import com.valdatec.owner.adListing.adapter.AdGridAdapter;
import com.valdatec.owner.adListing.adapter.AdListAdapter;
import com.valdatec.owner.adListing.dialog.ClusterListDialog;
import com.valdatec.owner.adListing.dto.AdListDto;
import com.valdatec.owner.adListing.dto.CityDto;
import com.valdatec.owner.adListing.dto.StateDto;
import com.valdatec.requestHandler.ApplicationServiceRequestHandler;
import com.utility.ActivityController;
import com.utility.AlertDialogCallBack;
import com.utility.CommonUtility;
import com.utility.DateUtility;
import com.utility.DialogUtility;
import com.utility.DropDownViewForXML;
import com.utility.PreferenceUtility;
import com.utility.customView.CustomEditText;
import com.utility.customView.CustomTextView;
import com.utility.location.GetGPSTracking;
import com.utility.location.IGetLocation;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

/**
 * Implements the map-ready, location and cluster listener interfaces so the fragment itself
 * receives these events. showEvent registers it with each new ClusterManager for the four cluster
 * callbacks.
 */
public class AdListFragment extends BaseFragment implements OnMapReadyCallback, IGetLocation,
        GoogleMap.OnMyLocationChangeListener,
        GoogleMap.OnMarkerClickListener,
        ClusterManager.OnClusterClickListener<AdListDto>,
        ClusterManager.OnClusterInfoWindowClickListener<AdListDto>,
        ClusterManager.OnClusterItemClickListener<AdListDto>,
        ClusterManager.OnClusterItemInfoWindowClickListener<AdListDto> {

    /**
     * Request code sent with the combined fine and coarse location permission request and matched
     * again in onRequestPermissionsResult.
     */
    public final int MY_PERMISSIONS_REQUEST_ACCESS_LOCATION = 1001;
    /**
     * Stays null until getMapAsync delivers the map to onMapReady. The listing callbacks touch it
     * inside try blocks, so a response that arrives first still fills the list and grid but places
     * no markers.
     */
    private GoogleMap map;
    /**
     * The single pin added in map-only mode; it is not part of any cluster.
     */
    private Marker mkr;
    private LatLng myPosition;

    /**
     * Recreated on every published page, over the whole accumulated list array rather than only
     * the new page.
     */
    private AdListAdapter adListAdapter;
    /**
     * List-view items: on page 0 this is the response list itself, and later pages are appended to
     * it. Each page-0 request and each pull-from-start on the list nulls it.
     */
    private ArrayList<AdListDto> adListDtoArrayList;
    /**
     * Holds the last city response. City requests run on every tap, so this is stored but not
     * reused.
     */
    private ArrayList<CityDto> cityDtoArrayList;
    /**
     * Cached state list. A non-null cache opens the state picker at once; null triggers a fetch.
     */
    private ArrayList<StateDto> stateDtoArrayList;

    // for RadioGroup
    private RadioGroup rg_button, rg_type;
    // for RadioButton
    private RadioButton rb_list, rb_grid, rb_map;
    //for LinearLayout
    private LinearLayout ll_list, ll_grid, ll_map, ll_filter;
    //for RelativeLayout
    private RelativeLayout rl_type, rl_search;
    //for CustomTextView
    private CustomTextView tv_list_empty, tv_grid_empty;
    /**
     * Shows the chosen state name; cleared on reset.
     */
    private CustomTextView tv_state;
    /**
     * Shows the chosen city name; cleared on reset and whenever a new state is picked.
     */
    private CustomTextView tv_city;
    //for CustomEditText
    private CustomEditText et_searchAd;
    // for PullToRefreshListView
    private PullToRefreshListView lv_ads;
    // for PullToRefreshGridView
    private PullToRefreshGridView gv_ads;
    // for ClusterManager
    private ClusterManager<AdListDto> mClusterManager;

    /**
     * Category tree for the category dropdown, cached after the first fetch. Opening any details
     * screen nulls it, so the next category tap fetches it again.
     */
    private ArrayList<CategoryDto> categoryDtoArrayList;
    /**
     * Children of the last picked category; the subcategory dropdown's click position indexes into
     * it.
     */
    private ArrayList<SubcategoryDto> subcategoryDtoArrayList;
    /**
     * Request code for the state picker activity. Its result sets state_id and clears the city.
     */
    private final int REQUEST_CHOOSE_STATE = 1006;

    // for DropDownViewForXML
    private DropDownViewForXML dd_category;
    private DropDownViewForXML dd_subcategory;

    /**
     * Request code for the city picker activity. Its result sets city_id and the city label.
     */
    private final int REQUEST_CHOOSE_CITY = 1007;

    // for string
    private String subcategoryTitle, categoryTitle;
    private String state_name, city_name;
    /**
     * type is sent as "ad_for" only by the two AD_LISTING requests. It stays empty until a type
     * radio button is picked, then becomes "0" for rent or "1" for sale. name is the marker title
     * in map-only mode.
     */
    private String type = "", name;
    /**
     * Empty means no subcategory filter. readFromBundle may replace it with the argument value,
     * which is null when that key is absent.
     */
    private String subcategoryId = "";
    private String categoryId = "";
    /**
     * Set from the state picker and sent both as a listing filter and as the city request
     * parameter.
     */
    private String state_id = "";
    private String city_id = "";
    /**
     * Upper-case country code. "IN" switches price labels to the rupee string; any other value
     * uses "$ ".
     */
    private String locale;
    /**
     * Request code for ClusterListDialog; its result carries the ad chosen from a tapped cluster.
     */
    private final int REQUEST_CLUSTER = 1002;

    /**
     * Logged-in user read from preferences. Null means signed out: the posted-ads request then
     * sends an empty member_id, and the post button asks for login.
     */
    private UserDto userDto;

    /**
     * Zero-based page index shared by the list, the grid and the submit/reset buttons. The scroll
     * and mode arithmetic assume 20 ads per page, so page 2 covers items 40 to 59.
     */
    private int page = 0;

    /**
     * Items of the last tapped cluster, passed to ClusterListDialog as a serializable extra.
     */
    private ArrayList<AdListDto> clickedAdListDtoArrayList;
    /**
     * Request code for the system location settings screen. Its return is handled under
     * RESULT_CANCELED in onActivityResult.
     */
    private final int REQUEST_GPS = 1003;
    /**
     * Set by onClusterItemClick before the map asks MyCustomAdapterForItems for an info window;
     * that adapter reads every displayed field from it.
     */
    private AdListDto clickedClusterItem;
    // for Button
    private Button btn_drop_category, btn_drop_subcategory;
    /**
     * When true the screen is map-only: the search bar and view switch are hidden and no listing
     * request is sent.
     */
    private boolean isMapShow;
    /**
     * Kept as strings from the arguments; parsed to doubles only in map-only mode.
     */
    private String latitude, longitude;
    private AdGridAdapter adGridAdapter;
    /**
     * Grid items, started as a copy of the first page. If both views held the same array, each
     * later page would be appended to it twice, once by each publish method.
     */
    private ArrayList<AdListDto> adGridDtoArrayList;

    /**
     * No-argument constructor used to create the fragment. Callers supply the mode through
     * setArguments on the instance that newInstance returns.
     */
    public AdListFragment() {

    }

    public static AdListFragment newInstance() {
        return new AdListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Replaces this thread's policy with one that permits every operation. StrictMode then
        // penalises none of the blocking network or disk calls made here, such as the marker icon
        // download.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // A view kept from an earlier creation is detached from its old parent before a fresh
        // layout is inflated.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        // Inflation errors are swallowed, and the method then returns whatever view already held.
        // Arguments are read before initView because initView branches on the mode flags.
        try {
            view = inflater.inflate(R.layout.ad_list, container, false);
            readFromBundle();
            initView();

            // From API 23 the permission is checked at run time. When fine location is denied,
            // setValues waits for a grant, so until then nothing loads and the dropdown and radio
            // listeners are not attached.
            if (Build.VERSION.SDK_INT >= 23) {
                if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_DENIED) {
                    requestPermission();
                } else {
                    setValues();
                }
            } else {
                setValues();
            }

        } catch (InflateException e) {
        }
        return view;
    }

    /**
     * Mode flags from the arguments. Several dispatch chains test them in fixed orders that differ
     * from chain to chain, so when more than one is true, the first match in each chain decides.
     */
    private boolean isGlobal, isSale, isFeatured, isMenuAll, isMenuPosted, isRent, isHire;

    /**
     * Gathers the stored user, the device country and the mode arguments. Every later step of the
     * screen depends on these values.
     */
    private void readFromBundle() {
        userDto = (UserDto) PreferenceUtility.getObjectInAppPreference(getActivity(), "RENTING_STREET_PREF");
        if (getActivity() != null) {
            try {
                // Upper-casing with Locale.US keeps the later "IN" comparison independent of the
                // device language. Any exception falls back to "US"; with no activity attached,
                // locale stays unset.
                locale = CommonUtility.getUserCountry(getActivity()).toUpperCase(Locale.US);
            } catch (Exception e) {
                locale = "US";
                e.printStackTrace();
            }
        }

        // One try covers all reads, so an exception at one key keeps the values read before it.
        // Absent string keys return null and overwrite the "" defaults, which is why initView
        // checks categoryId for null.
        try {
            isMapShow = getArguments().getBoolean("isMapShow");
            isGlobal = getArguments().getBoolean("isGlobal");
            subcategoryId = getArguments().getString("subcategoryId");
            categoryId = getArguments().getString("categoryId");
            name = getArguments().getString("name");
            latitude = getArguments().getString("latitude");
            longitude = getArguments().getString("longitude");
            isFeatured = getArguments().getBoolean("isFeatured");
            isRent = getArguments().getBoolean("isRent");
            isMenuAll = getArguments().getBoolean("isMenuAll");
            isMenuPosted = getArguments().getBoolean("isMenuPosted");
            isSale = getArguments().getBoolean("isSale");
            isHire = getArguments().getBoolean("isHire");
            categoryTitle = getArguments().getString("categoryTitle");
            subcategoryTitle = getArguments().getString("subcategoryTitle");
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("isMenuPosted " + isMenuPosted);
    }

    /**
     * Looks up every view, then picks one of three layouts: map-only when isMapShow is set; a
     * fixed-category list with the passed titles and both dropdown buttons hidden when categoryId
     * is non-empty; otherwise an open list with editable dropdowns.
     */
    private void initView() {
        ll_filter = (LinearLayout) view.findViewById(R.id.ll_filter);
        rl_search = (RelativeLayout) view.findViewById(R.id.rl_search);
        et_searchAd = (CustomEditText) view.findViewById(R.id.et_searchAd);
        lv_ads = (PullToRefreshListView) view.findViewById(R.id.lv_ads);
        gv_ads = (PullToRefreshGridView) view.findViewById(R.id.gv_ads);
        tv_list_empty = (CustomTextView) view.findViewById(R.id.tv_list_empty);
        tv_grid_empty = (CustomTextView) view.findViewById(R.id.tv_grid_empty);

        rg_button = (RadioGroup) view.findViewById(R.id.rg_button);
        rg_type = (RadioGroup) view.findViewById(R.id.rg_type);

        rb_list = (RadioButton) view.findViewById(R.id.rb_list);
        rb_grid = (RadioButton) view.findViewById(R.id.rb_grid);
        rb_map = (RadioButton) view.findViewById(R.id.rb_map);

        ll_list = (LinearLayout) view.findViewById(R.id.ll_list);
        ll_grid = (LinearLayout) view.findViewById(R.id.ll_grid);
        ll_map = (LinearLayout) view.findViewById(R.id.ll_map);

        rl_type = (RelativeLayout) view.findViewById(R.id.rl_type);

        tv_state = (CustomTextView) view.findViewById(R.id.tv_state);
        tv_city = (CustomTextView) view.findViewById(R.id.tv_city);

        dd_category = (DropDownViewForXML) view.findViewById(R.id.dd_category);
        dd_subcategory = (DropDownViewForXML) view.findViewById(R.id.dd_subcategory);
        btn_drop_category = (Button) view.findViewById(R.id.btn_drop_category);
        btn_drop_subcategory = (Button) view.findViewById(R.id.btn_drop_subcategory);

        // Adds the map container to the host's slide menu as an ignored view. The cast requires
        // the host activity to be a BaseHeaderActivity.
        if (getActivity() != null)
            ((BaseHeaderActivity) getActivity()).slideMenu.addIgnoredView(ll_map);
        if (isMapShow) {
            System.out.println("isMapShow");
            rl_search.setVisibility(View.GONE);
            rg_button.setVisibility(View.GONE);
            ll_list.setVisibility(View.GONE);
            ll_grid.setVisibility(View.GONE);
            ll_map.setVisibility(View.VISIBLE);
            setInnerHeader(getActivity().getResources().getString(R.string.slider_profile));
        } else {
            // Both null and "" count as no fixed category. Either one leads to the open-filter
            // branch below.
            if (categoryId != null && !categoryId.equalsIgnoreCase("")) {
                rl_search.setVisibility(View.VISIBLE);
                rg_button.setVisibility(View.VISIBLE);
                ll_map.setVisibility(View.GONE);
                ll_list.setVisibility(View.VISIBLE);

                dd_category.setText(categoryTitle);
                dd_subcategory.setText(subcategoryTitle);
                btn_drop_category.setVisibility(View.GONE);
                btn_drop_subcategory.setVisibility(View.GONE);

                ll_grid.setVisibility(View.GONE);
                setInnerHeaderForFilter(getActivity().getResources().getString(R.string.slider_list_rent));
                ((BaseHeaderActivity) getActivity()).setActivityName("RentListScreen");
            } else {
                rl_search.setVisibility(View.VISIBLE);
                rg_button.setVisibility(View.VISIBLE);
                ll_map.setVisibility(View.GONE);
                ll_list.setVisibility(View.VISIBLE);
                dd_category.setText("");
                dd_subcategory.setText("");
                ll_grid.setVisibility(View.GONE);
                btn_drop_category.setVisibility(View.VISIBLE);
                btn_drop_subcategory.setVisibility(View.VISIBLE);
                // The first true flag picks the header. Sale, rent, hire and featured use
                // setInnerHeaderForFilter; the menu, global and default cases use
                // setHeaderForFilter, and all but "Posted Ads" show "Ads List".
                if (isSale) {
                    setInnerHeaderForFilter("Sale Ads List");
                } else if (isRent) {
                    setInnerHeaderForFilter("Rent Ads List");
                } else if (isHire) {
                    setInnerHeaderForFilter("Hire Ads List");
                } else if (isFeatured) {
                    setInnerHeaderForFilter("Featured Ads List");
                } else if (isMenuAll) {
                    setHeaderForFilter("Ads List");
                } else if (isMenuPosted) {
                    setHeaderForFilter("Posted Ads");
                } else if (isGlobal) {
                    setHeaderForFilter("Ads List");
                } else {
                    setHeaderForFilter("Ads List");
                }
                ((BaseHeaderActivity) getActivity()).setActivityName("RentListScreen");
            }

        }
    }

    /**
     * Requests the map only while none is stored. The map fragment is looked up through the child
     * fragment manager because it sits inside this fragment's own layout.
     */
    private void initializeMap() {
        // Loading map
        if (map == null) {
            ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
        }
    }

    /**
     * Runs once location permission is settled. It starts the map load, then checks GPS, and the
     * dropdown and radio listeners below are attached whichever GPS branch runs.
     */
    private void setValues() {
        initializeMap();
        // When gpsChecking() returns true, the code treats GPS as off and offers the settings
        // screen instead of reading a position.
        GetGPSTracking getGPSTracking = new GetGPSTracking(getActivity(), this);
        // Check GPS is enabled
        if (getGPSTracking.gpsChecking()) {
            String message = "GPS is not enabled. Please enable GPS to use this feature. Do you want to enable GPS?";
            // Enabling opens location settings through this fragment's startActivityForResult, so
            // the return reaches onActivityResult here. Cancelling leaves the screen without any
            // listing request.
            DialogUtility.showCallbackMessage(message, getActivity(), new AlertDialogCallBack() {
                @Override
                public void onSubmit() {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, REQUEST_GPS);
                }

                @Override
                public void onCancel() {

                }
            });
        } else {
            getGPSTracking.getLocation();
            // myPosition is set here, or on return from the GPS settings screen when GPS was off
            // at start (onActivityResult). showEvent centres the camera on it.
            myPosition = new LatLng(getGPSTracking.getLatitude(), getGPSTracking.getLongitude());
            // Map-only mode sends no listing request. Otherwise isGlobal is tested first, then
            // featured, rent, sale, hire, menuAll and menuPosted; only menuPosted requests the
            // member's own ads. For example, isGlobal and isRent both true gives the all-ads
            // request.
            if (!isMapShow) {
                System.out.println("isGlobal " + isGlobal);
                if (isGlobal)
                    callServiceForAllAdList(page, "Loading");
                else {
                    if (isFeatured) {
                        callServiceForFeatureAdList(page, "Loading");
                    } else if (isRent) {
                        callServiceForRentAdList(page, "Loading");
                    } else if (isSale) {
                        callServiceForSaleAdList(page, "Loading");
                    } else if (isHire) {
                        callServiceForHireAdList(page, "Loading");
                    } else if (isMenuAll) {
                        callServiceForAllAdList(page, "Loading");
                    } else if (isMenuPosted) {
                        callServiceForAdList(page, "Loading");
                    } else
                        callServiceForAllAdList(page, "Loading");
                }
            }
        }

        // Picking a category stores its id, hands its children to the subcategory dropdown and
        // opens that dropdown right away.
        dd_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                categoryId = categoryDtoArrayList.get(position).id;
                subcategoryDtoArrayList = categoryDtoArrayList.get(position).child;
                dd_subcategory.setSubCategoryList(categoryDtoArrayList.get(position).child);
                dd_subcategory.onClick(dd_subcategory);
            }
        });

        dd_subcategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // position indexes subcategoryDtoArrayList, which the category click set to the
                // same children the dropdown was filled with.
                subcategoryId = subcategoryDtoArrayList.get(position).id;
            }
        });

        // Switches which container is visible and colours the checked button white, the others
        // primary. The containers need no reload because every response publishes to the list, the
        // grid and the map together.
        rg_button.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.rb_list:
                        rb_list.setTextColor(getResources().getColor(android.R.color.white));
                        rb_grid.setTextColor(getResources().getColor(R.color.colorPrimary));
                        rb_map.setTextColor(getResources().getColor(R.color.colorPrimary));
                        ll_list.setVisibility(View.VISIBLE);
                        ll_grid.setVisibility(View.GONE);
                        ll_map.setVisibility(View.GONE);

                        break;
                    case R.id.rb_grid:
                        rb_list.setTextColor(getResources().getColor(R.color.colorPrimary));
                        rb_grid.setTextColor(getResources().getColor(android.R.color.white));
                        rb_map.setTextColor(getResources().getColor(R.color.colorPrimary));
                        ll_list.setVisibility(View.GONE);
                        ll_grid.setVisibility(View.VISIBLE);
                        ll_map.setVisibility(View.GONE);
                        break;
                    case R.id.rb_map:
                        rb_list.setTextColor(getResources().getColor(R.color.colorPrimary));
                        rb_grid.setTextColor(getResources().getColor(R.color.colorPrimary));
                        rb_map.setTextColor(getResources().getColor(android.R.color.white));
                        ll_list.setVisibility(View.GONE);
                        ll_grid.setVisibility(View.GONE);
                        ll_map.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        // Maps the type radio buttons to "ad_for" values: rent gives "0" and sale gives "1". The
        // value is sent with the next AD_LISTING request.
        rg_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_rent:
                        type = "0";
                        break;
                    case R.id.rb_sale:
                        type = "1";
                        break;
                }
            }
        });
    }

    // call service to get list of sale ads
    private void callServiceForSaleAdList(int page, String message) {
        // Page 0 drops both accumulated arrays so the response starts new ones; later pages keep
        // them for appending. Keys and values pair by position, so "page" gets the page number and
        // "search_key" the trimmed search text.
        if (page == 0) {
            adListDtoArrayList = null;
            adGridDtoArrayList = null;
        }
        new ApplicationServiceRequestHandler(getActivity(), this,
                new String[]{"appcall", "lang",
                        "state_id", "city_id", "categories_id", "subcategories_id", "search_key",
                        "page"},
                new Object[]{AppConstant.APP_CALL, "en",
                        state_id, city_id, categoryId, subcategoryId,
                        et_searchAd.getText().toString().trim(), page},
                message, ApplicationServiceRequestHandler.SALE_AD_LISTING);
    }

    // call service to get list of hire ads
    private void callServiceForHireAdList(int page, String message) {
        // Same parameters as the sale request, with the hire listing type, and the same page-0
        // reset of both arrays.
        if (page == 0) {
            adListDtoArrayList = null;
            adGridDtoArrayList = null;
        }
        new ApplicationServiceRequestHandler(getActivity(), this,
                new String[]{"appcall", "lang",
                        "state_id", "city_id", "categories_id", "subcategories_id", "search_key",
                        "page"},
                new Object[]{AppConstant.APP_CALL, "en",
                        state_id, city_id, categoryId, subcategoryId,
                        et_searchAd.getText().toString().trim(), page},
                message, ApplicationServiceRequestHandler.HIRE_AD_LISTING);
    }

    // call service to get list of rent ads
    private void callServiceForRentAdList(int page, String message) {
        // Same parameters as the sale request, with the rent listing type, and the same page-0
        // reset of both arrays.
        if (page == 0) {
            adListDtoArrayList = null;
            adGridDtoArrayList = null;
        }
        new ApplicationServiceRequestHandler(getActivity(), this,
                new String[]{"appcall", "lang",
                        "state_id", "city_id", "categories_id", "subcategories_id", "search_key",
                        "page"},
                new Object[]{AppConstant.APP_CALL, "en",
                        state_id, city_id, categoryId, subcategoryId,
                        et_searchAd.getText().toString().trim(), page},
                message, ApplicationServiceRequestHandler.RENT_AD_LISTING);
    }

    // call service to search ad list
    private void callServiceSearchRentListing(String categoryId, String subcategoryId) {
        // Sends only the category and subcategory ids, under the keys "categories" and
        // "subcategories", with no paging or location filter. Only the global-mode return from the
        // GPS settings screen calls this.
        new ApplicationServiceRequestHandler(getActivity(), this,
                new String[]{"appcall",
                        "lang", "categories",
                        "subcategories"
                },
                new String[]{AppConstant.APP_CALL, "en",
                        categoryId, subcategoryId
                }, "Loading", ApplicationServiceRequestHandler.GLOBAL_DATA_SEARCH);
    }

    /**
     * Asks for fine and coarse location together. The request goes through the activity, so this
     * fragment sees the result only if the host activity passes it on.
     */
    private void requestPermission() {

        ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,
                        android.Manifest.permission.ACCESS_COARSE_LOCATION},
                MY_PERMISSIONS_REQUEST_ACCESS_LOCATION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        // Only the first result, which is fine location, is checked. An empty array from a
        // cancelled request, or a refusal, leaves the screen without data.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_ACCESS_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setValues();
                }
            }
        }
    }

    // call service to get list of ads posted by the user
    private void callServiceForAdList(int page, String message) {
        // Requests the signed-in member's own ads: AD_LISTING with their member_id, or "" when
        // signed out, plus the type filter.
        if (page == 0) {
            adListDtoArrayList = null;
            adGridDtoArrayList = null;
        }
        new ApplicationServiceRequestHandler(getActivity(), this,
                new String[]{"appcall", "lang", "member_id",
                        "state_id", "city_id", "categories_id", "subcategories_id", "search_key",
                        "page", "ad_for"},
                new Object[]{AppConstant.APP_CALL, "en", userDto != null ? userDto.member_id : "",
                        state_id, city_id, categoryId, subcategoryId,
                        et_searchAd.getText().toString().trim(), page, type},
                message, ApplicationServiceRequestHandler.AD_LISTING);
    }

    // call service to get list of all posted ad
    private void callServiceForAllAdList(int page, String message) {
        // The same AD_LISTING request as the member's list, but member_id is always empty, so only
        // the filters and type narrow it.
        if (page == 0) {
            adListDtoArrayList = null;
            adGridDtoArrayList = null;
        }
        new ApplicationServiceRequestHandler(getActivity(), this,
                new String[]{"appcall", "lang",
                        "member_id",
                        "state_id", "city_id", "categories_id", "subcategories_id", "search_key",
                        "page", "ad_for"},
                new Object[]{AppConstant.APP_CALL, "en",
                        "",
                        state_id, city_id, categoryId, subcategoryId,
                        et_searchAd.getText().toString().trim(), page, type},
                message, ApplicationServiceRequestHandler.AD_LISTING);
    }

    // call service to get list of featured ads
    private void callServiceForFeatureAdList(int page, String message) {
        // Same parameters as the sale request, with the featured listing type, and the same page-0
        // reset of both arrays.
        if (page == 0) {
            adListDtoArrayList = null;
            adGridDtoArrayList = null;
        }
        new ApplicationServiceRequestHandler(getActivity(), this,
                new String[]{"appcall",
                        "lang",
                        "state_id", "city_id", "categories_id", "subcategories_id", "search_key",
                        "page"},
                new Object[]{AppConstant.APP_CALL, "en",
                        state_id, city_id, categoryId, subcategoryId,
                        et_searchAd.getText().toString().trim(), page},
                message, ApplicationServiceRequestHandler.FEATURE_AD_LISTING);
    }

    /**
     * Shared response handling: publish the list, then the grid, then close the filter panel.
     * map.clear removes earlier markers, so the map shows only this response's ads; a null map
     * throws inside the try and is skipped.
     */
    public void serviceCallbackAdList(ArrayList<AdListDto> adListDtoArrayList, int totalRecords) {
        publishListView(adListDtoArrayList, totalRecords);
        publishGridView(adListDtoArrayList, totalRecords);
        ll_filter.setVisibility(View.GONE);
        try {
            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            map.clear();
            showEvent(adListDtoArrayList);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Adds a response page to the grid array and refreshes the grid. It does nothing when the
     * fragment has no activity.
     */
    private void publishGridView(ArrayList<AdListDto> adListDtoArrayList, final int totalRecords) {
        if (getActivity() != null) {
            btn_filter.setBackground(getActivity().getResources().getDrawable(R.drawable.filter));

            // On page 0 the list was nulled by the caller, so a copy of the incoming list becomes
            // the backing list (the list view keeps the incoming one). On later pages, the new
            // items are appended to it. The size() check is always true, so any non-null list is
            // appended to.
            if (this.adGridDtoArrayList == null)
                this.adGridDtoArrayList = new ArrayList<AdListDto>(adListDtoArrayList);
            else if (this.adGridDtoArrayList.size() >= 0) {
                this.adGridDtoArrayList.addAll(adListDtoArrayList);
            }

            // A non-empty page rebuilds the adapter over the whole accumulated array and scrolls
            // to the first new item at page * 20, so page 1 selects position 20. onRefreshComplete
            // runs only in this branch.
            if (adListDtoArrayList.size() > 0) {
                gv_ads.onRefreshComplete();
                gv_ads.setVisibility(View.VISIBLE);
                tv_grid_empty.setVisibility(View.GONE);
                adGridAdapter = new AdGridAdapter(getActivity(), AdListFragment.this, this.adGridDtoArrayList);
                gv_ads.setAdapter(adGridAdapter);
                gv_ads.getRefreshableView().setSelection(page * 20);
            } else {
                gv_ads.setVisibility(View.GONE);
                tv_grid_empty.setVisibility(View.VISIBLE);
            }

            // Allows pulling from the end only while records remain past this page. With
            // totalRecords 45: page 0 leaves 25 and page 1 leaves 5, so both allow it; page 2
            // gives -15, so only pull-from-start remains.
            if (totalRecords - (page + 1) * 20 > 0)
                gv_ads.setMode(PullToRefreshBase.Mode.BOTH);
            else
                gv_ads.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

            // Attached again on every publish so the listener captures this response's
            // totalRecords.
            attachGridListener(totalRecords);
        }
    }

    private void attachGridListener(final int totalRecords) {
        gv_ads.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                // The current mode's name decides the action: PULL_FROM_START reloads from page 0,
                // and PULL_FROM_END asks for the next page.
                String label = String.valueOf(refreshView.getCurrentMode());

                if (label.equals("PULL_FROM_START")) {
                    page = 0;
                    adGridDtoArrayList = null;
                    // Refresh order is rent, sale, hire, featured, menuAll, menuPosted, then all
                    // ads. isGlobal is not tested here, so global mode falls through to the
                    // all-ads request.
                    if (isRent) {
                        // Do work to refresh the list here.
                        // Call the Rent service
                        callServiceForRentAdList(page, "");
                    } else if (isSale) {
                        // Do work to refresh the list here.
                        // Call the Sale service
                        callServiceForSaleAdList(page, "");
                    } else if (isHire) {
                        // Do work to refresh the list here.
                        // Call the Hire service
                        callServiceForHireAdList(page, "");
                    } else if (isFeatured) {
                        // Do work to refresh the list here.
                        // Call the Featured service
                        callServiceForFeatureAdList(page, "");
                    } else if (isMenuAll) {
                        // Do work to refresh the list here.
                        // Call the SHOW ALL service
                        callServiceForAllAdList(page, "");
                    } else if (isMenuPosted) {
                        // Do work to refresh the list here.
                        // Call the SHOW POST ADS service
                        callServiceForAdList(page, "");
                    } else {
                        callServiceForAllAdList(page, "");
                    }

                } else if (label.equals("PULL_FROM_END")) {
                    // page moves on before the check. With totalRecords 45 and page going from 1
                    // to 2, 45 > 40, so page 2 is requested.
                    page = page + 1;

                    if (totalRecords > page * 20) {
                        if (isRent) {
                            // Do work to refresh the list here.
                            // Call the Rent service
                            callServiceForRentAdList(page, "");
                        } else if (isSale) {
                            // Do work to refresh the list here.
                            // Call the Sale service
                            callServiceForSaleAdList(page, "");
                        } else if (isHire) {
                            // Do work to refresh the list here.
                            // Call the Hire service
                            callServiceForHireAdList(page, "");
                        } else if (isFeatured) {
                            // Do work to refresh the list here.
                            // Call the Featured service
                            callServiceForFeatureAdList(page, "");
                        } else if (isMenuAll) {
                            // Do work to refresh the list here.
                            // Call the SHOW ALL service
                            callServiceForAllAdList(page, "");
                        } else if (isMenuPosted) {
                            // Do work to refresh the list here.
                            // Call the SHOW POST ADS service
                            callServiceForAdList(page, "");
                        } else {
                            callServiceForAllAdList(page, "");
                        }
                    }
                }
            }
        });

        gv_ads.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Grid positions index the accumulated grid array directly.
                if (adGridDtoArrayList != null) {
                    AdListDto adListDto = adGridDtoArrayList.get(position);
                    AdDetailsFragment adDetailsFragment = AdDetailsFragment.newInstance();
                    Bundle bundle = new Bundle();
                    // Clearing the category cache makes the next category tap fetch the categories
                    // again.
                    categoryDtoArrayList = null;
                    // The details screen receives the ad's id, title and parent id, plus every
                    // mode flag of this list.
                    bundle.putString("tag", "AdList");
                    bundle.putInt("ad_id", adListDto.id);
                    bundle.putString("ad_title", adListDto.adTitle);
                    bundle.putString("ads_parent", adListDto.parent_id);
                    bundle.putBoolean("isMenuAll", isMenuAll);
                    bundle.putBoolean("isFeatured", isFeatured);
                    bundle.putBoolean("isRent", isRent);
                    bundle.putBoolean("isHire", isHire);
                    bundle.putBoolean("isSale", isSale);
                    bundle.putBoolean("isGlobal", isGlobal);
                    bundle.putBoolean("isMapShow", isMapShow);
                    bundle.putBoolean("isMenuPosted", isMenuPosted);
                    adDetailsFragment.setArguments(bundle);
                    if (getActivity() != null)
                        ((BaseHeaderActivity) getActivity()).addFragment(adDetailsFragment, true, AdDetailsFragment.class.getName());
                }
            }
        });
    }

    /**
     * Mirrors publishGridView, except that on page 0 the response list itself becomes the
     * accumulated array rather than a copy.
     */
    private void publishListView(ArrayList<AdListDto> adListDtoArrayList, final int totalRecords) {
        if (getActivity() != null) {
            btn_filter.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.filter));

            if (this.adListDtoArrayList == null)
                this.adListDtoArrayList = adListDtoArrayList;
            else if (this.adListDtoArrayList.size() >= 0) {
                this.adListDtoArrayList.addAll(adListDtoArrayList);
            }

            if (adListDtoArrayList.size() > 0) {
                lv_ads.onRefreshComplete();
                lv_ads.setVisibility(View.VISIBLE);
                tv_list_empty.setVisibility(View.GONE);
                adListAdapter = new AdListAdapter(getActivity(), AdListFragment.this, this.adListDtoArrayList);
                lv_ads.setAdapter(adListAdapter);
                lv_ads.getRefreshableView().setSelection(page * 20);
            } else {
                lv_ads.setVisibility(View.GONE);
                tv_list_empty.setVisibility(View.VISIBLE);
            }

            // Same rule as the grid: pulling from the end is allowed while totalRecords exceeds
            // (page + 1) * 20.
            if (totalRecords - (page + 1) * 20 > 0)
                lv_ads.setMode(PullToRefreshBase.Mode.BOTH);
            else
                lv_ads.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

            // Attached again on every publish so the listener captures this response's
            // totalRecords.
            attachListener(totalRecords);
        }
    }

    private void attachListener(final int totalRecords) {
        // Set a listener to be invoked when the list should be refreshed.
        lv_ads.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // PULL_FROM_START nulls only the list array here, but the page-0 request it sends
                // nulls both arrays before the response arrives.
                String label = String.valueOf(refreshView.getCurrentMode());

                if (label.equals("PULL_FROM_START")) {
                    page = 0;
                    adListDtoArrayList = null;
                    if (isRent) {
                        // Do work to refresh the list here.
                        // Call the Rent service
                        callServiceForRentAdList(page, "");
                    } else if (isSale) {
                        // Do work to refresh the list here.
                        // Call the Sale service
                        callServiceForSaleAdList(page, "");
                    } else if (isHire) {
                        // Do work to refresh the list here.
                        // Call the Hire service
                        callServiceForHireAdList(page, "");
                    } else if (isFeatured) {
                        // Do work to refresh the list here.
                        // Call the Featured service
                        callServiceForFeatureAdList(page, "");
                    } else if (isMenuAll) {
                        // Do work to refresh the list here.
                        // Call the SHOW ALL service
                        callServiceForAllAdList(page, "");
                    } else if (isMenuPosted) {
                        // Do work to refresh the list here.
                        // Call the SHOW POST ADS service
                        callServiceForAdList(page, "");
                    } else
                        callServiceForAllAdList(page, "");

                } else if (label.equals("PULL_FROM_END")) {
                    // Advances the shared page before the check, as in the grid listener; 45
                    // records with page moving to 2 still fetches, since 45 > 40.
                    page = page + 1;

                    if (totalRecords > page * 20) {
                        if (isRent) {
                            // Do work to refresh the list here.
                            // Call the Rent service
                            callServiceForRentAdList(page, "");
                        } else if (isSale) {
                            // Do work to refresh the list here.
                            // Call the Sale service
                            callServiceForSaleAdList(page, "");
                        } else if (isHire) {
                            // Do work to refresh the list here.
                            // Call the Hire service
                            callServiceForHireAdList(page, "");
                        } else if (isFeatured) {
                            // Do work to refresh the list here.
                            // Call the Featured service
                            callServiceForFeatureAdList(page, "");
                        } else if (isMenuAll) {
                            // Do work to refresh the list here.
                            // Call the SHOW ALL service
                            callServiceForAllAdList(page, "");
                        } else if (isMenuPosted) {
                            // Do work to refresh the list here.
                            // Call the SHOW POST ADS service
                            callServiceForAdList(page, "");
                        } else
                            callServiceForAllAdList(page, "");
                    }
                }
            }
        });

        /* To handle ListView item click event */
        lv_ads.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (adListDtoArrayList != null) {
                    // The list handler subtracts one from position, unlike the grid handler, to
                    // skip the leading header row of the pull-to-refresh list.
                    AdListDto adListDto = adListDtoArrayList.get(position - 1);
                    AdDetailsFragment adDetailsFragment = AdDetailsFragment.newInstance();
                    categoryDtoArrayList = null;
                    Bundle bundle = new Bundle();
                    bundle.putString("tag", "AdList");
                    bundle.putInt("ad_id", adListDto.id);
                    bundle.putString("ad_title", adListDto.adTitle);
                    bundle.putString("ads_parent", adListDto.parent_id);
                    bundle.putBoolean("isMenuAll", isMenuAll);
                    bundle.putBoolean("isFeatured", isFeatured);
                    bundle.putBoolean("isRent", isRent);
                    bundle.putBoolean("isSale", isSale);
                    bundle.putBoolean("isHire", isHire);
                    bundle.putBoolean("isGlobal", isGlobal);
                    bundle.putBoolean("isMapShow", isMapShow);
                    bundle.putBoolean("isMenuPosted", isMenuPosted);
                    adDetailsFragment.setArguments(bundle);
                    if (getActivity() != null)
                        ((BaseHeaderActivity) getActivity()).addFragment(adDetailsFragment, true, AdDetailsFragment.class.getName());
                }
            }
        });
    }

    /**
     * Left empty: the position is read straight from the GetGPSTracking getters in setValues and
     * onActivityResult.
     */
    @Override
    public void getLocation(Location location) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Stores the map, then stops before enabling the my-location layer when an attached activity
     * holds neither location permission. In map-only mode it also drops one pin.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        System.out.println("googleMap");
        map = googleMap;

        if (getActivity() != null
                && ActivityCompat.checkSelfPermission(getActivity(),
                android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getActivity(),
                android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        map.setMyLocationEnabled(true);

        map.setOnMyLocationChangeListener(this);
        if (isMapShow) {
            // Throws when the argument strings are null or not numbers; only map-only mode reaches
            // these lines.
            double latitude = Double.parseDouble(this.latitude);
            double longitude = Double.parseDouble(this.longitude);

            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            MarkerOptions markerOptions = new MarkerOptions();
            LatLng latLng = new LatLng(latitude, longitude);
            markerOptions.position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.location_pin)).title(name);
            mkr = map.addMarker(markerOptions);
            // The pin's title window stays hidden until the pin is tapped.
            mkr.hideInfoWindow();

            builder.include(mkr.getPosition());
            // Centres on the pinned point at zoom level 10.
            CameraUpdate locationUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 10);
            map.animateCamera(locationUpdate);
        }
    }

    @Override
    public void onMyLocationChange(Location location) {
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    /**
     * Gathers the cluster's ads and opens ClusterListDialog for a result. Returning false does not
     * consume the click, so the map's default handling still runs.
     */
    @Override
    public boolean onClusterClick(Cluster<AdListDto> adListDtoCluster) {
        clickedAdListDtoArrayList = (ArrayList<AdListDto>) adListDtoCluster.getItems();
        System.out.println("cluster  " + clickedAdListDtoArrayList.size());
        Bundle bundle = new Bundle();
        bundle.putSerializable("clickedAdListDtoArrayList", clickedAdListDtoArrayList);
        ActivityController.startNextActivityForResult(getActivity(), ClusterListDialog.class, bundle, false, REQUEST_CLUSTER);
        return false;
    }

    @Override
    public void onClusterInfoWindowClick(Cluster<AdListDto> adListDtoCluster) {
    }

    /**
     * Stores the tapped ad for the info window adapter. Returning false lets the map go on to open
     * that window, which reads this field, so the store must happen first.
     */
    @Override
    public boolean onClusterItemClick(AdListDto adListDto) {
        clickedClusterItem = adListDto;
        return false;
    }

    /**
     * Tapping a single ad's info window opens its details with the same bundle the list and grid
     * send.
     */
    @Override
    public void onClusterItemInfoWindowClick(final AdListDto adListDto) {
        System.out.println("item");

        AdDetailsFragment adDetailsFragment = AdDetailsFragment.newInstance();
        Bundle bundle = new Bundle();
        categoryDtoArrayList = null;
        bundle.putString("tag", "AdList");
        bundle.putInt("ad_id", adListDto.id);
        bundle.putString("ad_title", adListDto.adTitle);
        bundle.putString("ads_parent", adListDto.parent_id);
        bundle.putBoolean("isMenuAll", isMenuAll);
        bundle.putBoolean("isFeatured", isFeatured);
        bundle.putBoolean("isRent", isRent);
        bundle.putBoolean("isSale", isSale);
        bundle.putBoolean("isHire", isHire);
        bundle.putBoolean("isGlobal", isGlobal);
        bundle.putBoolean("isMapShow", isMapShow);
        bundle.putBoolean("isMenuPosted", isMenuPosted);
        adDetailsFragment.setArguments(bundle);
        if (getActivity() != null)
            ((BaseHeaderActivity) getActivity()).addFragment(adDetailsFragment, true, AdDetailsFragment.class.getName());
    }

    private void setMarkerDrawable() {

    }

    /**
     * Builds a new ClusterManager for each response, adds its ads and centres the camera on
     * myPosition at zoom 10. The camera, marker and info-window listeners are routed through the
     * manager, so zooming re-clusters and the four cluster callbacks fire; cluster() starts the
     * first render.
     */
    private void showEvent(ArrayList<AdListDto> adListDtoArrayList) {
        mClusterManager = new ClusterManager<AdListDto>(getActivity(), map);

        // This only adds item positions to Clusters, not rendering them. Rendering happens based on zoom.
        addItems(adListDtoArrayList);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(myPosition, 10));

        // Add a custom InfoWindowAdapter by setting it to the MarkerManager.Collection object from
        // ClusterManager rather than from GoogleMap.setInfoWindowAdapter
        map.setInfoWindowAdapter(mClusterManager.getMarkerManager());
        mClusterManager.setRenderer(new PersonRenderer());

        map.setOnCameraChangeListener(mClusterManager);
        map.setOnMarkerClickListener(mClusterManager);
        map.setOnInfoWindowClickListener(mClusterManager);
        mClusterManager.setOnClusterClickListener(this);
        mClusterManager.setOnClusterInfoWindowClickListener(this);
        mClusterManager.setOnClusterItemClickListener(this);
        mClusterManager.setOnClusterItemInfoWindowClickListener(this);

        mClusterManager.getMarkerCollection().setOnInfoWindowAdapter(new MyCustomAdapterForItems());

        mClusterManager.cluster();
    }

    /**
     * Adds each ad to the current manager in list order and returns the same list it was given.
     */
    private ArrayList<AdListDto> addItems(ArrayList<AdListDto> adListDtoArrayList) {
        for (AdListDto adListDto : adListDtoArrayList) {
            mClusterManager.addItem(adListDto);
        }
        return adListDtoArrayList;
    }

    // custom marker icon adding here
    private class PersonRenderer extends DefaultClusterRenderer<AdListDto> {
        /**
         * Two generators: one wraps a padded ImageView sized from dimen resources for single ads,
         * the other wraps the multi_profile layout for clusters.
         */
        private final IconGenerator mIconGenerator = new IconGenerator(getActivity());
        private final IconGenerator mClusterIconGenerator = new IconGenerator(getActivity());
        private final ImageView mImageView;
        private final ImageView mClusterImageView;
        private final int mDimension;

        /**
         * Needs an attached activity for the inflater, dimensions and image views.
         */
        PersonRenderer() {
            super(getActivity(), map, mClusterManager);

            View multiProfile = getActivity().getLayoutInflater().inflate(R.layout.multi_profile, null);
            mClusterIconGenerator.setContentView(multiProfile);
            mClusterImageView = (ImageView) multiProfile.findViewById(R.id.image);

            mImageView = new ImageView(getActivity());
            mDimension = (int) getActivity().getResources().getDimension(R.dimen.custom_profile_image);
            mImageView.setLayoutParams(new ViewGroup.LayoutParams(mDimension, mDimension));
            int padding = (int) getResources().getDimension(R.dimen.custom_profile_padding);
            mImageView.setPadding(padding, padding, padding, padding);
            mIconGenerator.setContentView(mImageView);
        }

        @Override
        protected void onBeforeClusterItemRendered(AdListDto person, MarkerOptions markerOptions) {
            // map_icon must not be null; an empty value means the ad has no category icon.
            if (person.map_icon.equalsIgnoreCase("")) {
                ImageLoader.getInstance().displayImage(AppConstant.BASE_URL + "uploads/category/" + "icon/" + "blank.png",
                        mImageView);
            } else {
                ImageLoader.getInstance().displayImage(AppConstant.BASE_URL + "uploads/category/" + "icon/" + person.map_icon,
                        mImageView);
            }

            // This builds the same URL that was handed to ImageLoader above. An empty map_icon
            // falls back to blank.png; both come from the backend at the base URL. Only this URL
            // decides the marker icon; the ImageLoader call only fills mImageView.
            String iconUrl = person.map_icon.equalsIgnoreCase("") ? AppConstant.BASE_URL + "uploads/category/" + "icon/" + "blank.png" :
                    AppConstant.BASE_URL + "uploads/category/" + "icon/" + person.map_icon;

            // Ion's get() blocks until the download ends. The bitmap is scaled to 90 by 125 pixels
            // without filtering and becomes the marker icon, titled with the ad title. With no
            // activity, or on interruption or failure, the marker keeps the default icon and no
            // title.
            try {
                if (getActivity() != null) {
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(Ion.with(getActivity()).load(iconUrl).asBitmap().get(), 90, 125, false))).title(person.adTitle);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onBeforeClusterRendered(Cluster<AdListDto> cluster, MarkerOptions markerOptions) {
            // The cluster icon is the item count drawn as text; a cluster of 7 ads shows "7".
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(mClusterIconGenerator.makeIcon(String.valueOf(cluster.getSize()))));
        }

        // Always render a cluster with more than 1 item.
        @Override
        protected boolean shouldRenderAsCluster(Cluster cluster) {
            // A cluster holding exactly one ad is drawn as that ad's own marker through
            // onBeforeClusterItemRendered.
            return cluster.getSize() > 1;
        }
    }

    /**
     * Builds single-ad info windows from clickedClusterItem rather than from the marker passed in.
     * One inflated view is reused for every window.
     */
    private class MyCustomAdapterForItems implements GoogleMap.InfoWindowAdapter {

        private final View myContentsView;

        MyCustomAdapterForItems() {
            myContentsView = getActivity().getLayoutInflater().inflate(R.layout.info_window, null);
        }

        @Override
        public View getInfoWindow(Marker marker) {
            ImageView iv_adImage = (ImageView) myContentsView.findViewById(R.id.iv_adImage);
            TextView tvTitle = ((TextView) myContentsView.findViewById(R.id.tv_title));
            TextView tv_location = ((TextView) myContentsView.findViewById(R.id.tv_location));
            TextView tv_salePrice = ((TextView) myContentsView.findViewById(R.id.tv_salePrice));
            TextView tv_post_date = ((TextView) myContentsView.findViewById(R.id.tv_post_date));

            // The || stops at adsImageAvailable 0, so the image list is read only when images are
            // flagged; the placeholder noAdsImage is loaded in that case or when the first
            // thumbnail is empty.
            if (clickedClusterItem.adsImageAvailable == 0 || clickedClusterItem.adsImageArrayList.get(0).thumb_image.equalsIgnoreCase("")) {
                ImageLoader.getInstance().displayImage(clickedClusterItem.noAdsImage, iv_adImage, MyApplication.options, new SimpleImageLoadingListener() {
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
                        }
                );
            } else {
                // Only the first image of the ad is used. An empty thumb_image took the no-image
                // load above, since myContentsView is reused across markers and would otherwise
                // keep the previous ad's image.
                if (!clickedClusterItem.adsImageArrayList.get(0).thumb_image.equalsIgnoreCase("")) {
                    ImageLoader.getInstance().displayImage(clickedClusterItem.adsImageArrayList.get(0).thumb_image, iv_adImage, MyApplication.options, new SimpleImageLoadingListener() {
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
                            }
                    );
                }
            }

            tvTitle.setText(clickedClusterItem.adTitle);
            // The city name is upper-cased in the device's default locale.
            tv_location.setText(clickedClusterItem.city_name.toUpperCase());

            // forSale "0" selects rent pricing from the first of day, week, weekend and month
            // prices that is non-null, non-empty and not "0.00". Example: day "0.00" and week
            // "150" give "Rent Price: $ 150 / Week" when locale is not "IN".
            if (clickedClusterItem.forSale.equalsIgnoreCase("0")) {
                if (clickedClusterItem.dayRentPrice != null && !clickedClusterItem.dayRentPrice.equalsIgnoreCase("") &&
                        !clickedClusterItem.dayRentPrice.equalsIgnoreCase("0.00")) {
                    if (clickedClusterItem.contact_for_details.equalsIgnoreCase("0")) {
                        tv_salePrice.setText("Rent Price: " + (locale.equals("IN") ? getActivity().getResources().getString(R.string.Rs) + " " : "$ ") + clickedClusterItem.dayRentPrice + " / Day");
                    } else {
                        tv_salePrice.setText("Tap here to contact for price");
                    }
                } else if (clickedClusterItem.weekRentPrice != null && !clickedClusterItem.weekRentPrice.equalsIgnoreCase("") &&
                        !clickedClusterItem.weekRentPrice.equalsIgnoreCase("0.00")) {
                    if (clickedClusterItem.contact_for_details.equalsIgnoreCase("0")) {
                        tv_salePrice.setText("Rent Price: " + (locale.equals("IN") ? getActivity().getResources().getString(R.string.Rs) + " " : "$ ") + clickedClusterItem.weekRentPrice + " / Week");
                    } else {
                        tv_salePrice.setText("Tap here to contact for price");
                    }
                } else if (clickedClusterItem.weekendRentPrice != null && !clickedClusterItem.weekendRentPrice.equalsIgnoreCase("") &&
                        !clickedClusterItem.weekendRentPrice.equalsIgnoreCase("0.00")) {
                    if (clickedClusterItem.contact_for_details.equalsIgnoreCase("0")) {
                        tv_salePrice.setText("Rent Price: " + (locale.equals("IN") ? getActivity().getResources().getString(R.string.Rs) + " " : "$ ") + clickedClusterItem.weekendRentPrice + " / Weekend");
                    } else {
                        tv_salePrice.setText("Tap here to contact for price");
                    }
                } else if (clickedClusterItem.monthRentPrice != null && !clickedClusterItem.monthRentPrice.equalsIgnoreCase("") &&
                        !clickedClusterItem.monthRentPrice.equalsIgnoreCase("0.00")) {
                    if (clickedClusterItem.contact_for_details.equalsIgnoreCase("0")) {
                        tv_salePrice.setText("Rent Price: " + (locale.equals("IN") ? getActivity().getResources().getString(R.string.Rs) + " " : "$ ") + clickedClusterItem.monthRentPrice + " / Month");
                    } else {
                        tv_salePrice.setText("Tap here to contact for price");
                    }
                } else {
                    tv_salePrice.setText("Tap here to contact for price");
                }
            } else {
                // Any other forSale value shows the sale price, or 0 when it is empty; a
                // contact_for_details other than "0" replaces the price with the contact text.
                if (clickedClusterItem.sale_price != null && !clickedClusterItem.sale_price.equals("")) {
                    if (clickedClusterItem.contact_for_details.equalsIgnoreCase("0")) {
                        tv_salePrice.setText("Sale Price: " + (locale.equals("IN") ? getActivity().getResources().getString(R.string.Rs) + " " : "$ ") + clickedClusterItem.sale_price);
                    } else {
                        tv_salePrice.setText("Tap here to contact for price");
                    }
                } else {
                    if (clickedClusterItem.contact_for_details.equalsIgnoreCase("0")) {
                        tv_salePrice.setText("Sale Price: " + (locale.equals("IN") ? getActivity().getResources().getString(R.string.Rs) + " " : "$ ") + "0");
                    } else {
                        tv_salePrice.setText("Tap here to contact for price");
                    }
                }
            }

            // for_hire "1" overwrites whatever price text was set above with the hourly hire
            // price, or 0 when per_hour is empty.
            if (clickedClusterItem.for_hire.equalsIgnoreCase("1")) {
                if (clickedClusterItem.contact_for_details.equalsIgnoreCase("0")) {
                    if (clickedClusterItem.per_hour != null && !clickedClusterItem.per_hour.equals("")) {
                        tv_salePrice.setText("Hire Price: " + (locale.equals("IN") ? getActivity().getResources().getString(R.string.Rs) + " " : "$ ") + clickedClusterItem.per_hour + "/hr");
                    } else {
                        tv_salePrice.setText("Hire Price: " + (locale.equals("IN") ? getActivity().getResources().getString(R.string.Rs) + " " : "$ ") + "0");
                    }
                } else {
                    tv_salePrice.setText("Tap here to contact for price");
                }
            }
            // post_date is reformatted by DateUtility before display.
            tv_post_date.setText("Posted on: " + DateUtility.convertDateTimeFormat(clickedClusterItem.post_date));
            return myContentsView;
        }

        @Override
        public View getInfoContents(Marker marker) {
            // Not consulted, since getInfoWindow above returns a view rather than null.
            return null;
        }
    }

    @Override
    public void onButtonClick(View view) {
        // One handler serves every click on the screen; the base class sees the click first.
        super.onButtonClick(view);
        switch (view.getId()) {
            case R.id.btn_back:
                // Sale, rent, featured, global and hire modes go to CategoriesFragment. The menu
                // modes and the default case use the activity's back press instead.
                if (isRent || isSale || isFeatured || isGlobal || isHire) {
                    if (getActivity() != null)
                        ((BaseHeaderActivity) getActivity()).addFragment(CategoriesFragment.newInstance(), false, CategoriesFragment.class.getName());
                } else {
                    if (getActivity() != null)
                        getActivity().onBackPressed();
                }
                break;
            case R.id.btn_category:
            case R.id.btn_drop_category:
                // Opens the cached dropdown, or fetches the categories;
                // serviceCallbackCategoryList then opens the dropdown.
                if (categoryDtoArrayList != null) {
                    dd_category.onClick(dd_category);
                } else {
                    callServiceForCategories();
                }
                break;
            case R.id.btn_sub_category:
            case R.id.btn_drop_subcategory:
                // The subcategory dropdown holds items only after a category was picked in this
                // screen.
                dd_subcategory.onClick(dd_subcategory);
                break;
            case R.id.btn_drop_state:
            case R.id.tv_state:
                // Opens the picker from the cached states, or fetches them;
                // serviceCallbackStateList opens the picker.
                if (stateDtoArrayList != null) {
                    Bundle b = new Bundle();
                    b.putBoolean("flag", true);
                    b.putSerializable("stateDtoArrayList", stateDtoArrayList);

                    if (getActivity() != null) {
                        Intent i = new Intent(getActivity(), SelectLocationActivity.class);
                        i.putExtras(b);
                        // Started from the activity, so the result reaches this fragment's
                        // onActivityResult only if the host activity passes it on.
                        getActivity().startActivityForResult(i, REQUEST_CHOOSE_STATE);
                        getActivity().overridePendingTransition(R.anim.slide_up_dialog, 0);
                    }
                } else {
                    callServiceForStateList();
                }
                break;
            case R.id.btn_drop_city:
            case R.id.tv_city:
                // Cities are fetched on every tap for the current state_id, which is "" when no
                // state has been chosen yet.
                callServiceForCityList(state_id);
                break;
            case R.id.ll_root:
                CommonUtility.hideKeyboard(getActivity());
                break;
            case R.id.btn_submit:
                // Reloads from page 0 with the current filter values, using the same flag order as
                // the refresh listeners.
                page = 0;
                if (isRent) {
                    // Call the Rent service
                    callServiceForRentAdList(0, "Loading");
                } else if (isSale) {
                    // Call the Sale service
                    callServiceForSaleAdList(0, "Loading");
                } else if (isHire) {
                    // Call the Hire service
                    callServiceForHireAdList(0, "Loading");
                } else if (isFeatured) {
                    // Call the Featured service
                    callServiceForFeatureAdList(0, "Loading");
                } else if (isMenuAll) {
                    // Call the Show all service
                    callServiceForAllAdList(0, "Loading");
                } else if (isMenuPosted) {
                    // Call the post ad service
                    callServiceForAdList(0, "Loading");
                } else {
                    callServiceForAllAdList(0, "Loading");
                }
                break;
            case R.id.btn_reset:
                // Both branches clear the same labels, search text and ids; type is not reset. The
                // request then reloads page 0 for the mode.
                page = 0;
                if (isSale || isRent || isFeatured || isMenuAll || isMenuPosted || isHire) {
                    tv_state.setText("");
                    tv_city.setText("");
                    dd_category.setText("");
                    dd_subcategory.setText("");
                    et_searchAd.setText("");
                    state_id = "";
                    city_id = "";
                    categoryId = "";
                    subcategoryId = "";
                } else {
                    tv_state.setText("");
                    tv_city.setText("");
                    dd_category.setText("");
                    dd_subcategory.setText("");
                    et_searchAd.setText("");
                    state_id = "";
                    city_id = "";
                    categoryId = "";
                    subcategoryId = "";
                }

                if (isRent) {
                    // Do work to refresh the list here.
                    // Call the Rent service
                    callServiceForRentAdList(0, "Loading");
                } else if (isSale) {
                    // Do work to refresh the list here.
                    // Call the Sale service
                    callServiceForSaleAdList(0, "Loading");
                } else if (isHire) {
                    // Do work to refresh the list here.
                    // Call the Hire service
                    callServiceForHireAdList(0, "Loading");
                } else if (isFeatured) {
                    // Do work to refresh the list here.
                    // Call the Featured service
                    callServiceForFeatureAdList(0, "Loading");
                } else if (isMenuAll) {
                    // Do work to refresh the list here.
                    // Call the SHOW ALL service
                    callServiceForAllAdList(0, "Loading");
                } else if (isMenuPosted) {
                    // Do work to refresh the list here.
                    // Call the SHOW POST ADS service
                    callServiceForAdList(0, "Loading");
                } else
                    callServiceForAllAdList(0, "Loading");
                break;
            case R.id.btn_filter:
                // Each tap toggles the filter panel; a list response may have hidden it, so the
                // panel itself tells whether it is open.
                if (ll_filter.getVisibility() != View.VISIBLE) {
                    ll_filter.setVisibility(View.VISIBLE);
                    // The type row is hidden for sale, rent and featured, whose requests send no
                    // "ad_for"; it is shown for the other modes.
                    if (isSale || isRent || isFeatured) {
                        rl_type.setVisibility(View.GONE);
                    } else {
                        rl_type.setVisibility(View.VISIBLE);
                    }
                    if (getActivity() != null)
                        btn_filter.setBackground(getActivity().getResources().getDrawable(R.drawable.filter_check));
                } else {
                    ll_filter.setVisibility(View.GONE);
                    if (getActivity() != null)
                        btn_filter.setBackground(getActivity().getResources().getDrawable(R.drawable.filter));
                }
                break;
            case R.id.post_action_fab:
                // A signed-in user goes to the category list in posting mode. Otherwise a login
                // prompt opens LoginScreen on confirm.
                if (userDto != null) {
                    CategoriesFragmentList categoriesFragmentList = CategoriesFragmentList.newInstance();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isMenu", false);
                    bundle.putBoolean("isRenter", false);
                    bundle.putBoolean("isFeatured", false);
                    bundle.putBoolean("isRent", false);
                    bundle.putBoolean("isSale", false);
                    bundle.putBoolean("isHire", false);
                    bundle.putBoolean("isPost", true);
                    bundle.putBoolean("isPostAd", true);
                    categoriesFragmentList.setArguments(bundle);
                    if (getActivity() != null)
                        ((BaseHeaderActivity) getActivity()).addFragment(categoriesFragmentList, true, CategoriesFragmentList.class.getName());
                } else {
                    String message = "Please Login to continue";
                    DialogUtility.showCallbackMessage(message, getActivity(), new AlertDialogCallBack() {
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
            case R.id.dd_category:
                dd_category.onClick(dd_category);
                break;
            case R.id.dd_subcategory:
                dd_subcategory.onClick(dd_subcategory);
                break;
        }
    }

    /* state list */
    private void callServiceForStateList() {
        // Fetches the state list by endpoint path with no parameters; the result goes to
        // serviceCallbackStateList.
        new ApplicationServiceRequestHandler(getActivity(), this,
                "api/geStateData", "Loading", ApplicationServiceRequestHandler.STATE_LIST);
    }

    /* city list */
    private void callServiceForCityList(String stateId) {
        // Fetches the cities of stateId; the result goes to serviceCallbackCityList.
        new ApplicationServiceRequestHandler(getActivity(), this,
                new String[]{"state_id"},
                new Object[]{stateId},
                "Loading", ApplicationServiceRequestHandler.CITY_LIST);
    }

    /* categories list */
    private void callServiceForCategories() {
        // Fetches the category tree with its subcategories; the result goes to
        // serviceCallbackCategoryList.
        new ApplicationServiceRequestHandler(getActivity(), this,
                new String[]{"appcall", "lang"},
                new Object[]{AppConstant.APP_CALL, "en"},
                "Loading", ApplicationServiceRequestHandler.CATEGORY_SUBCATEGORY_LIST);
    }

    /* state callback */
    public void serviceCallbackStateList(ArrayList<StateDto> stateDtoArrayList) {
        // Caches the states and opens the picker in state mode (flag true). A null response opens
        // nothing and keeps the cache null, so the next tap fetches again.
        this.stateDtoArrayList = stateDtoArrayList;
        if (this.stateDtoArrayList != null) {
            Bundle b = new Bundle();
            b.putBoolean("flag", true);
            b.putSerializable("stateDtoArrayList", stateDtoArrayList);
            if (getActivity() != null) {
                Intent i = new Intent(getActivity(), SelectLocationActivity.class);
                i.putExtras(b);
                getActivity().startActivityForResult(i, REQUEST_CHOOSE_STATE);
                getActivity().overridePendingTransition(R.anim.slide_up_dialog, 0);
            }
        }
    }

    /* city callback */
    public void serviceCallbackCityList(ArrayList<CityDto> cityDtoArrayList) {
        // Opens the same picker in city mode (flag false) with the fetched cities; a null response
        // opens nothing.
        this.cityDtoArrayList = cityDtoArrayList;
        if (this.cityDtoArrayList != null) {
            Bundle b = new Bundle();
            b.putBoolean("flag", false);
            b.putSerializable("cityDtoArrayList", cityDtoArrayList);
            if (getActivity() != null) {
                Intent i = new Intent(getActivity(), SelectLocationActivity.class);
                i.putExtras(b);
                getActivity().startActivityForResult(i, REQUEST_CHOOSE_CITY);
                getActivity().overridePendingTransition(R.anim.slide_up_dialog, 0);
            }
        }
    }

    /* category callback */
    public void serviceCallbackCategoryList(ArrayList<CategoryDto> categoryDtoArrayList) {
        // Once stored, the non-null cache lets later category taps open the dropdown without a
        // fetch.
        this.categoryDtoArrayList = categoryDtoArrayList;
        dd_category.setCategoryList(categoryDtoArrayList);
        dd_category.onClick(dd_category);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("onActivityResult ADList requestCode " + requestCode + " resultCode " + " data " + data);
        super.onActivityResult(requestCode, resultCode, data);
        // The state and city pickers return the chosen name and id. A new state clears the chosen
        // city.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CLUSTER) {
                if (data != null) {
                    // The result must carry a serializable "adListDto". Unlike the other detail
                    // openings, this bundle passes only isGlobal among the mode flags.
                    AdListDto adListDto = (AdListDto) data.getExtras().getSerializable("adListDto");
                    AdDetailsFragment adDetailsFragment = AdDetailsFragment.newInstance();
                    Bundle bundle = new Bundle();
                    bundle.putString("tag", "AdList");
                    bundle.putInt("ad_id", adListDto.id);
                    bundle.putString("ad_title", adListDto.adTitle);
                    bundle.putString("ads_parent", adListDto.parent_id);
                    bundle.putBoolean("isGlobal", isGlobal);
                    System.out.println("ads_parent " + adListDto.parent_id);
                    adDetailsFragment.setArguments(bundle);
                    ((BaseHeaderActivity) getActivity()).addFragment(adDetailsFragment, true, AdDetailsFragment.class.getName());
                }
            } else if (requestCode == REQUEST_CHOOSE_STATE) {
                if (data != null) {
                    // A new state clears city_id, so a city from the old state is never sent with
                    // it.
                    state_name = data.getStringExtra("state_name");
                    state_id = data.getStringExtra("state_id");
                    tv_state.setText(state_name);
                    tv_city.setText("");
                    city_id = "";
                }
            } else if (requestCode == REQUEST_CHOOSE_CITY) {
                if (data != null) {
                    city_name = data.getStringExtra("city_name");
                    city_id = data.getStringExtra("city_id");
                    tv_city.setText(city_name);
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // Closing the GPS settings screen returns RESULT_CANCELED, so this is where the
            // position is read and the first load happens when GPS was off at start.
            if (requestCode == REQUEST_GPS && (!isMapShow)) {
                // Reads the position again after the settings screen closes. Global mode then uses
                // the category search request instead of the all-ads listing; the other modes
                // follow setValues' order.
                GetGPSTracking getGPSTracking = new GetGPSTracking(getActivity(), this);
                getGPSTracking.getLocation();
                myPosition = new LatLng(getGPSTracking.getLatitude(), getGPSTracking.getLongitude());
                if (isGlobal)
                    callServiceSearchRentListing(categoryId, subcategoryId);
                else {
                    if (isFeatured) {
                        callServiceForFeatureAdList(page, "Loading");
                    } else if (isRent) {
                        callServiceForRentAdList(page, "Loading");
                    } else if (isSale) {
                        callServiceForSaleAdList(page, "Loading");
                    } else if (isHire) {
                        callServiceForHireAdList(0, "Loading");
                    } else if (isMenuAll) {
                        callServiceForAllAdList(page, "Loading");
                    } else if (isMenuPosted) {
                        callServiceForAdList(page, "Loading");
                    } else
                        callServiceForAllAdList(page, "Loading");
                }
            }
        }
    }

    /**
     * Publishes to whichever of list or grid is visible; a null list is ignored. totalRecords 0
     * makes 0 - (page + 1) * 20 negative, so only pull-from-start stays enabled.
     */
    public void publishNewList(ArrayList<AdListDto> adListDtoArrayList) {
        if (adListDtoArrayList != null) {
            if (ll_list.getVisibility() == View.VISIBLE)
                publishListView(adListDtoArrayList, 0);
            else
                publishGridView(adListDtoArrayList, 0);
        }
    }

    /**
     * Acts only when the list container is visible: it hides both list and grid, shows both empty
     * labels and clears the map. With the grid or map showing, nothing changes.
     */
    public void serviceFailureAdList() {
        if (ll_list.getVisibility() == View.VISIBLE) {
            lv_ads.setVisibility(View.GONE);
            tv_list_empty.setVisibility(View.VISIBLE);
            gv_ads.setVisibility(View.GONE);
            tv_grid_empty.setVisibility(View.VISIBLE);
            map.clear();
        }
    }

    /**
     * Same handling as serviceCallbackAdList: list, grid, filter panel closed, then markers for
     * this page only.
     */
    public void serviceCallbackSaleAdList(ArrayList<AdListDto> adListDtoArrayList, int totalRecords) {
        System.out.println("recordSet sale " + adListDtoArrayList.size());
        publishListView(adListDtoArrayList, totalRecords);
        publishGridView(adListDtoArrayList, totalRecords);
        ll_filter.setVisibility(View.GONE);
        try {
            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            map.clear();
            showEvent(adListDtoArrayList);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same handling as serviceCallbackAdList for hire responses; a null map skips the markers.
     */
    public void serviceCallbackHireAdList(ArrayList<AdListDto> adListDtoArrayList, int totalRecords) {
        publishListView(adListDtoArrayList, totalRecords);
        publishGridView(adListDtoArrayList, totalRecords);
        ll_filter.setVisibility(View.GONE);
        try {
            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            map.clear();
            showEvent(adListDtoArrayList);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same handling as serviceCallbackAdList for rent responses; a null map skips the markers.
     */
    public void serviceCallbackRentAdList(ArrayList<AdListDto> adListDtoArrayList, int totalRecords) {
        System.out.println("recordSet rent " + adListDtoArrayList.size());
        publishListView(adListDtoArrayList, totalRecords);
        publishGridView(adListDtoArrayList, totalRecords);
        ll_filter.setVisibility(View.GONE);
        try {
            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            map.clear();
            showEvent(adListDtoArrayList);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same handling as serviceCallbackAdList for featured responses; a null map skips the markers.
     */
    public void serviceCallbackFeatureAdList(ArrayList<AdListDto> adListDtoArrayList, int totalRecords) {
        System.out.println("recordSet featured " + adListDtoArrayList.size());
        publishListView(adListDtoArrayList, totalRecords);
        publishGridView(adListDtoArrayList, totalRecords);
        ll_filter.setVisibility(View.GONE);
        try {
            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            map.clear();
            showEvent(adListDtoArrayList);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void serviceFailureRenterAdList(String message) {

    }

    /**
     * Same visibility rule as serviceFailureAdList: nothing changes unless the list container is
     * showing.
     */
    public void serviceFailureRentAdList() {
        if (ll_list.getVisibility() == View.VISIBLE) {
            lv_ads.setVisibility(View.GONE);
            tv_list_empty.setVisibility(View.VISIBLE);
            gv_ads.setVisibility(View.GONE);
            tv_grid_empty.setVisibility(View.VISIBLE);
            map.clear();
        }
    }

    /**
     * Same visibility rule as serviceFailureAdList: nothing changes unless the list container is
     * showing.
     */
    public void serviceFailureHireAdList() {
        if (ll_list.getVisibility() == View.VISIBLE) {
            lv_ads.setVisibility(View.GONE);
            tv_list_empty.setVisibility(View.VISIBLE);
            gv_ads.setVisibility(View.GONE);
            tv_grid_empty.setVisibility(View.VISIBLE);
            map.clear();
        }
    }
}
