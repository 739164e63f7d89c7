/*
 * Binds a list of ImageDto thumbnails into image_row items, each with a cross button. Rows with a
 * non-empty id load thumb_image through ImageLoader; rows with an empty id treat thumb_image as a
 * local file path, decode it with CommonUtility and scale it to the view. A tap on the cross
 * button hands the row's ImageDto to the registered onClickListener, and setItems swaps the list
 * and redraws every row.
 */
package com.valdatec.owner.postRentalAd.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valdatec.R;
import com.valdatec.owner.adListing.dto.ImageDto;
import com.utility.CommonUtility;

import java.util.ArrayList;

public class ImageListAdapter extends RecyclerView.Adapter<ImageListAdapter.MyViewHolder> {
    private Activity activity;
    private ArrayList<ImageDto> imageDtoArrayList;


    public ImageListAdapter(Activity activity, ArrayList<ImageDto> imageDtoArrayList) {
        this.activity = activity;
        this.imageDtoArrayList = imageDtoArrayList;
    }

    /**
     * Replaces the list reference and rebinds all rows. The adapter never removes items itself, so
     * a cross tap changes nothing on screen until the caller supplies a new list.
     */
    public void setItems(ArrayList<ImageDto> imageDtoArrayList) {
        this.imageDtoArrayList = imageDtoArrayList;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.image_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final ImageDto imageDto = imageDtoArrayList.get(position);


        // id must not be null. An empty id sends thumb_image through decodeFile (given 300, 300),
        // then through getAspectBitmap with R.drawable.download.
        if (!imageDto.id.equalsIgnoreCase(""))
            ImageLoader.getInstance().displayImage(imageDto.thumb_image, holder.iv_upload);
        else
            localMaskImage(CommonUtility.decodeFile(300, 300, imageDto.thumb_image), holder.iv_upload, R.drawable.download);

        // The listener is reset on every bind, so a recycled holder reports the ImageDto now at
        // its position. Taps are ignored while no listener is set.
        holder.btn_cross1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(imageDto);
                }
            }
        });
    }

    private void localMaskImage(Bitmap bitmap, ImageView imageView, int imageResId) {
        imageView.setImageBitmap(CommonUtility.getAspectBitmap(activity, bitmap, imageView, imageResId));
    }

    @Override
    public int getItemCount() {
        return imageDtoArrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_upload;
        private Button btn_cross1;


        public MyViewHolder(View convertView) {
            super(convertView);
            iv_upload = (ImageView) convertView.findViewById(R.id.iv_upload);
            btn_cross1 = (Button) convertView.findViewById(R.id.btn_cross1);
        }
    }


    /**
     * Set through setOnClickListener, and null until then.
     */
    private onClickListener onClickListener;

    public interface onClickListener {
        void onClick(ImageDto imageDto);
    }

    public void setOnClickListener(onClickListener listener) {
        this.onClickListener = listener;
    }

}
