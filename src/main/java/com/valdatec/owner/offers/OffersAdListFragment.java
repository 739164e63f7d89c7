/*
 * Shows the member's ads, fetched once from the service, in three switchable views (a list, a grid
 * and a clustered Google map), with a search box that filters whichever of the list or grid is
 * showing. onCreateView inflates the layout, loads the stored user and binds the views; once
 * location permission is held, setValues starts the map, reads one GPS fix, wires the listeners
 * and requests the ads. serviceCallbackAdList keeps the full result in adListDtoArrayList and
 * fills the list and grid from it. The map draws the same result either there or in onMapReady,
 * whichever runs once both the map and the ads exist. Tapping a list row, a grid cell, a marker's
 * info window, or an ad chosen from the cluster dialog each opens AdDetailsFragment with the same
 * three bundle keys.
 */
package com.valdatec.owner.offers;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.valdatec.R;
import com.valdatec.base.AppConstant;
import com.valdatec.base.BaseFragment;
import com.valdatec.base.BaseHeaderActivity;
import com.valdatec.base.MyApplication;
import com.valdatec.login.dto.UserDto;
import com.valdatec.owner.adListing.AdDetailsFragment;
import com.valdatec.owner.adListing.adapter.AdGridAdapter;
import com.valdatec.owner.adListing.adapter.AdListAdapter;
import com.valdatec.owner.adListing.dialog.ClusterListDialog;
import com.valdatec.owner.adListing.dto.AdListDto;
import com.valdatec.requestHandler.ApplicationServiceRequestHandler;
import com.utility.ActivityController;
import com.utility.AlertDialogCallBack;
import com.utility.CommonUtility;
import com.utility.DateUtility;
import com.utility.DialogUtility;
import com.utility.PreferenceUtility;
import com.utility.customView.CustomEditText;
import com.utility.customView.CustomTextView;
import com.utility.location.GetGPSTracking;
import com.utility.location.IGetLocation;

import java.util.ArrayList;
import java.util.Locale;

public class OffersAdListFragment extends BaseFragment implements OnMapReadyCallback, IGetLocation, GoogleMap.OnMyLocationChangeListener, GoogleMap.OnMarkerClickListener, ClusterManager.OnClusterClickListener<AdListDto>, ClusterManager.OnClusterInfoWindowClickListener<AdListDto>, ClusterManager.OnClusterItemClickListener<AdListDto>, ClusterManager.OnClusterItemInfoWindowClickListener<AdListDto> {
     /**
      * Sets no arguments; the user this screen needs is read from app preferences, not from the
      * fragment's bundle.
      */
     public static OffersAdListFragment newInstance() {
         OffersAdListFragment fragment = new OffersAdListFragment();
         return fragment;
     }

    private RelativeLayout rl_search;
    private CustomEditText et_search;

    private ListView lv_ads;
    private GridView gv_ads;

    private CustomTextView tv_list_empty, tv_grid_empty;

    private RadioGroup rg_button;
    private RadioButton rb_list, rb_grid, rb_map;
    private AdListAdapter adListAdapter;
    private AdGridAdapter adGridAdapter;

    private UserDto userDto;
    private String locale;
    /**
     * adListDtoArrayList is the last full service result; it restores the list or grid when the
     * search text is cleared and feeds the map once it is ready. clickedAdListDtoArrayList holds
     * the items of the last tapped cluster.
     */
    private ArrayList<AdListDto> adListDtoArrayList, clickedAdListDtoArrayList;
    /**
     * Stays null until setValues reads a GPS fix; showEvent moves the camera only when it is set.
     */
    private LatLng myPosition;
    /**
     * Request code matched in onRequestPermissionsResult.
     */
    public final int MY_PERMISSIONS_REQUEST_ACCESS_LOCATION = 1001;

    private LinearLayout ll_list, ll_grid, ll_map;
    private GoogleMap map;
    /**
     * Set by onClusterItemClick and read by the info window adapter, because getInfoWindow is
     * handed only a Marker and takes the ad's fields from here.
     */
    private AdListDto clickedClusterItem;

    private ClusterManager<AdListDto> mClusterManager;
    /**
     * Request code for ClusterListDialog, matched in onActivityResult to open the ad the user
     * picked from a cluster.
     */
    private final int REQUEST_CLUSTER = 1002;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // If the view field from an earlier call still sits in a parent, it is detached first, so
        // that parent does not keep a stale copy.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        try {
            view = inflater.inflate(R.layout.ad_list, container, false);
            setHeaderWithoutRightMenu(getActivity().getResources().getString(R.string.slider_list_rent));
            // readFromBundle must run before setValues, because callServiceForAdList reads
            // userDto.member_id.
            readFromBundle();
            initView();
            // Runtime permission checks apply only from API 23. Below that, the permission comes
            // with installation and setValues runs at once. On 23 and above, a denied permission
            // defers setValues to onRequestPermissionsResult; if the user refuses, neither the map
            // nor the ad request is started.
            if (Build.VERSION.SDK_INT >= 23) {
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
                    requestPermission();
                } else {
                    setValues();
                }
            } else {
                setValues();
            }
        } catch (InflateException e) {
			/* map is already there, just return view as it is */
        }
        return view;
    }

    private void readFromBundle() {
        // The stored UserDto must be present by the time callServiceForAdList runs, since that
        // call reads its member_id.
        userDto = (UserDto) PreferenceUtility.getObjectInAppPreference(getActivity(), "RENTING_STREET_PREF");
    }

    private void initView() {
        if (getActivity() != null) {
            try {
                // The country code is upper-cased with Locale.US so the result does not depend on
                // the device language. Any exception falls back to "US". Later, only the value
                // "IN" is checked, to pick the rupee label over "$ ".
                locale = CommonUtility.getUserCountry(getActivity()).toUpperCase(Locale.US);
            } catch (Exception e) {
                locale = "US";
                e.printStackTrace();
            }
        }

        rl_search = (RelativeLayout) view.findViewById(R.id.rl_search);
        et_search = (CustomEditText) view.findViewById(R.id.et_search);
        lv_ads = (ListView) view.findViewById(R.id.lv_ads);
        gv_ads = (GridView) view.findViewById(R.id.gv_ads);

        tv_list_empty = (CustomTextView) view.findViewById(R.id.tv_list_empty);
        tv_grid_empty = (CustomTextView) view.findViewById(R.id.tv_grid_empty);

        rg_button = (RadioGroup) view.findViewById(R.id.rg_button);
        rb_list = (RadioButton) view.findViewById(R.id.rb_list);
        rb_grid = (RadioButton) view.findViewById(R.id.rb_grid);
        rb_map = (RadioButton) view.findViewById(R.id.rb_map);

        ll_list = (LinearLayout) view.findViewById(R.id.ll_list);
        ll_grid = (LinearLayout) view.findViewById(R.id.ll_grid);
        ll_map = (LinearLayout) view.findViewById(R.id.ll_map);

        if (getActivity() != null) {
            ((BaseHeaderActivity) getActivity()).slideMenu.addIgnoredView(ll_map);
            ((BaseHeaderActivity) getActivity()).setActivityName("OfferScreen");
        }
    }

    private void initializeMap() {
        // getMapAsync delivers the map later, through onMapReady, so map can still be null while
        // the ad request is in flight.
        if (map == null) {
            SupportMapFragment fm = (SupportMapFragment)getChildFragmentManager().findFragmentById(R.id.map);
            fm.getMapAsync(this);
        }
    }

    private void setValues() {
        initializeMap();

        // Passes this fragment as the IGetLocation callback, whose getLocation here does nothing;
        // the position is read straight from the tracker below.
        GetGPSTracking GPS = new GetGPSTracking(getActivity(),this);
        // When gpsChecking returns true, the user is offered the location settings, and myPosition
        // stays unset. showEvent then leaves the camera where it is.
        if (GPS.gpsChecking())
        {
            DialogUtility.showMessageWithOkCancelCallback("GPS is not enabled", getActivity(), new AlertDialogCallBack() {
                @Override
                public void onSubmit() {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }

                @Override
                public void onCancel() {

                }
            });
        } else {
            // The position is read once, right after getLocation; later location changes do not
            // update myPosition.
            GPS.getLocation();
            myPosition = new LatLng(GPS.getLatitude(), GPS.getLongitude());
        }

        // Each case paints the checked button white and the other two colorPrimary, and shows
        // exactly one of the three containers. The search watcher below decides what to filter
        // from these visibilities.
        rg_button.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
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

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Lower-cased with the default locale before being passed to the adapter's filter.
                // When the map container is the visible one, neither branch runs, so typing does
                // not affect the markers.
                String text = et_search.getText().toString().toLowerCase(Locale.getDefault());
                if (ll_list.getVisibility() == View.VISIBLE) {
                    if (!text.equals("")) {
                        adListAdapter.getFilter().filter(text);
                    } else {
                        // Empty text rebuilds the adapter from the full list instead of filtering
                        // with an empty string, so all ads return.
                        publishListView(adListDtoArrayList);
                    }
                } else if (ll_grid.getVisibility() == View.VISIBLE) {
                    if (!text.equals("")) {
                        adGridAdapter.getFilter().filter(text);
                    } else {
                        publishGridView(adListDtoArrayList);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The ad request is sent last, after the listeners are wired; its result comes back
        // through serviceCallbackAdList.
        callServiceForAdList();
    }

    /**
     * Keys and values are parallel arrays: the key at index i is sent with the value at index i,
     * so "categories" carries mainCategory and "subcategories" carries subCategory. The language
     * is fixed to "en".
     */
    private void callServiceSearchRentListing(String mainCategory, String subCategory) {
        new ApplicationServiceRequestHandler(getActivity(), this, new String[]{"appcall", "lang", "categories", "subcategories"}, new String[]{AppConstant.APP_CALL, "en", mainCategory, subCategory}, "Loading", ApplicationServiceRequestHandler.GLOBAL_DATA_SEARCH);
    }

    private void requestPermission() {
        // Asks for both fine and coarse location. onRequestPermissionsResult checks only
        // grantResults[0], which belongs to ACCESS_FINE_LOCATION, the first entry here.
        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, MY_PERMISSIONS_REQUEST_ACCESS_LOCATION);
    }

    /* Android system calls this function as a result of requestPermissions() being called. Requires API level 23 or greater to use */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        System.out.println("hello is here");
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_ACCESS_LOCATION:
                // An empty grantResults array means the request was interrupted; it is handled
                // like a denial, so nothing loads.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setValues();
                    System.out.println("hello granted READ_EXTERNAL_STORAGE");
                } else {
                    System.out.println("hello not granted READ_EXTERNAL_STORAGE");
                }
                break;
        }
    }

    private void callServiceForAdList() {
        // Same parallel key and value layout as the search request, with "member_id" taken from
        // the stored user and "start" fixed at "0".
        new ApplicationServiceRequestHandler(getActivity(), this, new String[]{"appcall", "lang", "member_id", "start"}, new Object[]{AppConstant.APP_CALL, "en", userDto.member_id, "0"}, "Loading", ApplicationServiceRequestHandler.AD_LISTING);
    }

    /**
     * Handles the AD_LISTING result. It stores the full list for later search resets and for
     * onMapReady, then rebuilds both the list and the grid, whichever is visible.
     */
    public void serviceCallbackAdList(final ArrayList<AdListDto> adListDtoArrayList) {
        this.adListDtoArrayList = adListDtoArrayList;
        publishListView(adListDtoArrayList);
        publishGridView(adListDtoArrayList);
        // The map may not be ready yet. The NullPointerException this causes is caught, and
        // onMapReady draws the markers of this load instead.
        try {
            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            showEvent(adListDtoArrayList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void publishGridView(final ArrayList<AdListDto> adListDtoArrayList) {
        // A null or empty list hides the grid and shows its empty-state text. The previous adapter
        // is left in place, so adGridAdapter keeps its old value, or stays null if none was ever
        // built.
        if (adListDtoArrayList != null && adListDtoArrayList.size() > 0) {
            adGridAdapter = new AdGridAdapter(getActivity(), this, adListDtoArrayList);
            gv_ads.setAdapter(adGridAdapter);
            gv_ads.setVisibility(View.VISIBLE);
            tv_grid_empty.setVisibility(View.GONE);
            // The tapped position is looked up in the list this adapter was built from.
            gv_ads.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    AdListDto adListDto = adListDtoArrayList.get(position);
                    AdDetailsFragment fragment = AdDetailsFragment.newInstance();
                    Bundle bundle = new Bundle();
                    // Bundle layout shared by every path into AdDetailsFragment: "tag" empty,
                    // "ad_id" the ad's id, "ad_title" its title.
                    bundle.putString("tag", "");
                    bundle.putInt("ad_id", adListDto.id);
                    bundle.putString("ad_title", adListDto.adTitle);
                    fragment.setArguments(bundle);
                    ((BaseHeaderActivity) getActivity()).addFragment(fragment, true, AdDetailsFragment.class.getName());
                }
            });
        } else {
            gv_ads.setVisibility(View.GONE);
            tv_grid_empty.setVisibility(View.VISIBLE);
        }
    }

    private void publishListView(final ArrayList<AdListDto> adListDtoArrayList) {
        // Same rules as publishGridView, applied to the list view and its own empty-state text.
        if (adListDtoArrayList != null && adListDtoArrayList.size() > 0) {
            adListAdapter = new AdListAdapter(getActivity(), this, adListDtoArrayList);
            lv_ads.setAdapter(adListAdapter);
            lv_ads.setVisibility(View.VISIBLE);
            tv_list_empty.setVisibility(View.GONE);
            lv_ads.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    AdListDto adListDto = adListDtoArrayList.get(position);
                    AdDetailsFragment fragment = AdDetailsFragment.newInstance();
                    Bundle bundle = new Bundle();
                    bundle.putString("tag", "");
                    bundle.putInt("ad_id", adListDto.id);
                    bundle.putString("ad_title", adListDto.adTitle);
                    fragment.setArguments(bundle);
                    ((BaseHeaderActivity) getActivity()).addFragment(fragment, true, AdDetailsFragment.class.getName());
                }
            });
        } else {
            lv_ads.setVisibility(View.GONE);
            tv_list_empty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        System.out.println("googleMap");
        map = googleMap;
        if (adListDtoArrayList != null)
            showEvent(adListDtoArrayList);
        // Returns only when both permissions are missing; holding either one is enough to go on.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        map.setMyLocationEnabled(true);
        map.setOnMyLocationChangeListener(this);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false keeps the map's default marker behaviour, which centres the marker and
        // opens its info window.
        return false;
    }

    @Override
    public void onMyLocationChange(Location location) {

    }

    @Override
    public boolean onClusterClick(Cluster<AdListDto> cluster) {
        // The cluster's ads are serialised into the bundle for ClusterListDialog, which is started
        // for a result. The ad the user picks comes back through onActivityResult under
        // REQUEST_CLUSTER.
        clickedAdListDtoArrayList = (ArrayList) cluster.getItems();
        Bundle bundle = new Bundle();
        bundle.putSerializable("clickedAdListDtoArrayList", clickedAdListDtoArrayList);
        ActivityController.startNextActivityForResult(getActivity(), ClusterListDialog.class, bundle, false, REQUEST_CLUSTER);
        return false;
    }

    @Override
    public void onClusterInfoWindowClick(Cluster<AdListDto> cluster) {

    }

    @Override
    public boolean onClusterItemClick(AdListDto adListDto) {
        // Returning false lets the default handling open the info window. That window is then
        // filled from the ad stored here, so this must run before getInfoWindow.
        clickedClusterItem = adListDto;
        return false;
    }

    /**
     * Opens the details screen for the ad whose info window was tapped, using the shared bundle
     * keys.
     */
    @Override
    public void onClusterItemInfoWindowClick(AdListDto adListDto) {
        AdDetailsFragment fragment = AdDetailsFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putString("tag", "");
        bundle.putInt("ad_id", adListDto.id);
        bundle.putString("ad_title", adListDto.adTitle);
        fragment.setArguments(bundle);
        ((BaseHeaderActivity) getActivity()).addFragment(fragment, true, AdDetailsFragment.class.getName());
    }

    /**
     * Each call builds a new ClusterManager and points the map's camera, marker and info-window
     * listeners at it, so handlers from an earlier manager no longer receive events. The items,
     * the renderer and every listener are set before cluster(), so the first clustering pass
     * already draws with PersonRenderer.
     */
    private void showEvent(ArrayList<AdListDto> adListDtoArrayList) {
        mClusterManager = new ClusterManager<>(getActivity(), map);
        addItems(adListDtoArrayList);
        System.out.println("adListDtoArrayList--> " + adListDtoArrayList.size());
        // Zoom level 10 is centred on the device position, not on the ads; with no position the
        // camera stays.
        if (myPosition != null)
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(myPosition, 10));
        mClusterManager.setRenderer(new PersonRenderer());
        // The manager gets camera changes so it can re-cluster as the zoom level changes.
        map.setOnCameraChangeListener(mClusterManager);
        map.setOnMarkerClickListener(mClusterManager);
        map.setOnInfoWindowClickListener(mClusterManager);
        mClusterManager.setOnClusterClickListener(this);
        mClusterManager.setOnClusterInfoWindowClickListener(this);
        mClusterManager.setOnClusterItemClickListener(this);
        mClusterManager.setOnClusterItemInfoWindowClickListener(this);
        // The custom info window is attached to the single-item marker collection, so only
        // individual ad markers use it, not cluster icons.
        mClusterManager.getMarkerCollection().setOnInfoWindowAdapter(new MyCustomAdapterForItems());
        mClusterManager.cluster();
    }

    /**
     * Adds every ad to the current manager as a cluster item and returns the same list unchanged.
     */
    private ArrayList<AdListDto> addItems(ArrayList<AdListDto> adListDtoArrayList) {
        for (AdListDto dto : adListDtoArrayList) {
            mClusterManager.addItem(dto);
        }
        return adListDtoArrayList;
    }

    /**
     * Draws single ads with one shared ImageView rendered to a bitmap by mIconGenerator, and
     * clusters with the multi_profile layout through mClusterIconGenerator. Because the ImageView
     * is shared, each icon is made right after its bitmap is set, before the next marker reuses
     * the view.
     */
    private class PersonRenderer extends DefaultClusterRenderer<AdListDto> {
        private final IconGenerator mIconGenerator = new IconGenerator(getActivity());
        private final IconGenerator mClusterIconGenerator = new IconGenerator(getActivity());
        private final ImageView mImageView;
        private final ImageView mClusterImageView;
        private final int mDimension;

        /**
         * Must be constructed after map and mClusterManager are assigned, since both are passed to
         * the base renderer; showEvent keeps that order.
         */
        PersonRenderer() {
            super(getActivity(), map, mClusterManager);

            View multiProfile = getActivity().getLayoutInflater().inflate(R.layout.multi_profile, null);
            mClusterIconGenerator.setContentView(multiProfile);
            mClusterImageView = (ImageView) multiProfile.findViewById(R.id.image);

            mImageView = new ImageView(getActivity());
            // The dimension resource is converted to pixels and truncated to int, then used as
            // both width and height of the marker image.
            mDimension = (int) getActivity().getResources().getDimension(R.dimen.custom_profile_image);
            mImageView.setLayoutParams(new ViewGroup.LayoutParams(mDimension, mDimension));
            int padding = (int) getResources().getDimension(R.dimen.custom_profile_padding);
            mImageView.setPadding(padding, padding, padding, padding);
            mIconGenerator.setContentView(mImageView);
        }

        @Override
        protected void onBeforeClusterItemRendered(AdListDto person, MarkerOptions markerOptions) {
            // Single ad: map marker icon, titled with the ad title
            mImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.map_marker));
            // makeIcon renders the generator's current content view, the map_marker image with
            // padding, into a bitmap.
            Bitmap icon = mIconGenerator.makeIcon();
            try {
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon)).title(person.adTitle);
            } catch (Exception e) {
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon)).title(person.adTitle);
                e.printStackTrace();
            }
        }

        /**
         * makeIcon with text draws the cluster's item count onto the multi_profile layout. For
         * example, a cluster of 7 ads gets an icon labelled "7".
         */
        @Override
        protected void onBeforeClusterRendered(Cluster<AdListDto> cluster, MarkerOptions markerOptions) {
            // Cluster: icon labelled with the number of ads
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(mClusterIconGenerator.makeIcon(String.valueOf(cluster.getSize()))));
        }

        @Override
        protected boolean shouldRenderAsCluster(Cluster cluster) {
            // Any group of two or more ads is drawn as a cluster icon. A lone ad keeps its own
            // marker: 1 item gives the map_marker icon, 2 items give an icon labelled "2".
            return cluster.getSize() > 1;
        }
    }

    /**
     * Inflates one info window view and reuses it for every marker, overwriting its fields on each
     * call. Content comes from clickedClusterItem, not from the Marker argument.
     */
    private class MyCustomAdapterForItems implements GoogleMap.InfoWindowAdapter {

        private final View myContentsView;

        MyCustomAdapterForItems() {
            myContentsView = getActivity().getLayoutInflater().inflate(R.layout.info_window, null);
        }

        /**
         * A non-null view from getInfoWindow replaces the whole window frame, so the map never
         * consults getInfoContents.
         */
        @Override
        public View getInfoWindow(Marker marker) {
            ImageView iv_adImage = (ImageView) myContentsView.findViewById(R.id.iv_adImage);
            final ProgressBar progressBar = (ProgressBar) myContentsView.findViewById(R.id.progress);
            TextView tv_title = (TextView) myContentsView.findViewById(R.id.tv_title);
            TextView tv_location = (TextView) myContentsView.findViewById(R.id.tv_location);
            TextView tv_rentPrice = ((TextView) myContentsView.findViewById(R.id.tv_rentPrice));
            TextView tv_salePrice = ((TextView) myContentsView.findViewById(R.id.tv_salePrice));
            TextView tv_post_date = ((TextView) myContentsView.findViewById(R.id.tv_post_date));

            // When adsImageAvailable is 0 the placeholder URL noAdsImage is loaded; otherwise the
            // first image's thumbnail is used. An empty thumbnail skips loading, and because the
            // view is reused, the ImageView keeps whatever it showed before.
            if (clickedClusterItem.adsImageAvailable == 0) {
                ImageLoader.getInstance().displayImage(clickedClusterItem.noAdsImage, iv_adImage, MyApplication.options, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                progressBar.setProgress(0);
                                progressBar.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                progressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                progressBar.setVisibility(View.GONE);
                            }
                        }, new ImageLoadingProgressListener() {
                            @Override
                            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                                // Converts bytes loaded into a percentage, for example 512 of 2048
                                // gives Math.round(100 * 512 / 2048) = 25.
                                progressBar.setProgress(Math.round(100.0f * current / total));
                            }
                        }
                );
            } else {
                if (!clickedClusterItem.adsImageArrayList.get(0).thumb_image.equalsIgnoreCase("")) {
                    ImageLoader.getInstance().displayImage(clickedClusterItem.adsImageArrayList.get(0).thumb_image, iv_adImage, MyApplication.options, new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                    progressBar.setProgress(0);
                                    progressBar.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    progressBar.setVisibility(View.GONE);
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    progressBar.setVisibility(View.GONE);
                                }
                            }, new ImageLoadingProgressListener() {
                                @Override
                                public void onProgressUpdate(String imageUri, View view, int current, int total) {
                                    progressBar.setProgress(Math.round(100.0f * current / total));
                                }
                            }
                    );
                }
            }
            tv_title.setText(clickedClusterItem.adTitle);

            // The city name is upper-cased with the device's default locale.
            tv_location.setText(clickedClusterItem.city_name.toUpperCase());

            // Only the first non-empty rent period is shown, in the order day, week, weekend,
            // month. If all four are empty, it is shown as 0, like the sale price.
            if (!clickedClusterItem.dayRentPrice.equalsIgnoreCase(""))
                tv_rentPrice.setText("Rent Price: " + (locale.equals("IN") ? getActivity().getResources().getString(R.string.Rs) + " " : "$ ") + clickedClusterItem.dayRentPrice + " / Day");
            else if (!clickedClusterItem.weekRentPrice.equalsIgnoreCase(""))
                tv_rentPrice.setText("Rent Price: " + (locale.equals("IN") ? getActivity().getResources().getString(R.string.Rs) + " " : "$ ") + clickedClusterItem.weekRentPrice + " / Week");
            else if (!clickedClusterItem.weekendRentPrice.equalsIgnoreCase(""))
                tv_rentPrice.setText("Rent Price: " + (locale.equals("IN") ? getActivity().getResources().getString(R.string.Rs) + " " : "$ ") + clickedClusterItem.weekendRentPrice + " / Weekend");
            else if (!clickedClusterItem.monthRentPrice.equalsIgnoreCase(""))
                tv_rentPrice.setText("Rent Price: " + (locale.equals("IN") ? getActivity().getResources().getString(R.string.Rs) + " " : "$ ") + clickedClusterItem.monthRentPrice + " / Month");
            else
                tv_rentPrice.setText("Rent Price: " + (locale.equals("IN") ? getActivity().getResources().getString(R.string.Rs) + " " : "$ ") + "0");

            // Unlike the rent fields, sale_price is checked for null before the empty test. The
            // currency label is the Rs string plus a space when locale is "IN", otherwise "$ ".
            // For example, "IN" with sale_price "5000" shows "Sale Price: " followed by the Rs
            // label and " 5000".
            if (clickedClusterItem.sale_price != null && !clickedClusterItem.sale_price.equals(""))
                tv_salePrice.setText("Sale Price: " + (locale.equals("IN") ? getActivity().getResources().getString(R.string.Rs) + " " : "$ ") + clickedClusterItem.sale_price);
            else
                tv_salePrice.setText("Sale Price: " + (locale.equals("IN") ? getActivity().getResources().getString(R.string.Rs) + " " : "$ ") + "0");

            // post_date is reformatted by DateUtility before display.
            tv_post_date.setText("Posted on: " + DateUtility.convertDateTimeFormat(clickedClusterItem.post_date));
            return myContentsView;
        }

        @Override
        public View getInfoContents(Marker marker) {
            // Used by the map only when getInfoWindow returns null, which it does not do here.
            return null;
        }
    }

    @Override
    public void onButtonClick(View v) {
        super.onButtonClick(v);
        switch (v.getId()) {
            case R.id.btn_back:
                getActivity().onBackPressed();
                break;
            default:
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CLUSTER:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    AdListDto adListDto = (AdListDto) data.getExtras().getSerializable("adListDto");
                    AdDetailsFragment fragment = AdDetailsFragment.newInstance();
                    Bundle bundle = new Bundle();
                    bundle.putString("tag", "");
                    bundle.putInt("ad_id", adListDto.id);
                    bundle.putString("ad_title", adListDto.adTitle);
                    fragment.setArguments(bundle);
                    ((BaseHeaderActivity) getActivity()).addFragment(fragment, true, AdDetailsFragment.class.getName());
                }
                break;
            default:
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void getLocation(Location location) {
    }
}
