/*
 * Fragment that shows the member's notifications as a pull-to-refresh list loaded page by page,
 * with the code counting 20 rows per page, and opens an offer details fragment for a tapped row.
 * The field page holds the last requested page, and notificationDtoArrayList holds the rows
 * gathered so far. Setting that list to null marks a fresh load, so the next result replaces the
 * rows rather than being appended to them. Each successful callback rebuilds the adapter, sets the
 * allowed pull directions from the total count and reattaches the refresh listener. A pull from
 * the top reloads page 0, and a pull from the bottom asks for the next page.
 */
package com.valdatec.owner.notifications;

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
import com.valdatec.login.dto.UserDto;
import com.valdatec.owner.notifications.adapter.NotificationListAdapter;
import com.valdatec.owner.notifications.dto.NotificationDto;
import com.valdatec.owner.offers.OfferDetailsFragment;
import com.valdatec.requestHandler.ApplicationServiceRequestHandler;
import com.utility.PreferenceUtility;
import com.utility.customView.CustomTextView;

import java.util.ArrayList;

public class NotificationScreen extends BaseFragment {

    private PullToRefreshListView lv_notifications;
    private CustomTextView tv_empty;

    private UserDto userDto;
    private boolean isMenu;
    private int page;

    private NotificationListAdapter notificationListAdapter;
    private ArrayList<NotificationDto> notificationDtoArrayList;

    public NotificationScreen() {
    }

    public static NotificationScreen newInstance() {
        NotificationScreen fragment = new NotificationScreen();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.notifications_list, container, false);
        ((BaseHeaderActivity) getActivity()).setActivityName("NotificationScreen");
        // readFromBundle must come first: setValues reads isMenu, and the request reads
        // userDto.member_id.
        readFromBundle();
        initView();
        setValues();
        callServiceForGetNotificationList(page, "Loading");
        return view;
    }

    private void readFromBundle() {
        userDto = (UserDto) PreferenceUtility.getObjectInAppPreference(getActivity(), "RENTING_STREET_PREF");
        // Arguments must be set before the fragment is created, and a missing isMenu key reads as
        // false, which selects the inner header.
        isMenu = getArguments().getBoolean("isMenu");
    }

    private void initView() {
        tv_empty = (CustomTextView)view.findViewById(R.id.tv_empty);
        lv_notifications = (PullToRefreshListView)view.findViewById(R.id.lv_notifications);
    }

    private void setValues() {
        if(isMenu) {
            setHeaderWithoutRightMenu(getActivity().getResources().getString(R.string.notifications));
        } else {
            setInnerHeader(getActivity().getResources().getString(R.string.notifications));
        }
    }

    private void callServiceForGetNotificationList(int page, String showProgress){
        // Page 0 means a fresh load, so clearing the list makes the callback replace the rows
        // instead of appending to them.
        if(page == 0)
            notificationDtoArrayList = null;
        new ApplicationServiceRequestHandler(getActivity(), NotificationScreen.this, new String[]{"appcall", "lang", "member_id", "page"}, new Object[]{AppConstant.APP_CALL, "en", userDto.member_id, page}, showProgress, ApplicationServiceRequestHandler.OWNER_NOTIFICATION_LIST);
    }

    /**
     * Does nothing once the fragment is detached. A null held list takes the new rows as they are;
     * otherwise the new rows are appended to the ones already held.
     */
    public void serviceCallbackNotificationList(ArrayList<NotificationDto> notificationDtos,int totalNotificationCount){
        if(getActivity() != null) {
            if(notificationDtoArrayList == null) {

                notificationDtoArrayList = notificationDtos;

            } else if(notificationDtoArrayList.size() >= 0){

                notificationDtoArrayList.addAll(notificationDtos);
            }
            if(notificationDtoArrayList.size() > 0) {
                lv_notifications.onRefreshComplete();
                lv_notifications.setVisibility(View.VISIBLE);
                tv_empty.setVisibility(View.GONE);
                // The adapter is rebuilt over the whole accumulated list on every page, so the
                // scroll position has to be restored by the setSelection call below.
                notificationListAdapter = new NotificationListAdapter(getActivity(), notificationDtoArrayList);
                lv_notifications.setAdapter(notificationListAdapter);
                lv_notifications.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                        // The click position is one ahead of the list index, so row 1 maps to item
                        // 0.
                        NotificationDto notificationDto = notificationDtoArrayList.get(i-1);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isInner",true);
                        bundle.putSerializable("notificationDto", notificationDto);
                        OfferDetailsFragment offerDetailsFragment = OfferDetailsFragment.newInstance();
                        offerDetailsFragment.setArguments(bundle);
                        ((BaseHeaderActivity)getActivity()).addFragment(offerDetailsFragment, true, OfferDetailsFragment.class.getName());
                    }
                });
                // Scrolls to the first row of the page just loaded; on page 2 this selects index
                // 40, the 41st row.
                lv_notifications.getRefreshableView().setSelection(page * 20);
            } else {
                lv_notifications.setVisibility(View.GONE);
                tv_empty.setVisibility(View.VISIBLE);
            }

            // More rows remain when the total exceeds what pages 0 to page cover. With a total of
            // 45 on page 1, 45 − 40 = 5 > 0, so pulling from the end stays allowed; with a total
            // of 40 the result is 0, so only pulling from the start remains.
            if((totalNotificationCount - ((page + 1) * 20)) > 0) {
                lv_notifications.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                lv_notifications.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
            // The listener is reattached on each callback so that it captures the latest total
            // count.
            attachListener(totalNotificationCount);
        }
    }

    private void attachListener(final int totalNotificationCount) {

        lv_notifications.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                // The current mode is compared by its enum name, which the string concatenation
                // produces.
                String refreshMode = refreshView.getCurrentMode() + "";
                if(refreshMode.equals("PULL_FROM_START")){
                    page = 0;
                    notificationDtoArrayList = null;
                    callServiceForGetNotificationList(page, "");
                }else if(refreshMode.equals("PULL_FROM_END")){
                    // page is increased before the check. With a total of 45 and page becoming 2,
                    // 45 > 40 sends a request for page 2; with a total of 40, 40 > 40 is false and
                    // no request is sent.
                    page++;
                    if(totalNotificationCount > (page * 20)) {
                        callServiceForGetNotificationList(page, "");
                    }
                }
            }
        });
    }

    @Override
    public void onButtonClick(View view) {

        super.onButtonClick(view);
        switch (view.getId()) {

            case R.id.btn_back:
                getActivity().onBackPressed();
                break;

            case R.id.chat_action_fab:
                // Opens the chat list on top of this fragment, tagged with the MessageScreen class
                // name.
                MessageScreen messageScreen = MessageScreen.newInstance();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isMenu",false);
                bundle.putString("memberId",userDto.member_id);
                messageScreen.setArguments(bundle);
                ((BaseHeaderActivity)getActivity()).addFragment(messageScreen,true,MessageScreen.class.getName());
                break;
            default:
                break;
        }
    }

    public void serviceFailureNotificationList() {

        // The refresh indicator is stopped whether the failure was on the first page or on a
        // further one.
        lv_notifications.onRefreshComplete();
        // A further page that fails keeps the rows already shown, and the next pull asks for it
        // again; the list held is null only while the first page loads.
        if (notificationDtoArrayList != null) {
            page--;
            return;
        }
        // The first page failed, so the empty text takes the list's place.
        tv_empty.setVisibility(View.VISIBLE);
        lv_notifications.setVisibility(View.GONE);
    }


}
