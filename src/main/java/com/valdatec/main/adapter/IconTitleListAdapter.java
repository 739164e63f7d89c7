/*
 * Base adapter for rows that show an icon loaded from a URL next to an HTML-decoded title.
 * Subclasses supply only title() and icon(). getView inflates category_list_item once per new row
 * and keeps its views in a ViewHolder stored as the row's tag. On each bind it sets the title and
 * starts an ImageLoader request whose listeners move the row's progress bar from 0 to 100 and hide
 * it once the load ends, whether it succeeds or fails.
 */
package com.valdatec.main.adapter;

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

import java.util.ArrayList;

/**
 * One row per item of the category lists: its icon (a complete URL, img_path + icon) and its title,
 * which may hold HTML entities.
 */
abstract class IconTitleListAdapter<T> extends ArrayAdapter<T> {

    private LayoutInflater layoutInflater;

    IconTitleListAdapter(Activity activity, ArrayList<T> list) {
        // Resource id 0 is passed because getView inflates its own layout instead of letting
        // ArrayAdapter do it. The given list becomes the backing list that getItem and getCount
        // read.
        super(activity, 0, list);
        this.layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    abstract String title(T item);

    abstract String icon(T item);

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        final ViewHolder viewHolder;
        // A null convertView means a fresh row. Otherwise the recycled row already carries its
        // ViewHolder as tag, so the findViewById lookups run once per inflated row, not on every
        // bind.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.category_list_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        T item = getItem(position);
        viewHolder.tv_title.setText(Html.fromHtml(title(item)));

        // The holder is final so that the anonymous listeners below can reach its progress bar.
        ImageLoader.getInstance().displayImage(icon(item), viewHolder.iv_icon, MyApplication.options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // Reset to 0 before showing, so a recycled row does not start at the previous
                // image's progress.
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
                // Percent loaded, computed in float and then rounded: 2 of 3 bytes gives 66.67,
                // shown as 67, where integer division would give 66.
                viewHolder.progress.setProgress(Math.round(100.0f * current / total));
            }
        });
        return convertView;
    }

    /**
     * Caches the three child views of one row; it is created only in getView, for a newly inflated
     * row.
     */
    private class ViewHolder {
        private TextView tv_title;
        private ImageView iv_icon;
        private ProgressBar progress;

        public ViewHolder(View view) {
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            progress = (ProgressBar) view.findViewById(R.id.progress);
        }
    }
}
