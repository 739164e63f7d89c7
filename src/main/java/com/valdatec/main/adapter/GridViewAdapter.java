/*
 * Fills a grid of category cells from a list of CategoryDto, showing at most nine cells until the
 * grid is expanded. getCount caps the rows by visibleCount. getView binds each cell to either an
 * icon-and-title layout or a "more" layout. The "more" layout's click handler changes visibleCount
 * and isCollapsed, then calls notifyDataSetChanged so getCount and getView run again with the new
 * state. Position 8 is the expand control while collapsed, and any other cell showing the more
 * layout collapses the grid back to nine and scrolls rv_main to the top.
 */
package com.valdatec.main.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.valdatec.R;
import com.valdatec.base.MyApplication;
import com.valdatec.main.dto.CategoryDto;

import java.util.ArrayList;

public class GridViewAdapter extends ArrayAdapter<CategoryDto> {

    /**
     * getCount, getView and the click handler read this list directly rather than going through
     * ArrayAdapter's accessors.
     */
    private ArrayList<CategoryDto> categoryDtoArrayList;
    /**
     * Used only to scroll back to the first item when the grid collapses.
     */
    private RecyclerView rv_main;
    private Activity activity;
    /**
     * Upper bound on the rows reported by getCount: 9 while collapsed, and the list size after
     * expanding.
     */
    private int visibleCount = 9;
    /**
     * True while position 8 shows the More button instead of its own category; the click handler
     * flips it.
     */
    private boolean isCollapsed = true;

    public GridViewAdapter(Activity context, ArrayList<CategoryDto> categoryDtoArrayList, RecyclerView rv_main) {
        super(context, 0, categoryDtoArrayList);
        this.categoryDtoArrayList = categoryDtoArrayList;
        this.rv_main = rv_main;
        this.activity = context;
    }

    @Override
    public int getCount() {
        // Rows past this count are never requested, even if the list holds more; a shorter list
        // gives its own size.
        return Math.min(visibleCount, categoryDtoArrayList.size());
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ViewHolder viewHolder;
        View rowView = convertView;
        LayoutInflater inflater = activity.getLayoutInflater();
        // A recycled cell already carries its ViewHolder in its tag, so the view lookups run only
        // when a new cell is inflated.
        if (rowView == null) {
            viewHolder = new ViewHolder();
            rowView = inflater.inflate(R.layout.gridview_row, parent, false);
            viewHolder.ll_icon = (LinearLayout) rowView.findViewById(R.id.ll_icon);
            viewHolder.ll_more = (LinearLayout) rowView.findViewById(R.id.ll_more);
            viewHolder.tv_category = (TextView) rowView.findViewById(R.id.tv_category);
            viewHolder.iv_icon = (ImageView) rowView.findViewById(R.id.iv_icon);
            viewHolder.iv_more = (ImageView) rowView.findViewById(R.id.iv_more);
            viewHolder.tv_more = (TextView) rowView.findViewById(R.id.tv_more);
            viewHolder.tv_extended_category = (TextView) rowView.findViewById(R.id.tv_extended_category);
            rowView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) rowView.getTag();

        final CategoryDto categoryDto = categoryDtoArrayList.get(position);
        // A category titled "Less" (in any case) is drawn with the more layout, using its title as
        // the label; every other category shows its icon and title.
        if (!(categoryDto.title.equalsIgnoreCase("Less"))) {
            viewHolder.ll_icon.setVisibility(View.VISIBLE);
            viewHolder.ll_more.setVisibility(View.GONE);
            viewHolder.tv_category.setText(Html.fromHtml(categoryDto.title));

            // The loader callbacks are empty, so the start, progress, failure and completion of
            // the load change nothing in the cell; the display options come from
            // MyApplication.options.
            ImageLoader.getInstance().displayImage(categoryDto.icon, viewHolder.iv_icon, MyApplication.options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                }
            }, new ImageLoadingProgressListener() {
                @Override
                public void onProgressUpdate(String imageUri, View view, int current, int total) {

                }
            });
        } else {
            viewHolder.ll_more.setVisibility(View.VISIBLE);
            viewHolder.ll_icon.setVisibility(View.GONE);
            viewHolder.tv_more.setText(Html.fromHtml(categoryDto.title));
            viewHolder.iv_more.setImageDrawable(activity.getResources().getDrawable(R.drawable.more));

        }

        // The ninth cell toggles between a "More" button and the actual category
        if (position == 8) {
            // While collapsed, this overrides whatever the first branch drew for position 8. With
            // 12 categories the ninth cell reads "More", and the categories from index 8 on stay
            // hidden because getCount returns 9.
            if (isCollapsed) {
                viewHolder.ll_more.setVisibility(View.VISIBLE);
                viewHolder.ll_icon.setVisibility(View.GONE);
                viewHolder.iv_more.setImageDrawable(activity.getResources().getDrawable(R.drawable.more));
                viewHolder.tv_more.setText("More");
            } else {
                // When expanded, the cell shows its own category again, and ll_icon keeps the
                // visibility the first branch gave it.
                viewHolder.tv_category.setText(Html.fromHtml(categoryDto.title));

                ImageLoader.getInstance().displayImage(categoryDto.icon, viewHolder.iv_icon, MyApplication.options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    }
                }, new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String imageUri, View view, int current, int total) {

                    }
                });
                viewHolder.ll_more.setVisibility(View.GONE);
            }

        }


        final ViewHolder finalViewHolder = viewHolder;
        // The listener is set again on every bind, so a recycled cell acts for the position it now
        // shows.
        viewHolder.ll_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 8 expands the grid; any other position whose more layout is visible,
                // such as a "Less" row, collapses it.
                if (position == 8) {
                    // This sets visibleCount to the list size. For example, with 20 entries,
                    // 9 + (20 - 9) = 20.
                    visibleCount += categoryDtoArrayList.size() - visibleCount;
                    isCollapsed = false;
                    finalViewHolder.ll_more.setVisibility(View.GONE);
                    finalViewHolder.ll_icon.setVisibility(View.VISIBLE);
                    finalViewHolder.iv_icon.setEnabled(false);
                    // The grid asks getCount again, which now returns the full size, and rebinds
                    // every cell.
                    notifyDataSetChanged();
                } else {
                    visibleCount = 9;
                    isCollapsed = true;
                    finalViewHolder.ll_more.setVisibility(View.VISIBLE);
                    finalViewHolder.ll_icon.setVisibility(View.GONE);
                    finalViewHolder.iv_icon.setEnabled(true);
                    notifyDataSetChanged();
                    // After the grid shrinks back to nine cells, the outer RecyclerView is moved
                    // to its first item.
                    rv_main.getLayoutManager().scrollToPosition(0);
                }
            }
        });


        return rowView;
    }


    /**
     * Every row reports id 0, so item ids cannot tell rows apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Holds a cell's child views so that recycled cells skip findViewById.
     */
    private static class ViewHolder {

        private ImageView iv_icon, iv_more;
        private TextView tv_category, tv_more, tv_extended_category;
        private LinearLayout ll_icon, ll_more;

    }
}
