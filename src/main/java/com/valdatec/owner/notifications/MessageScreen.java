/*
 * Fragment that lists the users the logged-in member has conversations with, and opens a chat with
 * the user who is tapped. onCreateView inflates the layout, reads the stored user from
 * preferences, looks up the views, wires the click handler and then starts the OWNER_USER_LIST
 * request with the member id. The fragment passes itself to that request, and its public methods
 * serviceCallbackUserList and serviceCallbackFailureUserList update the screen for a result or a
 * failure. The result list is kept in a field that the click handler indexes by row position. An
 * empty result and a failure both show the empty text instead of the list.
 */
package com.valdatec.owner.notifications;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.applozic.mobicomkit.uiwidgets.conversation.activity.ConversationActivity;
import com.valdatec.R;
import com.valdatec.base.AppConstant;
import com.valdatec.base.BaseFragment;
import com.valdatec.base.BaseHeaderActivity;
import com.valdatec.login.dto.UserDto;
import com.valdatec.owner.notifications.adapter.MessageListAdapter;
import com.valdatec.owner.notifications.dto.ChatListDto;
import com.valdatec.requestHandler.ApplicationServiceRequestHandler;
import com.utility.ActivityController;
import com.utility.PreferenceUtility;
import com.utility.customView.CustomTextView;

import java.util.ArrayList;

public class MessageScreen extends BaseFragment{

    private ListView lv_users;
    private CustomTextView tv_empty;

    private UserDto userDto;
    private ArrayList<ChatListDto> chatListDtoArrayList;
    private MessageListAdapter messageListAdapter;

    public MessageScreen() {
    }

    public static MessageScreen newInstance() {
        MessageScreen fragment = new MessageScreen();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.message_list, container, false);
        ((BaseHeaderActivity) getActivity()).setActivityName("MessageScreen");
        // The user must be loaded here, before callServiceForUserList runs, because that request
        // reads userDto.member_id.
        userDto = (UserDto) PreferenceUtility.getObjectInAppPreference(getActivity(), "RENTING_STREET_PREF");
        setHeader(getActivity().getResources().getString(R.string.slider_message));
        // initView must run before setValues, because setValues attaches its listener to the
        // lv_users view that initView finds.
        initView();
        setValues();
        callServiceForUserList();
        return view;
    }

    private void callServiceForUserList() {
        // Keys and values pair up by position: appcall goes with AppConstant.APP_CALL, lang with
        // the fixed en, and member_id with the stored user's id.
        new ApplicationServiceRequestHandler(getActivity(), MessageScreen.this, new String[]{"appcall", "lang", "member_id"}, new Object[]{AppConstant.APP_CALL, "en", userDto.member_id}, "Loading", ApplicationServiceRequestHandler.OWNER_USER_LIST);
    }

    private void initView(){
        lv_users = (ListView)view.findViewById(R.id.lv_users);
        tv_empty = (CustomTextView)view.findViewById(R.id.tv_empty);
    }

    private void setValues(){
        lv_users.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Row index i indexes chatListDtoArrayList directly, because
                // serviceCallbackUserList gives the adapter that same list; rows exist only after
                // an adapter has been set there.
                ChatListDto chatListDto = chatListDtoArrayList.get(i);
                Bundle bundle = new Bundle();
                bundle.putString("userId",chatListDto.userId);
                bundle.putBoolean("takeOrder", true);
                bundle.putString("SCREEN_TAG", "MessageScreen");
                ActivityController.startNextActivity(getActivity(), ConversationActivity.class, bundle, false);
            }
        });
    }

    /**
     * Stores the list even when it is null or empty. With at least one item it builds a fresh
     * adapter and shows the list; otherwise it hides the list and shows the empty text.
     */
    public void serviceCallbackUserList(ArrayList<ChatListDto> chatListDtos){
        chatListDtoArrayList = chatListDtos;
        if(chatListDtos!=null && chatListDtos.size()>0){
            tv_empty.setVisibility(View.GONE);
            lv_users.setVisibility(View.VISIBLE);
            messageListAdapter = new MessageListAdapter(getActivity(), chatListDtos);
            lv_users.setAdapter(messageListAdapter);
        } else {
            tv_empty.setVisibility(View.VISIBLE);
            lv_users.setVisibility(View.GONE);
        }
    }

    @Override
    public void onButtonClick(View view) {

        super.onButtonClick(view);
        switch (view.getId()) {

            case R.id.btn_back:
                // getActivity returns null once the fragment is detached, so the back press is
                // skipped in that case.
                if(getActivity() != null){
                    getActivity().onBackPressed();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Unlike the success path, this leaves chatListDtoArrayList as it was.
     */
    public void serviceCallbackFailureUserList() {
        tv_empty.setVisibility(View.VISIBLE);
        lv_users.setVisibility(View.GONE);
    }
}
