package com.valdatec.owner.adListing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valdatec.ShellSteps;
import com.valdatec.R;
import com.valdatec.owner.adListing.dto.AdListDto;


import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/** Shared steps of the ad screens: location granted, menu taps, the screen on show, list taps. */
abstract class AdScreens extends ShellSteps {

    static Activity member(String email, String password) throws Exception {
        deviceWithLocation();
        return logIn(email, password);
    }

    static Activity guest() throws Exception {
        deviceWithLocation();
        Activity login = launch();
        login.findViewById(R.id.btn_skip).performClick();
        return next(login);
    }

    /** Waits for a screen of the given class in the shell's container. */
    static <T extends Fragment> T screen(Activity shell, Class<T> type) {
        waitUntil(type.getSimpleName(), () -> type.isInstance(onScreen(shell)));
        return type.cast(onScreen(shell));
    }

    static Fragment onScreen(Activity shell) {
        return ((FragmentActivity) shell).getSupportFragmentManager().findFragmentById(R.id.fl_container);
    }

    static void tap(Activity shell, int id) {
        shell.findViewById(id).performClick();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static View window(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    static int shown(View root, int id) {
        return root.findViewById(id).getVisibility();
    }

    /** Taps the menu entry and waits for the list it opens to fill. */
    static AdListFragment openList(Activity shell, int menuEntry) {
        tap(shell, menuEntry);
        AdListFragment list = screen(shell, AdListFragment.class);
        waitUntil("the list", () -> list.getView() != null && rows(list).getAdapter() != null
                || list.getView().findViewById(R.id.tv_list_empty).getVisibility() == View.VISIBLE);
        return list;
    }

    static ListView rows(AdListFragment list) {
        return ((PullToRefreshListView) list.getView().findViewById(R.id.lv_ads)).getRefreshableView();
    }

    /** The ads in the list (without the pull-to-refresh header and footer). */
    static int count(AdListFragment list) {
        return ((HeaderViewListAdapter) rows(list).getAdapter()).getWrappedAdapter().getCount();
    }

    /** Titles of the ads in the list, in order. */
    static List<String> titles(AdListFragment list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows(list).getAdapter().getCount(); i++) {
            Object item = rows(list).getAdapter().getItem(i);
            if (item instanceof AdListDto) out.add(((AdListDto) item).adTitle);
        }
        return out;
    }

    /** Taps the list row of the ad with this title and waits for its details. */
    static AdDetailsFragment openAd(Activity shell, AdListFragment list, String title) {
        ListView lv = rows(list);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object item = lv.getAdapter().getItem(i);
            if (item instanceof AdListDto && title.equals(((AdListDto) item).adTitle)) {
                lv.performItemClick(null, i, i);
                return shown(screen(shell, AdDetailsFragment.class), title);
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Opens the ad from the list of all ads. */
    static View details(Activity shell, String title) {
        return openAd(shell, openList(shell, R.id.ll_rent_list), title).getView();
    }

    /** Waits for the details of the ad with this title to be filled in. */
    static AdDetailsFragment shown(AdDetailsFragment details, String title) {
        waitUntil("details of " + title, () -> visibleTexts(details.getView()).contains(title + "\n")
                && visibleTexts(details.getView()).contains("Offers made"));
        return details;
    }

    /** Posts an ad straight to the backend, as another device of that member would. */
    void postAd(String memberId, String title, String isSale, String cityId) throws Exception {
        send("api/doAdsPostAPI", "member_id=" + memberId + "&parent=1&child=101&city_id=" + cityId + "&isSale=" + isSale
                + "&rent_for=day&price_for_rent=10.00&sale_price=99.00&ads_title=" + URLEncoder.encode(title, "UTF-8"));
    }

    /** A held object of a store map, e.g. held("ads", 2). */
    Object held(String map, Object key) throws Exception {
        return ((java.util.Map<?, ?>) held(map)).get(key);
    }

    /** The held objects of a store list (e.g. "offers") as "field=value" lines for the given fields. */
    String heldRows(String list, String... fields) throws Exception {
        StringBuilder out = new StringBuilder();
        for (Object row : (Iterable<?>) held(list)) {
            for (String f : fields) out.append(f).append('=').append(get(row, f)).append(' ');
            out.append('\n');
        }
        return out.toString();
    }
}
