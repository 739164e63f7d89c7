/*
 * Shows a list of documents, each row with its name and either a type icon or, for image files, a
 * thumbnail loaded from disk. getView picks the row's look from the document type, and image rows
 * start a LoadImageTask that decodes the file off the main thread and hands the bitmap back to the
 * row's image view.
 */
package com.valdatec.main.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdatec.R;
import com.valdatec.main.dto.DocumentDto;
import com.utility.CommonUtility;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;

/**
 * this adapter is used to show document listing
 */
public class DocumentAdapter extends ArrayAdapter<DocumentDto> {
    /**
     * The constructor replaces this with the same list it gives to ArrayAdapter, so the base
     * class's getCount and the lookups in getView read the same list.
     */
    private ArrayList<DocumentDto> documentDtoArrayList = new ArrayList<>();
    private LayoutInflater inflater = null;
    private Activity activity;

    /**
     * constructor
     *
     * @param activity
     * @param documentDtoArrayList
     */
    public DocumentAdapter(Activity activity, ArrayList<DocumentDto> documentDtoArrayList) {
        super(activity, 0, documentDtoArrayList);
        this.activity = activity;
        this.documentDtoArrayList = documentDtoArrayList;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            // Inflated only when no view is recycled; the ViewHolder tag keeps the view lookups
            // for reuse.
            convertView = inflater.inflate(R.layout.files_row, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DocumentDto documentDto = documentDtoArrayList.get(position);
        // The name is parsed as HTML, so markup in it is rendered rather than shown as text.
        holder.tv_title.setText(Html.fromHtml(documentDto.name));
        // Types compare case-insensitively, so "PDF" matches "pdf"; doc and docx share one icon.
        if (documentDto.type.equalsIgnoreCase("doc")) {
            holder.iv_profile.setVisibility(View.GONE);
            holder.iv_icon.setVisibility(View.VISIBLE);
            holder.iv_icon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.doc));

        } else if (documentDto.type.equalsIgnoreCase("txt")) {
            holder.iv_profile.setVisibility(View.GONE);
            holder.iv_icon.setVisibility(View.VISIBLE);
            holder.iv_icon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.txt));
        } else if (documentDto.type.equalsIgnoreCase("docx")) {
            holder.iv_profile.setVisibility(View.GONE);
            holder.iv_icon.setVisibility(View.VISIBLE);
            holder.iv_icon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.doc));
        } else if (documentDto.type.equalsIgnoreCase("pdf")) {
            holder.iv_profile.setVisibility(View.GONE);
            holder.iv_icon.setVisibility(View.VISIBLE);
            holder.iv_icon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.pdf));
        } else if (documentDto.type.equalsIgnoreCase("png") || documentDto.type.equalsIgnoreCase("jpg") || documentDto.type.equalsIgnoreCase("jpeg")) {
            // Image rows hide the icon and show the circular view, which gets its bitmap only when
            // the task delivers it.
            holder.iv_profile.setVisibility(View.VISIBLE);
            holder.iv_icon.setVisibility(View.GONE);
            new LoadImageTask(documentDto.path, holder.iv_profile).execute();
        }

        return convertView;
    }

    /**
     * view holder
     */
    private class ViewHolder {
        private ImageView iv_icon;
        private TextView tv_title;
        private CircleImageView iv_profile;

        public ViewHolder(View view) {
            tv_title = view.findViewById(R.id.tv_title);
            iv_icon = view.findViewById(R.id.iv_icon);
            iv_profile = view.findViewById(R.id.iv_profile);
        }
    }

    /**
     * To load bitmap from upload image file
     */
    private class LoadImageTask extends AsyncTask<Void, Bitmap, Void> {
        /**
         * Path of the file to decode, fixed for the task's lifetime.
         */
        final String filePath;
        final ImageView ivProfile;

        LoadImageTask(String filePath, ImageView ivProfile) {

            this.filePath = filePath;
            this.ivProfile = ivProfile;
        }

        @Override
        protected Void doInBackground(Void... params) {
            File file = new File(filePath);
            // A missing file publishes nothing, so the image view keeps what it showed before.
            if (file.exists()) {
                // Decoded with 300 and 300 as the target size; the result goes through
                // publishProgress so it reaches the view on the main thread.
                Bitmap bitmap = CommonUtility.decodeFile(300, 300, file);
                publishProgress(bitmap);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Bitmap... values) {
            super.onProgressUpdate(values);

            Bitmap bitmap = values[0];
            // A null decode result leaves the image view unchanged.
            if (bitmap != null) {
                ivProfile.setImageBitmap(bitmap);
            }
        }
    }
}
