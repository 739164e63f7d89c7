package com.valdatec.owner.offers.adapter;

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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.valdatec.R;
import com.valdatec.base.MyApplication;
import com.valdatec.owner.offers.dto.OfferSelectedDto;
import com.utility.DateUtility;

import java.util.ArrayList;

/**
 * One row per member who selected an ad: the ad (title and picture, adImage when the row has
 * none), the member's name and the date. Rows have no chat button.
 */
public class OfferSelectedListAdapter extends ArrayAdapter<OfferSelectedDto> {

    private Activity activity;
    private ArrayList<OfferSelectedDto> offerSelectedDtoArrayList;
    private String adImage;
    private LayoutInflater layoutInflater;

    public OfferSelectedListAdapter(Activity activity, ArrayList<OfferSelectedDto> offerSelectedDtoArrayList, String adImage) {
        super(activity, 0, offerSelectedDtoArrayList);
        this.activity = activity;
        this.offerSelectedDtoArrayList = offerSelectedDtoArrayList;
        this.adImage = adImage;
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.offer_list_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        OfferSelectedDto offerSelectedDto = offerSelectedDtoArrayList.get(position);

        viewHolder.tv_title.setText(Html.fromHtml(offerSelectedDto.adTitle == null ? "" : offerSelectedDto.adTitle));
        viewHolder.tv_name.setText("Selected by: " + offerSelectedDto.first_name + " " + offerSelectedDto.last_name);
        viewHolder.tv_date.setText("Selected on: " + DateUtility.convertDataToDateMonthFormat(offerSelectedDto.date_created));
        viewHolder.tv_price.setVisibility(View.GONE);
        viewHolder.tv_description.setVisibility(View.GONE);
        viewHolder.btn_chat.setVisibility(View.GONE);

        String image = isEmpty(offerSelectedDto.adImg1) ? adImage : offerSelectedDto.adImg1;
        if (isEmpty(image)) {
            viewHolder.iv_adImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.download));
            viewHolder.progress.setVisibility(View.GONE);
        } else {
            ImageLoader.getInstance().displayImage(image, viewHolder.iv_adImage, MyApplication.options, new SimpleImageLoadingListener() {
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
        return convertView;
    }

    private static boolean isEmpty(String text) {
        return text == null || text.equalsIgnoreCase("");
    }

    private class ViewHolder {
        private ImageView iv_adImage;
        private ProgressBar progress;
        private TextView tv_title, tv_price, tv_name, tv_date, tv_description;
        private View btn_chat;

        public ViewHolder(View view) {
            iv_adImage = (ImageView) view.findViewById(R.id.iv_adImage);
            progress = (ProgressBar) view.findViewById(R.id.progress);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_price = (TextView) view.findViewById(R.id.tv_price);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_date = (TextView) view.findViewById(R.id.tv_date);
            tv_description = (TextView) view.findViewById(R.id.tv_description);
            btn_chat = view.findViewById(R.id.btn_chat);
        }
    }
}
