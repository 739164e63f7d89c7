/*
 * Fills offer_list_item, through OfferRowHolder, with one row per SelectOfferDto. getView reuses
 * rows by tag and writes the title and a price line, taken from the sale price or the first rent
 * rate that is set. It adds a "selected by" line that reads "you" when the buyer is the signed-in
 * member, then the date, the description and a picture, and rebinds the chat button to the row's
 * item. The currency is fixed once, in the constructor, from the user's country.
 */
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
import com.valdatec.owner.offers.dto.SelectOfferDto;
import com.utility.CommonUtility;
import com.utility.DateUtility;

import java.util.ArrayList;
import java.util.Locale;

/**
 * One row per ad selection: the ad (title, picture, price), who selected it and when, with a chat
 * button that hands the selection to the listener.
 */
public class SelectOfferAdapter extends ArrayAdapter<SelectOfferDto> {

    public interface OnChatButtonClickListener {
        void onChatClick(SelectOfferDto selectOfferDto);
    }

    private Activity activity;
    private ArrayList<SelectOfferDto> selectOfferDtoArrayList;
    private UserDto userDto;
    private LayoutInflater layoutInflater;
    /**
     * Upper-case country code, or "US" when it could not be read. Only "IN" changes the currency
     * shown.
     */
    private String locale;
    private OnChatButtonClickListener onChatButtonClickListener;

    public SelectOfferAdapter(Activity activity, ArrayList<SelectOfferDto> selectOfferDtoArrayList, UserDto userDto) {
        super(activity, 0, selectOfferDtoArrayList);
        this.activity = activity;
        this.selectOfferDtoArrayList = selectOfferDtoArrayList;
        this.userDto = userDto;
        try {
            // Locale.US keeps the upper-casing independent of the device language. Any exception
            // leaves the dollar sign in use.
            locale = CommonUtility.getUserCountry(activity).toUpperCase(Locale.US);
        } catch (Exception e) {
            locale = "US";
            e.printStackTrace();
        }
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The listener is read only when the button is tapped, so it may be set after the rows are
     * bound. With none set, taps do nothing.
     */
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

        final SelectOfferDto selectOfferDto = selectOfferDtoArrayList.get(position);

        viewHolder.tv_title.setText(Html.fromHtml(selectOfferDto.adTitle == null ? "" : selectOfferDto.adTitle));

        // forSale "1" shows the sale price; a rent ad shows its first rate in the order day, week,
        // weekend, month.
        String currency = locale.equals("IN") ? activity.getResources().getString(R.string.Rs) + " " : "$ ";
        // Example: forSale "0", dayRentPrice "0.00" and weekRentPrice "150" skip the day rate and
        // show "Rent Price: $ 150 / Week" outside India. A sale row with an empty salePrice shows
        // "0".
        if ("1".equals(selectOfferDto.forSale)) {
            viewHolder.tv_price.setText("Sale Price: " + currency + (OfferRowHolder.isEmpty(selectOfferDto.salePrice) ? "0" : selectOfferDto.salePrice));
        } else if (isPrice(selectOfferDto.dayRentPrice)) {
            viewHolder.tv_price.setText("Rent Price: " + currency + selectOfferDto.dayRentPrice + " / Day");
        } else if (isPrice(selectOfferDto.weekRentPrice)) {
            viewHolder.tv_price.setText("Rent Price: " + currency + selectOfferDto.weekRentPrice + " / Week");
        } else if (isPrice(selectOfferDto.weekendRentPrice)) {
            viewHolder.tv_price.setText("Rent Price: " + currency + selectOfferDto.weekendRentPrice + " / Weekend");
        } else if (isPrice(selectOfferDto.monthRentPrice)) {
            viewHolder.tv_price.setText("Rent Price: " + currency + selectOfferDto.monthRentPrice + " / Month");
        } else {
            viewHolder.tv_price.setText("Contact for price");
        }

        // member_id is compared to buyerId ignoring case. With no stored user, or no member id,
        // the buyer's name is shown instead.
        if (userDto != null && userDto.member_id != null && userDto.member_id.equalsIgnoreCase(selectOfferDto.buyerId)) {
            viewHolder.tv_name.setText("Selected by you");
        } else {
            viewHolder.tv_name.setText("Selected by: " + selectOfferDto.buyerName);
        }
        viewHolder.tv_date.setText("Selected on: " + DateUtility.convertDataToDateMonthFormat(selectOfferDto.dateCreated));
        viewHolder.tv_description.setText(selectOfferDto.adDesc);

        // The ad's first picture, else its stored picture, else the category icon.
        String image;
        // A list that is present but empty falls through to adImg1. An empty final choice ends up
        // as the default drawable in loadImage.
        if (selectOfferDto.adsImageArrayList != null && selectOfferDto.adsImageArrayList.size() > 0) {
            image = selectOfferDto.adsImageArrayList.get(0).thumb_image;
        } else if (!OfferRowHolder.isEmpty(selectOfferDto.adImg1)) {
            image = selectOfferDto.adImg1;
        } else {
            image = selectOfferDto.categoryIcon;
        }
        viewHolder.loadImage(activity, image);

        // Made visible and rebound on every bind. The listener captures this row's item, so a
        // recycled row opens chat for its current item.
        viewHolder.btn_chat.setVisibility(View.VISIBLE);
        viewHolder.btn_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChatButtonClickListener != null)
                    onChatButtonClickListener.onChatClick(selectOfferDto);
            }
        });
        return convertView;
    }


    /**
     * A rate counts when it is set and not "0.00", as in the ad lists.
     */
    private static boolean isPrice(String price) {
        // Only the exact text "0.00" is rejected, so "0" or "0.0" still counts as a rate.
        return !OfferRowHolder.isEmpty(price) && !price.equalsIgnoreCase("0.00");
    }
}
