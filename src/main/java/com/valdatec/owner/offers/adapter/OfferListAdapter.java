package com.valdatec.owner.offers.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.valdatec.R;
import com.valdatec.login.dto.UserDto;
import com.valdatec.owner.offers.dto.OfferDto;
import com.utility.CommonUtility;
import com.utility.DateUtility;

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
        final OfferRowHolder viewHolder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.offer_list_item, parent, false);
            viewHolder = new OfferRowHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (OfferRowHolder) convertView.getTag();
        }

        final OfferDto offerDto = offerDtoArrayList.get(position);

        viewHolder.tv_title.setText(Html.fromHtml(OfferRowHolder.isEmpty(offerDto.adTitle) ? (adTitle == null ? "" : adTitle) : offerDto.adTitle));

        // rent_type "0" is an offer to rent, "1" an offer to buy.
        String currency = locale.equals("IN") ? activity.getResources().getString(R.string.Rs) + " " : "$ ";
        if ("0".equals(offerDto.rent_type)) {
            viewHolder.tv_price.setText("Rent Offer: " + currency + offerDto.price
                    + (OfferRowHolder.isEmpty(offerDto.rent_for) ? "" : " / " + offerDto.rent_for));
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
        } else if (!OfferRowHolder.isEmpty(offerDto.adImg1)) {
            image = offerDto.adImg1;
        } else if (!OfferRowHolder.isEmpty(adImage)) {
            image = adImage;
        } else {
            image = offerDto.category_icon;
        }
        viewHolder.loadImage(activity, image);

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

}
