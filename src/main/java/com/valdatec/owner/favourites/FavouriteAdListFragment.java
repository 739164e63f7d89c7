/*
 * Shows the member's favourite ads in a pull-to-refresh list, 20 rows per page, and lets the
 * member open an ad or take it off the list. onCreateView reads the stored user and asks for page
 * 0. The request handler then calls serviceCallbackFavouriteAdList or
 * serviceFailureFavouriteAdList, which merge the rows into favouriteAdDtoArrayList and redraw. The
 * fields page, position and favouriteAdDtoArrayList are shared by these callbacks and the
 * listeners. A null list means a fresh first page, page tracks the last page asked for, and
 * position holds the row being removed until serviceCallbackRemoveWishList uses it.
 */
package com.valdatec.owner.favourites;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valdatec.R;
import com.valdatec.base.AppConstant;
import com.valdatec.base.BaseFragment;
import com.valdatec.base.BaseHeaderActivity;
import com.valdatec.login.LoginScreen;
import com.valdatec.login.dto.UserDto;
import com.valdatec.main.CategoriesFragmentList;
import com.valdatec.owner.adListing.AdDetailsFragment;
import com.valdatec.owner.favourites.adapter.FavouriteAdAdapter;
import com.valdatec.owner.favourites.dto.FavouriteAdDto;
import com.valdatec.requestHandler.ApplicationServiceRequestHandler;
import com.utility.ActivityController;
import com.utility.AlertDialogCallBack;
import com.utility.DialogUtility;
import com.utility.PreferenceUtility;
import com.utility.customView.CustomTextView;

import java.util.ArrayList;

public class FavouriteAdListFragment extends BaseFragment {

    private PullToRefreshListView lv_ads;
    private CustomTextView tv_list_empty;
    private FavouriteAdAdapter favouriteAdAdapter;
    private UserDto userDto;
    /**
     * page is the zero-based index of the last page asked for. position is the list index of the
     * ad being removed: onItemCheck sets it before the removal request, and the success callback
     * reads it.
     */
    private int page = 0, position;
    /**
     * All rows loaded so far, across pages. Null means nothing is held, so the next result
     * replaces the list instead of being appended to it.
     */
    private ArrayList<FavouriteAdDto> favouriteAdDtoArrayList;

    public static FavouriteAdListFragment newInstance() {
        return new FavouriteAdListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.favourite_ad_list, container, false);
        setHeaderWithoutRightMenu("Favourite Ads");
        // May be null when no user is stored; both service calls read member_id from it, and
        // onButtonClick checks it before posting.
        userDto = (UserDto) PreferenceUtility.getObjectInAppPreference(getActivity(), "RENTING_STREET_PREF");
        initView();
        // The first load of the view always starts at page 0, also when the view is re-created on
        // coming back. "Loading" is the progress text shown for it.
        page = 0;
        callServiceForFavouriteAdList(page, "Loading");
        return view;
    }

    private void initView() {
        lv_ads = (PullToRefreshListView) view.findViewById(R.id.lv_ads);
        tv_list_empty = (CustomTextView) view.findViewById(R.id.tv_list_empty);
    }

    private void callServiceForFavouriteAdList(int page, String progressMessage) {
        // Page 0 clears the held rows so the result replaces them; a later page leaves them in
        // place so its rows are appended.
        if (page == 0) {
            favouriteAdDtoArrayList = null;
        }
        // The key and value arrays pair by index. The result comes back through
        // serviceCallbackFavouriteAdList or serviceFailureFavouriteAdList.
        new ApplicationServiceRequestHandler(
                getActivity(),
                this,
                new String[]{"appcall",
                        "lang",
                        "memberId",
                        "page"},
                new Object[]{AppConstant.APP_CALL,
                        "en",
                        userDto.member_id,
                        page},
                progressMessage, ApplicationServiceRequestHandler.FAVOURITES_AD_LISTING);
    }

    public void serviceCallbackFavouriteAdList(ArrayList<FavouriteAdDto> favouriteAdDtos, int totalList) {
        publishListView(favouriteAdDtos, totalList);
    }

    private void publishListView(ArrayList<FavouriteAdDto> favouriteAdDtoArrayList, int totalList) {
        // Skipped when the fragment is no longer attached, so a late response touches no views.
        if (getActivity() != null) {
            if (this.favouriteAdDtoArrayList == null) {
                this.favouriteAdDtoArrayList = favouriteAdDtoArrayList;
            } else if (this.favouriteAdDtoArrayList.size() >= 0) {
                this.favouriteAdDtoArrayList.addAll(favouriteAdDtoArrayList);
            }

            // The empty text shows only when the list held is empty, not when a further page is.
            if (this.favouriteAdDtoArrayList.size() > 0) {
                lv_ads.onRefreshComplete();
                lv_ads.setVisibility(View.VISIBLE);
                tv_list_empty.setVisibility(View.GONE);
                // A new adapter is built over the whole merged list on each result, and the check
                // listener is set again on it.
                favouriteAdAdapter = new FavouriteAdAdapter(getActivity(), FavouriteAdListFragment.this, this.favouriteAdDtoArrayList);
                lv_ads.setAdapter(favouriteAdAdapter);

                favouriteAdAdapter.setOnItemCheckListener(new FavouriteAdAdapter.OnItemCheckListener() {
                    @Override
                    public void onItemCheck(int position) {
                        // Saved so serviceCallbackRemoveWishList can drop the same row once the
                        // server answers.
                        FavouriteAdListFragment.this.position = position;
                        // Position refers to the full list shown by the adapter, not just the latest page
                        FavouriteAdDto favouriteAdDto = FavouriteAdListFragment.this.favouriteAdDtoArrayList.get(position);
                        callServiceForRemoveWishList(favouriteAdDto.id);
                    }
                });
                // Scrolls to the first row of the page just loaded: with page 2, that is row 40.
                lv_ads.getRefreshableView().setSelection(page * 20);
            } else {
                lv_ads.setVisibility(View.GONE);
                tv_list_empty.setVisibility(View.VISIBLE);
            }
            // Pulling from the end stays enabled only while rows remain beyond the pages loaded.
            // With totalList 45, page 0 gives 45 - 20 = 25 > 0, so BOTH. Page 2 gives 45 - 60 < 0,
            // so PULL_FROM_START only.
            if (totalList - ((page + 1) * 20) > 0) {
                lv_ads.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                lv_ads.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
            // The listeners are set anew on each result, so they use the latest totalList.
            attachListener(totalList);
        }
    }

    private void attachListener(final int totalList) {
        lv_ads.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The name of the current gesture's mode decides between reloading from the top
                // and fetching the next page.
                String label = String.valueOf(refreshView.getCurrentMode());
                if (label.equals("PULL_FROM_START")) {
                    page = 0;
                    favouriteAdDtoArrayList = null;
                    callServiceForFavouriteAdList(page, "");
                } else if (label.equals("PULL_FROM_END")) {
                    // page moves on before the check. With totalList 45, page 1 becomes 2, and 45
                    // > 40, so page 2 is requested.
                    page = page + 1;
                    if (totalList > (page * 20)) {
                        callServiceForFavouriteAdList(page, "");
                    }
                }
            }
        });

        lv_ads.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions run one ahead of the list indices, so position 1 opens index 0.
                FavouriteAdDto adDto = favouriteAdDtoArrayList.get(position - 1);

                AdDetailsFragment fragment = AdDetailsFragment.newInstance();
                Bundle bundle = new Bundle();
                bundle.putString("tag", "FavouriteScreen");
                // adDto.id must parse as an int, or parseInt throws before any navigation.
                bundle.putInt("ad_id", Integer.parseInt(adDto.id));
                bundle.putString("ad_title", adDto.adTitle);
                bundle.putString("ads_parent", adDto.parentId);
                bundle.putBoolean("isMenuAll", false);
                bundle.putBoolean("isFeatured", false);
                bundle.putBoolean("isRent", false);
                bundle.putBoolean("isSale", false);
                bundle.putBoolean("isGlobal", false);
                bundle.putBoolean("isMapShow", false);
                bundle.putBoolean("isMenuPosted", false);
                fragment.setArguments(bundle);
                if (getActivity() != null) {
                    ((BaseHeaderActivity) getActivity()).addFragment(fragment, true, AdDetailsFragment.class.getName());
                }
            }
        });
    }

    /**
     * The result arrives in serviceCallbackRemoveWishList or serviceFailureRemoveWishList.
     * position must still hold the tapped row when the result comes back.
     */
    private void callServiceForRemoveWishList(String adId) {
        new ApplicationServiceRequestHandler(
                getActivity(),
                this,
                new String[]{"appcall",
                        "isfavourite",
                        "item_id",
                        "member_id"},
                new Object[]{AppConstant.APP_CALL,
                        "1",
                        adId,
                        userDto.member_id},
                "Loading", ApplicationServiceRequestHandler.REMOVE_FROM_WISH_LIST);
    }

    public void serviceCallbackRemoveWishList(String jsonResult) {
        // Removes the row at the position saved in onItemCheck. The adapter was built on this same
        // list, so update only redraws it.
        favouriteAdDtoArrayList.remove(position);
        favouriteAdAdapter.update(getActivity(), favouriteAdDtoArrayList);
        if (favouriteAdDtoArrayList.size() == 0) {
            lv_ads.setVisibility(View.GONE);
            tv_list_empty.setVisibility(View.VISIBLE);
        } else {
            lv_ads.setVisibility(View.VISIBLE);
            tv_list_empty.setVisibility(View.GONE);
        }
    }

    public void serviceFailureRemoveWishList() {
        // After a failed removal, the list is hidden and the empty text is shown, whatever rows
        // are held.
        lv_ads.setVisibility(View.GONE);
        tv_list_empty.setVisibility(View.VISIBLE);
    }

    @Override
    public void onButtonClick(View view) {
        super.onButtonClick(view);
        switch (view.getId()) {
            case R.id.post_action_fab:
                // Opening the post-ad category list is only possible with a stored user; without
                // one, a prompt offers the login screen.
                if (userDto != null) {
                    CategoriesFragmentList fragment = CategoriesFragmentList.newInstance();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isMenu", false);
                    bundle.putBoolean("isRenter", false);
                    bundle.putBoolean("isFeatured", false);
                    bundle.putBoolean("isRent", false);
                    bundle.putBoolean("isSale", false);
                    bundle.putBoolean("isPost", true);
                    bundle.putBoolean("isPostAd", true);
                    fragment.setArguments(bundle);
                    if (getActivity() != null) {
                        ((BaseHeaderActivity) getActivity()).addFragment(fragment, true, CategoriesFragmentList.class.getName());
                    }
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

    public void serviceFailureFavouriteAdList(String jsonResult) {
        // Stops the refresh indicator on both paths, including a failed next-page pull.
        lv_ads.onRefreshComplete();
        // A further page that fails keeps the rows already shown, and the next pull asks for it
        // again; the list held is null only while the first page loads.
        if (favouriteAdDtoArrayList != null) {
            page--;
            return;
        }
        lv_ads.setVisibility(View.GONE);
        tv_list_empty.setVisibility(View.VISIBLE);
    }
}
