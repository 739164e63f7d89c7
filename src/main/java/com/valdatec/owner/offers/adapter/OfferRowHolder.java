/*
 * Holds the views of one offer_list_item row, so the three offer adapters look them up once per
 * inflated row and then fill them on every bind. loadImage shows a picture URL through ImageLoader
 * with a progress bar, or the default drawable when there is no URL. isEmpty is the shared
 * null-or-empty test the adapters use to choose fallback texts and pictures.
 */
package com.valdatec.owner.offers.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.valdatec.R;
import com.valdatec.base.MyApplication;

/**
 * The views of one offer_list_item row, shared by the offer adapters, and the loading of its ad
 * picture with progress; no picture shows the bundled default drawable.
 */
class OfferRowHolder {
    /**
     * Fields are package-private so the adapters in this package can set texts and visibility on
     * them directly.
     */
    ImageView iv_adImage;
    ProgressBar progress;
    TextView tv_title, tv_price, tv_name, tv_date, tv_description;
    View btn_chat;

    OfferRowHolder(View view) {
        iv_adImage = (ImageView) view.findViewById(R.id.iv_adImage);
        progress = (ProgressBar) view.findViewById(R.id.progress);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_price = (TextView) view.findViewById(R.id.tv_price);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_date = (TextView) view.findViewById(R.id.tv_date);
        tv_description = (TextView) view.findViewById(R.id.tv_description);
        btn_chat = view.findViewById(R.id.btn_chat);
    }

    void loadImage(Activity activity, String image) {
        // With no URL the loader is never called. The default drawable also replaces any picture a
        // recycled row still shows, and the progress bar is hidden because no load will end it.
        if (isEmpty(image)) {
            iv_adImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.download));
            progress.setVisibility(View.GONE);
            return;
        }
        ImageLoader.getInstance().displayImage(image, iv_adImage, MyApplication.options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // Restarted at 0 for each load, so a reused row does not show the last image's
                // progress.
                progress.setProgress(0);
                progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                progress.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                progress.setVisibility(View.GONE);
            }
        }, new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                // Percent of bytes read, rounded: 1 of 3 gives 33.
                progress.setProgress(Math.round(100.0f * current / total));
            }
        });
    }

    /**
     * A string of only spaces is not empty here, so it is treated as real text or a URL.
     */
    static boolean isEmpty(String text) {
        return text == null || text.equalsIgnoreCase("");
    }
}
