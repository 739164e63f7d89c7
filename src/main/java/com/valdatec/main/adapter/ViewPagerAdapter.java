/*
 * Builds one full-width pager page per featured ad, each with an image, a title, a price line and
 * a sold or premium badge. The constructor reads the user's country once to fix the currency
 * prefix. instantiateItem then inflates a fresh page, chooses the price text through a chain of
 * rent, sale and hire rules, starts the image load with a progress bar, and adds the page to the
 * container. Each page is its own key, so isViewFromObject compares by identity and destroyItem
 * removes that same view. Taps on the image go to the optional OnPagerItemClickListener along with
 * the page position.
 */
package com.valdatec.main.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.valdatec.R;
import com.valdatec.base.MyApplication;
import com.valdatec.main.dto.FeaturedAdDto;
import com.utility.CommonUtility;
import com.utility.customView.CustomTextView;

import java.util.ArrayList;
import java.util.Locale;

public class ViewPagerAdapter extends PagerAdapter {


    private Activity context;
    private ArrayList<FeaturedAdDto> featuredAdDtoArrayList;
    private OnPagerItemClickListener onPagerItemClickListener;
    /**
     * When false, the rl_floater overlay is hidden on every page.
     */
    private boolean showFloater;
    /**
     * Upper-case country code: "IN" selects the R.string.Rs prefix, and anything else selects "$
     * ".
     */
    private String locale;

    public ViewPagerAdapter(Activity context, ArrayList<FeaturedAdDto> featuredAdDtoArrayList, boolean showFloater) {
        this.context = context;
        this.featuredAdDtoArrayList = featuredAdDtoArrayList;
        this.showFloater = showFloater;
        // If the country lookup throws, the code falls back to "US", so prices show with "$ ".
        try {
            locale = CommonUtility.getUserCountry(context).toUpperCase(Locale.US);
        } catch (Exception e) {
            locale = "US";
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return featuredAdDtoArrayList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as the key, so identity is the whole test.
        return view == o;
    }

    @Override
    public float getPageWidth(int position) {
        // Each page takes the full width of the pager.
        return (1f);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        FeaturedAdDto featuredAdDto = featuredAdDtoArrayList.get(position);

        // Pages are not recycled; every call inflates a new layout.
        View itemView = context.getLayoutInflater().inflate(R.layout.viewpager_item, container, false);

        final ImageView imageView = (ImageView) itemView.findViewById(R.id.image);
        ImageView iv_featured = (ImageView) itemView.findViewById(R.id.iv_featured);
        CustomTextView tv_title = (CustomTextView) itemView.findViewById(R.id.tv_title);
        CustomTextView tv_price = (CustomTextView) itemView.findViewById(R.id.tv_price);
        RelativeLayout rl_floater = (RelativeLayout) itemView.findViewById(R.id.rl_floater);

        final ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);

        if (showFloater) {
            rl_floater.setVisibility(View.VISIBLE);
        } else {
            rl_floater.setVisibility(View.GONE);
        }


        tv_title.setText(featuredAdDto.adTitle);


        // forSale "0" marks a rental. The first of the day, week, weekend and month prices, in
        // that order, that is non-null, non-empty and not "0.00" is shown. With dayRentPrice
        // "0.00", weekRentPrice "150", locale "US" and contact_for_details "0", the text is "Rent
        // Price: $ 150 / Week"; any other contact_for_details shows "Contact for price" instead.
        if (featuredAdDto.forSale.equalsIgnoreCase("0")) {

            if (!(featuredAdDto.dayRentPrice == null) && !(featuredAdDto.dayRentPrice.equalsIgnoreCase("")) && !(featuredAdDto.dayRentPrice.equalsIgnoreCase("0.00"))) {
                if (featuredAdDto.contact_for_details.equalsIgnoreCase("0")) {
                    tv_price.setText("Rent Price: " + ((locale.equals("IN")) ? context.getResources().getString(R.string.Rs) + " " : "$ ") + featuredAdDto.dayRentPrice + " / Day");
                } else {
                    tv_price.setText("Contact for price");
                }

            } else if (!(featuredAdDto.weekRentPrice == null) && !(featuredAdDto.weekRentPrice.equalsIgnoreCase("")) && !(featuredAdDto.weekRentPrice.equalsIgnoreCase("0.00"))) {
                if (featuredAdDto.contact_for_details.equalsIgnoreCase("0")) {
                    tv_price.setText("Rent Price: " + ((locale.equals("IN")) ? context.getResources().getString(R.string.Rs) + " " : "$ ") + featuredAdDto.weekRentPrice + " / Week");
                } else {
                    tv_price.setText("Contact for price");
                }
            } else if (!(featuredAdDto.weekendRentPrice == null) && !(featuredAdDto.weekendRentPrice.equalsIgnoreCase("")) && !(featuredAdDto.weekendRentPrice.equalsIgnoreCase("0.00"))) {
                if (featuredAdDto.contact_for_details.equalsIgnoreCase("0")) {
                    tv_price.setText("Rent Price: " + ((locale.equals("IN")) ? context.getResources().getString(R.string.Rs) + " " : "$ ") + featuredAdDto.weekendRentPrice + " / Weekend");
                } else {
                    tv_price.setText("Contact for price");
                }
            } else if (!(featuredAdDto.monthRentPrice == null) && !(featuredAdDto.monthRentPrice.equalsIgnoreCase("")) && !(featuredAdDto.monthRentPrice.equalsIgnoreCase("0.00"))) {
                if (featuredAdDto.contact_for_details.equalsIgnoreCase("0")) {
                    tv_price.setText("Rent Price: " + ((locale.equals("IN")) ? context.getResources().getString(R.string.Rs) + " " : "$ ") + featuredAdDto.monthRentPrice + " / Month");
                } else {
                    tv_price.setText("Contact for price");
                }
            } else {
                // Reached when none of the four rent fields holds a usable price.
                tv_price.setText("Contact for price");
            }

        } else {
            // For sales, only null and empty count as missing, so "0.00" is shown as a price. A
            // missing price with contact_for_details "0" shows a price of 0.
            if (!(featuredAdDto.sale_price == null) && !(featuredAdDto.sale_price.equals(""))) {
                if (featuredAdDto.contact_for_details.equalsIgnoreCase("0")) {
                    tv_price.setText("Sale Price: " + ((locale.equals("IN")) ? context.getResources().getString(R.string.Rs) + " " : "$ ") + featuredAdDto.sale_price);
                } else {
                    tv_price.setText("Contact for price");
                }
            } else if (featuredAdDto.contact_for_details.equalsIgnoreCase("0")) {
                tv_price.setText("Sale Price: " + ((locale.equals("IN")) ? context.getResources().getString(R.string.Rs) + " " : "$ ") + "0");
            } else {
                tv_price.setText("Contact for price");
            }

        }

        // This runs after the sale or rent text is set, so for_hire "1" replaces that text. With
        // per_hour "20" and locale "IN", it reads "Hire Price: ", the Rs string, a space, then
        // "20/hr".
        if (featuredAdDto.for_hire.equalsIgnoreCase("1")) {
            if (featuredAdDto.contact_for_details.equalsIgnoreCase("0")) {

                if (!(featuredAdDto.per_hour == null) && !(featuredAdDto.per_hour.equals(""))) {

                    tv_price.setText("Hire Price: " + ((locale.equals("IN")) ? context.getResources().getString(R.string.Rs) + " " : "$ ") + featuredAdDto.per_hour + "/hr");
                } else {
                    tv_price.setText("Hire Price: " + ((locale.equals("IN")) ? context.getResources().getString(R.string.Rs) + " " : "$ ") + "0");
                }

            } else {
                tv_price.setText("Contact for price");
            }
        }

        // The listener field is read at tap time, so a listener set after the pages are built
        // still receives taps.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPagerItemClickListener != null) {
                    onPagerItemClickListener.onPagerItemClick(position);
                }
            }
        });

        // adsImageAvailable 0 loads the noAdsImage URL. Any other value requires adsImageArrayList
        // to hold at least one entry: its first thumbnail is loaded only when thumb_image is
        // non-empty, and otherwise the image view stays as inflated.
        if (featuredAdDto.adsImageAvailable == 0) {

            ImageLoader.getInstance().displayImage(featuredAdDto.noAdsImage, imageView, MyApplication.options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    progressBar.setProgress(0);
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    progressBar.setVisibility(View.GONE);
                }
            }, new ImageLoadingProgressListener() {
                @Override
                public void onProgressUpdate(String imageUri, View view, int current, int total) {
                    // Shows the loaded amount as a percentage of the total: 512 of 2048 gives
                    // round(100 * 512 / 2048) = 25.
                    progressBar.setProgress(Math.round(100.0f * current / total));
                }
            });
        } else {
            if (!featuredAdDto.adsImageArrayList.get(0).thumb_image.equalsIgnoreCase("")) {
                ImageLoader.getInstance().displayImage(featuredAdDto.adsImageArrayList.get(0).thumb_image, imageView, MyApplication.options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        progressBar.setProgress(0);
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        progressBar.setVisibility(View.GONE);
                    }
                }, new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String imageUri, View view, int current, int total) {
                        progressBar.setProgress(Math.round(100.0f * current / total));
                    }
                });
            }
        }


        // A sold ad always shows the sold badge; otherwise the featured badge appears only when
        // premiumAd is not "0".
        if (featuredAdDto.item_sold.equalsIgnoreCase("1")) {
            iv_featured.setVisibility(View.VISIBLE);
            iv_featured.setImageDrawable(context.getResources().getDrawable(R.drawable.sold));
        } else {
            iv_featured.setImageDrawable(context.getResources().getDrawable(R.drawable.featured));
            if(featuredAdDto.premiumAd.equalsIgnoreCase("0")){
                iv_featured.setVisibility(View.GONE);
            }else{
                iv_featured.setVisibility(View.VISIBLE);
            }
        }

        // Adds the page to the pager before returning it as its key.
        container.addView(itemView, 0);
        return itemView;
    }

    public void setOnPagerItemClickListener(OnPagerItemClickListener onPagerItemClickListener) {
        this.onPagerItemClickListener = onPagerItemClickListener;
    }

    /**
     * Implemented by the host to react to image taps; it receives the position of the tapped page.
     */
    public interface OnPagerItemClickListener {
        void onPagerItemClick(int position);
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        // Removes the view that instantiateItem returned for this position.
        container.removeView((View) object);
    }
}
