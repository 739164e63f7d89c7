package com.valdatec.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valdatec.R;
import com.valdatec.base.AppConstant;
import com.valdatec.base.BaseHeaderActivity;
import com.valdatec.owner.adListing.adapter.AdListAdapter;
import com.valdatec.owner.adListing.dto.AdListDto;
import com.valdatec.requestHandler.ApplicationServiceRequestHandler;
import com.utility.ActivityController;
import com.utility.CommonUtility;
import com.utility.customView.CustomEditText;
import com.utility.customView.CustomTextView;

import java.util.ArrayList;

/**
 * Search screen (an Activity, started from the home header's search button): a search box and
 * the ads whose text matches, 20 per page, the next page loading when the list is scrolled to its
 * end. A tapped ad opens in a new BaseHeaderActivity with tag "SearchScreen"; back from the
 * details returns here.
 */
public class SearchFragment extends Activity {

    private CustomEditText et_search;
    private ListView lv_ads;
    private CustomTextView tv_empty;
    private ArrayList<AdListDto> adListDtoArrayList;
    private AdListAdapter adListAdapter;
    private int page;
    private int totalCount;
    private boolean isLoading;
    private String searchKey = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_screen);
        initView();
        setupListener();
    }

    private void initView() {
        et_search = (CustomEditText) findViewById(R.id.et_search);
        lv_ads = (ListView) findViewById(R.id.lv_ads);
        tv_empty = (CustomTextView) findViewById(R.id.tv_empty);
    }

    private void setupListener() {
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });

        lv_ads.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AdListDto adListDto = adListDtoArrayList.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("tag", "SearchScreen");
                bundle.putInt("ad_id", adListDto.id);
                bundle.putString("ad_title", adListDto.adTitle);
                ActivityController.startNextActivity(SearchFragment.this, BaseHeaderActivity.class, bundle, false);
            }
        });

        lv_ads.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The last row is on screen and the server holds more than the pages loaded.
                if (!isLoading && adListDtoArrayList != null && totalItemCount > 0
                        && firstVisibleItem + visibleItemCount >= totalItemCount
                        && totalCount > (page + 1) * 20) {
                    page = page + 1;
                    callServiceForSearch(page, "");
                }
            }
        });
    }

    /**
     * A new search starts again from page 0 with the text now in the box.
     */
    private void search() {
        CommonUtility.hideKeyboard(this);
        searchKey = et_search.getText().toString().trim();
        page = 0;
        callServiceForSearch(page, "Loading");
    }

    /**
     * All ads (empty member_id) of any state, city, category and type whose text matches the key.
     */
    private void callServiceForSearch(int page, String message) {
        isLoading = true;
        new ApplicationServiceRequestHandler(this,
                new String[]{"appcall", "lang", "member_id",
                        "state_id", "city_id", "categories_id", "subcategories_id", "search_key",
                        "page", "ad_for"},
                new Object[]{AppConstant.APP_CALL, "en", "",
                        "", "", "", "", searchKey,
                        page, ""},
                message, 15);
    }

    public void onButtonClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_search:
                search();
                break;
        }
    }

    /**
     * One page of results; page 0 replaces the list, later pages are appended to it.
     */
    public void serviceCallbackAdList(ArrayList<AdListDto> list, int totalCount) {
        isLoading = false;
        this.totalCount = totalCount;
        if (list == null)
            list = new ArrayList<AdListDto>();
        if (page == 0 || adListDtoArrayList == null) {
            adListDtoArrayList = list;
            adListAdapter = new AdListAdapter(this, null, adListDtoArrayList);
            lv_ads.setAdapter(adListAdapter);
        } else {
            adListDtoArrayList.addAll(list);
            adListAdapter.notifyDataSetChanged();
        }
        if (adListDtoArrayList.size() > 0) {
            lv_ads.setVisibility(View.VISIBLE);
            tv_empty.setVisibility(View.GONE);
        } else {
            lv_ads.setVisibility(View.GONE);
            tv_empty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A failed first page shows the empty text; a failed later page keeps the rows already shown.
     */
    public void serviceFailureAdList() {
        isLoading = false;
        if (page == 0) {
            adListDtoArrayList = null;
            lv_ads.setAdapter(null);
            lv_ads.setVisibility(View.GONE);
            tv_empty.setVisibility(View.VISIBLE);
        } else {
            page = page - 1;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
