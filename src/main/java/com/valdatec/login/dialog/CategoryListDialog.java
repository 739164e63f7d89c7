/*
 * Dialog-style activity, transparent and untitled, that requests the category list on creation and
 * shows it with checkboxes. serviceCallbackCategoryList stores the list and binds the adapter,
 * whose checkboxes toggle isCheck on each item. On submit, onButtonClick gathers the checked items
 * and returns them under "categoryDtoArrayListCheck" with RESULT_OK. Tapping the root layout
 * returns RESULT_CANCELED instead.
 */
package com.valdatec.login.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.valdatec.R;
import com.valdatec.base.AppConstant;
import com.valdatec.login.adapter.CategoryDialogListAdapter;
import com.valdatec.main.dto.CategoryDto;
import com.valdatec.requestHandler.ApplicationServiceRequestHandler;

import java.util.ArrayList;

public class CategoryListDialog extends Activity
{
	private TextView tv_title;
	private ListView lv_category;
	private ArrayList<CategoryDto> categoryDtoArrayList;
	/**
	 * Filled only at submit time with the items whose isCheck is true.
	 */
	private ArrayList<CategoryDto> categoryDtoArrayListCheck = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or Android throws when the window feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable
				(getResources().getColor(android.R.color.transparent)));
		getWindow().getDecorView().findViewById(android.R.id.content).setBackgroundColor(getResources().getColor(android.R.color.transparent));
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.category_list_dialog);

		tv_title = (TextView) findViewById(R.id.tv_title);
		lv_category = (ListView) findViewById(R.id.lv_category);

		readFromBundle();
		attachListener();
		callServiceForCategories();
	}

	public void onButtonClick(View view)
	{
		switch (view.getId())
		{
			case R.id.ll_root:
				setResult(Activity.RESULT_CANCELED);
				finish();
				break;

			case R.id.btn_submit:
				// The list is null until the category callback arrives; submitting before then
				// returns an empty list with RESULT_OK.
				if (categoryDtoArrayList != null)
				{
					for (CategoryDto categoryDto : categoryDtoArrayList)
					{
						if (categoryDto.isCheck)
						{
							categoryDtoArrayListCheck.add(categoryDto);
						}
					}
				}

				Bundle bundle = new Bundle();
				bundle.putSerializable("categoryDtoArrayListCheck", categoryDtoArrayListCheck);

				Intent returnIntent = new Intent();
				returnIntent.putExtras(bundle);
				setResult(Activity.RESULT_OK, returnIntent);
				finish();
				break;
		}
	}

	public void attachListener()
	{

	}

	private void readFromBundle()
	{

	}

	private void callServiceForCategories()
	{
		// Parameter names and values are paired by index, so the two arrays must stay the same
		// length and order.
		new ApplicationServiceRequestHandler(this, new String[]{"appcall", "lang"},
				new Object[]{AppConstant.APP_CALL, "en"}, "Loading", ApplicationServiceRequestHandler.CATEGORY_LIST);
	}

	public void serviceCallbackCategoryList(ArrayList<CategoryDto> categoryDtoArrayList)
	{
		this.categoryDtoArrayList = categoryDtoArrayList;

		// For a null or empty result no adapter is set and the list view stays blank.
		if (categoryDtoArrayList != null && categoryDtoArrayList.size() != 0)
		{
			CategoryDialogListAdapter categoryDialogListAdapter = new CategoryDialogListAdapter(this, categoryDtoArrayList);
			lv_category.setAdapter(categoryDialogListAdapter);
		}
	}
}
