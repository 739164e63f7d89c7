/*
 * Shows the images of a list as a full-screen, swipeable and zoomable gallery. onCreate reads the
 * list and a start index from the intent extras "imageDtoArrayList" and "imagePosition", gives the
 * list to the inner pager adapter and moves the pager to that index. Each page holds a PhotoView
 * with a progress bar and loads its item's image URL through Universal Image Loader, using the
 * shared MyApplication.options. The progress bar shows the share loaded and is hidden when loading
 * ends or fails. Tapping the root layout closes the activity.
 */
package com.valdatec.owner.adListing;

import android.app.Activity;
import android.app.Service;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;

import com.github.chrisbanes.photoview.PhotoView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.valdatec.R;
import com.valdatec.base.MyApplication;
import com.valdatec.owner.adListing.dto.ImageDto;

import java.util.ArrayList;

public class ImageFlipperActivity extends Activity {
    private ArrayList<ImageDto> imageDtoArrayList;
    private int imagePosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These calls come before setContentView: the window has no title bar and a transparent
        // background behind the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.zoom_view_pager);
        getIntentData();
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new ImagePagerAdapter(imageDtoArrayList));
        viewPager.setCurrentItem(imagePosition);
    }


    private void getIntentData() {
        try {
            // Any failure here is caught and only logged, and fields not yet set keep their
            // defaults: a null list and position 0.
            imageDtoArrayList = (ArrayList<ImageDto>) getIntent().getSerializableExtra("imageDtoArrayList");
            // The cast unboxes the Integer extra to an int.
            imagePosition = (int) getIntent().getSerializableExtra("imagePosition");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onButtonClick(View view) {
        switch (view.getId()) {
            case R.id.rl_root:
                finish();
                break;
        }

    }

    private class ImagePagerAdapter extends PagerAdapter {

        private LayoutInflater layoutInflater;

        private ArrayList<ImageDto> imageArrayList;

        /**
         * The list passed in is the same one that onCreate stored in imageDtoArrayList, so
         * getCount and instantiateItem refer to one list.
         */
        private ImagePagerAdapter(ArrayList<ImageDto> imageArrayList) {

            this.imageArrayList = imageArrayList;
            layoutInflater = (LayoutInflater) getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        }


        @Override
        public int getCount() {
            return imageDtoArrayList.size();
        }

        @NonNull
        @Override
        public View instantiateItem(@NonNull ViewGroup container, final int position) {
            // A new inflater from this activity replaces the one obtained in the constructor each
            // time a page is built.
            layoutInflater = LayoutInflater.from(ImageFlipperActivity.this);

            View newView = layoutInflater.inflate(R.layout.view_pager_item, container, false);

            PhotoView photoView = (PhotoView) newView.findViewById(R.id.image);
            final ProgressBar progressBar = (ProgressBar) newView.findViewById(R.id.progressBar);
            final String largeImageUrl = imageArrayList.get(position).image;

            ImageLoader.getInstance().displayImage(largeImageUrl, photoView, MyApplication.options, new SimpleImageLoadingListener() {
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
                    // Converts bytes into a percentage, so 512 of 2048 bytes shows as 25.
                    progressBar.setProgress(Math.round(100.0f * current / total));
                }
            });

            // The page view is both added to the pager and returned as its key, so
            // isViewFromObject matches it by identity and destroyItem removes that same view.
            container.addView(newView);

            return newView;
        }


        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

    }
}
