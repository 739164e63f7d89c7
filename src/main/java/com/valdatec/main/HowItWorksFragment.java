/*
 * Shows a static "How It Works" page. After inflating its layout and setting the header, it looks
 * up three text views and fills each with fixed descriptive copy. Both the header back button and
 * system Back lead to the categories fragment.
 */
package com.valdatec.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valdatec.R;
import com.valdatec.base.BaseFragment;
import com.valdatec.base.BaseHeaderActivity;
import com.utility.customView.CustomTextView;

public class HowItWorksFragment extends BaseFragment
{

	/* Description view */
	private CustomTextView tv_walk;
	private CustomTextView tv_use;
	private CustomTextView tv_about;

	public static HowItWorksFragment newInstance()
	{
		return new HowItWorksFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated before initView and setValues, both of which read views through this field.
		view = inflater.inflate(R.layout.how_it_works, container, false);
		((BaseHeaderActivity) getActivity()).setActivityName("HomeScreen");
		setInnerHeader("How It Works");
		// The views must be found before setValues writes to them, or its setText calls would run
		// on null fields.
		initView();
		setValues();
		return view;
	}

	/**
	 * Init view
	 */
	private void initView()
	{
		tv_walk = (CustomTextView) view.findViewById(R.id.tv_walk);
		tv_use = (CustomTextView) view.findViewById(R.id.tv_use);
		tv_about = (CustomTextView) view.findViewById(R.id.tv_about);
	}

	/**
	 * Description values
	 */
	private void setValues()
	{
		// A single paragraph, whereas the two longer texts below break lines with "\n" inside one
		// string.
		tv_walk.setText("Wish to rent, place on rent, buy or sell anything? You have just walked to the right way \u2013 to the Renting Street. This online marketplace is a unique business portal that brings to you the convenience of finding anything you need anytime and at anyplace.");
		// Six lines joined by concatenation, each piece but the last ending in "\n".
		tv_use.setText("Renting Street paves the way for you to earn quick money by renting or selling any of your unused things.\n" +

		"Students, you can to earn some quick cash by renting your barely used articles.\n" +

		"As a homemaker you may want to clear up cluttered space by renting or selling any of barley used furniture or appliances. It is a good way to earn the extra cash that you would love to have in hand.\n" +

		"Professionals, you can list your products or services and gain access to a broad spectrum of customers and earn handsome profits.\n" +

		"Brokers can help their clients better by using this marketplace. Almost all categories of movable and immovable items are listed here.\n" +

		"Our services are available to you as an individual, to B2B and B2C facilitators, brokers or anyone else for that matter.");

		// Five lines, built the same way as the text above.
		tv_about.setText("All you have to do is create your account at Renting Street and list what you wish to rent or sell in the respective categories.\n" +

		"Similarly, if you wish to rent anything, just walk up to the Renting Street portal and create your account, and find what you want.\n" +

		"Renting Street provides you with two distinct categories of services, that of rental listings and the other of sales listings.\n" +

		"Log on to our portal or download the responsive Renting Street App with rich features and friendly navigation. The App is compatible with both the Android and iOS platforms.\n" +

		"If you own a product, business or service, you can always rely on us for the best in class sales and rental solutions. It might be a service, a piece of land or a product that you do not use regularly \u2013 we help you list it for sale or rent it out!");
	}

	@Override
	public void onButtonClick(View view)
	{
		super.onButtonClick(view);

		int id = view.getId();

		switch (id)
		{
		// The header back button shares the same navigation as system Back.
		case R.id.btn_back:
			onBackPressed();
			break;

		default:
			break;
		}
	}

	/**
	 * Replaces this page with a fresh categories fragment, tagged with its class name.
	 */
	@Override
	public void onBackPressed()
	{
		((BaseHeaderActivity) getActivity()).addFragment(CategoriesFragment.newInstance(), true, CategoriesFragment.class.getName());
	}
}
