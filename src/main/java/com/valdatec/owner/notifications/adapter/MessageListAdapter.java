/*
 * Binds a list of chat contacts to rows that show each contact's name and load the contact's
 * picture asynchronously, with a progress bar. getView inflates a row only when no recycled view
 * is offered, and keeps that row's views in a ViewHolder stored as its tag, so later binds skip
 * the lookups. The image listeners all work on the same holder's progress bar: it is reset and
 * shown when loading starts, set by percentage as data arrives, and hidden on completion or
 * failure.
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
import com.valdatec.owner.notifications.dto.ChatListDto;

import java.util.List;

public class MessageListAdapter extends ArrayAdapter<ChatListDto> {
    private Activity activity;
    /**
     * This is the same list handed to ArrayAdapter, and getView indexes it directly by position.
     */
    private List<ChatListDto> chatListDtoList;
    private LayoutInflater layoutInflater;

    public MessageListAdapter(Activity activity, List<ChatListDto> chatListDtoList) {
        // The resource id is 0 because getView inflates its own row layout.
        super(activity, 0, chatListDtoList);
        this.activity = activity;
        this.chatListDtoList = chatListDtoList;
        this.layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public @NonNull
    View getView(int position, View convertView, @NonNull ViewGroup parent) {
        final ViewHolder viewHolder;

        if (convertView == null) {
            // parent supplies the layout parameters, but the row is not attached here because the
            // list attaches it itself.
            convertView = layoutInflater.inflate(R.layout.message_list_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row always carries the holder that was set as its tag when it was
            // inflated.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ChatListDto chatListDto = chatListDtoList.get(position);

        /****set userName*******/
        viewHolder.tv_userName.setText(chatListDto.displayName);

        /*****Image*******/
        ImageLoader.getInstance().displayImage(chatListDto.imageLink, viewHolder.iv_userImage, MyApplication.options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // The bar is reset to 0 before it is shown, so a recycled row does not start at
                // its previous percentage.
                viewHolder.progress.setProgress(0);
                viewHolder.progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view,
                                        FailReason failReason) {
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
                // The bar uses a 0 to 100 scale; for example, 512 of 2048 gives round(25.0) = 25.
                viewHolder.progress.setProgress(Math.round(100.0f * current / total));
            }
        });
        return convertView;
    }


    /**
     * Caches the three view lookups of one row and lives as long as that row's view.
     */
    private class ViewHolder {
        private TextView tv_userName;
        private ImageView iv_userImage;
        private ProgressBar progress;

        public ViewHolder(View view) {
            tv_userName = (TextView) view.findViewById(R.id.tv_userName);
            iv_userImage = (ImageView) view.findViewById(R.id.iv_userImage);
            progress = (ProgressBar) view.findViewById(R.id.progress);
        }
    }
}
