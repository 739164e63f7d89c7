/*
 * Renders each ad entry as a list row. getView inflates or reuses ad_list_item, keeps its child
 * views in a ViewHolder stored as the row's tag, then fills the title, city, a price line, the
 * post date, a thumbnail loaded asynchronously by Universal Image Loader with a progress bar, and
 * a sold or featured badge. The constructor reads a country code once, and every price line uses
 * it to choose between the rupee string resource and a dollar sign. Rows are read by position from
 * the list given to the constructor, which is also handed to ArrayAdapter.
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
import com.valdatec.owner.adListing.dto.AdListDto;
import com.utility.CommonUtility;
import com.utility.DateUtility;

import java.util.ArrayList;
import java.util.Locale;

public class AdListAdapter extends ArrayAdapter<AdListDto> {
    /**
     * Rows are read by position from this list, and getCount reports its size.
     */
    private ArrayList<AdListDto> adListDtoList;

    private Activity activity;
    private LayoutInflater layoutInflater;
    private Fragment mFragment;

    /**
     * Upper-cased country code: "IN" makes prices use the Rs string resource followed by a space,
     * and any other value gives "$ ".
     */
    private String locale;

    public AdListAdapter(Activity activity, Fragment mFragment, ArrayList<AdListDto> list) {

        super(activity, 0, list);
        this.activity = activity;
        this.mFragment = mFragment;
        this.adListDtoList = list;
        try {
            // Upper-casing with Locale.US keeps the result independent of the device language. Any
            // exception here, including one from a null result, falls back to "US" so prices show
            // dollars.
            locale = CommonUtility.getUserCountry(activity).toUpperCase(Locale.US);
        } catch (Exception e) {
            locale = "US";

            e.printStackTrace();
        }

        // The inflater is fetched once here and reused by every getView call.
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        // Count is the size of adListDtoList, the same list object given to super.
        return adListDtoList.size();
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {


            System.out.println("getView");



            // Declared final so the image-loading listeners below can update this row's progress
            // bar after getView has returned.
            final ViewHolder viewHolder;

            // A new row is inflated against the parent with attachToRoot false, so it gets the
            // list's layout params while the list does the attaching. Its ViewHolder is stored as
            // the tag, and recycled rows read it back without repeating findViewById.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.ad_list_item, parent, false);
                viewHolder = new ViewHolder(convertView);


                convertView.setTag(viewHolder);
            } else {

                viewHolder = (ViewHolder) convertView.getTag();

            }

            final AdListDto adListDto = adListDtoList.get(position);


            // an empty title marks a placeholder row: hide all its content
            if (adListDto.adTitle.equalsIgnoreCase("")) {

                // GONE rather than INVISIBLE, so these views take no space in the placeholder row.
                viewHolder.tv_title.setVisibility(View.GONE);
                viewHolder.tv_time.setVisibility(View.GONE);
                viewHolder.tv_salePrice.setVisibility(View.GONE);
                viewHolder.tv_post_date.setVisibility(View.GONE);
                viewHolder.iv_ad.setVisibility(View.GONE);
                viewHolder.iv_featured.setVisibility(View.GONE);
            } else {

                // A recycled row may come from a placeholder with everything hidden, so each view
                // is made visible again before it is filled.
                viewHolder.tv_title.setVisibility(View.VISIBLE);
                viewHolder.tv_time.setVisibility(View.VISIBLE);
                viewHolder.tv_salePrice.setVisibility(View.VISIBLE);
                viewHolder.tv_post_date.setVisibility(View.VISIBLE);
                viewHolder.iv_ad.setVisibility(View.VISIBLE);
                viewHolder.iv_featured.setVisibility(View.VISIBLE);


                // Html.fromHtml renders any markup or entities in the title as styled text.
                viewHolder.tv_title.setText(Html.fromHtml(adListDto.adTitle));


                // The city name is shown upper-cased in tv_time.
                viewHolder.tv_time.setText(adListDto.city_name.toUpperCase());

                // forSale "0" takes the rent branch. The first period whose price is neither null,
                // empty nor "0.00" wins, in the order day, week, weekend, month. Example:
                // dayRentPrice "0.00", weekRentPrice "150", locale "US" and contact_for_details
                // "0" give "Rent Price: $ 150 / Week".
                if (adListDto.forSale.equalsIgnoreCase("0")) {

                    if (adListDto.dayRentPrice != null && !adListDto.dayRentPrice.equalsIgnoreCase("")
                            && !adListDto.dayRentPrice.equalsIgnoreCase("0.00")) {

                        // Any contact_for_details other than "0" replaces the amount with the
                        // tap-to-contact text for whichever period matched.
                        if(adListDto.contact_for_details.equalsIgnoreCase("0")) {
                            viewHolder.tv_salePrice.setText("Rent Price: " + ((locale.equals("IN")) ? activity.getResources().getString(R.string.Rs) + " " : "$ ") + adListDto.dayRentPrice + " / Day");
                        }else{
                            viewHolder.tv_salePrice.setText("Tap here to contact for price");
                        }


                    } else if (adListDto.weekRentPrice != null && !adListDto.weekRentPrice.equalsIgnoreCase("")
                            && !adListDto.weekRentPrice.equalsIgnoreCase("0.00")) {

                        if(adListDto.contact_for_details.equalsIgnoreCase("0")) {
                            viewHolder.tv_salePrice.setText("Rent Price: " + ((locale.equals("IN")) ? activity.getResources().getString(R.string.Rs) + " " : "$ ") + adListDto.weekRentPrice + " / Week");
                        }else{
                            viewHolder.tv_salePrice.setText("Tap here to contact for price");
                        }


                    } else if (adListDto.weekendRentPrice != null && !adListDto.weekendRentPrice.equalsIgnoreCase("")
                            && !adListDto.weekendRentPrice.equalsIgnoreCase("0.00")) {

                        if(adListDto.contact_for_details.equalsIgnoreCase("0")) {
                            viewHolder.tv_salePrice.setText("Rent Price: " + ((locale.equals("IN")) ? activity.getResources().getString(R.string.Rs) + " " : "$ ") + adListDto.weekendRentPrice + " / Weekend");
                        }else{
                            viewHolder.tv_salePrice.setText("Tap here to contact for price");
                        }


                    } else if (adListDto.monthRentPrice != null && !adListDto.monthRentPrice.equalsIgnoreCase("")
                            && !adListDto.monthRentPrice.equalsIgnoreCase("0.00")) {

                        if(adListDto.contact_for_details.equalsIgnoreCase("0")) {
                            viewHolder.tv_salePrice.setText("Rent Price: " + ((locale.equals("IN")) ? activity.getResources().getString(R.string.Rs) + " " : "$ ") + adListDto.monthRentPrice + " / Month");
                        }else{
                            viewHolder.tv_salePrice.setText("Tap here to contact for price");
                        }


                    } else {

                        // No rent period has a usable price, so the row asks for a tap whatever
                        // contact_for_details holds.
                        viewHolder.tv_salePrice.setText("Tap here to contact for price");

                    }

                } else {

                    // Any forSale value other than "0" takes the sale branch. Unlike rent prices,
                    // a "0.00" sale price is printed as it is.
                    if (adListDto.sale_price != null && !adListDto.sale_price.equals("")) {

                        if(adListDto.contact_for_details.equalsIgnoreCase("0")) {
                            viewHolder.tv_salePrice.setText("Sale Price: " + ((locale.equals("IN")) ? activity.getResources().getString(R.string.Rs) + " " : "$ ") + adListDto.sale_price);
                        }else{

                            viewHolder.tv_salePrice.setText("Tap here to contact for price");
                        }

                    }  else {

                        // A missing sale price with contact_for_details "0" prints an amount of
                        // "0", e.g. "Sale Price: $ 0".
                        if (adListDto.contact_for_details.equalsIgnoreCase("0")) {
                            viewHolder.tv_salePrice.setText("Sale Price: " + ((locale.equals("IN")) ? activity.getResources().getString(R.string.Rs) + " " : "$ ") + "0");
                        } else {

                            viewHolder.tv_salePrice.setText("Tap here to contact for price");
                        }
                    }

                }


                // hire pricing overrides any rent or sale price set above
                if(adListDto.for_hire.equalsIgnoreCase("1")){

                    // A null or empty per_hour prints "0". Example: per_hour "25" under locale
                    // "IN" gives "Hire Price: " plus the Rs string, a space and "25/hr".
                    if(adListDto.contact_for_details.equalsIgnoreCase("0")) {

                        if (adListDto.per_hour != null && !adListDto.per_hour.equals("")) {

                            viewHolder.tv_salePrice.setText("Hire Price: " + ((locale.equals("IN")) ? activity.getResources().getString(R.string.Rs) + " " : "$ ") + adListDto.per_hour + "/hr");
                        } else {
                            viewHolder.tv_salePrice.setText("Hire Price: " + ((locale.equals("IN")) ? activity.getResources().getString(R.string.Rs) + " " : "$ ") + "0");
                        }
                    }else{
                        viewHolder.tv_salePrice.setText("Tap here to contact for price");
                    }

                }
            // post_date is formatted by DateUtility.convertDateTimeFormat, so the shape of the
            // output depends on that method.
            viewHolder.tv_post_date.setText("Posted on: " + DateUtility.convertDateTimeFormat(adListDto.post_date));




                // adsImageAvailable 0, or an empty first thumbnail, uses the fallback noAdsImage
                // URL; otherwise the first entry of adsImageArrayList is used, so that list must
                // hold at least one image.
                if (adListDto.adsImageAvailable == 0 || adListDto.adsImageArrayList.get(0).thumb_image.equalsIgnoreCase("")) {


                    // The fallback image loads into the same ImageView. The listeners reset the
                    // progress bar to 0 and show it when loading starts, and hide it on completion
                    // or failure.
                    ImageLoader.getInstance().displayImage(adListDto.noAdsImage, viewHolder.iv_ad, MyApplication.options, new SimpleImageLoadingListener() {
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
                            // Float arithmetic gives a whole percentage: current 512 of total 2048
                            // gives round(100.0 * 512 / 2048) = 25. Integer division current /
                            // total would give 0 until the download finished.
                            viewHolder.progress.setProgress(Math.round(100.0f * current / total));
                        }
                    });
                }
                else {


                    // An empty thumbnail URL took the fallback above, so the recycled ImageView
                    // never keeps showing the previous ad's image.
                    if (!adListDto.adsImageArrayList.get(0).thumb_image.equalsIgnoreCase("")) {
                        // Same listener setup as the fallback load, pointed at the first gallery
                        // thumbnail.
                        ImageLoader.getInstance().displayImage(adListDto.adsImageArrayList.get(0).thumb_image, viewHolder.iv_ad, MyApplication.options, new SimpleImageLoadingListener() {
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

                System.out.println("adListDto.item_sold " + adListDto.item_sold);
                // item_sold "1" takes priority: the sold drawable is shown even when the ad is
                // premium.
                if (adListDto.item_sold.equalsIgnoreCase("1")) {
                    viewHolder.iv_featured.setVisibility(View.VISIBLE);
                    viewHolder.iv_featured.setImageDrawable(activity.getResources().getDrawable(R.drawable.sold));
                } else {
                    // The featured drawable is set again on every other row because a recycled
                    // view may still hold the sold image. premiumAd "0" then hides the badge.
                    viewHolder.iv_featured.setImageDrawable(activity.getResources().getDrawable(R.drawable.featured));
                    if (adListDto.premiumAd.equalsIgnoreCase("0")) {
                        viewHolder.iv_featured.setVisibility(View.GONE);
                    } else {

                        viewHolder.iv_featured.setVisibility(View.VISIBLE);
                    }
                }
            }


            return convertView;

        }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes when rows before it are added or
        // removed.
        return position;
    }


    /**
     * Child views found once when the row is inflated; getView reaches them through the row's tag
     * instead of searching again.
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


}
