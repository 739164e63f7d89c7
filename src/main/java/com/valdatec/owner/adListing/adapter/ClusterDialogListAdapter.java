/*
 * Fills info_window rows for a list of ads, each with a title, upper-cased city, price line, post
 * date and first thumbnail. getView reuses rows through a ViewHolder stored as the tag. It builds
 * the price text by choosing a rent period, a sale price or an hourly hire rate, and
 * contact-for-details replaces any amount. Image loading is handed to Universal Image Loader with
 * listeners that do nothing. The currency prefix comes from a country code read once in the
 * constructor.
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

public class ClusterDialogListAdapter extends ArrayAdapter<AdListDto> {

    private boolean flag;
    /**
     * Row data read by position. ArrayAdapter receives the same list, and its default count
     * decides how many rows are requested.
     */
    private List<AdListDto> adListDtoList;

    private Activity activity;
    private LayoutInflater layoutInflater;
    /**
     * "IN" selects the Rs string resource followed by a space; any other code gives "$ ".
     */
    private String locale;


    public ClusterDialogListAdapter(Activity activity, List<AdListDto> adListDtoList) {

        super(activity, 0, adListDtoList);
        this.activity = activity;
        this.adListDtoList = adListDtoList;

        try {
            // Upper-casing uses Locale.US. Any exception falls back to "US", so prices show
            // dollars.
            locale = CommonUtility.getUserCountry(activity).toUpperCase(Locale.US);
        } catch (Exception e) {
            locale = "US";

            e.printStackTrace();
        }

        // The inflater is fetched once and reused by every getView call.
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        final ViewHolder viewHolder;

        // A new row is inflated with attachToRoot false and keeps its ViewHolder as the tag.
        // Recycled rows read the holder back without repeating findViewById.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.info_window, parent, false);
            viewHolder = new ViewHolder(convertView);


            convertView.setTag(viewHolder);
        } else {

            viewHolder = (ViewHolder) convertView.getTag();

        }

        final AdListDto adListDto = adListDtoList.get(position);


        // Html.fromHtml renders any markup or entities in the title.
        viewHolder.tv_title.setText(Html.fromHtml(adListDto.adTitle));

        viewHolder.tv_location.setText(adListDto.city_name.toUpperCase());

        // Rent branch: the first of day, week, weekend and month prices that is neither null,
        // empty nor "0.00" is shown. Example: dayRentPrice "", weekRentPrice "0.00",
        // weekendRentPrice "80" under locale "IN" give "Rent Price: " plus the Rs string and " 80
        // / Weekend".
        if (adListDto.forSale.equalsIgnoreCase("0")) {

            if (adListDto.dayRentPrice != null && !adListDto.dayRentPrice.equalsIgnoreCase("")
                    && !adListDto.dayRentPrice.equalsIgnoreCase("0.00")) {

                // contact_for_details other than "0" shows the tap-to-contact text in place of the
                // matched amount.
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

                // None of the four periods has a usable price, so the tap text appears whatever
                // contact_for_details holds.
                viewHolder.tv_salePrice.setText("Tap here to contact for price");

            }

        } else {

            // The sale price is printed as it is, even "0.00"; only null or empty counts as
            // missing.
            if (adListDto.sale_price != null && !adListDto.sale_price.equals("")) {

                if(adListDto.contact_for_details.equalsIgnoreCase("0")) {
                    viewHolder.tv_salePrice.setText("Sale Price: " + ((locale.equals("IN")) ? activity.getResources().getString(R.string.Rs) + " " : "$ ") + adListDto.sale_price);
                }else{

                    viewHolder.tv_salePrice.setText("Tap here to contact for price");
                }


            } else {

                // A missing sale price with contact_for_details "0" prints "0", e.g. "Sale Price:
                // $ 0".
                if (adListDto.contact_for_details.equalsIgnoreCase("0")) {
                    viewHolder.tv_salePrice.setText("Sale Price: " + ((locale.equals("IN")) ? activity.getResources().getString(R.string.Rs) + " " : "$ ") + "0");
                } else {

                    viewHolder.tv_salePrice.setText("Tap here to contact for price");
                }
            }



        }


        // hire pricing overrides any rent or sale price set above
        if(adListDto.for_hire.equalsIgnoreCase("1")){


            // An empty or null per_hour prints "0". Example: locale "US" and per_hour "" give
            // "Hire Price: $ 0".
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

        // post_date is formatted by DateUtility.convertDateTimeFormat.
        viewHolder.tv_post_date.setText("Posted on: " + DateUtility.convertDateTimeFormat(adListDto.post_date));




        // Because || short-circuits, the first thumbnail is read only when adsImageAvailable is
        // not 0. If either test matches, noAdsImage is loaded instead.
        if (adListDto.adsImageAvailable == 0 || adListDto.adsImageArrayList.get(0).thumb_image.equalsIgnoreCase("")) {


            // The listeners are empty, so no loading state is shown. The image is displayed into
            // iv_adImage according to MyApplication.options.
            ImageLoader.getInstance().displayImage(adListDto.noAdsImage, viewHolder.iv_adImage, MyApplication.options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override

                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {


                }
            }, new ImageLoadingProgressListener() {
                @Override
                public void onProgressUpdate(String imageUri, View view, int current, int total) {

                }
            });
        }
        else {


            // The first gallery image is used, so adsImageArrayList must be non-empty when
            // adsImageAvailable is not 0. An empty thumbnail took the no-image fallback above, so
            // no recycled image stays in place.
            if (!adListDto.adsImageArrayList.get(0).thumb_image.equalsIgnoreCase("")) {
                ImageLoader.getInstance().displayImage(adListDto.adsImageArrayList.get(0).thumb_image, viewHolder.iv_adImage, MyApplication.options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override

                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {


                    }
                }, new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String imageUri, View view, int current, int total) {

                    }
                });
            }
        }





        return convertView;

    }


    /**
     * Child views found once when the row is inflated and reached again through the row's tag.
     */
    private class ViewHolder {

        private ImageView iv_adImage;
        private TextView tv_title;
        private TextView tv_location;
        private TextView tv_salePrice;
        private TextView tv_post_date;

        public ViewHolder(View view) {

            iv_adImage = (ImageView) view.findViewById(R.id.iv_adImage);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_location = (TextView) view.findViewById(R.id.tv_location);
            tv_salePrice = (TextView) view.findViewById(R.id.tv_salePrice);
            tv_post_date = (TextView) view.findViewById(R.id.tv_post_date);

        }
    }





}
