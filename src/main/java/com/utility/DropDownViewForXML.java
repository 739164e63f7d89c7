/*
 * A text view that works as a drop-down selector. Clicking it opens a PopupWindow anchored below
 * it, holding a ListView of title and optional icon rows; picking a row closes the popup and shows
 * that row's title in the view. The setter methods turn strings or DTO lists into DropMenuItem
 * entries in a shared list, wrap them in PopupListItemAdapter and pass that to setAdapter, which
 * builds the one ListView on first use and resets the selection to 0. Size and background come
 * from XML attributes or setters and are applied each time onClick builds the popup. Outside
 * click, item click and selection listeners are stored and called after or alongside the internal
 * handling.
 */
package com.utility;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.support.v7.widget.AppCompatTextView;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valdatec.R;
import com.valdatec.main.dto.CategoryDto;
import com.valdatec.main.dto.SubcategoryDto;
import com.valdatec.owner.adListing.dto.CityDto;
import com.valdatec.owner.adListing.dto.PriceDto;
import com.valdatec.owner.adListing.dto.StateDto;
import com.valdatec.owner.postRentalAd.dto.CompoundGroupDto;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DropDownViewForXML extends AppCompatTextView implements View.OnClickListener, AdapterView.OnItemClickListener, PopupWindow.OnDismissListener, AdapterView.OnItemSelectedListener {

	/**
	 * Caller's click listener, kept apart from the real one because the view registers itself with
	 * the superclass in init; see setOnClickListener below.
	 */
	private View.OnClickListener onClickListener = null;
	private AdapterView.OnItemClickListener onItemClickListener;
	private AdapterView.OnItemSelectedListener onItemSelectedListener;
	/**
	 * Non-null only while a popup is open; onDismiss sets it back to null so the next click builds
	 * a fresh window.
	 */
	private PopupWindow pw;
	/**
	 * Created once in setAdapter and reused as the content of every popup, even when the item list
	 * is replaced.
	 */
	private ListView lv;
	/**
	 * Index of the shown item: 0 right after a non-null adapter is set, -1 after a null one.
	 */
	private int selectedPosition;
	private PopupListItemAdapter adapter;
	private Drawable listDrawable;

	private int popupColor = Color.WHITE;
	private int popupTextColor = Color.BLACK;

	/**
	 * Raw values passed to PopupWindow.setWidth/setHeight; 0 means fall back to the view's
	 * measured width and to WRAP_CONTENT when the popup opens.
	 */
	private int popupWidth;
	private int popupHeight;
	private List<DropMenuItem> list;
	private String locale;

	/**
	 * Eight radii, an x and y pair for each of the four corners, used by getRoundDrawable.
	 */
	private final float[] cornerRadii = new float[] { 1, 1, 1, 1, 1, 1, 1, 1 };
	private final Context mContext;

	public DropDownViewForXML(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initFromXML(context, attrs);
		init();
	}

	public DropDownViewForXML(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		init();
	}

	public DropDownViewForXML(Context context) {
		super(context);
		this.mContext = context;
		init();
	}

	// Method to initialize
	private void init() {
		try {
			// Country code upper-cased so setItemsWithFeatured can compare it with "IN"; any
			// exception, such as a null result, falls back to "US".
			locale =""+ CommonUtility.getUserCountry(mContext).toUpperCase(Locale.US);
		} catch (Exception e) {
			locale ="US";
			e.printStackTrace();
		}
		// The layout editor preview skips the listener and default background.
		if (!isInEditMode()) {
			if (listDrawable == null)
				listDrawable = new ColorDrawable(Color.parseColor("#FFFFFF"));

			// Registers on the superclass directly, because this class overrides
			// setOnClickListener to store the caller's listener instead.
			super.setOnClickListener(this);
		}
	}

	// Method to initialize data
	private void initFromXML(Context context, AttributeSet attrs) {
		if (!isInEditMode()) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DropDownViewForXML);
			// The loop visits only attributes present in the XML, so the defaults 150 and 200
			// below apply only if the value cannot be read.
			if (a.length() > 0) {
				for (int i = 0; i < a.length(); i++) {
					int attr = a.getIndex(i);
					// The indexes 0, 1 and 2 follow the order of the attributes in the
					// DropDownViewForXML styleable.
					if (attr == R.styleable.DropDownViewForXML_popupHeight) {
						popupHeight = a.getInteger(attr, 150);
						Log.d("popupHeight", "PopUpHeight: " + popupHeight);
					}

					if (attr == R.styleable.DropDownViewForXML_popupWidth) {
						popupWidth = a.getInteger(attr, 200);
						// During construction the view has not been measured yet, so this usually
						// stays 0 and onClick fills in the width later.
						if (popupWidth == 0)
							popupWidth = this.getMeasuredWidth();
						Log.d("popupHeight", "popupWidth: " + popupWidth);
					}

					if (attr == R.styleable.DropDownViewForXML_popupWindowBackground) {
						Drawable d = a.getDrawable(attr);
						if (d != null) {
							listDrawable = d;
						}
					}
				}
			}
			a.recycle();
		}
	}

	/**
	 * Method to set font face.
	 *
	 * @param fontType
	 */
	private void setFontFace(int fontType) {
		String fontface = "";

		switch (fontType) {
		case 0:
			fontface = "chevin_light.ttf";
			break;

		case 1:
			fontface = "chevin_bold.ttf";
			break;

		case 2:
			fontface = "chevin_light_italic.ttf";
			break;

		default:
			fontface = "chevin_light.ttf";
		}

		System.out.println("FF: " + fontface + "font_val " + fontType);

		if (!"".equals(fontType)) {
			Typeface font;
			font = Typeface.createFromAsset(mContext.getAssets(), "fonts/" + fontface);
			setTypeface(font);
		}
	}

	/**
	 * Builds a rectangle filled with popupColor and rounded by cornerRadii;
	 * setPopupBackgroundColor uses it as the popup background.
	 */
	private Drawable getRoundDrawable() {
		ShapeDrawable sh = new ShapeDrawable();
		sh.getPaint().setColor(popupColor);
		sh.setShape(new RoundRectShape(cornerRadii, null, null));
		return sh;
	}

	/**
	 * Method to set list data.
	 *
	 * @param adapter
	 */
	private void setAdapter(PopupListItemAdapter adapter) {
		// A non-null adapter creates the ListView on first use and sets up its dividers, margins
		// and listeners; a null one clears the selection to -1 and keeps the old ListView.
		if (adapter != null) {
			this.adapter = adapter;
			Log.d("dropDown", "adapter not null....");
			if (lv == null) {
				lv = new ListView(this.getContext());
				lv.setFooterDividersEnabled(false);
				Log.d("dropDown", "ListView null....");
			}
			lv.setCacheColorHint(0);
			lv.setAdapter(adapter);
			lv.setDivider(new ColorDrawable(this.getResources().getColor(android.R.color.black)));
			lv.setDividerHeight(1);
			// Item clicks come back to this view's onItemClick, which dismisses the popup and
			// updates the text.
			lv.setOnItemClickListener(this);
			lv.setOnItemSelectedListener(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			layoutParams.setMargins(5, 15, 5, 5);
			lv.setLayoutParams(layoutParams);
			selectedPosition = 0;
			
		} else {
			selectedPosition = -1;
			this.adapter = null;
		}
	}

	/**
	 * Method to show the selected item's title.
	 */

	private void refreshView() {
		// selectedPosition must lie within the adapter's item count here, since getItem is called
		// with it unchecked.
		if (adapter != null) {
			this.setText(adapter.getItem(selectedPosition).getItemTitle());
		}
	}

	/**
	 * Click listener that shows the drop-down popup.
	 */
	public void onClick(View view) {

		System.out.println("onClickListener " + onClickListener);
		// The caller's listener runs first, before any popup opens.
		if (onClickListener != null)
			onClickListener.onClick(view);

		if (adapter != null && lv != null) {
			// Nothing opens while a popup is already showing, so repeated clicks do not stack
			// windows.
			if (pw == null || !pw.isShowing()) {
				if (popupWidth == 0)
					popupWidth = this.getMeasuredWidth();
				if (popupHeight == 0)
					popupHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
				pw = new PopupWindow(view);
				lv.setPadding(5, 15, 5, 5);
				pw.setContentView(lv);
				pw.setWidth(popupWidth);
				pw.setHeight(popupHeight);
				pw.setBackgroundDrawable(listDrawable);
				// Outside touches and focus let the window close when the user taps elsewhere or
				// presses back, which reaches onDismiss.
				pw.setOutsideTouchable(true);
				pw.setFocusable(true);
				pw.setClippingEnabled(true);
				pw.showAsDropDown(view, 0, 0);
				pw.setOnDismissListener(this);
			}

		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget
	 * .AdapterView, android.view.View, int, long)
	 */
	public void onItemClick(AdapterView<?> list, View view, int position, long id) {

		// The popup is dismissed first, then the position is stored and the title shown, so the
		// caller's listener can already read the new getSelectedPosition.
		if (pw != null)
			pw.dismiss();

		this.selectedPosition = position;
		
		refreshView();

		if (onItemClickListener != null)
			onItemClickListener.onItemClick(list, view, position, id);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.AdapterView.OnItemSelectedListener#onItemSelected(android.
	 * widget.AdapterView, android.view.View, int, long)
	 */
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (onItemSelectedListener != null)
			onItemSelectedListener.onItemSelected(parent, view, position, id);
	}


	/**
	 * Method to set items in drop menu. DropDown will show text only.
	 * 
	 * @param items
	 *            Items to show in dropDown.
	 */

	public void setItems(String[] items) {
		if (items == null) {
			throw new NullPointerException("Items Array is null.");
		}

		if (list == null) {
			list = new ArrayList<DropMenuItem>();
		}

		list.clear();

			// Html.fromHtml parses any markup and the string concatenation keeps only its plain
			// text, so "A &amp; B" becomes "A & B".
			for (String item : items) {
				DropMenuItem menuItem = new DropMenuItem();
				menuItem.setItemIcon(null);
				menuItem.setItemTitle(""+ Html.fromHtml(item));
				list.add(menuItem);
			}
		
		// The new adapter wraps the same list instance that was just cleared and refilled.
		adapter = new PopupListItemAdapter(getContext(), list);
		setAdapter(adapter);
	}
	

	public void setItems(String items) {
		// Items are separated by "@#@": "One@#@Two" yields the two entries "One" and "Two". A null
		// argument fails at this split.
		String[] itemsArr = items.split("@#@");
		if (list == null) {
			list = new ArrayList<DropMenuItem>();
		}

		list.clear();

			for (String item : itemsArr) {
				DropMenuItem menuItem = new DropMenuItem();
				menuItem.setItemIcon(null);
				menuItem.setItemTitle(""+ Html.fromHtml(item));
				list.add(menuItem);
			}
		
		adapter = new PopupListItemAdapter(getContext(), list);
		setAdapter(adapter);
	}
	
	public void setItems(List<String> items) {
		if (items == null ) {
			throw new NullPointerException("Items Array is null.");
		}

		if (list == null) {
			list = new ArrayList<DropMenuItem>();
		}

		list.clear();

		for (String item : items) {
			DropMenuItem menuItem = new DropMenuItem();
			menuItem.setItemIcon(null);
			menuItem.setItemTitle(""+ Html.fromHtml(item));
			list.add(menuItem);
		}

		adapter = new PopupListItemAdapter(getContext(), list);
		setAdapter(adapter);
	}

	/**
	 * Method to set items in drop menu. DropDown will show image with text.
	 * 
	 * @param items
	 *            Items to show in dropDown.
	 * @param itemIcon
	 *            Icons for drop-list menu
	 * 
	 * 
	 */

	public void setItemsWithImage(String[] items, Integer[] itemIcon) {
		if (items == null || itemIcon == null) {
			throw new NullPointerException("Items Array is null.");
		}

		if (list == null) {
			list = new ArrayList<DropMenuItem>();
		}

		list.clear();

		if (items.length == itemIcon.length || itemIcon.length != 0) {
			// Builds one entry per icon, pairing items[i] with itemIcon[i]; titles here are used
			// as given, without Html parsing.
			for (int i = 0; i < itemIcon.length; i++) {
				DropMenuItem menuItem = new DropMenuItem();
				menuItem.setItemTitle(items[i]);
				menuItem.setItemIcon(itemIcon[i]);
				list.add(menuItem);
			}
		}

		adapter = new PopupListItemAdapter(getContext(), list);
		setAdapter(adapter);
	}


	public void setItemsWithDynamicValues(List<CompoundGroupDto> items) {
		if (items == null) {
			throw new NullPointerException("Items Array is null.");
		}

		if (list == null) {
			list = new ArrayList<DropMenuItem>();
		}

		list.clear();
			for (CompoundGroupDto item : items) {
				DropMenuItem menuItem = new DropMenuItem();
				// Null elements are skipped, so a row's position can differ from its index in the
				// input list when nulls are present.
				if(item!=null){
					menuItem.setItemTitle(""+Html.fromHtml(item.label));
					list.add(menuItem);
				}
			}
		adapter = new PopupListItemAdapter(getContext(), list);
		setAdapter(adapter);
	}

	/**
	 * Method to set items in drop menu. DropDown will show image with text.
	 *
	 * @param list
	 *            Items to show in dropDown.
	 *
	 */

	public void setItems(ArrayList<DropMenuItem> list) {
		// The caller's list backs the adapter directly; the shared list field is left untouched.
		if (list == null) {
			throw new NullPointerException("Items Array is null.");
		}

		adapter = new PopupListItemAdapter(getContext(), list);
		setAdapter(adapter);
	}

	public void setItemsWithCategory(List<CategoryDto> items) {
		if (items == null) {
			throw new NullPointerException("Items Array is null.");
		}

		if (list == null) {
			list = new ArrayList<DropMenuItem>();
		}

		list.clear();

		for (CategoryDto item : items) {
			DropMenuItem menuItem = new DropMenuItem();
			if(item!=null){
				menuItem.setItemTitle(""+Html.fromHtml(item.title));
				list.add(menuItem);
			}
		}

		adapter = new PopupListItemAdapter(getContext(), list);
		setAdapter(adapter);
	}

	/**
	 * Method to set items in drop menu. DropDown will show text only.
	 *
	 * @param items
	 *            Items to show in dropDown.
	 *
	 */

	public void setItemsWithFeatured(List<PriceDto> items) {
		if (items == null) {
			throw new NullPointerException("Items Array is null.");
		}

		if (list == null) {
			list = new ArrayList<DropMenuItem>();
		}

		list.clear();
		for (PriceDto item : items) {
			DropMenuItem menuItem = new DropMenuItem();
			if(item!=null){
				// The prefix depends on the locale from init: in "IN" it is the R.string.Rs text
				// and a space, elsewhere "$ ". A price of 500 with title "Month" in the US gives
				// "$ 500/Month".
				menuItem.setItemTitle(""+(locale.equals("IN")?getResources().getString(R.string.Rs)+" ":"$ ")+item.price+"/"+Html.fromHtml(item.title));
				list.add(menuItem);
			}
		}

		adapter = new PopupListItemAdapter(getContext(), list);
		setAdapter(adapter);
	}

	/**
	 * Method to set items in drop menu. DropDown will show text only.
	 *
	 * @param items
	 *            Items to show in dropDown.
	 *
	 */

	public void setStateList(List<StateDto> items) {
		if (items == null) {
			throw new NullPointerException("Items Array is null.");
		}

		if (list == null) {
			list = new ArrayList<DropMenuItem>();
		}

		list.clear();
		for (StateDto item : items) {
			DropMenuItem menuItem = new DropMenuItem();
			if(item!=null){
				menuItem.setItemTitle(""+Html.fromHtml(item.name));
				list.add(menuItem);
			}
		}

		adapter = new PopupListItemAdapter(getContext(), list);
		setAdapter(adapter);
	}

	public void setCityList(List<CityDto> items) {
		if (items == null) {
			throw new NullPointerException("Items Array is null.");
		}

		if (list == null) {
			list = new ArrayList<DropMenuItem>();
		}

		list.clear();
		for (CityDto item : items) {
			DropMenuItem menuItem = new DropMenuItem();
			if(item!=null){
				menuItem.setItemTitle(""+Html.fromHtml(item.name));
				list.add(menuItem);
			}
		}

		adapter = new PopupListItemAdapter(getContext(), list);
		setAdapter(adapter);
	}

	/**
	 * Method to set items in drop menu. DropDown will show text only.
	 *
	 * @param items
	 *            Items to show in dropDown.
	 *
	 */
	public void setCategoryList(List<CategoryDto> items) {
		if (items == null) {
			throw new NullPointerException("Items Array is null.");
		}

		if (list == null) {
			list = new ArrayList<DropMenuItem>();
		}

		list.clear();
		for (CategoryDto item : items) {
			DropMenuItem menuItem = new DropMenuItem();
			if(item!=null){
				// String.valueOf gives the same plain text as the concatenation used in the other
				// setters.
				menuItem.setItemTitle(String.valueOf(Html.fromHtml(item.title)));
				list.add(menuItem);
			}
		}

		adapter = new PopupListItemAdapter(getContext(), list);
		setAdapter(adapter);
	}

	/**
	 * Method to set items in drop menu. DropDown will show text only.
	 *
	 * @param items
	 *            Items to show in dropDown.
	 *
	 */
	public void setSubCategoryList(List<SubcategoryDto> items) {
		if (items == null) {
			throw new NullPointerException("Items Array is null.");
		}

		if (list == null) {
			list = new ArrayList<DropMenuItem>();
		}

		list.clear();
		for (SubcategoryDto item : items) {
			DropMenuItem menuItem = new DropMenuItem();
			if(item!=null){
				menuItem.setItemTitle(String.valueOf(Html.fromHtml(item.title)));
				list.add(menuItem);
			}
		}

		adapter = new PopupListItemAdapter(getContext(), list);
		setAdapter(adapter);
	}

	/**
	 * Called by the PopupWindow when it closes, whether by a pick or an outside touch.
	 */
	public void onDismiss() {
		pw = null;
	}

	public void onNothingSelected(AdapterView<?> adapterView) {
		if (onItemSelectedListener != null)
			onItemSelectedListener.onNothingSelected(adapterView);
	}

	/**
	 * Overrides the View method so the caller's listener is stored and called from onClick instead
	 * of replacing this view's own popup handling.
	 */
	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener onItemSelectedListener) {
		this.onItemSelectedListener = onItemSelectedListener;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	/**
	 * Shows the title at position right away; with an adapter set, the position must be within
	 * range or getItem fails.
	 */
	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
		refreshView();
	}


	/**
	 * Method is use to set popup background color.
	 * 
	 * @param color
	 *            Popup background color.
	 */
	public void setPopupBackgroundColor(int color) {
		// The new rounded background replaces any XML or default one, but only takes effect the
		// next time onClick builds a popup.
		this.popupColor = color;
		listDrawable = getRoundDrawable();
		invalidate();
	}

	/**
	 * Method is use to set popup text color.
	 * 
	 * @param color
	 *            popup item text color.
	 */
	public void setPopupItemTextColor(int color) {
		// getView reads this on every row bind, so the new color appears once rows are next drawn.
		this.popupTextColor = color;
		invalidate();
	}

	/**
	 * One popup row: a plain-text title and an optional drawable resource id; a null icon hides
	 * the image view.
	 */
	public class DropMenuItem {
		private String itemTitle;
		private Integer itemIcon;

		public String getItemTitle() {
			return itemTitle;
		}

		public void setItemTitle(String itemTitle) {
			this.itemTitle = itemTitle;
		}

		public Integer getItemIcon() {
			return itemIcon;
		}

		public void setItemIcon(Integer itemIcon) {
			this.itemIcon = itemIcon;
		}

	}

	/**
	 * private class for popup list items.
	 */
	private class PopupListItemAdapter extends ArrayAdapter<DropMenuItem> {

		/**
		 * The same list the ArrayAdapter holds; rows are read from it by position in getView.
		 */
		final List<DropMenuItem> objectList;

		public PopupListItemAdapter(Context context, List<DropMenuItem> objectList) {
			super(context, android.R.layout.activity_list_item, objectList);
			this.objectList = objectList;
		}

		/**
		 * Reuses recycled rows through a ViewHolder stored in the view's tag, so findViewById runs
		 * only when a row is first inflated.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.drop_menu_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			DropMenuItem listItem = objectList.get(position);
			holder.tvText.setText(listItem.getItemTitle());
			holder.tvText.setTextColor(popupTextColor);

			// Both branches set visibility because a recycled row may still carry the previous
			// item's icon state.
			if (listItem.getItemIcon() != null) {
				holder.ivIcon.setImageResource(listItem.getItemIcon());
				holder.ivIcon.setVisibility(VISIBLE);
			} else
				holder.ivIcon.setVisibility(GONE);

			return convertView;
		}

		public class ViewHolder {
			final TextView tvText;
			final ImageView ivIcon;

			public ViewHolder(View v) {
				tvText = (TextView) v.findViewById(R.id.tv_DropMenuTitle);
				ivIcon = (ImageView) v.findViewById(R.id.iv_DropMenuIcon);
			}
		}

	}}
