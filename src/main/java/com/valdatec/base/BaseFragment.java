package com.valdatec.base;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.valdatec.R;

/**
 * Base of every screen shown in BaseHeaderActivity's container. The header bar lives in the
 * activity layout (common_base_header, root R.id.ll_base_header); each screen picks its header with one
 * of the set*Header* helpers, which write the title and show only the buttons that header has.
 * Header clicks reach BaseHeaderActivity.onButtonClick, which handles the menu buttons and forwards
 * every click to onButtonClick of the screen on display.
 */
public class BaseFragment extends Fragment {

    /**
     * The inflated layout of the screen, assigned by each subclass in onCreateView.
     */
    protected View view;

    /**
     * Header buttons, bound from the activity's header by every header helper.
     */
    protected View btn_left_menu, btn_right_menu, btn_back, btn_search, btn_filter, btn_report, btn_delete, btn_delete1,
            btn_edit, btn_edit1;
    protected TextView tv_header_title;

    /**
     * Menu header: left and right slide-menu buttons.
     */
    public void setHeader(String title) {
        showHeader(title, R.id.btn_left_menu, R.id.btn_right_menu);
    }

    /**
     * Menu header without the right slide-menu button.
     */
    public void setHeaderWithoutRightMenu(String title) {
        showHeader(title, R.id.btn_left_menu);
    }

    /**
     * Menu header with the search button.
     */
    public void setHeaderWithSearch(String title) {
        showHeader(title, R.id.btn_left_menu, R.id.btn_search, R.id.btn_right_menu);
    }

    /**
     * Menu header with the filter button.
     */
    public void setHeaderForFilter(String title) {
        showHeader(title, R.id.btn_left_menu, R.id.btn_filter, R.id.btn_right_menu);
    }

    /**
     * Inner header: back button and title.
     */
    public void setInnerHeader(String title) {
        showHeader(title, R.id.btn_back);
    }

    /**
     * Inner header with the filter button.
     */
    public void setInnerHeaderForFilter(String title) {
        showHeader(title, R.id.btn_back, R.id.btn_filter);
    }

    /**
     * Inner header with the report button.
     */
    public void setInnerHeaderWithReport(String title) {
        showHeader(title, R.id.btn_back, R.id.btn_report);
    }

    /**
     * Inner header with the edit and delete buttons.
     */
    public void setInnerHeaderWithDelete(String title) {
        showHeader(title, R.id.btn_back, R.id.btn_edit, R.id.btn_delete);
    }

    /**
     * Binds the header views, hides every header button, then shows the buttons with the given ids
     * and writes the title.
     */
    private void showHeader(String title, int... visibleIds) {
        if (getActivity() == null) {
            return;
        }
        View header = getActivity().findViewById(R.id.ll_base_header);
        bindHeader(header);
        View[] all = {btn_left_menu, btn_right_menu, btn_back, btn_search, btn_filter, btn_report, btn_delete, btn_delete1,
                btn_edit, btn_edit1};
        for (View button : all) {
            button.setVisibility(View.GONE);
        }
        for (int id : visibleIds) {
            header.findViewById(id).setVisibility(View.VISIBLE);
        }
        tv_header_title.setText(title);
    }

    private void bindHeader(View header) {
        btn_left_menu = header.findViewById(R.id.btn_left_menu);
        btn_right_menu = header.findViewById(R.id.btn_right_menu);
        btn_back = header.findViewById(R.id.btn_back);
        btn_search = header.findViewById(R.id.btn_search);
        btn_filter = header.findViewById(R.id.btn_filter);
        btn_report = header.findViewById(R.id.btn_report);
        btn_delete = header.findViewById(R.id.btn_delete);
        btn_delete1 = header.findViewById(R.id.btn_delete1);
        btn_edit = header.findViewById(R.id.btn_edit);
        btn_edit1 = header.findViewById(R.id.btn_edit1);
        tv_header_title = (TextView) header.findViewById(R.id.tv_header_title);
    }

    /**
     * Click on a view of this screen or of the header, forwarded by BaseHeaderActivity.
     */
    public void onButtonClick(View view) {
    }

    /**
     * Back for screens that handle it themselves; BaseHeaderActivity calls it on some screens when
     * its back stack is empty.
     */
    public void onBackPressed() {
    }

    /**
     * The slide menu has opened.
     */
    public void onOpen() {
    }

    /**
     * The slide menu has closed.
     */
    public void onClose() {
    }

    /**
     * A header menu button has opened a slide menu.
     */
    public void slidingMenuToggle() {
    }

    /**
     * This screen is about to be replaced.
     */
    public void onPauseFragment() {
    }

    /**
     * This screen is on display again; isPop is true after a back-stack pop.
     */
    public void onResumeFragment(boolean isPop) {
    }
}
