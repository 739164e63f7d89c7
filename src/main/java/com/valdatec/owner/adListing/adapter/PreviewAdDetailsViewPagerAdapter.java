/*
 * Supplies pages for an image pager over ad photos. Each page inflates viewpager_item, shows one
 * photo, and reports taps by position to a listener that may be set at any time. A thumb_image
 * containing "https" is fetched through the shared ImageLoader with a progress bar. Any other
 * value is decoded through CommonUtility and fitted to the view with a mask drawable. Pages are
 * the returned views themselves, which isViewFromObject compares by identity and destroyItem
 * removes from the container.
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
import com.utility.CommonUtility;

import java.util.ArrayList;

public class PreviewAdDetailsViewPagerAdapter extends PagerAdapter {
    private Activity context;
    private ArrayList<ImageDto> photos;
    /**
     * Only emptiness is tested, so any non-empty value, including "0", shows the featured badge on
     * every page.
     */
    private String premium_ad;
    /**
     * Null until setOnPagerItemClickListener is called; taps before that are ignored.
     */
    private OnPagerItemClickListener onPagerItemClickListener;

    public PreviewAdDetailsViewPagerAdapter(Activity context,
                                            String premium_ad,
                                            ArrayList<ImageDto> photos) {
        this.context = context;
        this.photos = photos;
        this.premium_ad = premium_ad;
    }

    @Override
    public int getCount() {
        // The page count follows photos, so the list must not change without notifyDataSetChanged.
        return photos.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view as its key, so an identity comparison is enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        View view = context.getLayoutInflater().inflate(R.layout.viewpager_item, container, false);

        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        ImageView iv_featured = (ImageView) view.findViewById(R.id.iv_featured);
        if (premium_ad.equalsIgnoreCase("")) {
            iv_featured.setVisibility(View.GONE);
        } else {
            iv_featured.setVisibility(View.VISIBLE);
        }
        final RelativeLayout rl_floater = (RelativeLayout) view.findViewById(R.id.rl_floater);
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // rl_floater is hidden on every page this adapter builds.
        rl_floater.setVisibility(View.GONE);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at tap time, so one set after the page was built still
                // receives taps. The value passed is the page index captured when the page was
                // created.
                if (onPagerItemClickListener != null) {
                    onPagerItemClickListener.onPagerItemClick(position);
                }
            }
        });

        // contains("https") is a substring test, so a value with that text anywhere takes the
        // remote path. Everything else is passed to CommonUtility.decodeFile.
        if (photos.get(position).thumb_image.contains("https")) {
            progressBar.setVisibility(View.VISIBLE);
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
                            progressBar.setProgress(Math.round(100.0f * current / total));
                        }
                    });
        } else {
            progressBar.setVisibility(View.GONE);
            // The decoded bitmap goes through CommonUtility.getAspectBitmap with the download
            // drawable as mask. The progress bar stays hidden because this call runs directly on
            // the current thread.
            localMaskImage(CommonUtility.decodeFile(300, 300, photos.get(position).thumb_image), imageView, R.drawable.download);
        }
        container.addView(view, 0);

        return view;
    }

    /**
     * Sets the bitmap returned by getAspectBitmap, not the raw decode, on the image view.
     */
    private void localMaskImage(Bitmap resource, ImageView imageView, int mask) {
        Bitmap mBitmap = CommonUtility.getAspectBitmap(context, resource, imageView, mask);
        imageView.setImageBitmap(mBitmap);
    }

    public interface OnPagerItemClickListener {
        void onPagerItemClick(int pageNumber);
    }

    public void setOnPagerItemClickListener(OnPagerItemClickListener onPagerItemClickListener) {
        this.onPagerItemClickListener = onPagerItemClickListener;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the view that instantiateItem returned for this position; nothing is kept for
        // reuse.
        container.removeView((View) object);
    }
}
