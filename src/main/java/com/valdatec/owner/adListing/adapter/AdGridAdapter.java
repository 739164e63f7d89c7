/*
 * Fills grid cells for a list of AdListDto items, showing HTML-rendered title, upper-cased city, a
 * price line, post date, a thumbnail and a sold or featured badge. The user's country is read once
 * in the constructor: "IN" gives a rupee prefix from resources, anything else gives "$ ". getView
 * reuses inflated cells through a ViewHolder kept in the view tag, so it sets every widget on each
 * call to keep values from a recycled cell from showing. The price line is chosen from forSale,
 * then possibly replaced for hire ads, with contact_for_details other than "0" replacing any
 * amount with a prompt to make contact.
 */
package com.valdatec.owner.adListing.adapter;

import android.app.Activity;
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
import com.valdatec.owner.adListing.dto.AdListDto;
import com.utility.CommonUtility;
import com.utility.DateUtility;

import java.util.List;
import java.util.Locale;

/**
 * <h1>AdGridAdapter</h1>
 * <p>This class extending the ArrayAdapter and used
 * for Grid view item .</p>
 */
public class AdGridAdapter extends ArrayAdapter<AdListDto> {

    /**
     * getView reads items from this reference rather than through getItem, so it must be the same
     * list given to the superclass.
     */
    private List<AdListDto> adListDtoList;
    private Activity activity;
    private LayoutInflater layoutInflater;
    private Fragment mFragment;
    /**
     * Upper-cased country code; only "IN" is tested, and "US" is used when the lookup throws.
     */
    private String locale;

    public AdGridAdapter(Activity activity, Fragment mFragment, List<AdListDto> adListDtoList) {
        super(activity, 0, adListDtoList);
        this.activity = activity;
        this.adListDtoList = adListDtoList;
        this.mFragment = mFragment;

        try {
            // Locale.US keeps the upper-casing independent of the device's default locale, so the
            // comparison with "IN" holds everywhere.
            locale = CommonUtility.getUserCountry(activity).toUpperCase(Locale.US);
        } catch (Exception e) {
            locale = "US";
            e.printStackTrace();
        }
        layoutInflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Caches the lookups of one cell's child views so a recycled cell skips findViewById.
     */
    private class ViewHolder {

        private TextView tv_title;
        private TextView tv_post_date;
        private TextView tv_time;
        private ProgressBar progress;
        private TextView tv_salePrice;
        private ImageView iv_ad;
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


    @NonNull
    @Override
    public View getView(final int position, View view, @NonNull ViewGroup parent) {
        ViewHolder holder;
        // A null view means no recycled cell is available, so a new one is inflated and its holder
        // stored as the tag; otherwise the stored holder is reused.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.ad_grid_item, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final AdListDto adListDto = adListDtoList.get(position);

        // Html.fromHtml renders any markup or entities in the title instead of showing them raw.
        holder.tv_title.setText(Html.fromHtml(adListDto.adTitle));
        // city_name must be non-null; upper-casing here uses the default locale.
        holder.tv_time.setText(adListDto.city_name.toUpperCase());
        // forSale "0" means a rental: the first of day, week, weekend and month prices that is
        // non-null, non-empty and not "0.00" is shown with its period. For example, day "0.00" and
        // week "150" in a US locale give "Rent Price: $ 150 / Week"; if none qualifies, the
        // contact prompt is shown.
        if (adListDto.forSale.equalsIgnoreCase("0")) {
            if (adListDto.dayRentPrice != null && !adListDto.dayRentPrice.equalsIgnoreCase("") && !adListDto.dayRentPrice.equalsIgnoreCase("0.00")) {
                // Any contact_for_details value other than "0" hides the amount behind the contact
                // prompt, in this and every branch below.
                if(adListDto.contact_for_details.equalsIgnoreCase("0")){
                    holder.tv_salePrice.setText("Rent Price: " + (locale.equals("IN") ? activity.getResources().getString(R.string.Rs) + " " : "$ ") + adListDto.dayRentPrice + " / Day");
                }else{
                    holder.tv_salePrice.setText("Tap here to contact for price");
                }

            } else if (adListDto.weekRentPrice != null && !adListDto.weekRentPrice.equalsIgnoreCase("") && !adListDto.weekRentPrice.equalsIgnoreCase("0.00")) {
                if(adListDto.contact_for_details.equalsIgnoreCase("0")){
                    holder.tv_salePrice.setText("Rent Price: " + (locale.equals("IN") ? activity.getResources().getString(R.string.Rs) + " " : "$ ") + adListDto.weekRentPrice + " / Week");
                }else{
                    holder.tv_salePrice.setText("Tap here to contact for price");
                }

            } else if (adListDto.weekendRentPrice != null && !adListDto.weekendRentPrice.equalsIgnoreCase("") && !adListDto.weekendRentPrice.equalsIgnoreCase("0.00")) {
                if(adListDto.contact_for_details.equalsIgnoreCase("0")){
                    holder.tv_salePrice.setText("Rent Price: " + (locale.equals("IN") ? activity.getResources().getString(R.string.Rs) + " " : "$ ") + adListDto.weekendRentPrice + " / Weekend");
                }else{
                    holder.tv_salePrice.setText("Tap here to contact for price");
                }

            } else if (adListDto.monthRentPrice != null && !adListDto.monthRentPrice.equalsIgnoreCase("") && !adListDto.monthRentPrice.equalsIgnoreCase("0.00")) {
                if(adListDto.contact_for_details.equalsIgnoreCase("0")){
                    holder.tv_salePrice.setText("Rent Price: " + (locale.equals("IN") ? activity.getResources().getString(R.string.Rs) + " " : "$ ") + adListDto.monthRentPrice + " / Month");
                }else{
                    holder.tv_salePrice.setText("Tap here to contact for price");
                }
            }else{
                holder.tv_salePrice.setText("Tap here to contact for price");
            }

        } else {
            // Sale ads show sale_price, or "0" as the amount when it is null or empty.
            if (adListDto.sale_price != null && !adListDto.sale_price.equals("")) {
                if(adListDto.contact_for_details.equalsIgnoreCase("0")){
                    holder.tv_salePrice.setText("Sale Price: " + (locale.equals("IN") ? activity.getResources().getString(R.string.Rs) + " " : "$ ") + adListDto.sale_price);
                }else{
                    holder.tv_salePrice.setText("Tap here to contact for price");
                }

            } else {
                if(adListDto.contact_for_details.equalsIgnoreCase("0")){
                    holder.tv_salePrice.setText("Sale Price: " + (locale.equals("IN") ? activity.getResources().getString(R.string.Rs) + " " : "$ ") + "0");
                }else{
                    holder.tv_salePrice.setText("Tap here to contact for price");
                }
            }
        }
        // Runs after the sale and rent branches, so for a hire ad this text replaces whatever was
        // set above, using the hourly rate with "/hr".
        if (adListDto.for_hire.equalsIgnoreCase("1")) {
            if(adListDto.contact_for_details.equalsIgnoreCase("0")){
                if (adListDto.per_hour != null && !adListDto.per_hour.equals("")) {
                    holder.tv_salePrice.setText("Hire Price: " + (locale.equals("IN") ? activity.getResources().getString(R.string.Rs) + " " : "$ ") + adListDto.per_hour + "/hr");
                } else {
                    holder.tv_salePrice.setText("Hire Price: " + (locale.equals("IN") ? activity.getResources().getString(R.string.Rs) + " " : "$ ") + "0");
                }
            }else{
                holder.tv_salePrice.setText("Tap here to contact for price");
            }
        }
        // post_date is passed through DateUtility for display after the "Posted on: " label.
        holder.tv_post_date.setText("Posted on: " + DateUtility.convertDateTimeFormat(adListDto.post_date));

        // adsImageAvailable 0, or an empty first thumbnail, means the fallback noAdsImage URL is
        // loaded. Otherwise the first entry of adsImageArrayList is loaded, so that list must then
        // be non-empty.
        if (adListDto.adsImageAvailable == 0 || adListDto.adsImageArrayList.get(0).thumb_image.equalsIgnoreCase("")) {
            ImageLoader.getInstance().displayImage(adListDto.noAdsImage,
                    holder.iv_ad,
                    MyApplication.options,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            // The callbacks update the progress bar of this cell's holder: reset
                            // and shown on start, hidden on failure or completion.
                            holder.progress.setProgress(0);
                            holder.progress.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            holder.progress.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            holder.progress.setVisibility(View.GONE);
                        }
                    }, new ImageLoadingProgressListener() {
                        @Override
                        public void onProgressUpdate(String imageUri, View view, int current, int total) {
                            // Percentage of bytes loaded, e.g. current 300 of total 1200 gives 25.
                            holder.progress.setProgress(Math.round(100.0f * current / total));
                        }
                    });

        } else {
            // An empty first thumbnail took the fallback above, so a recycled cell never keeps
            // the image it showed before.
            if (!adListDto.adsImageArrayList.get(0).thumb_image.equalsIgnoreCase("")) {
                // Logs the position directly followed by the chosen thumbnail URL to standard
                // output.
                System.out.println("adListDto.adsImageArrayList " + position + adListDto.adsImageArrayList.get(0).thumb_image);
                // Loads the first image's thumbnail, matching the first-entry rule stated above.
                ImageLoader.getInstance().displayImage(adListDto.adsImageArrayList.get(0).thumb_image,
                        holder.iv_ad,
                        MyApplication.options,
                        new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                holder.progress.setProgress(0);
                                holder.progress.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                holder.progress.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                holder.progress.setVisibility(View.GONE);
                            }
                        }, new ImageLoadingProgressListener() {
                            @Override
                            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                                holder.progress.setProgress(Math.round(100.0f * current / total));
                            }
                        });
            }
        }
        // Same badge rules as the detail pager: sold wins, otherwise featured shows unless
        // premiumAd is "0"; both visibility and drawable are set every call because the cell may
        // be recycled.
        if (adListDto.item_sold.equalsIgnoreCase("1")) {
            holder.iv_featured.setVisibility(View.VISIBLE);
            holder.iv_featured.setImageDrawable(activity.getResources().getDrawable(R.drawable.sold));
        } else {
            holder.iv_featured.setImageDrawable(activity.getResources().getDrawable(R.drawable.featured));
            if (adListDto.premiumAd.equalsIgnoreCase("0")) {
                holder.iv_featured.setVisibility(View.GONE);
            } else {
                holder.iv_featured.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }

}
