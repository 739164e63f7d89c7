/*
 * Binds review entries into list rows showing the reviewer's full name, a "(rating/5)" text, the
 * formatted creation date, the comment, an avatar and a star image. Where the avatar comes from
 * depends on the constructor flag. When it is set, picture is a full address and is compared with
 * the bare upload folder address for the resolved country. When it is clear, oauth_uid decides
 * whether picture is a file name joined to url or an address used unchanged. Rows are recycled
 * through a ViewHolder kept in the view's tag. Each avatar path either starts a load whose
 * callbacks drive the progress bar, or cancels any pending load and shows the default drawable.
 */
package com.valdatec.owner.profile.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.valdatec.R;
import com.valdatec.base.MyApplication;
import com.valdatec.owner.profile.dto.ReviewDto;
import com.utility.CommonUtility;
import com.utility.DateUtility;
import com.utility.customView.CustomTextView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Holds the same list given to the superclass and reports its size itself, so adding to or
 * removing from that list changes the row count after the adapter is notified.
 */
public class ReviewAdapter extends ArrayAdapter<ReviewDto> {
    private Activity context;
    private ArrayList<ReviewDto> reviewDtoArrayList;
    private LayoutInflater inflater;
    /**
     * Chooses how picture is read: true means a full image address, false means a value that may
     * need the url prefix.
     */
    private boolean flag;
    /**
     * Upper-cased country code from the constructor; when flag is true it selects which upload
     * folder address counts as "no picture".
     */
    private String locale;
    /**
     * Base path used only when flag is false and oauth_uid is empty; for example, a base of "B"
     * and a picture of "a.jpg" are loaded from "B/a.jpg".
     */
    private String url;

    public ReviewAdapter(@NonNull Activity context,
                         @NonNull ArrayList<ReviewDto> objects, boolean flag, String url) {
        super(context, 0, objects);
        this.context = context;
        this.reviewDtoArrayList = objects;
        this.flag = flag;
        this.url = url;
        // If the country lookup throws, including a null result reaching toUpperCase, the locale
        // becomes "US", so the non-India folder address is used in the comparison.
        try {
            locale = CommonUtility.getUserCountry(context).toUpperCase(
                    Locale.US);
        } catch (Exception e) {
            locale = "US";
            e.printStackTrace();
        }
        // The inflater comes from the activity, so rows are inflated with the activity's theme.
        inflater = context.getLayoutInflater();
    }

    @Override
    public int getCount() {
        return reviewDtoArrayList.size();
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        final ViewHolder viewHolder;
        // First use of a row inflates the layout and stores a new holder as the tag; recycled rows
        // read that holder back instead of looking up the views again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.review_list_item, parent,false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ReviewDto reviewDto = reviewDtoArrayList.get(position);
        viewHolder.tv_user.setText(reviewDto.first_name + " "
                + reviewDto.last_name);
        // The rating string is inserted as it stands, so "4" shows "(4/5)" even if the star image
        // below falls back to the generic drawable.
        viewHolder.tv_rate_count.setText("(" + reviewDto.rating + "/5)");
        viewHolder.tv_date.setText(DateUtility
                .convertDataFromHourFormat(reviewDto.created));
        viewHolder.tv_description.setText(reviewDto.comment);
        // When flag is true, only the picture address decides between loading an image and showing
        // the default avatar; oauth_uid is not consulted.
        if (flag) {
            // A bare upload folder URL means the reviewer has no picture
            if (!reviewDto.picture
                    .equalsIgnoreCase(locale.equals("IN") ? "https://www.listings-in.example/uploads/profile_pic/"
                            : "https://www.listings.example/uploads/profile_pic/")) {
                System.out.println("reviewDto.flag " + reviewDto.picture);
                // The load is bound to the recycled ImageView, so the library ties this request to
                // the row that is currently bound.
                ImageLoader.getInstance().displayImage(reviewDto.picture,
                        viewHolder.iv_userImage, MyApplication.options,
                        new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri,
                                                         View view) {
                                viewHolder.progress.setProgress(0);
                                viewHolder.progress.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri,
                                                        View view, FailReason failReason) {
                                viewHolder.progress.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri,
                                                          View view, Bitmap loadedImage) {
                                viewHolder.progress.setVisibility(View.GONE);
                            }
                        }, new ImageLoadingProgressListener() {
                            @Override
                            public void onProgressUpdate(String imageUri,
                                                         View view, int current, int total) {
                                // Converts bytes received into a 0 to 100 value; for example, 50
                                // of 200 gives round(25.0f) = 25.
                                viewHolder.progress.setProgress(Math
                                        .round(100.0f * current / total));
                            }
                        });
            } else {
                // The default avatar is set directly and the progress bar hidden, since no load
                // callback will run to hide it; a load still pending for the row is cancelled so
                // that it cannot replace the avatar later.
                ImageLoader.getInstance().cancelDisplayTask(viewHolder.iv_userImage);
                viewHolder.iv_userImage.setImageDrawable(context.getResources().getDrawable(R.drawable.download));
                viewHolder.progress.setVisibility(View.GONE);
            }
        } else {
            // An empty oauth_uid marks a picture that is a file name relative to url; a non-empty
            // one means picture is already a complete address.
            if (reviewDto.oauth_uid.equalsIgnoreCase("")) {
                if (!reviewDto.picture.equalsIgnoreCase("")) {
                    // The separator is added here, so url is expected without a trailing slash;
                    // otherwise the joined path has a double slash.
                    ImageLoader.getInstance().displayImage(
                            url + "/"
                                    + reviewDto.picture,
                            viewHolder.iv_userImage, MyApplication.options,
                            new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri,
                                                             View view) {
                                    viewHolder.progress.setProgress(0);
                                    viewHolder.progress
                                            .setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onLoadingFailed(String imageUri,
                                                            View view, FailReason failReason) {
                                    viewHolder.progress.setVisibility(View.GONE);
                                }

                                @Override
                                public void onLoadingComplete(String imageUri,
                                                              View view, Bitmap loadedImage) {
                                    viewHolder.progress.setVisibility(View.GONE);
                                }
                            }, new ImageLoadingProgressListener() {
                                @Override
                                public void onProgressUpdate(String imageUri,
                                                             View view, int current, int total) {
                                    viewHolder.progress.setProgress(Math
                                            .round(100.0f * current / total));
                                }
                            });
                } else {
                    // The image view is made visible again here in case it was hidden, and a load
                    // still pending for the row is cancelled, as above.
                    viewHolder.iv_userImage.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().cancelDisplayTask(viewHolder.iv_userImage);
                    viewHolder.iv_userImage.setImageDrawable(context.getResources().getDrawable(R.drawable.download));
                    viewHolder.progress.setVisibility(View.GONE);
                }
            } else {
                // No prefix and no empty check apply on this path: picture is handed to the loader
                // unchanged.
                ImageLoader.getInstance().displayImage(reviewDto.picture, viewHolder.iv_userImage, MyApplication.options,
                        new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri,
                                                         View view) {
                                viewHolder.progress.setProgress(0);
                                viewHolder.progress
                                        .setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri,
                                                        View view, FailReason failReason) {
                                viewHolder.progress.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri,
                                                          View view, Bitmap loadedImage) {
                                viewHolder.progress.setVisibility(View.GONE);
                            }
                        }, new ImageLoadingProgressListener() {
                            @Override
                            public void onProgressUpdate(String imageUri,
                                                         View view, int current, int total) {
                                viewHolder.progress.setProgress(Math
                                        .round(100.0f * current / total));
                            }
                        });
            }
        }
        // The rating is matched as an exact string, so only "1" to "5" get a matching star image;
        // values such as "4.5", "0" or " 4" show the generic review star.
        switch (reviewDto.rating) {
            case "1":
                viewHolder.iv_reviewRating.setImageDrawable(context
                        .getResources().getDrawable(R.drawable.star_yellow_1));
                break;
            case "2":
                viewHolder.iv_reviewRating.setImageDrawable(context
                        .getResources().getDrawable(R.drawable.star_yellow_2));
                break;
            case "3":
                viewHolder.iv_reviewRating.setImageDrawable(context
                        .getResources().getDrawable(R.drawable.star_yellow_3));
                break;
            case "4":
                viewHolder.iv_reviewRating.setImageDrawable(context
                        .getResources().getDrawable(R.drawable.star_yellow_4));
                break;
            case "5":
                viewHolder.iv_reviewRating.setImageDrawable(context
                        .getResources().getDrawable(R.drawable.star_yellow_5));
                break;
            default:
                viewHolder.iv_reviewRating.setImageDrawable(context
                        .getResources().getDrawable(R.drawable.review_star));
                break;
        }
        return convertView;
    }

    /**
     * Caches the row's child views once per inflated row so that getView only writes their
     * contents; the layout and divider views are looked up along with the rest.
     */
    private class ViewHolder {
        private CustomTextView tv_user, tv_rate_count, tv_date, tv_description;
        private ImageView iv_userImage, iv_reviewRating;
        private RelativeLayout rl_reviews;
        private View view_01;
        private ProgressBar progress;

        public ViewHolder(View view) {
            tv_user = (CustomTextView) view.findViewById(R.id.tv_user);
            tv_rate_count = (CustomTextView) view
                    .findViewById(R.id.tv_rate_count);
            tv_date = (CustomTextView) view.findViewById(R.id.tv_date);
            tv_description = (CustomTextView) view.findViewById(R.id.tv_description);
            iv_userImage = (ImageView) view.findViewById(R.id.iv_userImage);
            iv_reviewRating = (ImageView) view
                    .findViewById(R.id.iv_reviewRating);
            progress = (ProgressBar) view.findViewById(R.id.progress);
            rl_reviews = (RelativeLayout) view.findViewById(R.id.rl_reviews);
            view_01 = view.findViewById(R.id.view_01);
        }
    }
}
