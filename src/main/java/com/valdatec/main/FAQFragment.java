/*
 * Shows the FAQ screen. After inflating its layout and setting the header, it requests the FAQ
 * list through the request handler. When handed a list, it fills an expandable list and lets the
 * adapter's button listener expand or collapse groups. Both the header back button and system Back
 * return to the categories fragment.
 */
package com.valdatec.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.valdatec.R;
import com.valdatec.base.AppConstant;
import com.valdatec.base.BaseFragment;
import com.valdatec.base.BaseHeaderActivity;
import com.valdatec.main.adapter.FAQAdapter;
import com.valdatec.main.dto.FAQListDto;
import com.valdatec.requestHandler.ApplicationServiceRequestHandler;

import java.util.ArrayList;

public class FAQFragment extends BaseFragment
{

	private ExpandableListView elv_faq;

	public static FAQFragment newInstance()
	{
		return new FAQFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated first, since initView looks its views up in this field.
		view = inflater.inflate(R.layout.faq_screen, container, false);
		((BaseHeaderActivity) getActivity()).setActivityName("HomeScreen");
		setInnerHeader("FAQ");
		initView();

		// Requested after initView, so elv_faq is already set when a result arrives.
		callServiceForFAQ();

		return view;
	}

	private void initView()
	{
		elv_faq = (ExpandableListView) view.findViewById(R.id.elv_faq);
		elv_faq.setChildDivider(getActivity().getResources().getDrawable(android.R.color.transparent));
	}

	/**
	 * Service call For FAQ List
	 */
	private void callServiceForFAQ()
	{
		new ApplicationServiceRequestHandler(getActivity(), this, new String[] { "appcall" }, new Object[] { AppConstant.APP_CALL }, "Loading", ApplicationServiceRequestHandler.FAQ_LISTING);
	}

	public void serviceCallbackFAQListing(ArrayList<FAQListDto> faqList)
	{
		// A null or empty list leaves the list view untouched.
		if (faqList != null && faqList.size() > 0)
		{
			final FAQAdapter adapter = new FAQAdapter(getActivity(), faqList);
			elv_faq.setVisibility(View.VISIBLE);
			elv_faq.setAdapter(adapter);
			adapter.setOnButtonListener(new FAQAdapter.OnButtonListener() {

				@Override
				public void onButtonClick(int position, boolean collapseAndExpand)
				{
					// A true flag collapses the group at that position and a false flag expands
					// it.
					if (collapseAndExpand == true)
					{
						elv_faq.collapseGroup(position);
					}
					else
					{
						elv_faq.expandGroup(position);
					}
				}
			});

		}
	}

	@Override
	public void onButtonClick(View view)
	{
		super.onButtonClick(view);

		int id = view.getId();

		switch (id)
		{
		case R.id.btn_back:
			onBackPressed();
			break;

		default:
			break;
		}
	}

	/**
	 * Replaces this screen with a fresh categories fragment, tagged with its class name.
	 */
	@Override
	public void onBackPressed()
	{
		((BaseHeaderActivity) getActivity()).addFragment(CategoriesFragment.newInstance(), true, CategoriesFragment.class.getName());
	}
}
