package com.valdatec.owner.account;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valdatec.R;
import com.valdatec.owner.favourites.FavouriteAdListFragment;
import com.valdatec.owner.adListing.AdListFragment;
import org.junit.Test;

public class DebugTest extends Steps {
    @Test
    public void debug() throws Exception {
        for (int ad = 1; ad <= 10; ad++) post("page/addRemoveFavourite", "member_id", "1", "item_id", String.valueOf(ad), "isfavourite", "0");
        logInAs("owner@example.com", "owner123");
        menu(R.id.ll_hire_items);
        on(AdListFragment.class);
        System.out.println("HIRE1 " + visibleTexts(screen().getView()));
        waitUntil("x", () -> { Thread.sleep(200); return true; });
        System.out.println("HIRE2 " + visibleTexts(screen().getView()));
        menu(R.id.ll_favourite_ad);
        on(FavouriteAdListFragment.class);
        PullToRefreshListView l = (PullToRefreshListView) v(R.id.lv_ads);
        waitUntil("rows", () -> count(l) == 10);
        System.out.println("PTR " + l.getWidth() + "x" + l.getHeight() + " mode " + l.getMode() + " cur " + l.getCurrentMode()
            + " rv " + l.getRefreshableView().getHeight() + " cnt " + l.getRefreshableView().getCount()
            + " lastVis " + l.getRefreshableView().getLastVisiblePosition() + " children " + l.getRefreshableView().getChildCount());
        l.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
        l.getRefreshableView().setSelection(9);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("PTR2 lastVis " + l.getRefreshableView().getLastVisiblePosition() + " first " + l.getRefreshableView().getFirstVisiblePosition() + " children " + l.getRefreshableView().getChildCount());
    }
    private static org.robolectric.shadows.ShadowLooper shadowOf(android.os.Looper l) { return org.robolectric.Shadows.shadowOf(l); }
}
