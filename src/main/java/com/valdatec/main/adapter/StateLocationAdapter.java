/*
 * Lists state names in a drop-down and filters them by name prefix for SelectLocationActivity.
 * getView binds each StateDto name from stateDtoArrayList into drop_menu_item rows, and
 * setStateList can swap that list. getFilter hands out one FilterData, which matches names against
 * the typed text. It passes the matched list to the activity's publishStateSearchResult rather
 * than changing what the adapter shows, and it publishes nothing when the adapter's activity is of
 * another type.
 */
package com.valdatec.main.adapter;

import android.app.Activity;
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
import com.valdatec.owner.adListing.dto.StateDto;
import com.utility.customView.CustomTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class StateLocationAdapter extends ArrayAdapter<StateDto> implements Filterable {

    /**
     * Obtained once from the activity's system service and reused for every inflated row.
     */
    private LayoutInflater layoutInflater;
    private ArrayList<StateDto> stateDtoArrayList;
    private Activity activity;
    /**
     * Created on the first call to getFilter.
     */
    private FilterData filterData;


    public StateLocationAdapter(Activity activity, ArrayList<StateDto> stateDtoArrayList) {
        super(activity, 0, stateDtoArrayList);
        this.stateDtoArrayList = stateDtoArrayList;
        layoutInflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
    }

    /**
     * This replaces the list read by getView, getCount and by the filter, and tells the list view.
     * ArrayAdapter's own copy, given in the constructor, is not changed.
     */
    public void setStateList(ArrayList<StateDto> stateDtoArrayList) {
        this.stateDtoArrayList = stateDtoArrayList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Counts the current stateDtoArrayList, so the count follows setStateList.
        return stateDtoArrayList.size();
    }

    /**
     * Caches the single title view of a row.
     */
    public class ViewHolder {

        private CustomTextView tv_DropMenuTitle;

        public ViewHolder(View convertView) {

            this.tv_DropMenuTitle = (CustomTextView) convertView.findViewById(R.id.tv_DropMenuTitle);
        }
    }


    @Override
    @NonNull
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {

        ViewHolder viewHolder;

        // Only new rows are inflated; recycled rows reuse the holder stored in their tag.
        if (convertView == null) {

            convertView = layoutInflater.inflate(R.layout.drop_menu_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final StateDto stateDto = stateDtoArrayList.get(position);
        viewHolder.tv_DropMenuTitle.setText(stateDto.name);

        return convertView;
    }

    @Override
    @NonNull
    public Filter getFilter() {
        // One filter for the adapter, so its passes run in turn and the last query publishes last.
        if (filterData == null)
            filterData = new FilterData();
        return filterData;
    }

    private class FilterData extends Filter {

        /**
         * Replaced at the start of each filtering pass.
         */
        List<StateDto> filterStateDtoList;

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // The constraint must be non-null, since toString is called on it here and below.
            Log.e("Constraint", "Constraint " + constraint + "constraint length: " + constraint.toString().length());
            FilterResults filterResults = new FilterResults();
            filterStateDtoList = new ArrayList<>();

            // Matching is a case-insensitive prefix test on trimmed text, lower-cased with the
            // English locale so the result does not depend on the device locale. Typing " Ca"
            // becomes "ca", which keeps "California" but not "North Carolina".
            if (constraint.toString().length() > 0) {
                for (int i = 0; i < stateDtoArrayList.size(); i++) {
                    StateDto stateDto = stateDtoArrayList.get(i);
                    String constraint_str = constraint.toString().toLowerCase(Locale.ENGLISH).trim();
                    String stateName = stateDto.name.toLowerCase(Locale.ENGLISH).trim();
                    Log.e("Constraint", "Constraint " + constraint_str + "Name " + stateName);
                    if (stateName.startsWith(constraint_str)) {
                        filterStateDtoList.add(stateDto);
                    }
                }
            } else {
                // An empty query returns the current list object itself, not a copy of it.
                filterStateDtoList = stateDtoArrayList;
            }
            // Each pass hands its own list on through FilterResults to publishResults.
            filterResults.values = filterStateDtoList;
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Android runs publishResults on the UI thread after the worker-thread pass, so the
            // activity can update its views from this call.
            if (activity instanceof SelectLocationActivity) {
                ((SelectLocationActivity) activity).publishStateSearchResult((List<StateDto>) results.values);
            }
        }
    }
}
