/*
 * Binds each favourite ad to a row that shows its title, a sale, rent or hire label with a price,
 * a checked wish-list box and a thumbnail loaded through Universal Image Loader. The currency
 * prefix comes from the user's country, which the constructor reads once. A tap on the box is
 * passed out through OnItemCheckListener with the row position. The owner later passes the changed
 * list back through update, which triggers a redraw.
 */
package com.valdatec.owner.favourites.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.valdatec.R;
import com.valdatec.base.MyApplication;
import com.valdatec.owner.favourites.dto.FavouriteAdDto;
import com.utility.CommonUtility;

import java.util.ArrayList;
import java.util.Locale;

public class FavouriteAdAdapter extends ArrayAdapter<FavouriteAdDto> {
    private Activity activity;
    /**
     * The rows getView reads. ArrayAdapter keeps its own reference to the list from the
     * constructor and counts rows from it.
     */
    private ArrayList<FavouriteAdDto> favouriteAdDtoArrayList;
    private LayoutInflater layoutInflater;
    private String locale;
    private Fragment mFragment;
    private OnItemCheckListener onItemCheckListener = null;


    /**
     * update replaces only the field, not ArrayAdapter's own reference, so the row count keeps
     * following the list given here. The fragment always passes the same list instance.
     */
    public FavouriteAdAdapter(Activity activity, Fragment mFragment, ArrayList<FavouriteAdDto> favouriteAdDtoArrayList) {
        super(activity, 0, favouriteAdDtoArrayList);
        this.activity = activity;
        this.favouriteAdDtoArrayList = favouriteAdDtoArrayList;
        this.mFragment = mFragment;
        try {
            // The country code is uppercased and compared with "IN" in getView, which picks the
            // rupee string from resources; any other code gets "$ ". If the lookup throws, "US" is
            // used, which gives "$ ".
            locale = CommonUtility.getUserCountry(activity).toUpperCase(Locale.US);
        } catch (Exception e) {
            locale = "US";
            e.printStackTrace();
        }
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces the row list and the activity used for resource strings, then asks the list view to
     * rebind its visible rows.
     */
    public void update(FragmentActivity activity, ArrayList<FavouriteAdDto> favouriteDto) {
        this.favouriteAdDtoArrayList = favouriteDto;
        this.activity = activity;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        // A recycled row reuses the ViewHolder in its tag, so findViewById runs only when a row is
        // first inflated.
        View v = convertView;
        final ViewHolder holder;

        if (v == null) {
            v = layoutInflater.inflate(R.layout.ad_favourite_item, parent, false);
            holder = new ViewHolder(v);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        FavouriteAdDto favouriteAdDto = favouriteAdDtoArrayList.get(position);
        holder.tv_title.setText(favouriteAdDto.adTitle);

        // forSale "0" means a rental. The first rate that is non-null, non-empty and not "0.00" is
        // shown, checked in the order day, week, weekend, month. If none qualifies, tv_price asks
        // to contact for the price. forSale must not be null.
        if (favouriteAdDto.forSale.equalsIgnoreCase("0")) {
            holder.tv_sale.setText("For Rent");
            if (favouriteAdDto.dayRentPrice != null && !favouriteAdDto.dayRentPrice.equalsIgnoreCase("") && !favouriteAdDto.dayRentPrice.equalsIgnoreCase("0.00")) {
                holder.tv_price.setText("Rent Price: " + ((locale.equals("IN") ? (activity.getResources().getString(R.string.Rs) + " ") : "$ ") + favouriteAdDto.dayRentPrice + " / Day"));
            } else if (favouriteAdDto.weekRentPrice != null && !favouriteAdDto.weekRentPrice.equalsIgnoreCase("") && !favouriteAdDto.weekRentPrice.equalsIgnoreCase("0.00")) {
                holder.tv_price.setText("Rent Price: " + ((locale.equals("IN") ? (activity.getResources().getString(R.string.Rs) + " ") : "$ ") + favouriteAdDto.weekRentPrice + " / Week"));
            } else if (favouriteAdDto.weekendRentPrice != null && !favouriteAdDto.weekendRentPrice.equalsIgnoreCase("") && !favouriteAdDto.weekendRentPrice.equalsIgnoreCase("0.00")) {
                holder.tv_price.setText("Rent Price: " + ((locale.equals("IN") ? (activity.getResources().getString(R.string.Rs) + " ") : "$ ") + favouriteAdDto.weekendRentPrice + " / Weekend"));
            } else if (favouriteAdDto.monthRentPrice != null && !favouriteAdDto.monthRentPrice.equalsIgnoreCase("") && !favouriteAdDto.monthRentPrice.equalsIgnoreCase("0.00")) {
                holder.tv_price.setText("Rent Price: " + ((locale.equals("IN") ? (activity.getResources().getString(R.string.Rs) + " ") : "$ ") + favouriteAdDto.monthRentPrice + " / Month"));
            } else {
                holder.tv_price.setText("Contact for price");
            }
        } else {
            holder.tv_sale.setText("For Sale");
            // Only null and empty values are rejected here, with no "0.00" check. An empty value
            // shows 0 after the currency prefix.
            if (favouriteAdDto.salePrice != null && !favouriteAdDto.salePrice.equals("")) {
                holder.tv_price.setText("Sale Price: " + ((locale.equals("IN") ? (activity.getResources().getString(R.string.Rs) + " ") : "$ ") + favouriteAdDto.salePrice));
            } else {
                holder.tv_price.setText("Sale Price: " + ((locale.equals("IN") ? (activity.getResources().getString(R.string.Rs) + " ") : "$ ") + "0"));
            }
        }

        // Checked after the sale and rent branches, so a hire ad overwrites both texts set above.
        // forHire must not be null.
        if (favouriteAdDto.forHire.equalsIgnoreCase("1")) {
            holder.tv_sale.setText("For Hire");
            if (favouriteAdDto.perHour != null && !favouriteAdDto.perHour.equals("")) {
                // The hourly rate follows the currency prefix, e.g. "Hire Price: $ 12/hr"; an
                // empty or null rate shows 0.
                holder.tv_price.setText("Hire Price: " + ((locale.equals("IN") ? (activity.getResources().getString(R.string.Rs) + " ") : "$ ") + favouriteAdDto.perHour + "/hr"));
            } else {
                holder.tv_price.setText("Hire Price: " + ((locale.equals("IN") ? (activity.getResources().getString(R.string.Rs) + " ") : "$ ") + "0"));
            }
        }

        // Every row is a favourite, so the box starts checked. A click reports this row's position
        // to the listener, and the fragment uses it as the index into its held list.
        holder.cb_wishList.setChecked(true);
        holder.cb_wishList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemCheckListener != null)
                    onItemCheckListener.onItemCheck(position);
            }
        });

        // adsImageAvailable 0 shows the category icon. Any other value shows the first image's
        // thumb, which needs adsImageArrayList to hold at least one entry.
        if (favouriteAdDto.adsImageAvailable == 0) {
            ImageLoader.getInstance().displayImage(
                    favouriteAdDto.category_icon,
                    holder.iv_ad,
                    MyApplication.options,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            // The progress bar is reset and shown when loading starts, and hidden
                            // on failure or completion.
                            holder.progress.setProgress(0);
                            holder.progress.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                                    FailReason failReason) {
                            holder.progress.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                                      Bitmap loadedImage) {
                            holder.progress.setVisibility(View.GONE);
                        }
                    }, new ImageLoadingProgressListener() {
                        @Override
                        public void onProgressUpdate(String imageUri, View view, int current,
                                                     int total) {
                            // Percent of the image read so far, e.g. 512 of 2048 gives 25.
                            holder.progress.setProgress(Math.round(100.0f * current / total));
                        }
                    });
        } else {
            // An empty thumb URL starts no load at all for this row.
            if (!favouriteAdDto.adsImageArrayList.get(0).thumbImage.equalsIgnoreCase("")) {
                ImageLoader.getInstance().displayImage(
                        favouriteAdDto.adsImageArrayList.get(0).thumbImage,
                        holder.iv_ad,
                        MyApplication.options,
                        new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                holder.progress.setProgress(0);
                                holder.progress.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view,
                                                        FailReason failReason) {
                                holder.progress.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view,
                                                          Bitmap loadedImage) {
                                holder.progress.setVisibility(View.GONE);
                            }
                        }, new ImageLoadingProgressListener() {
                            @Override
                            public void onProgressUpdate(String imageUri, View view, int current,
                                                         int total) {
                                // Same percent as the category-icon branch: current over total,
                                // times 100, rounded.
                                holder.progress.setProgress(Math.round(100.0f * current / total));
                            }
                        });
            }
        }
        return v;
    }

    /**
     * Holds one row's child views, looked up once when the row is inflated and kept in the row's
     * tag.
     */
    private class ViewHolder {
        private ImageView iv_ad;
        private TextView tv_title, tv_sale, tv_price;
        private ProgressBar progress;
        private CheckBox cb_wishList;

        public ViewHolder(View rootView) {
            tv_title = (TextView) rootView.findViewById(R.id.tv_title);
            tv_sale = (TextView) rootView.findViewById(R.id.tv_sale);
            tv_price = (TextView) rootView.findViewById(R.id.tv_price);
            progress = (ProgressBar) rootView.findViewById(R.id.progress);
            cb_wishList = (CheckBox) rootView.findViewById(R.id.cb_wishList);
            iv_ad = (ImageView) rootView.findViewById(R.id.iv_ad);
        }
    }

    public interface OnItemCheckListener {
        void onItemCheck(int position);
    }

    /**
     * Only one listener is kept and a later call replaces it. With none set, a box click does
     * nothing.
     */
    public void setOnItemCheckListener(OnItemCheckListener onItemCheckListener) {
        this.onItemCheckListener = onItemCheckListener;
    }
}
