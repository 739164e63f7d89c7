/*
 * Fills the shared offer_list_item layout, through OfferRowHolder, with one row per
 * OfferSelectedDto, reusing recycled rows by their tag. Each bind writes the title, name and date,
 * and hides the price, description and chat views that the layout also holds. It then loads the
 * row's own picture, or else the ad picture given to the constructor.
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
    /**
     * Fallback picture for rows whose adImg1 is empty. When this is empty too, loadImage shows the
     * default drawable.
     */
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
        final OfferRowHolder viewHolder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.offer_list_item, parent, false);
            viewHolder = new OfferRowHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (OfferRowHolder) convertView.getTag();
        }

        OfferSelectedDto offerSelectedDto = offerSelectedDtoArrayList.get(position);

        // A null title becomes an empty string before Html.fromHtml, so the row is cleared instead
        // of keeping a recycled row's title.
        viewHolder.tv_title.setText(Html.fromHtml(offerSelectedDto.adTitle == null ? "" : offerSelectedDto.adTitle));
        viewHolder.tv_name.setText("Selected by: " + offerSelectedDto.first_name + " " + offerSelectedDto.last_name);
        viewHolder.tv_date.setText("Selected on: " + DateUtility.convertDataToDateMonthFormat(offerSelectedDto.date_created));
        // Hidden on every bind because this adapter never fills these views.
        viewHolder.tv_price.setVisibility(View.GONE);
        viewHolder.tv_description.setVisibility(View.GONE);
        viewHolder.btn_chat.setVisibility(View.GONE);

        String image = OfferRowHolder.isEmpty(offerSelectedDto.adImg1) ? adImage : offerSelectedDto.adImg1;
        viewHolder.loadImage(activity, image);
        return convertView;
    }

}
