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
import com.valdatec.login.dto.UserDto;
import com.valdatec.owner.offers.dto.OfferDto;
import com.utility.CommonUtility;
import com.utility.DateUtility;
import com.utility.customView.CustomButton;

import java.util.ArrayList;
import java.util.Locale;

/**
 * One row per offer: the ad (title and picture), the offered price, who made the offer, when, and
 * its message, with a chat button that hands the offer to the listener. adTitle and adImage stand
 * in for the ad when the offer itself carries no title or picture (the offers of one ad).
 */
public class OfferListAdapter extends ArrayAdapter<OfferDto> {

    public interface OnChatButtonClickListener {
        void onChatClick(OfferDto offerDto);
    }

    private Activity activity;
    private ArrayList<OfferDto> offerDtoArrayList;
    private String adTitle, adImage;
    private UserDto userDto;
    private LayoutInflater layoutInflater;
    private String locale;
    private OnChatButtonClickListener onChatButtonClickListener;

    public OfferListAdapter(Activity activity, ArrayList<OfferDto> offerDtoArrayList, String adTitle, String adImage, UserDto userDto) {
        super(activity, 0, offerDtoArrayList);
        this.activity = activity;
        this.offerDtoArrayList = offerDtoArrayList;
        this.adTitle = adTitle;
        this.adImage = adImage;
        this.userDto = userDto;
        try {
            locale = CommonUtility.getUserCountry(activity).toUpperCase(Locale.US);
        } catch (Exception e) {
            locale = "US";
            e.printStackTrace();
        }
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setOnChatButtonClickListener(OnChatButtonClickListener onChatButtonClickListener) {
        this.onChatButtonClickListener = onChatButtonClickListener;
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

        final OfferDto offerDto = offerDtoArrayList.get(position);

        viewHolder.tv_title.setText(Html.fromHtml(isEmpty(offerDto.adTitle) ? (adTitle == null ? "" : adTitle) : offerDto.adTitle));

        // rent_type "0" is an offer to rent, "1" an offer to buy.
        String currency = locale.equals("IN") ? activity.getResources().getString(R.string.Rs) + " " : "$ ";
        if ("0".equals(offerDto.rent_type)) {
            viewHolder.tv_price.setText("Rent Offer: " + currency + offerDto.price
                    + (isEmpty(offerDto.rent_for) ? "" : " / " + offerDto.rent_for));
        } else {
            viewHolder.tv_price.setText("Sale Offer: " + currency + offerDto.price);
        }

        // The member list holds offers made by the user and offers made to the user.
        if (userDto != null && userDto.member_id != null && userDto.member_id.equalsIgnoreCase(offerDto.buyer_id)) {
            viewHolder.tv_name.setText("Your offer");
        } else {
            viewHolder.tv_name.setText("Offer by: " + offerDto.buyerName);
        }
        viewHolder.tv_date.setText("Offered on: " + DateUtility.convertDataToDateMonthFormat(offerDto.offer_date));
        viewHolder.tv_description.setText(offerDto.desciption);

        // The ad's first picture, else its stored picture, else the picture handed in, else the
        // category icon.
        String image;
        if (offerDto.adsImageArrayList != null && offerDto.adsImageArrayList.size() > 0) {
            image = offerDto.adsImageArrayList.get(0).thumb_image;
        } else if (!isEmpty(offerDto.adImg1)) {
            image = offerDto.adImg1;
        } else if (!isEmpty(adImage)) {
            image = adImage;
        } else {
            image = offerDto.category_icon;
        }
        loadImage(image, viewHolder);

        viewHolder.btn_chat.setVisibility(View.VISIBLE);
        viewHolder.btn_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChatButtonClickListener != null)
                    onChatButtonClickListener.onChatClick(offerDto);
            }
        });
        return convertView;
    }

    private void loadImage(String image, final ViewHolder viewHolder) {
        if (isEmpty(image)) {
            viewHolder.iv_adImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.download));
            viewHolder.progress.setVisibility(View.GONE);
            return;
        }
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

    private static boolean isEmpty(String text) {
        return text == null || text.equalsIgnoreCase("");
    }

    private class ViewHolder {
        private ImageView iv_adImage;
        private ProgressBar progress;
        private TextView tv_title, tv_price, tv_name, tv_date, tv_description;
        private CustomButton btn_chat;

        public ViewHolder(View view) {
            iv_adImage = (ImageView) view.findViewById(R.id.iv_adImage);
            progress = (ProgressBar) view.findViewById(R.id.progress);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_price = (TextView) view.findViewById(R.id.tv_price);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_date = (TextView) view.findViewById(R.id.tv_date);
            tv_description = (TextView) view.findViewById(R.id.tv_description);
            btn_chat = (CustomButton) view.findViewById(R.id.btn_chat);
        }
    }
}
