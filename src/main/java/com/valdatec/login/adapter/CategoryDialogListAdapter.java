/*
 * Shows each category in a dialog list as a row with an HTML-formatted title, a checkbox and an
 * icon. getView reuses recycled rows through a ViewHolder kept in the view's tag. Each checkbox
 * writes its state straight into its CategoryDto, so the selection lives in the list passed to the
 * constructor. CategoryListDialog reads that same list on submit. Icons load through the Universal
 * Image Loader singleton, using the application's shared display options.
 */
package com.valdatec.login.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.valdatec.R;
import com.valdatec.base.MyApplication;
import com.valdatec.main.dto.CategoryDto;

import java.util.List;

public class CategoryDialogListAdapter extends ArrayAdapter<CategoryDto>
{
	private LayoutInflater layoutInflater;
	private Activity activity;
	private List<CategoryDto> categoryDtoList;
	/**
	 * When true, every row hides its checkbox; as a field it starts false, so checkboxes show
	 * unless it is set.
	 */
	private boolean hideCheckBox;

	public CategoryDialogListAdapter(Activity activity, List<CategoryDto> categoryDtoList)
	{
		// Resource id 0 is passed because getView inflates its own layout; the same list backs
		// both ArrayAdapter and categoryDtoList.
		super(activity, 0, categoryDtoList);
		this.activity = activity;
		this.categoryDtoList = categoryDtoList;
		this.layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@NonNull
	@Override
	public View getView(final int position, View view, @NonNull ViewGroup parent)
	{
		ViewHolder viewHolder;

		if (view == null)
		{
			// attachToRoot is false so the ListView, not the inflater, adds the row to the parent.
			view = layoutInflater.inflate(R.layout.category_dialog_list_item, parent, false);
			viewHolder = new ViewHolder(view);
			view.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) view.getTag();
		}

		final CategoryDto categoryDto = categoryDtoList.get(position);
		viewHolder.tv_itemName.setText(Html.fromHtml(categoryDto.title));

		// Both branches set visibility because a recycled row keeps whatever state its previous
		// item left.
		if (hideCheckBox)
		{
			viewHolder.cb_itemId.setVisibility(View.GONE);
		}
		else
		{
			viewHolder.cb_itemId.setVisibility(View.VISIBLE);
		}

		// The listener is replaced before setChecked on purpose. If a row moves from item 0 to
		// item 5 and setChecked ran first, the old listener would copy item 5's state into item 0.
		viewHolder.cb_itemId.setOnCheckedChangeListener
				(new CompoundButton.OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
					{
						categoryDto.isCheck = isChecked;
					}
				});
		viewHolder.cb_itemId.setChecked(categoryDto.isCheck);

		ImageLoader.getInstance().displayImage(categoryDto.icon, viewHolder.iv_sub_category, MyApplication.options,
				new SimpleImageLoadingListener()
				{
					@Override
					public void onLoadingStarted(String imageUri, View view)
					{

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason)
					{
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
					{
					}
				}, new ImageLoadingProgressListener()
				{
					@Override
					public void onProgressUpdate(String imageUri, View view, int current, int total)
					{
					}
				});

		return view;
	}

	/**
	 * Caches the three child views so findViewById runs once per inflated row rather than on every
	 * bind.
	 */
	private class ViewHolder
	{
		private TextView tv_itemName;
		private CheckBox cb_itemId;
		private ImageView iv_sub_category;

		public ViewHolder(View view)
		{
			tv_itemName = (TextView) view.findViewById(R.id.tv_itemName);
			cb_itemId = (CheckBox) view.findViewById(R.id.cb_itemId);
			iv_sub_category = (ImageView) view.findViewById(R.id.iv_sub_category);
		}
	}
}
