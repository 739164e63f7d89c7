/*
 * Binds notifications to rows that show the sender's name, the message, a formatted date and the
 * sender's picture. The constructor resolves the user's country once. getView uses that country to
 * decide whether the picture path names an actual picture or only the upload folder. In the first
 * case it loads the image with a progress bar, and in the second it shows a default drawable. Rows
 * are recycled through a ViewHolder kept as each view's tag, so every bind overwrites all of a
 * row's views.
 */
package com.valdatec.owner.notifications.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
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
import com.valdatec.owner.notifications.dto.NotificationDto;
import com.utility.CommonUtility;
import com.utility.DateUtility;

import java.util.List;
import java.util.Locale;

public class NotificationListAdapter extends ArrayAdapter<NotificationDto> {
    private Activity activity;
    private List<NotificationDto> notificationDtoList;
    private LayoutInflater layoutInflater;
    /**
     * Holds an upper-case country code, or US when the lookup throws; only IN versus any other
     * value matters here.
     */
    private String locale;

    public NotificationListAdapter(Activity activity, List<NotificationDto> notificationDtoList) {
        // The resource id is 0 because getView inflates its own row layout.
        super(activity, 0, notificationDtoList);
        this.activity = activity;
        this.notificationDtoList = notificationDtoList;
        try {
            // Upper-casing with Locale.US keeps the result independent of the device language, so
            // the comparison with IN holds.
            this.locale = CommonUtility.getUserCountry(activity).toUpperCase(Locale.US);
        } catch (Exception e) {
            this.locale = "US";
            e.printStackTrace();
        }
        this.layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public @NonNull
    View getView(int position, View convertView, @NonNull ViewGroup parent) {
        final ViewHolder viewHolder;

        if (convertView == null) {
            // The row is inflated without attaching it, because the list attaches the row itself.
            convertView = layoutInflater.inflate(R.layout.notifications_list_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // position indexes the list that was given to the constructor.
        NotificationDto notificationDto = notificationDtoList.get(position);

        /****set userName*******/
        String userName = notificationDto.first_name + " " + notificationDto.last_name;
        // The names are joined with a single space, so an empty last name leaves a trailing space.
        viewHolder.tv_userName.setText(userName);
        /*******message*******/
        viewHolder.tv_message.setText(notificationDto.message);
        /*****Date*******/
        viewHolder.tv_date.setText(DateUtility.convertDataToDateMonthFormat(notificationDto.created));
        /*****Image*******/
        String imagePath = notificationDto.imgPath + notificationDto.picture;
        // A path equal to the bare upload folder means the user has no picture
        if (!imagePath.equalsIgnoreCase(locale.equals("IN") ? "https://in.listings.example/uploads/profile_pic/" : "https://www.listings.example/uploads/profile_pic/")) {
            // The folder comparison ignores case, and the country picks which upload folder counts
            // as empty. A path built on the other folder is still loaded. For example, with
            // country IN and an empty picture, the path equals the IN folder and the default
            // branch runs.
            ImageLoader.getInstance().displayImage(imagePath, viewHolder.iv_userImage, MyApplication.options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    // The bar is reset to 0 before it is shown, so a recycled row does not start
                    // at its previous percentage.
                    viewHolder.progress.setProgress(0);
                    viewHolder.progress.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view,
                                            FailReason failReason) {
                    // The bar is hidden on failure too, so the spinner does not stay up after an
                    // error.
                    viewHolder.progress.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view,
                                              Bitmap loadedImage) {
                    viewHolder.progress.setVisibility(View.GONE);
                }
            }, new ImageLoadingProgressListener() {
                @Override
                public void onProgressUpdate(String imageUri, View view, int current,
                                             int total) {
                    // Converts the loaded amount to a 0 to 100 value; for example, 300 of 1200
                    // gives 25.
                    viewHolder.progress.setProgress(Math.round(100.0f * current / total));
                }
            });
        } else {
            // Both branches must set the image and hide the progress bar, or a recycled row keeps
            // the previous sender's picture or spinner; a load still pending for the row is
            // cancelled so that it cannot replace the default image later.
            ImageLoader.getInstance().cancelDisplayTask(viewHolder.iv_userImage);
            viewHolder.iv_userImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.download));
            viewHolder.progress.setVisibility(View.GONE);
        }
        return convertView;
    }


    /**
     * Holds the five view lookups for one row.
     */
    private class ViewHolder {
        private TextView tv_userName, tv_message, tv_date;
        private ImageView iv_userImage;
        private ProgressBar progress;

        public ViewHolder(View view) {
            tv_userName = (TextView) view.findViewById(R.id.tv_userName);
            tv_message = (TextView) view.findViewById(R.id.tv_message);
            tv_date = (TextView) view.findViewById(R.id.tv_date);
            iv_userImage = (ImageView) view.findViewById(R.id.iv_userImage);
            progress = (ProgressBar) view.findViewById(R.id.progress);
        }
    }
}
