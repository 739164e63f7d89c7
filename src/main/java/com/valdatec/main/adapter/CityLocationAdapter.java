package com.valdatec.main.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.valdatec.R;
import com.valdatec.main.SelectLocationActivity;
import com.valdatec.owner.adListing.dto.CityDto;
import com.utility.customView.CustomTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * this adapter is used to show filtered city list
 */
public class CityLocationAdapter extends ArrayAdapter<CityDto> implements Filterable {

    private ArrayList<CityDto> cityDtoArrayList;
    private LayoutInflater layoutInflater;
    private Activity activity;
    private FilterData filterData;

    /**
     * constructor
     *
     * @param activity
     * @param cityDtoArrayList
     */
    public CityLocationAdapter(Activity activity, ArrayList<CityDto> cityDtoArrayList) {
        // The base ArrayAdapter holds the list passed here; getCount follows later setCityList
        // calls.
        super(activity, 0, cityDtoArrayList);
        this.cityDtoArrayList = cityDtoArrayList;
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
    }

    /**
     * this method is used to set city list
     *
     * @param cityDtoArrayList
     */
    public void setCityList(ArrayList<CityDto> cityDtoArrayList) {
        // The list view is told, so it redraws from the new list.
        this.cityDtoArrayList = cityDtoArrayList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cityDtoArrayList.size();
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.drop_menu_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CityDto cityDto = cityDtoArrayList.get(position);
        holder.tv_DropMenuTitle.setText(cityDto.name);
        return convertView;
    }

    /**
     * view holder
     */
    public class ViewHolder {

        private CustomTextView tv_DropMenuTitle;

        public ViewHolder(View view) {
            tv_DropMenuTitle = view.findViewById(R.id.tv_DropMenuTitle);
        }
    }

    @NonNull
    @Override
    public Filter getFilter() {
        // One filter for the adapter, so its passes run in turn and the last query publishes last.
        if (filterData == null)
            filterData = new FilterData();
        return filterData;
    }

    /**
     * this inner class is used for filtering a listing
     */
    private class FilterData extends Filter {

        List<CityDto> filterCityDtoList;

        /**
         * filter after user type
         *
         * @param constraint
         * @return
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // A null constraint throws here, since toString is called on it.
            Log.e("Constraint", "Constraint " + constraint + "constraint length: " + constraint.toString().length());
            FilterResults results = new FilterResults();
            filterCityDtoList = new ArrayList<>();

            // An empty constraint yields the whole source list itself rather than a copy.
            if (constraint.toString().length() > 0) {

                for (int i = 0; i < cityDtoArrayList.size(); i++) {
                    CityDto cityDto = cityDtoArrayList.get(i);
                    String ConstraintString = constraint.toString().toLowerCase(Locale.ENGLISH).trim();
                    // Matching is a case-insensitive prefix test with English lowercasing and
                    // trimmed ends on both strings, so "del" matches "Delhi" but not "New Delhi".
                    String Name = cityDto.name.toLowerCase(Locale.ENGLISH).trim();
                    Log.e("Constraint", "Constraint " + ConstraintString + "Name " + Name);

                    if (Name.startsWith(ConstraintString)) {
                        filterCityDtoList.add(cityDto);
                    }
                }
            } else {
                filterCityDtoList = cityDtoArrayList;
            }
            // Each pass hands its own list on through FilterResults to publishResults.
            results.values = filterCityDtoList;
            return results;
        }

        /**
         * publish result for data
         *
         * @param constraint
         * @param results
         */
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // Results go to the activity only when it is a SelectLocationActivity; otherwise
            // filtering has no visible effect.
            if (activity instanceof SelectLocationActivity) {
                ((SelectLocationActivity) activity).publishCitySearchResult((List<CityDto>) results.values);
            }
        }
    }
}
