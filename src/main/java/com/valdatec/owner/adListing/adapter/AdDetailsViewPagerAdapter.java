/*
 * Backs a ViewPager with one page per ImageDto in photos, each showing that photo's thumb_image,
 * loaded through the shared ImageLoader with a progress bar. The badge and overlay settings are
 * fixed at construction and apply the same way to every page. Each page view is added to the
 * container in instantiateItem and returned as its own key object. isViewFromObject matches it by
 * identity, and destroyItem removes it by that same reference. Taps on the image go to an optional
 * listener that can be attached at any time.
 */
package com.valdatec.owner.adListing.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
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
import com.valdatec.owner.adListing.dto.ImageDto;

import java.util.ArrayList;

public class AdDetailsViewPagerAdapter extends PagerAdapter {

    private Activity context;
    private ArrayList<ImageDto> photos;
    private boolean showFloater;
    /**
     * Flags held as strings: item_sold "1" shows the sold badge and takes precedence, otherwise
     * premium_ad decides whether the featured badge shows.
     */
    private String premium_ad, item_sold;
    /**
     * May stay null, in which case taps do nothing; it is read at tap time, so setting it after
     * pages exist still takes effect.
     */
    private OnPagerItemClickListener onPagerItemClickListener;

    /**
     * item_sold and premium_ad are compared with equalsIgnoreCase on every page, so both must be
     * non-null. When showFloater is true, each page shows the rl_floater overlay.
     */
    public AdDetailsViewPagerAdapter(Activity context, ArrayList<ImageDto> photos, String premium_ad, String item_sold, boolean showFloater) {
        this.context = context;
        this.photos = photos;
        this.showFloater = showFloater;
        this.premium_ad = premium_ad;
        this.item_sold = item_sold;

    }

    @Override
    public int getCount() {
        // The page count tracks photos directly, so photos must be non-null.
        return photos.size();
    }

    @Override
    public @NonNull
    Object instantiateItem(@NonNull final ViewGroup container, final int position) {
        // Inflated with attachToRoot false because the view is added to the container explicitly
        // below, once it is fully set up.
        View view = context.getLayoutInflater().inflate(R.layout.viewpager_item, container, false);

        ImageView imageView = view.findViewById(R.id.image);
        ImageView iv_featured = view.findViewById(R.id.iv_featured);
        RelativeLayout rl_floater = view.findViewById(R.id.rl_floater);

        final ProgressBar progressBar = view.findViewById(R.id.progressBar);
        if (showFloater) {
            rl_floater.setVisibility(View.VISIBLE);
        } else {
            rl_floater.setVisibility(View.GONE);
        }
        // Badge rules: sold always shows the sold drawable; otherwise the featured drawable is set
        // and hidden only for premium_ad "0". For example, item_sold "0" with premium_ad "1" shows
        // featured, and item_sold "1" shows sold whatever premium_ad is.
        if (item_sold.equalsIgnoreCase("1")) {
            iv_featured.setVisibility(View.VISIBLE);
            iv_featured.setImageDrawable(context.getResources().getDrawable(R.drawable.sold));
        } else {
            iv_featured.setImageDrawable(context.getResources().getDrawable(R.drawable.featured));
            if (premium_ad.equalsIgnoreCase("0")) {
                iv_featured.setVisibility(View.GONE);
            } else {
                iv_featured.setVisibility(View.VISIBLE);
            }
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPagerItemClickListener != null) {
                    // position is the captured page index, so the listener receives the index into
                    // photos of the tapped page.
                    onPagerItemClickListener.onPagerItemClick(position);
                }
            }
        });
        // The thumbnail URL is shown, not a full-size image; the callbacks keep the progress bar
        // visible only while loading runs.
        ImageLoader.getInstance().displayImage(photos.get(position).thumb_image,
                imageView,
                MyApplication.options,
                new SimpleImageLoadingListener() {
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
                        // Converts bytes read into a percentage, e.g. current 512 of total 2048
                        // gives 25.
                        progressBar.setProgress(Math.round(100.0f * current / total));
                    }
                });

        // The returned view doubles as the key object that isViewFromObject and destroyItem
        // expect.
        container.addView(view, 0);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void setOnPagerItemClickListener(OnPagerItemClickListener onPagerItemClickListener) {
        this.onPagerItemClickListener = onPagerItemClickListener;
    }

    /**
     * Implemented by the screen hosting the pager to react to a tapped photo by its index.
     */
    public interface OnPagerItemClickListener {
        public void onPagerItemClick(int position);
    }
}
