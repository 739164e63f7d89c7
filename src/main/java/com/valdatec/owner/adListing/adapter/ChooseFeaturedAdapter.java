/*
 * Shows price packages as radio-button rows from package_row. Each row puts the title on the radio
 * button and the price in tv_posting, prefixed with the Rs string or "$ " depending on the user's
 * country. The public index field picks the one highlighted, checked row. Clicks are not applied
 * here: they are passed, with the row's radio button and position, to a listener set through
 * setOnCheckedClickListener, so the owner must change index and have the rows redrawn for the
 * highlight to move.
 */
package com.valdatec.owner.adListing.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valdatec.R;
import com.valdatec.owner.adListing.dto.PriceDto;
import com.utility.CommonUtility;

import java.util.List;
import java.util.Locale;

public class ChooseFeaturedAdapter extends ArrayAdapter<PriceDto> {


    /**
     * -1 matches no position, so no row is checked or highlighted until a caller sets this.
     */
    public int index = -1;
    private List<PriceDto> priceDtoList;
    private Activity activity;
    private LayoutInflater layoutInflater;

    private onCheckedClickListener onCheckedClickListener;
    private String locale;


    public ChooseFeaturedAdapter(Activity activity, List<PriceDto> priceDtoList) {
        super(activity, 0, priceDtoList);
        this.activity = activity;
        this.priceDtoList = priceDtoList;


        try {
            // Upper-casing uses Locale.US. Any exception falls back to "US", which gives dollar
            // prices.
            locale = CommonUtility.getUserCountry(activity).toUpperCase(Locale.US);
        } catch (Exception e) {
            locale = "US";

            e.printStackTrace();
        }

        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setOnCheckedClickListener(onCheckedClickListener onCheckedClickListener) {
        this.onCheckedClickListener = onCheckedClickListener;
    }

    @Override
    public
    @NonNull
    View getView(int position, View convertView, @NonNull ViewGroup parent) {

        // Copy of the position for the click listener. Each bind replaces the listener, so a
        // recycled row always reports its current position.
        final int pos = position;
        final ViewHolder viewHolder;

        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.package_row, parent, false);
            viewHolder = new ViewHolder(convertView);


            convertView.setTag(viewHolder);
        } else {

            viewHolder = (ViewHolder) convertView.getTag();

        }

        final PriceDto priceDto = priceDtoList.get(position);

        viewHolder.rb_select.setText(priceDto.title);
        viewHolder.tv_posting.setText(((locale.equals("IN"))? activity.getResources().getString(R.string.Rs)+" ":"$ ")+priceDto.price);
        viewHolder.rb_select.setChecked(position == index);
        viewHolder.rb_select.setTag(position);

        // highlight the selected package
        if (position == index) {
            viewHolder.rb_select.setChecked(true);
            viewHolder.tv_amount.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            viewHolder.tv_posting.setTextColor(activity.getResources().getColor(R.color.colorPrimary));

        } else {
            viewHolder.tv_amount.setTextColor(activity.getResources().getColor(android.R.color.white));
            viewHolder.tv_posting.setTextColor(activity.getResources().getColor(android.R.color.white));
            viewHolder.rb_select.setChecked(false);
        }

        viewHolder.rb_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("hello adapter click");
                // With no listener registered, a click only toggles the radio button itself.
                if (onCheckedClickListener != null)
                    onCheckedClickListener.onClick(viewHolder.rb_select,
                            pos
                    );
            }
        });


        return convertView;

    }

    /**
     * Callback that receives the clicked radio button and its row position.
     */
    public interface onCheckedClickListener {
        void onClick(RadioButton rb_select, int position);
    }

    public class ViewHolder {
        public TextView tv_posting;
        public TextView tv_amount;
        public RadioButton rb_select;

        public ViewHolder(View view) {
            tv_posting = (TextView) view.findViewById(R.id.tv_posting);
            tv_amount = (TextView) view.findViewById(R.id.tv_amount);
            rb_select = (RadioButton) view.findViewById(R.id.rb_select);
        }
    }


}
