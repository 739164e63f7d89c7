/*
 * Full-screen activity with a transparent background that pages through an ad's images in zoomable
 * PhotoViews. It reads the image list and the starting index from intent extras, and the pager
 * opens at that index. For each page the adapter decodes the image's thumb_image file and fits it
 * to the view's aspect, with R.drawable.download as the default resource. Tapping the root layout
 * closes the activity.
 */
package com.valdatec.owner.adListing;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.github.chrisbanes.photoview.PhotoView;
import com.valdatec.R;
import com.valdatec.owner.adListing.dto.ImageDto;
import com.utility.CommonUtility;

import java.util.ArrayList;

public class PreviewImageFlipperActivity extends Activity {
    private ArrayList<ImageDto> imageDtoArrayList;
    private int imagePosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.zoom_view_pager);
        getIntentData();

        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new ImagePagerAdapter(imageDtoArrayList));
        // Opens on the requested image; the index stays 0 if reading the extras failed.
        viewPager.setCurrentItem(imagePosition);
    }

    /**
     * Intent data about which image want to preview.
     */
    private void getIntentData() {
        try {
            imageDtoArrayList = (ArrayList<ImageDto>) getIntent().getSerializableExtra("imageDtoArrayList");
            // The extra is unboxed from Integer, so a missing extra throws; the catch then leaves
            // imagePosition at 0.
            imagePosition = (Integer) getIntent().getSerializableExtra("imagePosition");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clicking the root layout finishes the activity and closes the preview.
     */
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

        private ImagePagerAdapter(ArrayList<ImageDto> imageArrayList) {
            this.imageArrayList = imageArrayList;
            layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Reads the activity's list, which is the same list onCreate passed to this adapter's
            // constructor.
            return imageDtoArrayList.size();
        }

        @NonNull
        @Override
        public View instantiateItem(@NonNull ViewGroup container, int position) {
            layoutInflater = LayoutInflater.from(PreviewImageFlipperActivity.this);

            View view = layoutInflater.inflate(R.layout.view_pager_item, container, false);
            PhotoView imageView = (PhotoView) view.findViewById(R.id.image);
            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            // The progress bar is hidden right away because each image is decoded from a local
            // file before the page is returned.
            progressBar.setVisibility(View.GONE);

            // Set images
            Bitmap bitmap = CommonUtility.decodeFile(300, 300, imageArrayList.get(position).thumb_image);
            // R.drawable.download is passed as the default resource used in fitting the thumbnail
            // to the view.
            localMaskImage(bitmap, imageView, R.drawable.download);
            // The page must be added to the container and returned, because isViewFromObject
            // matches pages by identity and destroyItem removes that same view.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the page view that instantiateItem returned, once the pager drops it from
            // its offscreen range.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        /**
         * Sets the bitmap, aligned to the view's aspect, on the view.
         *
         * @param finalBitmap decoded thumbnail bitmap
         * @param imageView   view to which to set
         */
        private void localMaskImage(Bitmap finalBitmap, ImageView imageView, int defaultResource) {
            Bitmap alignBitmap = CommonUtility.getAspectBitmap(PreviewImageFlipperActivity.this, finalBitmap, imageView, defaultResource);
            imageView.setImageBitmap(alignBitmap);
        }
    }
}
