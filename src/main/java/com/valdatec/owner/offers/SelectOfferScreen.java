/*
 * Shows a list of offers fetched for the signed-in member in one request, with no paging.
 * onCreateView reads the stored user and the arguments, sets the header, then sends a request
 * keyed only by member_id. serviceCallbackSelectOfferList fills the list with a SelectOfferAdapter
 * whose chat button opens a conversation with the offer's member. The other public callbacks
 * handle offer rows and selected-offer rows much as in OfferScreen, and an empty or failed result
 * swaps the list for the empty text.
 */
package com.valdatec.owner.offers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.applozic.mobicomkit.uiwidgets.conversation.activity.ConversationActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valdatec.R;
import com.valdatec.base.BaseFragment;
import com.valdatec.base.BaseHeaderActivity;
import com.valdatec.login.LoginScreen;
import com.valdatec.login.dto.UserDto;
import com.valdatec.main.CategoriesFragmentList;
import com.valdatec.owner.offers.adapter.OfferListAdapter;
import com.valdatec.owner.offers.adapter.OfferSelectedListAdapter;
import com.valdatec.owner.offers.adapter.SelectOfferAdapter;
import com.valdatec.owner.offers.dto.OfferDto;
import com.valdatec.owner.offers.dto.OfferSelectedDto;
import com.valdatec.owner.offers.dto.SelectOfferDto;
import com.valdatec.requestHandler.ApplicationServiceRequestHandler;
import com.utility.ActivityController;
import com.utility.AlertDialogCallBack;
import com.utility.DialogUtility;
import com.utility.PreferenceUtility;
import com.utility.customView.CustomTextView;

import java.util.ArrayList;

public class SelectOfferScreen extends BaseFragment{
	private UserDto userDto;
	private boolean isInner,isSelectedOffer;
	/**
	 * Never assigned in this class, so it stays 0 and the scroll and mode checks below always work
	 * from the first page.
	 */
	private int page;
	private PullToRefreshListView lv_offers;
	private CustomTextView tv_empty;
	/**
	 * Rows from every serviceCallbackOfferList call; nothing resets this list, so each call
	 * appends to the rows already held.
	 */
	private ArrayList<OfferDto> offerDtoArrayList;
	private OfferListAdapter offerListAdapter;
	private String pid,adTitle,adImage;
	public static SelectOfferScreen newInstance() {
		SelectOfferScreen fragment = new SelectOfferScreen();
		return fragment;
	}
	public SelectOfferScreen() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.offer_list, container, false);

		readFromBundle();
		initView();
		callServiceForSelectOfferList();
		return view;
	}
	/**
	 * Only the item-click listener is installed; no refresh listener is set, so pulling loads
	 * nothing more.
	 */
	private void setValues(final int totalResult)
	{
		lv_offers.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				OfferDetailsFragment offerDetailsFragment = OfferDetailsFragment.newInstance();
				// the pull-to-refresh header takes the first list position
				OfferDto offerDto = offerDtoArrayList.get(position-1);
				Bundle bundle = new Bundle();
				bundle.putSerializable("offerDto", offerDto);
				bundle.putBoolean("isInner", isInner);
				bundle.putString("adImage", adImage);
				offerDetailsFragment.setArguments(bundle);
				((BaseHeaderActivity) getActivity())
						.addFragment(
								offerDetailsFragment,
								true,
								OfferDetailsFragment.class.getName());
			}
		});

	}

	private void setupListener()
	{

	}


	/**
	 * Unlike OfferScreen, the ad values stay in fields and nothing is saved to preferences; any of
	 * them may be null.
	 */
	private void readFromBundle() {
		userDto = (UserDto) PreferenceUtility.getObjectInAppPreference(getActivity(), "RENTING_STREET_PREF");
		isInner = getArguments().getBoolean("isInner");
		isSelectedOffer = getArguments().getBoolean("isSelectedOffer");
		try{
			pid = getArguments().getString("pid");
			adTitle = getArguments().getString("adTitle");
			adImage = getArguments().getString("adImage");

		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	private void initView() {
		tv_empty = (CustomTextView) view.findViewById(R.id.tv_empty);
		lv_offers = (PullToRefreshListView)view.findViewById(R.id.lv_offers);

		// An inner list gets the inner header; otherwise the activity records this screen's name
		// and a fixed title is shown.
		if (isInner) {
			setInnerHeader(getActivity().getResources().getString(R.string.slider_offers)+"/"+getActivity().getResources().getString(R.string.slider_awards));
		} else {
			((BaseHeaderActivity) getActivity()).setActivityName("SelectOfferScreen");
			setHeaderWithoutRightMenu("Ads Selected Offer");
		}
	}

	/**
	 * The request carries only member_id, so userDto must be non-null by this point; the post
	 * button is the only place that checks it.
	 */
	private void callServiceForSelectOfferList() {

		new ApplicationServiceRequestHandler(getActivity(), this,
				new String[]{"member_id"}, new Object[]{
				 userDto.member_id}, "Loading", ApplicationServiceRequestHandler.SELECT_OFFER_LIST);
	}

	/**
	 * Appends one batch of offers and shows it, or shows the empty text when the batch is empty; a
	 * new adapter is built over all held rows each time.
	 */
	public void serviceCallbackOfferList(ArrayList<OfferDto> offerDtos,final int totalResult){
		if(getActivity()!=null) {
			if (offerDtoArrayList == null)
				this.offerDtoArrayList = offerDtos;
			else if (offerDtoArrayList.size() >= 0)
				this.offerDtoArrayList.addAll(offerDtos);

			if (offerDtos.size() > 0) {
				lv_offers.onRefreshComplete();
				lv_offers.setVisibility(View.VISIBLE);
				tv_empty.setVisibility(View.GONE);

				if (isInner) {
					offerListAdapter = new OfferListAdapter(getActivity(),
							offerDtoArrayList, adTitle == null ? "" : adTitle, adImage,userDto);
				} else
					offerListAdapter = new OfferListAdapter(getActivity(),
							offerDtoArrayList, adTitle == null ? "" : adTitle, "",userDto);
				lv_offers.setAdapter(offerListAdapter);
				// page is always 0 here, so the list scrolls back to its top.
				lv_offers.getRefreshableView().setSelection(page * 20);

			}
			else
			{
				lv_offers.setVisibility(View.GONE);
				tv_empty.setVisibility(View.VISIBLE);
			}
			// With page 0, the bottom pull is enabled once totalResult exceeds 20; for example, 25
			// - 20 = 5 > 0 gives BOTH.
			if ((totalResult - ((page + 1) * 20)) > 0) {
				lv_offers.setMode(PullToRefreshBase.Mode.BOTH);
			} else {
				lv_offers.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
			setValues(totalResult);

		}
	}
	public void serviceFailureOfferList(){
		tv_empty.setVisibility(View.VISIBLE);
		lv_offers.setVisibility(View.GONE);
	}
	@Override
	public void onButtonClick(View v) {
		super.onButtonClick(v);
		switch (v.getId()) {
			// Back only returns to the previous screen; no ad details are rebuilt here.
			case R.id.btn_back:
				if (getActivity() != null) {

					getActivity().onBackPressed();

				}
				break;
			case R.id.post_action_fab:
				// Posting needs a signed-in user, as in OfferScreen, but this bundle leaves out
				// the "isHire" flag.
				if (userDto != null) {
					CategoriesFragmentList categoriesFragmentList = CategoriesFragmentList.newInstance();
					Bundle bundle = new Bundle();
					bundle.putBoolean("isMenu",false);
					bundle.putBoolean("isRenter",false);
					bundle.putBoolean("isFeatured",false);
					bundle.putBoolean("isRent",false);
					bundle.putBoolean("isSale",false);
					bundle.putBoolean("isPost",true);
					bundle.putBoolean("isPostAd", true);
					categoriesFragmentList.setArguments(bundle);
					if(getActivity()!=null)
						((BaseHeaderActivity)getActivity()).addFragment(categoriesFragmentList, true, CategoriesFragmentList.class.getName());
				} else {

					DialogUtility.showCallbackMessage("Please Login to continue",
							getActivity(), new AlertDialogCallBack() {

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
	/**
	 * totalResult is not used; the rows go to their own adapter and pulling is turned off.
	 */
	public void serviceCallbackOfferSelectedList(ArrayList<OfferSelectedDto> offerSelectedDtoArrayList,final int totalResult){
		if(getActivity()!=null){
			OfferSelectedListAdapter offerSelectedListAdapter = new OfferSelectedListAdapter(getActivity(), offerSelectedDtoArrayList,adImage);
			lv_offers.setAdapter(offerSelectedListAdapter);
			lv_offers.setMode(PullToRefreshBase.Mode.DISABLED);

		}

	}
	public void serviceCallbackSelectOfferList(ArrayList<SelectOfferDto> selectOfferDtoArrayList){
		if(getActivity()!=null){


			// A null or empty result is treated as a failure and shows the empty text.
			if(selectOfferDtoArrayList!=null&&selectOfferDtoArrayList.size()>0){
				tv_empty.setVisibility(View.GONE);
				lv_offers.setVisibility(View.VISIBLE);
				SelectOfferAdapter selectOfferAdapter = new SelectOfferAdapter(getActivity(), selectOfferDtoArrayList,userDto);
				lv_offers.setAdapter(selectOfferAdapter);
				lv_offers.setMode(PullToRefreshBase.Mode.DISABLED);
				// Chat goes to the member named on the tapped offer, with "SelectOffer" passed as
				// the source screen.
				selectOfferAdapter.setOnChatButtonClickListener(new SelectOfferAdapter.OnChatButtonClickListener() {

					@Override
					public void onChatClick(SelectOfferDto offerDto) {
						Bundle bundle = new Bundle();
						bundle.putString("userId", offerDto.memberId);
						bundle.putBoolean("takeOrder", true);
						bundle.putString("SCREEN_TAG", "SelectOffer");
						bundle.putBoolean("IS_INNER", isInner);
						ActivityController.startNextActivity(getActivity(), ConversationActivity.class, bundle, false);
					}
				});

			}else
				serviceFailureSelectOfferList();

		}
	}
	public void serviceFailureSelectOfferList()
	{
		tv_empty.setVisibility(View.VISIBLE);
		lv_offers.setVisibility(View.GONE);
	}
}
