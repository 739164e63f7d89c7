/*
 * Binds a list of ad entries into list rows, each showing the title, the locality in upper case, a
 * sale or rent price line, a posted date and a thumbnail loaded asynchronously through the shared
 * ImageLoader. The constructor resolves the user's country once and stores it upper-cased. getView
 * reads that value to choose the rupee string resource for "IN" and "$ " for any other country.
 * Rows are recycled through a ViewHolder kept in the view's tag, so the title, location, price and
 * date texts are set again on every bind. Image-loading callbacks move the row's progress bar from
 * 0 to 100 and hide it when the load ends.
 */
package com.valdatec.owner.profile.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.valdatec.R;
import com.valdatec.base.MyApplication;
import com.valdatec.owner.adListing.dto.AdListDto;
import com.utility.CommonUtility;
import com.utility.DateUtility;

import java.util.List;
import java.util.Locale;

/**
 * Keeps its own reference to the list it hands to the ArrayAdapter superclass, so getView reads
 * the same list whose size the adapter reports.
 */
public class ProfileListAdapter extends ArrayAdapter<AdListDto> {

	private Activity activity;
	private LayoutInflater layoutInflater;
	private List<AdListDto> adListDtoList;
	private boolean flag;
	/**
	 * Upper-cased country code fixed at construction; the only value that changes output is "IN",
	 * which switches the currency prefix.
	 */
	private String locale;

	public ProfileListAdapter(@NonNull Activity context,
							  @NonNull List<AdListDto> objects) {
		super(context, 0, objects);
		this.activity = context;
		this.adListDtoList = objects;
		// Any exception from the country lookup, including a null result reaching toUpperCase,
		// falls back to "US", so prices then carry the dollar prefix.
		try {
			locale = CommonUtility.getUserCountry(activity)
					.toUpperCase(Locale.US);
		} catch (Exception e) {
			locale = "US";
			e.printStackTrace();
		}
		layoutInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@NonNull
	@Override
	public View getView(final int position, View convertView,
						@NonNull ViewGroup parent) {
		final ViewHolder viewHolder;
		// A new row is inflated and its views looked up only once; recycled rows reuse the holder
		// stored as the tag instead of searching the hierarchy again.
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.profile_ad_list_row,parent,false);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		AdListDto adListDto = adListDtoList.get(position);
		viewHolder.tv_title.setText(adListDto.adTitle);
		viewHolder.tv_location.setText(adListDto.ownerLocality.toUpperCase());
		// A forSale value of "0" selects the rent branch and every other value is treated as a
		// sale.
		if (adListDto.forSale.equalsIgnoreCase("0")) {
			// Rent periods are tried in order day, week, weekend, month and only the first one
			// that is non-empty and not "0.00" is shown. If none qualifies, tv_salePrice asks to
			// contact for the price, so a recycled row does not keep the previous ad's price.
			if (adListDto.dayRentPrice != null
					&& !adListDto.dayRentPrice.equalsIgnoreCase("")
					&& !adListDto.dayRentPrice
					.equalsIgnoreCase("0.00")) {
				// Example: with locale "US" and dayRentPrice "450.00" this shows "Rent Price: $
				// 450.00 / Day"; with "IN" the Rs string resource and a space replace "$ ".
				viewHolder.tv_salePrice.setText("Rent Price: "
						+ (locale.equals("IN") ? activity.getResources()
						.getString(R.string.Rs) + " " : "$ ")
						+ adListDto.dayRentPrice + " / Day");
			} else if (adListDto.weekRentPrice != null
					&& !adListDto.weekRentPrice.equalsIgnoreCase("")
					&& !adListDto.weekRentPrice
					.equalsIgnoreCase("0.00")) {
				viewHolder.tv_salePrice.setText("Rent Price: "
						+ (locale.equals("IN") ? activity.getResources()
						.getString(R.string.Rs) + " " : "$ ")
						+ adListDto.weekRentPrice + " / Week");
			} else if (adListDto.weekendRentPrice != null
					&& !adListDto.weekendRentPrice.equalsIgnoreCase("")
					&& !adListDto.weekendRentPrice
					.equalsIgnoreCase("0.00")) {
				viewHolder.tv_salePrice.setText("Rent Price: "
						+ (locale.equals("IN") ? activity.getResources()
						.getString(R.string.Rs) + " " : "$ ")
						+ adListDto.weekendRentPrice + " / Weekend");
			} else if (adListDto.monthRentPrice != null
					&& !adListDto.monthRentPrice.equalsIgnoreCase("")
					&& !adListDto.monthRentPrice
					.equalsIgnoreCase("0.00")) {
				viewHolder.tv_salePrice.setText("Rent Price: "
						+ (locale.equals("IN") ? activity.getResources()
						.getString(R.string.Rs) + " " : "$ ")
						+ adListDto.monthRentPrice + " / Month");
			} else {
				viewHolder.tv_salePrice.setText("Contact for price");
			}
		} else {
			// Only a null or empty sale price falls back, so "0.00" from the data is shown as it
			// stands.
			if (adListDto.sale_price != null
					&& !adListDto.sale_price.equals("")) {
				viewHolder.tv_salePrice.setText("Sale Price: "
						+ (locale.equals("IN") ? activity.getResources()
						.getString(R.string.Rs) + " " : "$ ")
						+ adListDto.sale_price);
			} else {
				// Fallback text is "Sale Price: $ 0" outside India, so the row never keeps a
				// recycled price.
				viewHolder.tv_salePrice.setText("Sale Price: "
						+ (locale.equals("IN") ? activity.getResources()
						.getString(R.string.Rs) + " " : "$ ") + "0");
			}
		}

		viewHolder.tv_post_date.setText("Posted on: "
				+ DateUtility
				.convertDateTimeFormat(adListDto.post_date));

		// When adsImageAvailable is 0 the placeholder address noAdsImage is loaded; any other
		// value reads the thumbnail of the first entry in adsImageArrayList.
		if (adListDto.adsImageAvailable == 0) {
			ImageLoader.getInstance().displayImage(adListDto.noAdsImage,
					viewHolder.iv_adImage, MyApplication.options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							viewHolder.progressBar.setProgress(0);
							viewHolder.progressBar.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
													FailReason failReason) {
							viewHolder.progressBar.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri,
													  View view, Bitmap loadedImage) {
							viewHolder.progressBar.setVisibility(View.GONE);
						}
					}, new ImageLoadingProgressListener() {
						@Override
						public void onProgressUpdate(String imageUri,
													 View view, int current, int total) {
							// Percentage of bytes received, for example 30 of 120 gives
							// round(25.0f) = 25.
							viewHolder.progressBar.setProgress(Math
									.round(100.0f * current / total));
						}
					});
		} else {
			// An empty first thumbnail starts no load, so no callback changes the progress bar
			// during this bind.
			if (!adListDto.adsImageArrayList.get(0).thumb_image.equalsIgnoreCase("")) {
				System.out.println("adListDto.adsImageArrayList " + position + adListDto.adsImageArrayList.get(0).thumb_image);
				ImageLoader.getInstance().displayImage(adListDto.adsImageArrayList.get(0).thumb_image,
						viewHolder.iv_adImage, MyApplication.options,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri,
														 View view) {
								viewHolder.progressBar.setProgress(0);
								viewHolder.progressBar
										.setVisibility(View.VISIBLE);
							}

							@Override
							public void onLoadingFailed(String imageUri,
														View view, FailReason failReason) {
								viewHolder.progressBar.setVisibility(View.GONE);
							}

							@Override
							public void onLoadingComplete(String imageUri,
														  View view, Bitmap loadedImage) {
								viewHolder.progressBar.setVisibility(View.GONE);
							}
						}, new ImageLoadingProgressListener() {
							@Override
							public void onProgressUpdate(String imageUri,
														 View view, int current, int total) {
								viewHolder.progressBar.setProgress(Math
										.round(100.0f * current / total));
							}
						});
			}
		}

		return convertView;
	}

	/**
	 * Caches the row's child views once per inflated row so that getView only sets their contents.
	 */
	private class ViewHolder {
		private ImageView iv_adImage;
		private TextView tv_title, tv_location, tv_rentPrice, tv_salePrice,
				tv_post_date;
		private ProgressBar progressBar;

		public ViewHolder(View view) {
			iv_adImage = (ImageView) view.findViewById(R.id.iv_adImage);
			progressBar = (ProgressBar) view.findViewById(R.id.progress);
			tv_title = (TextView) view.findViewById(R.id.tv_title);
			tv_location = (TextView) view.findViewById(R.id.tv_location);
			tv_rentPrice = (TextView) view.findViewById(R.id.tv_rentPrice);
			tv_salePrice = (TextView) view.findViewById(R.id.tv_salePrice);
			tv_post_date = (TextView) view.findViewById(R.id.tv_post_date);
		}
	}
}
