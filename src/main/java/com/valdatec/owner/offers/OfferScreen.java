/*
 * Shows offers as a pull-to-refresh list: either the signed-in member's own offers, or, when the
 * "isInner" argument is set, the offers tied to one ad. onCreateView reads the arguments and the
 * stored user, sets the header, then requests page 0. The public serviceCallback and
 * serviceFailure methods take the results, rebuild the adapter and re-install the listeners
 * through setValues. The ad id, title and image are also written to preferences, so later requests
 * and the back button read the ad from there rather than from the fields.
 */
package com.valdatec.owner.offers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.applozic.mobicomkit.uiwidgets.conversation.activity.ConversationActivity;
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
import com.valdatec.owner.offers.adapter.OfferListAdapter;
import com.valdatec.owner.offers.adapter.OfferSelectedListAdapter;
import com.valdatec.owner.offers.dto.OfferDto;
import com.valdatec.owner.offers.dto.OfferSelectedDto;
import com.valdatec.requestHandler.ApplicationServiceRequestHandler;
import com.utility.ActivityController;
import com.utility.AlertDialogCallBack;
import com.utility.DialogUtility;
import com.utility.PreferenceUtility;
import com.utility.customView.CustomTextView;

import java.util.ArrayList;

public class OfferScreen extends BaseFragment {
	/**
	 * Signed-in user read from preferences; it is null when nobody is logged in, and the post
	 * button checks for that before using it.
	 */
	private UserDto userDto;
	private boolean isInner,isSelectedOffer;
	/**
	 * Zero-based index of the last page requested; each page holds 20 rows, so page also gives the
	 * row to scroll to after a load.
	 */
	private int page;
	private PullToRefreshListView lv_offers;
	private CustomTextView tv_empty;
	/**
	 * Rows of every page loaded so far; null means the next response starts a new list instead of
	 * appending to it.
	 */
	private ArrayList<OfferDto> offerDtoArrayList;
	private OfferListAdapter offerListAdapter;
	private String pid, adTitle, adImage;

	/**
	 * These values are only carried back to AdDetailsFragment when back is pressed from an inner
	 * list.
	 */
	private String ads_parent, tag;
	private boolean isMenuAll, isFeatured, isRent, isSale, isHire, isGlobal, isMapShow, isMenuPosted;
	public static OfferScreen newInstance() {
		OfferScreen fragment = new OfferScreen();
		return fragment;
	}

	public OfferScreen() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.offer_list, container, false);

		readFromBundle();
		initView();
		// page is still 0 here, so this first request also clears any stored rows.
		callServiceForOfferList(page, "Loading");
		return view;
	}

	/**
	 * Installs the pull-to-refresh and item-click listeners; called again after each response so
	 * totalResult matches the latest total count.
	 */
	private void setValues(final int totalResult) {
		// The pull direction decides the action: pulling from the top reloads from page 0, and
		// pulling from the bottom asks for the next page only while rows remain. With totalResult
		// 45, page 1 asks since 45 > 20, page 2 asks since 45 > 40, and page 3 stops since 45 is
		// not above 60.
		lv_offers.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = String.valueOf(refreshView.getCurrentMode());
				if (label.equals("PULL_FROM_START")) {
					page = 0;
					offerDtoArrayList = null;
					callServiceForOfferList(page, "");
				} else if (label.equals("PULL_FROM_END")) {

					page = page + 1;

					if (totalResult > (page * 20)) {
						callServiceForOfferList(page, "");

					}
				}

			}
		});
		lv_offers.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Opens the detail screen with the tapped offer, the inner flag and the ad image,
				// and adds it on top of this fragment through the host activity.
				OfferDetailsFragment offerDetailsFragment = OfferDetailsFragment.newInstance();
				// the pull-to-refresh header takes the first list position
				OfferDto offerDto = offerDtoArrayList.get(position - 1);
				Bundle bundle = new Bundle();
				bundle.putSerializable("offerDto", offerDto);
				bundle.putBoolean("isInner", isInner);
				bundle.putString("adImage", adImage);
				offerDetailsFragment.setArguments(bundle);
				if (getActivity() != null)
					((BaseHeaderActivity) getActivity())
							.addFragment(
									offerDetailsFragment,
									true,
									OfferDetailsFragment.class.getName());
			}
		});

	}

	private void setupListener() {

	}

	private void readFromBundle() {
		userDto = (UserDto) PreferenceUtility.getObjectInAppPreference(getActivity(), "RENTING_STREET_PREF");
		// getArguments must be non-null here, since these two reads sit outside the try.
		isInner = getArguments().getBoolean("isInner");
		isSelectedOffer = getArguments().getBoolean("isSelectedOffer");
		// Each non-empty ad value is saved to preferences. If pid, adTitle or adImage is missing,
		// its check throws and the catch logs it, so every field read after that point keeps its
		// default value.
		try{
		pid = getArguments().getString("pid");
		if(!pid.equalsIgnoreCase(""))
			PreferenceUtility.saveStringInPreference(getActivity(),"item_id",pid);
			
		adTitle = getArguments().getString("adTitle");
		if (!adTitle.equalsIgnoreCase("")) {
			PreferenceUtility.saveStringInPreference(getActivity(), "adTitle",adTitle);
		}


		adImage = getArguments().getString("adImage");
		if (!adImage.equalsIgnoreCase(""))
			PreferenceUtility.saveStringInPreference(getActivity(), "adImage",adImage);


			ads_parent = getArguments().getString("ads_parent");
			tag = getArguments().getString("tag");
			isMenuAll = getArguments().getBoolean("isMenuAll");
			isFeatured = getArguments().getBoolean("isFeatured");
			isRent = getArguments().getBoolean("isRent");
			isSale = getArguments().getBoolean("isSale");
			isHire = getArguments().getBoolean("isHire");
			isGlobal = getArguments().getBoolean("isGlobal");
			isMapShow = getArguments().getBoolean("isMapShow");
			isMenuPosted = getArguments().getBoolean("isMenuPosted");
	}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	private void initView() {
		tv_empty = (CustomTextView) view.findViewById(R.id.tv_empty);
		lv_offers = (PullToRefreshListView)view.findViewById(R.id.lv_offers);

		// An inner list gets the inner header; otherwise the host activity records this screen's
		// name and a header without the right menu is shown.
		if (isInner) {
			setInnerHeader(getActivity().getResources().getString(R.string.slider_offers)+"/"+getActivity().getResources().getString(R.string.slider_awards));
		} else {
			if (getActivity() != null)
				((BaseHeaderActivity) getActivity()).setActivityName("OfferScreen");
			setHeaderWithoutRightMenu(getActivity().getResources().getString(R.string.slider_offers)+"/"+getActivity().getResources().getString(R.string.slider_awards));
		}
	}

	/**
	 * Chooses one of three requests. An inner list with isSelectedOffer asks for the selected
	 * offers of the stored ad, with the page fixed at 0. An inner list without it asks for that
	 * ad's offers, and otherwise the member's own offers are asked for page by page. Only the last
	 * request uses pageNO and loadingMessage.
	 */
	private void callServiceForOfferList(int pageNO, String loadingMessage) {
		System.out.println("pid "+PreferenceUtility.getStringFromPreference(getActivity(),"item_id"));
		// A request for page 0 drops the stored rows, so the response replaces the list rather
		// than appending to it.
		if (pageNO == 0)
			offerDtoArrayList = null;
		if (isInner) {
			if(isSelectedOffer){
				new ApplicationServiceRequestHandler(getActivity(), this,
						new String[]{"appcall","itemId","page"}, new Object[]{
						AppConstant.APP_CALL,PreferenceUtility.getStringFromPreference(getActivity(),"item_id"),""+0}, "Loading", ApplicationServiceRequestHandler.SELECTED_OFFER_DETAILS);

			}else {
				new ApplicationServiceRequestHandler(getActivity(), this,
						new String[]{"appcall","lang","item_id"}, new Object[]{
						AppConstant.APP_CALL,"en",PreferenceUtility.getStringFromPreference(getActivity(),"item_id")}, "Loading", ApplicationServiceRequestHandler.OFFER_DETAILS);

			}
		}
		else
		new ApplicationServiceRequestHandler(getActivity(), this,
				new String[]{"appcall","lang","member_id","page"}, new Object[]{
				AppConstant.APP_CALL,"en", userDto.member_id, pageNO}, loadingMessage, ApplicationServiceRequestHandler.OWNER_VIEW_OFFER);
	}

	public void serviceCallbackOfferList(ArrayList<OfferDto> offerDtos,final int totalResult){
		if(getActivity()!=null) {
			// The first page becomes the list itself and later pages are added to it, so the
			// adapter always gets every loaded row.
			if (offerDtoArrayList == null)
				this.offerDtoArrayList = offerDtos;
			else if (offerDtoArrayList.size() >= 0)
				this.offerDtoArrayList.addAll(offerDtos);

			// An empty page shows the empty text instead of the list.
			if (offerDtos.size() > 0) {
				lv_offers.onRefreshComplete();
				lv_offers.setVisibility(View.VISIBLE);
				tv_empty.setVisibility(View.GONE);

				// A new adapter is built over the whole list each time. An inner list takes its
				// title and image from preferences, with the title "" when the adTitle field is
				// null, while the member's own list passes no image.
				if (isInner) {
					offerListAdapter = new OfferListAdapter(getActivity(),
							offerDtoArrayList,adTitle==null?"":PreferenceUtility.getStringFromPreference(getActivity(), "adTitle"),
							PreferenceUtility.getStringFromPreference(getActivity(), "adImage"),userDto);
				} else
					offerListAdapter = new OfferListAdapter(getActivity(),
							offerDtoArrayList, adTitle == null ? "" : adTitle, "",userDto);
				lv_offers.setAdapter(offerListAdapter);
				offerListAdapter.setOnChatButtonClickListener(new OfferListAdapter.OnChatButtonClickListener() {

					@Override
					public void onChatClick(OfferDto offerDto) {
						Bundle bundle = new Bundle();
						// Chat goes to the other party of the offer: the seller when the signed-in
						// member is the buyer, otherwise the buyer.
						if(userDto.member_id.equalsIgnoreCase(offerDto.buyer_id))
							bundle.putString("userId", offerDto.seller_id);
						else
							bundle.putString("userId", offerDto.buyer_id);
						bundle.putBoolean("takeOrder", true);
						bundle.putString("SCREEN_TAG", "OfferScreen");
						bundle.putBoolean("IS_INNER", isInner);
						ActivityController.startNextActivity(getActivity(), ConversationActivity.class, bundle, false);
					}
				});

			}
			else
			{
				lv_offers.onRefreshComplete();
				lv_offers.setVisibility(View.GONE);
				tv_empty.setVisibility(View.VISIBLE);
			}

			// Scrolls to the first row of the newest page, for example row 40 after page 2 loads.
			lv_offers.getRefreshableView().setSelection(page * 20);

		}
		// Pulling from the end stays on only while rows lie beyond the current page. With
		// totalResult 45 and page 1, 45 - 40 = 5 keeps BOTH; with page 2, 45 - 60 is negative, so
		// only the top pull remains. This step and setValues run even when the fragment is
		// detached.
		if ((totalResult - ((page + 1) * 20)) > 0) {
			lv_offers.setMode(PullToRefreshBase.Mode.BOTH);
		} else {
			lv_offers.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
		// The listeners are installed again so that the bottom pull checks against the newest
		// total.
		setValues(totalResult);
	}

	public void serviceFailureOfferList(){
		tv_empty.setVisibility(View.VISIBLE);
		lv_offers.setVisibility(View.GONE);
	}
	@Override
	public void onButtonClick(View v) {
		super.onButtonClick(v);
		switch (v.getId()) {
		// From an inner list, back rebuilds the ad details from the saved arguments; the ad id is
		// the "item_id" preference, which an empty pid leaves at the last ad's id.
		case R.id.btn_back:
		if (getActivity() != null) {
			if(isInner)
			{
				AdDetailsFragment adDetailsFragment = AdDetailsFragment.newInstance();
				Bundle bundle = new Bundle();
				// The stored item id must parse as an int, or parseInt throws.
				bundle.putInt("ad_id", Integer.parseInt(PreferenceUtility.getStringFromPreference(getActivity(), "item_id")));
				bundle.putString("ad_title", adTitle);
				bundle.putString("tag", tag);
				bundle.putString("ads_parent", ads_parent);
				bundle.putBoolean("isMenuAll", isMenuAll);
				bundle.putBoolean("isFeatured", isFeatured);
				bundle.putBoolean("isRent", isRent);
				bundle.putBoolean("isSale", isSale);
				bundle.putBoolean("isHire", isHire);
				bundle.putBoolean("isGlobal", isGlobal);
				bundle.putBoolean("isMapShow", isMapShow);
				bundle.putBoolean("isMenuPosted", isMenuPosted);
				adDetailsFragment.setArguments(bundle);
				((BaseHeaderActivity) getActivity())
						.addFragment(adDetailsFragment, true, AdDetailsFragment.class.getName());
			}else
			getActivity().onBackPressed();
		}
			break;
			case R.id.post_action_fab:
				// Posting needs a signed-in user; without one, a dialog offers to open the login
				// screen.
				if (userDto != null) {
					CategoriesFragmentList categoriesFragmentList = CategoriesFragmentList.newInstance();
					Bundle bundle = new Bundle();
					bundle.putBoolean("isMenu", false);
					bundle.putBoolean("isRenter", false);
					bundle.putBoolean("isFeatured", false);
					bundle.putBoolean("isRent", false);
					bundle.putBoolean("isHire", false);
					bundle.putBoolean("isSale", false);
					bundle.putBoolean("isPost", true);
					bundle.putBoolean("isPostAd", true);
					categoriesFragmentList.setArguments(bundle);
					if (getActivity() != null)
						((BaseHeaderActivity) getActivity()).addFragment(categoriesFragmentList,
								true, CategoriesFragmentList.class.getName());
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
	 * Selected offers use their own adapter with the ad image, and pulling is turned off. The
	 * visibility of the list and of the empty text is left as it was.
	 */
	public void serviceCallbackOfferSelectedList(ArrayList<OfferSelectedDto> offerSelectedDtoArrayList){
		if(getActivity()!=null){
			OfferSelectedListAdapter offerSelectedListAdapter = new OfferSelectedListAdapter(getActivity(), offerSelectedDtoArrayList,adImage);
			lv_offers.setAdapter(offerSelectedListAdapter);
			lv_offers.setMode(PullToRefreshBase.Mode.DISABLED);
		}

	}
	/**
	 * Like the other failure methods, this shows the empty text in place of the list.
	 */
	public void serviceFailureSelectOfferListDetails()
	{
		tv_empty.setVisibility(View.VISIBLE);
		lv_offers.setVisibility(View.GONE);
	}
	public void serviceFailureViewOfferList()
	{
		tv_empty.setVisibility(View.VISIBLE);
		lv_offers.setVisibility(View.GONE);
	}
}
