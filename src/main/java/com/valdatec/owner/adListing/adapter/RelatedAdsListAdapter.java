/*
 * Binds related-ad records to list rows. Each row view is inflated once and reused through a
 * ViewHolder kept in the view's tag. getView builds the price text from the sale, rent and hire
 * fields, loads a thumbnail or fallback image with a progress bar, and marks sold or premium rows
 * with a badge drawable. Rows whose title is empty are drawn with all content hidden. A row tap is
 * passed on by position to the listener given to setOnItemClickListener, which may never be set.
 */
package com.valdatec.owner.adListing.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.valdatec.R;
import com.valdatec.base.MyApplication;
import com.valdatec.owner.adListing.dto.RelatedAdListDto;
import com.utility.CommonUtility;
import com.utility.DateUtility;

import java.util.ArrayList;
import java.util.Locale;

public class RelatedAdsListAdapter extends ArrayAdapter<RelatedAdListDto> {
	/**
	 * The same list is handed to the superclass, and getCount and getView index into it directly.
	 */
	private ArrayList<RelatedAdListDto> adListDtoList;
	/**
	 * Stays null until setOnItemClickListener is called, so the row click handler checks it before
	 * use.
	 */
	private onListItemClickListener onListItemClickListener;
	private LayoutInflater layoutInflater;
	private Activity activity;
	/**
	 * Upper-cased country code. "IN" selects the R.string.Rs currency prefix; any other value
	 * selects "$ ".
	 */
	private String locale;

	public RelatedAdsListAdapter(Activity activity,
			ArrayList<RelatedAdListDto> adListDtoList) {
		super(activity, 0, adListDtoList);
		this.activity = activity;
		this.adListDtoList = adListDtoList;

		// If the country lookup throws, the code falls back to "US", so construction still
		// completes and prices get the "$ " prefix.
		try {
			locale = CommonUtility.getUserCountry(activity).toUpperCase(
					Locale.US);
		} catch (Exception ex) {
			locale = "US";
			ex.printStackTrace();
		}

		layoutInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The count comes from the stored list, not from the superclass, so the two must be the
		// same list.
		return adListDtoList.size();
	}

	@NonNull
	@Override
	public View getView(final int position, View convertView, @NonNull
	ViewGroup parent) {
		System.out.println("getView");
		ViewHolder holder;
		// A view is inflated and a holder built only when there is no recycled view; a recycled
		// view brings its holder back through its tag.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.ad_list_item, parent,
					false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final RelatedAdListDto adListDto = adListDtoList.get(position);


		// An empty title marks a placeholder row. Every content view is hidden, and no text, image
		// or click listener is bound for it.
		if (adListDto.adTitle.equalsIgnoreCase("")){
			holder.tv_title.setVisibility(View.GONE);
			holder.tv_time.setVisibility(View.GONE);
			holder.tv_salePrice.setVisibility(View.GONE);
			holder.tv_post_date.setVisibility(View.GONE);
			holder.iv_ad.setVisibility(View.GONE);
			holder.iv_featured.setVisibility(View.GONE);
		}else {

			// Visibility is restored here because a recycled view may last have been used as a
			// hidden placeholder row.
			holder.tv_title.setVisibility(View.VISIBLE);
			holder.tv_time.setVisibility(View.VISIBLE);
			holder.tv_salePrice.setVisibility(View.VISIBLE);
			holder.tv_post_date.setVisibility(View.VISIBLE);
			holder.iv_ad.setVisibility(View.VISIBLE);
			holder.iv_featured.setVisibility(View.VISIBLE);

		holder.tv_title.setText(Html.fromHtml(adListDto.adTitle));
		holder.tv_time.setText(adListDto.city_name.toUpperCase());
		// forSale "0" selects rent pricing. The first rate that is non-null, non-empty and not
		// "0.00" is used, checked in the order day, week, weekend, month. For example, day "0.00"
		// and week "150" outside IN give "Rent Price: $ 150 / Week". When contact_for_details is
		// not "0", or no rate qualifies, the tap-to-contact text is shown instead.
		if (adListDto.forSale.equalsIgnoreCase("0")) {
			if (adListDto.dayRentPrice != null
					&& !adListDto.dayRentPrice.equalsIgnoreCase("")
					&& !adListDto.dayRentPrice.equalsIgnoreCase("0.00")) {
				if (adListDto.contact_for_details.equalsIgnoreCase("0")) {
					holder.tv_salePrice.setText("Rent Price: "
							+ (locale.equals("IN") ? activity.getResources()
							.getString(R.string.Rs) + " " : "$ ")
							+ adListDto.dayRentPrice + " / Day");
				} else {
					holder.tv_salePrice.setText("Tap here to contact for price");
				}
			} else if (adListDto.weekRentPrice != null
					&& !adListDto.weekRentPrice.equalsIgnoreCase("")
					&& !adListDto.weekRentPrice.equalsIgnoreCase("0.00")) {
				if (adListDto.contact_for_details.equalsIgnoreCase("0")) {
					holder.tv_salePrice.setText("Rent Price: "
							+ (locale.equals("IN") ? activity.getResources()
							.getString(R.string.Rs) + " " : "$ ")
							+ adListDto.weekRentPrice + " / Week");
				} else {
					holder.tv_salePrice.setText("Tap here to contact for price");
				}
			} else if (adListDto.weekendRentPrice != null
					&& !adListDto.weekendRentPrice.equalsIgnoreCase("")
					&& !adListDto.weekendRentPrice.equalsIgnoreCase("0.00")) {
				if (adListDto.contact_for_details.equalsIgnoreCase("0")) {

					holder.tv_salePrice.setText("Rent Price: "
							+ (locale.equals("IN") ? activity.getResources()
							.getString(R.string.Rs) + " " : "$ ")
							+ adListDto.weekendRentPrice + " / Weekend");
				} else {
					holder.tv_salePrice.setText("Tap here to contact for price");
				}
			} else if (adListDto.monthRentPrice != null
					&& !adListDto.monthRentPrice.equalsIgnoreCase("")
					&& !adListDto.monthRentPrice.equalsIgnoreCase("0.00")) {
				if (adListDto.contact_for_details.equalsIgnoreCase("0")) {
					holder.tv_salePrice.setText("Rent Price: "
							+ (locale.equals("IN") ? activity.getResources()
							.getString(R.string.Rs) + " " : "$ ")
							+ adListDto.monthRentPrice + " / Month");
				} else {
					holder.tv_salePrice.setText("Tap here to contact for price");
				}
			}else {
				holder.tv_salePrice.setText("Tap here to contact for price");
			}

		} else {
			// Sale pricing. A null or empty sale_price is shown as 0 rather than left blank,
			// unless contact_for_details asks for the tap-to-contact text.
			if (adListDto.sale_price == null || adListDto.sale_price.equals("")) {
				if (adListDto.contact_for_details
						.equalsIgnoreCase("0")) {
					holder.tv_salePrice.setText("Sale Price: "
							+ (locale.equals("IN") ? activity.getResources()
							.getString(R.string.Rs) + " " : "$ ")
							+ "0");
				} else {
					holder.tv_salePrice.setText("Tap here to contact for price");
				}
			} else {
				if (adListDto.contact_for_details
						.equalsIgnoreCase("0")) {
					holder.tv_salePrice.setText("Sale Price: "
							+ (locale.equals("IN") ? activity.getResources()
							.getString(R.string.Rs) + " " : "$ ")
							+ adListDto.sale_price);
				} else {
					holder.tv_salePrice.setText("Tap here to contact for price");
				}
			}
		}
		// This runs after the sale or rent text is set, so for_hire "1" overwrites that text with
		// hire pricing. An empty per_hour is shown as 0.
		if (adListDto.for_hire.equalsIgnoreCase("1")) {
			if (adListDto.contact_for_details.equalsIgnoreCase("0")) {
				if (adListDto.per_hour != null
						&& !adListDto.per_hour.equals("")) {
					holder.tv_salePrice.setText("Hire Price: "
							+ (locale.equals("IN") ? activity.getResources()
							.getString(R.string.Rs) + " " : "$ ")
							+ adListDto.per_hour + "/hr");
				} else {
					holder.tv_salePrice.setText("Hire Price: "
							+ (locale.equals("IN") ? activity.getResources()
							.getString(R.string.Rs) + " " : "$ ") + "0");
				}
			} else {
				holder.tv_salePrice.setText("Tap here to contact for price");
			}
		}

		holder.tv_post_date.setText("Posted on: "
				+ DateUtility.convertDateTimeFormat(adListDto.post_date));
		// If no image is flagged, or the first thumbnail is empty, the noAdsImage URL is loaded
		// instead. In every load the progress bar is reset and shown on start, and hidden on
		// completion or failure.
		if (adListDto.adsImageAvailable == 0 || adListDto.adsImage.get(0).thumb_image.equalsIgnoreCase("")) {
			ImageLoader.getInstance().displayImage(adListDto.noAdsImage,
					holder.iv_ad, MyApplication.options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							holder.progress.setProgress(0);
							holder.progress.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							holder.progress.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							holder.progress.setVisibility(View.GONE);
						}
					}, new ImageLoadingProgressListener() {
						@Override
						public void onProgressUpdate(String imageUri,
								View view, int current, int total) {
							// Converts the amount loaded into a percentage. For example, current
							// 512 of total 2048 gives round(25.0) = 25.
							holder.progress.setProgress(Math
									.round(100.0f * current / total));
						}
					});
		} else {
			if (!adListDto.adsImage.get(0).thumb_image.equalsIgnoreCase("")) {
				ImageLoader.getInstance().displayImage(
						adListDto.adsImage.get(0).thumb_image, holder.iv_ad,
						MyApplication.options,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
								holder.progress.setProgress(0);
								holder.progress.setVisibility(View.VISIBLE);
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								holder.progress.setVisibility(View.GONE);
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								holder.progress.setVisibility(View.GONE);
							}
						}, new ImageLoadingProgressListener() {
							@Override
							public void onProgressUpdate(String imageUri,
									View view, int current, int total) {
								holder.progress.setProgress(Math
										.round(100.0f * current / total));
							}
						});
			}
		}

		// Sold takes priority: the badge shows the sold drawable whatever premiumAd holds.
		// Otherwise the featured drawable is shown only when premiumAd is not "0".
		if (adListDto.item_sold.equalsIgnoreCase("1")) {
			holder.iv_featured.setVisibility(View.VISIBLE);
			holder.iv_featured.setImageDrawable(activity.getResources()
					.getDrawable(R.drawable.sold));
		} else {
			holder.iv_featured.setImageDrawable(activity.getResources()
					.getDrawable(R.drawable.featured));
			if (adListDto.premiumAd.equalsIgnoreCase("0")) {
				holder.iv_featured.setVisibility(View.GONE);
			} else {
				holder.iv_featured.setVisibility(View.VISIBLE);
			}
		}
		// The listener is replaced on every bind, so the captured position always matches the item
		// now shown in this row.
		holder.ll_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("is here " + position);
				if (onListItemClickListener != null) {
					onListItemClickListener.onListItem(position);
				}
			}
		});
		}
		return convertView;
	}

	public void setOnItemClickListener(onListItemClickListener onListItemClickListener){
		this.onListItemClickListener = onListItemClickListener;
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids do not follow items when the list changes.
		return position;
	}

	/**
	 * Caches the row's child views, so the findViewById lookups run once per inflated row.
	 */
	private class ViewHolder {
		private ImageView iv_ad;
		private ImageView iv_featured;
		private TextView tv_title;
		private TextView tv_time;
		private TextView tv_salePrice;
		private TextView tv_post_date;
		private ProgressBar progress;
		private LinearLayout ll_item;

		public ViewHolder(View view) {
			tv_title = (TextView) view.findViewById(R.id.tv_title);
			tv_post_date = (TextView) view.findViewById(R.id.tv_post_date);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
			progress = (ProgressBar) view.findViewById(R.id.progress);
			tv_salePrice = (TextView) view.findViewById(R.id.tv_salePrice);
			iv_ad = (ImageView) view.findViewById(R.id.iv_ad);
			iv_featured = (ImageView) view.findViewById(R.id.iv_featured);
			ll_item = (LinearLayout)view.findViewById(R.id.ll_item);
		}
	}

	/**
	 * Callback that receives the position of the tapped row in the adapter's list.
	 */
	public interface onListItemClickListener{

		void onListItem(int position);
	}
}
