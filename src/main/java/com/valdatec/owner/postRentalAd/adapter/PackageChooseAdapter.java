/*
 * Lists CategoryPlanDto plans in package_row rows, each showing price, posting count and a radio
 * button. The public index field marks the chosen row: that row's radio is checked and its texts
 * use colorPrimary, while every other row is unchecked and white. A radio tap only reports the
 * button and position to onCheckedClickListener. The adapter never changes index itself, so a
 * caller must set index and refresh the list for the highlight to move.
 */
package com.valdatec.owner.postRentalAd.adapter;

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
import com.valdatec.owner.postRentalAd.dto.CategoryPlanDto;

import java.util.List;

public class PackageChooseAdapter extends ArrayAdapter<CategoryPlanDto> {
    private  List<CategoryPlanDto> categoryPlanDtoList;
    private LayoutInflater layoutInflater;
    /**
     * Position of the chosen plan. -1, or any value outside the list, highlights no row.
     */
    public int index = -1;
    private Activity activity;

    public PackageChooseAdapter(@NonNull Activity activity, List<CategoryPlanDto> categoryPlanDtoList) {
        super(activity, 0, categoryPlanDtoList);
        this.activity = activity;
        this.categoryPlanDtoList = categoryPlanDtoList;
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {

        final ViewHolder viewHolder;

        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.package_row, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        CategoryPlanDto categoryPlanDto = categoryPlanDtoList.get(position);
        // Example: price 10 and number_posting 5 show "$ 10" and "5 postings".
        viewHolder.tv_amount.setText("$ " + categoryPlanDto.price);
        viewHolder.tv_posting.setText( categoryPlanDto.number_posting+" postings");

        // The checked state and colours are set on every bind, because a recycled row keeps
        // whatever its last bind set.
        viewHolder.rb_select.setChecked(position == index);
        // The tag carries the row position for code that holds only the RadioButton.
        viewHolder.rb_select.setTag(position);

        if (position == index) {
            viewHolder.rb_select.setChecked(true);
            viewHolder.tv_amount.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            viewHolder.tv_posting.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
        } else {
            viewHolder.tv_amount.setTextColor(activity.getResources().getColor(android.R.color.white));
            viewHolder.tv_posting.setTextColor(activity.getResources().getColor(android.R.color.white));
            viewHolder. rb_select.setChecked(false);
        }

        // Reassigned on every bind, so the reported position matches the row's current item.
        // Nothing happens when no listener is set.
        viewHolder. rb_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("hello adapter click");
                if (onCheckedClickListener != null) {
                    onCheckedClickListener.onClick( viewHolder.rb_select, position);
                }
            }

        });
        return convertView;
    }



    public class ViewHolder {

        public TextView tv_posting, tv_amount;
        public RadioButton rb_select;


        public ViewHolder(View convertView) {

            tv_posting = (TextView) convertView.findViewById(R.id.tv_posting);
            tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
            rb_select = (RadioButton) convertView.findViewById(R.id.rb_select);


        }
    }
    private onCheckedClickListener onCheckedClickListener;

    public interface onCheckedClickListener {
        void onClick(RadioButton rb_select, int position);
    }

    public void setOnCheckedClickListener(onCheckedClickListener onCheckedClickListener) {
        this.onCheckedClickListener = onCheckedClickListener;
    }

}
