/*
 * Binds a list of featured ad records to recycled list rows. Each row shows a title, a city, one
 * price line, a post date, a thumbnail and a sold or featured badge. The constructor picks the
 * currency prefix once from the user's country. getView then reads each record by position from
 * the same list passed to the ArrayAdapter superclass, so the count and the rows follow that one
 * list. Row views are looked up once into a ViewHolder kept as the row's tag. Thumbnails load
 * asynchronously through the shared ImageLoader with MyApplication.options, and the loader
 * callbacks drive the row's progress bar.
 */
package com.valdatec.owner.adListing.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.Html;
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
import com.valdatec.main.dto.FeaturedAdDto;
import com.utility.CommonUtility;
import com.utility.DateUtility;

import java.util.ArrayList;
import java.util.Locale;

public class FeaturedAdListAdapter extends ArrayAdapter<FeaturedAdDto> {

    private ArrayList<FeaturedAdDto> adListDtoList;
    private Fragment mFragment;
    private Activity activity;
    private LayoutInflater layoutInflater;
    /**
     * Upper-cased country code, compared only against "IN" to choose the rupee string resource.
     * Any other value, including the "US" fallback, prints "$ " before prices.
     */
    private String locale;

    public FeaturedAdListAdapter(Activity activity, Fragment mFragment, ArrayList<FeaturedAdDto> adListDtoList) {
        super(activity, 0, adListDtoList);
        this.activity = activity;
        this.mFragment = mFragment;
        this.adListDtoList = adListDtoList;

        try {
            locale = CommonUtility.getUserCountry(activity).toUpperCase(Locale.US);

        } catch (Exception e) {
            // Fallback when the country lookup throws for any reason, so the adapter is still
            // built and prices use the "$ " prefix.
            locale = "US";
            e.printStackTrace();
        }


        // The inflater is obtained once here and reused for every new row in getView.
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The count comes from the same list the superclass was given, so it matches the positions
        // getView reads.
        return adListDtoList.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list order changes.
        return position;
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means there is no row to recycle, so ad_list_item is inflated and its
        // views cached. Otherwise the holder stored as the tag is reused, so each binding step
        // below must reset every view it touches.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.ad_list_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        FeaturedAdDto data = adListDtoList.get(position);

        // An empty title hides the row's text, thumbnail and badge and skips all binding. A
        // non-empty title first restores them to visible, because a recycled row may have been
        // hidden. adTitle must be non-null, since equalsIgnoreCase is called on it.
        if (data.adTitle.equalsIgnoreCase("")) {
            viewHolder.tv_title.setVisibility(View.GONE);
            viewHolder.tv_time.setVisibility(View.GONE);
            viewHolder.tv_salePrice.setVisibility(View.GONE);
            viewHolder.tv_post_date.setVisibility(View.GONE);
            viewHolder.iv_ad.setVisibility(View.GONE);
            viewHolder.iv_featured.setVisibility(View.GONE);

        } else {
            viewHolder.tv_title.setVisibility(View.VISIBLE);
            viewHolder.tv_time.setVisibility(View.VISIBLE);
            viewHolder.tv_salePrice.setVisibility(View.VISIBLE);
            viewHolder.tv_post_date.setVisibility(View.VISIBLE);
            viewHolder.iv_ad.setVisibility(View.VISIBLE);
            viewHolder.iv_featured.setVisibility(View.VISIBLE);

            // The title is parsed as HTML, so markup and entities render rather than showing
            // literally. city_name, forSale, contact_for_details, for_hire, item_sold and
            // premiumAd are dereferenced below without null checks, so each must be non-null here.
            viewHolder.tv_title.setText(Html.fromHtml(data.adTitle));
            viewHolder.tv_time.setText(data.city_name.toUpperCase());

            // forSale "0" means a rental. The first of the day, week, weekend and month prices
            // that is non-null, non-empty and not "0.00" is shown. For example, day "0.00" and
            // week "150" with locale US give "Rent Price: $ 150 / Week". A contact_for_details
            // other than "0" replaces the amount with the contact prompt, as does having no usable
            // rental price.
            if (data.forSale.equalsIgnoreCase("0")) {
                if (data.dayRentPrice != null && !data.dayRentPrice.equalsIgnoreCase("") && !data.dayRentPrice.equalsIgnoreCase("0.00")) {
                    if (data.contact_for_details.equalsIgnoreCase("0")) {
                        viewHolder.tv_salePrice.setText("Rent Price: "+(locale.equals("IN")?activity.getResources().getString(R.string.Rs)+" ":"$ ")+data.dayRentPrice+" / Day");
                    } else {
                        viewHolder.tv_salePrice.setText("Tap here to contact for price");
                    }
                }else if(data.weekRentPrice != null && !data.weekRentPrice.equalsIgnoreCase("") && !data.weekRentPrice.equalsIgnoreCase("0.00")) {
                    if (data.contact_for_details.equalsIgnoreCase("0")) {
                        viewHolder.tv_salePrice.setText("Rent Price: "+(locale.equals("IN")?activity.getResources().getString(R.string.Rs)+" ":"$ ")+data.weekRentPrice+" / Week");
                    } else {
                        viewHolder.tv_salePrice.setText("Tap here to contact for price");
                    }
                }else if(data.weekendRentPrice != null && !data.weekendRentPrice.equalsIgnoreCase("") && !data.weekendRentPrice.equalsIgnoreCase("0.00")) {
                    if (data.contact_for_details.equalsIgnoreCase("0")) {
                        viewHolder.tv_salePrice.setText("Rent Price: "+(locale.equals("IN")?activity.getResources().getString(R.string.Rs)+" ":"$ ")+data.weekendRentPrice+" / Weekend");
                    } else {
                        viewHolder.tv_salePrice.setText("Tap here to contact for price");
                    }
                }else if(data.monthRentPrice != null && !data.monthRentPrice.equalsIgnoreCase("") && !data.monthRentPrice.equalsIgnoreCase("0.00")) {
                    if (data.contact_for_details.equalsIgnoreCase("0")) {
                        viewHolder.tv_salePrice.setText("Rent Price: "+(locale.equals("IN")?activity.getResources().getString(R.string.Rs)+" ":"$ ")+data.monthRentPrice+" / Month");
                    } else {
                        viewHolder.tv_salePrice.setText("Tap here to contact for price");
                    }
                } else {
                    viewHolder.tv_salePrice.setText("Tap here to contact for price");
                }
            } else {
                // In the sale branch, a missing or empty sale_price still prints an amount of 0,
                // unless contact_for_details asks for contact.
                if (data.sale_price != null && !data.sale_price.equals("")) {
                    if (data.contact_for_details.equalsIgnoreCase("0")) {
                        viewHolder.tv_salePrice.setText("Sale Price: "+(locale.equals("IN")?activity.getResources().getString(R.string.Rs)+" ":"$ ")+data.sale_price);
                    } else {
                        viewHolder.tv_salePrice.setText("Tap here to contact for price");
                    }
                } else {
                    if (data.contact_for_details.equalsIgnoreCase("0")) {
                        viewHolder.tv_salePrice.setText("Sale Price: "+(locale.equals("IN")?activity.getResources().getString(R.string.Rs)+" ":"$ ")+"0");
                    } else {
                        viewHolder.tv_salePrice.setText("Tap here to contact for price");
                    }
                }
            }
            // for_hire "1" runs after the sale and rent choice and overwrites tv_salePrice. A hire
            // listing therefore shows its hourly price (0 when per_hour is empty) or the contact
            // prompt.
            if (data.for_hire.equalsIgnoreCase("1")) {
                if (data.contact_for_details.equalsIgnoreCase("0")) {
                    if(data.per_hour != null && !data.per_hour.equals("")) {
                        viewHolder.tv_salePrice.setText("Hire Price: "+(locale.equals("IN")?activity.getResources().getString(R.string.Rs)+" ":"$ ")+data.per_hour+"/hr");
                    } else {
                        viewHolder.tv_salePrice.setText("Hire Price: "+(locale.equals("IN")?activity.getResources().getString(R.string.Rs)+" ":"$ ")+"0");
                    }
                } else {
                    viewHolder.tv_salePrice.setText("Tap here to contact for price");
                }
            }
            // post_date is reformatted through DateUtility before display.
            viewHolder.tv_post_date.setText("Posted on: " + DateUtility.convertDateTimeFormat(data.post_date));

            // adsImageAvailable 0, or an empty first thumbnail, loads the shared no-image URL;
            // otherwise the first entry of adsImageArrayList must exist, since get(0) on an empty
            // list throws.
            if (data.adsImageAvailable == 0 || data.adsImageArrayList.get(0).thumb_image.equalsIgnoreCase("")) {
                // The callbacks reset progress to 0 and show the bar on start, and hide it on
                // failure or completion, so the bar is visible only while a load runs.
                ImageLoader.getInstance().displayImage(data.noAdsImage,
                        viewHolder.iv_ad,
                        MyApplication.options,
                        new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                viewHolder.progress.setProgress(0);
                                viewHolder.progress.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                viewHolder.progress.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                viewHolder.progress.setVisibility(View.GONE);
                            }
                        }, new ImageLoadingProgressListener() {
                            @Override
                            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                                // Multiplying by 100.0f first makes the division floating-point.
                                // For example, current 512 and total 2048 give 25, where integer
                                // division would give 0.
                                viewHolder.progress.setProgress(Math.round(100.0f * current / total));
                            }
                        });
            } else {
                // An empty thumbnail URL took the no-image load above, so iv_ad never keeps the
                // image the recycled row last showed.
                if (!data.adsImageArrayList.get(0).thumb_image.equalsIgnoreCase("")) {
                    // Only the first image's thumbnail appears in the row.
                    ImageLoader.getInstance().displayImage(data.adsImageArrayList.get(0).thumb_image,
                            viewHolder.iv_ad,
                            MyApplication.options,
                            new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                    viewHolder.progress.setProgress(0);
                                    viewHolder.progress.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    viewHolder.progress.setVisibility(View.GONE);
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    viewHolder.progress.setVisibility(View.GONE);
                                }
                            }, new ImageLoadingProgressListener() {
                                @Override
                                public void onProgressUpdate(String imageUri, View view, int current, int total) {
                                    viewHolder.progress.setProgress(Math.round(100.0f * current / total));
                                }
                            });
                }
            }

            // The sold badge takes precedence and is always shown. Otherwise the featured drawable
            // is set and shown unless premiumAd is "0". The drawable is set on every bind because
            // a recycled row may carry the other one.
            if (data.item_sold.equalsIgnoreCase("1")) {
                viewHolder.iv_featured.setVisibility(View.VISIBLE);
                viewHolder.iv_featured.setImageDrawable(activity.getResources().getDrawable(R.drawable.sold));
            } else {
                viewHolder.iv_featured.setImageDrawable(activity.getResources().getDrawable(R.drawable.featured));
                if (data.premiumAd.equalsIgnoreCase("0")) {
                    viewHolder.iv_featured.setVisibility(View.GONE);
                } else {
                    viewHolder.iv_featured.setVisibility(View.VISIBLE);
                }
            }
        }

        return convertView;
    }

    /**
     * Holds the row's child views, looked up once at inflation and kept in the row's tag so
     * recycled rows skip findViewById.
     */
    private class ViewHolder {
        private TextView tv_title;
        private TextView tv_time;
        private TextView tv_salePrice;
        private TextView tv_post_date;
        private ImageView iv_ad;
        private ProgressBar progress;
        private ImageView iv_featured;

        public ViewHolder(View view) {
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_post_date = (TextView) view.findViewById(R.id.tv_post_date);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            progress = (ProgressBar) view.findViewById(R.id.progress);
            tv_salePrice = (TextView) view.findViewById(R.id.tv_salePrice);
            iv_ad = (ImageView) view.findViewById(R.id.iv_ad);
            iv_featured = (ImageView) view.findViewById(R.id.iv_featured);
        }
    }
}
