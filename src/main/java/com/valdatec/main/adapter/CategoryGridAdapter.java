/*
 * Builds a home feed in a RecyclerView whose row 0 is a category grid and whose other rows each
 * show one featured ad group in a swipeable pager with dot tabs. The view type is the position
 * itself, so row 0 inflates the grid layout and every other position inflates the featured layout.
 * Featured row i reads group i - 1, and the row whose position equals the group count also lists
 * the flat featured ad list under its pager. Ad taps in a pager or in the list open an ad details
 * fragment through the host BaseHeaderActivity, while grid taps go to the OnItemClickListener.
 */
package com.valdatec.main.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.valdatec.R;
import com.valdatec.base.BaseHeaderActivity;
import com.valdatec.main.dto.CategoryDto;
import com.valdatec.main.dto.FeaturedAdDto;
import com.valdatec.main.wrapper.FeaturedAdWrapper;
import com.valdatec.owner.adListing.AdDetailsFragment;
import com.valdatec.owner.adListing.adapter.FeaturedAdListAdapter;
import com.utility.customView.CustomTextView;
import com.utility.customView.ExpandableHeightGridView;
import com.utility.customView.ExpandableHeightListView;

import java.util.ArrayList;

/**
 * this adapter show category listing
 */
public class CategoryGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Must be a BaseHeaderActivity, because the holders and click handlers cast it to add
     * fragments and to register views with its slide menu.
     */
    private Activity context;
    /**
     * Flat featured ad list shown under the last featured row, or alone when there are no groups;
     * when it is null or empty the list view is left without an adapter.
     */
    private ArrayList<FeaturedAdDto> featuredAdDtoArrayList;
    /**
     * Featured ad groups, one per row after the grid; must not be null, since getItemCount reads
     * its size.
     */
    private ArrayList<FeaturedAdWrapper> featuredAdWrapperArrayList;
    private boolean attachGridAdapter;
    private Fragment mFragment;
    /**
     * Passed unchanged, together with rv_main, to GridViewAdapter when the grid is first attached.
     */
    private ArrayList<CategoryDto> categoryDtoArrayList;
    private RecyclerView rv_main;
    /**
     * Null until setOnItemClickListener is called, and grid taps are dropped while it is null.
     */
    private OnItemClickListener onItemClickListener;

    /**
     * constructor
     *
     * @param context
     * @param featuredAdWrapperArrayList
     * @param featuredAdDtoArrayList
     * @param categoryDtoArrayList
     */
    public CategoryGridAdapter(Activity context, Fragment mFragment,
                               ArrayList<FeaturedAdWrapper> featuredAdWrapperArrayList,
                               ArrayList<FeaturedAdDto> featuredAdDtoArrayList, ArrayList<CategoryDto> categoryDtoArrayList,
                               boolean attachGridAdapter, RecyclerView rv_main) {

        this.context = context;
        this.featuredAdDtoArrayList = featuredAdDtoArrayList;
        this.featuredAdWrapperArrayList = featuredAdWrapperArrayList;
        this.attachGridAdapter = attachGridAdapter;
        this.mFragment = mFragment;
        this.categoryDtoArrayList = categoryDtoArrayList;
        this.rv_main = rv_main;
    }

    /**
     * set list to adapter
     *
     * @param featuredAdDtoArrayList
     */
    public void setCollectionToAdapter(ArrayList<FeaturedAdDto> featuredAdDtoArrayList) {
        // Replaces only the flat list, leaving the groups and the grid as they are;
        // notifyDataSetChanged rebinds every row, so the last featured row builds a new list
        // adapter from this list.
        this.featuredAdDtoArrayList = featuredAdDtoArrayList;
        notifyDataSetChanged();
    }

    /**
     * get item count
     *
     * @return item size
     */
    @Override
    public int getItemCount() {
        // With no groups, one featured row is still kept so the flat list has a place: 0 groups
        // give 2 rows.
        if (featuredAdWrapperArrayList.size() == 0) {
            return 2;
        }
        // One row per group plus the grid row: 3 groups give 4 rows, and positions 1 to 3 map to
        // groups 0 to 2.
        return featuredAdWrapperArrayList.size() + 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Because the view type equals the position, any type other than 0 is a featured row.
        if (viewType == 0) {
            return new GridViewHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.listview_item, viewGroup, false));
        } else {
            return new FeaturedAdsViewHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.listview_first_item, viewGroup, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int i) {

        if (viewHolder.getItemViewType() == 0) {
            final GridViewHolder holder = (GridViewHolder) viewHolder;
            holder.gridView.setExpanded(true);

            // The grid adapter is attached only on the first bind; attachGridAdapter is then
            // cleared, so later rebinds keep the adapter already set on this holder.
            if (attachGridAdapter) {
                holder.gridView.setAdapter(new GridViewAdapter(context, categoryDtoArrayList, rv_main));
                attachGridAdapter = false;
            }

            // The listener is set on every bind and reads the field at tap time, so a listener set
            // after binding still receives grid taps, given as the cell's position in the grid.
            holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
        } else {
            final FeaturedAdsViewHolder holder = (FeaturedAdsViewHolder) viewHolder;
            if (featuredAdWrapperArrayList.size() > 0) {
                holder.rl_main.setVisibility(View.VISIBLE);
                // Position 0 is the grid, so featured rows are shifted by one against the group
                // list.
                final ArrayList<FeaturedAdDto> premiumAdDtoArrayList = featuredAdWrapperArrayList.get(i - 1).premimumAds;

                holder.tv_title.setText(featuredAdWrapperArrayList.get(i - 1).categoryName);
                // Keeps up to four pages on each side of the current page alive, and separates
                // pages with a 10 pixel black margin.
                holder.viewPager.setOffscreenPageLimit(4);
                holder.viewPager.setPageMargin(10);
                holder.viewPager.setPageMarginDrawable(new ColorDrawable(Color.parseColor("#000000")));

                holder.viewPager.setVisibility(View.VISIBLE);
                holder.tabLayout.setVisibility(View.VISIBLE);
                // Passing true makes the dot tabs follow the pager's adapter, so they are rebuilt
                // when setAdapter runs below.
                holder.tabLayout.setupWithViewPager(holder.viewPager, true);

                // A single ad uses fixed tabs; two or more ads use scrollable tabs.
                if (premiumAdDtoArrayList.size() == 1) {
                    holder.tabLayout.setTabMode(TabLayout.MODE_FIXED);
                } else {
                    holder.tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                }

                // The pager is given this group's ad list, so page positions index
                // premiumAdDtoArrayList in the click handler below.
                final ViewPagerAdapter adapter = new ViewPagerAdapter(context, premiumAdDtoArrayList, true);

                holder.viewPager.setAdapter(adapter);
                // Only the row where i equals the group count shows the flat list; with 3 groups
                // that is position 3, the last row.
                if (i == featuredAdWrapperArrayList.size()) {
                    if (featuredAdDtoArrayList != null && featuredAdDtoArrayList.size() > 0) {
                        holder.lv_all.setExpanded(true);
                        holder.lv_all.setAdapter(new FeaturedAdListAdapter(context, mFragment, featuredAdDtoArrayList));
                        holder.lv_all.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The position indexes the same list given to
                                // FeaturedAdListAdapter, so it matches the tapped row.
                                FeaturedAdDto featuredAdDto = featuredAdDtoArrayList.get(position);

                                // Opens the details screen through the host's addFragment, which
                                // works only while context is a BaseHeaderActivity.
                                AdDetailsFragment adDetailsFragment = AdDetailsFragment.newInstance();
                                Bundle bundle = new Bundle();
                                bundle.putString("tag", "");
                                // The id is parsed as a decimal int, so an id that is not numeric
                                // throws NumberFormatException; "tag", "ad_id" and "ad_title"
                                // become the fragment's arguments.
                                bundle.putInt("ad_id", Integer.parseInt(featuredAdDto.id));
                                bundle.putString("ad_title", featuredAdDto.adTitle);
                                adDetailsFragment.setArguments(bundle);
                                ((BaseHeaderActivity) context).addFragment(adDetailsFragment, true, AdDetailsFragment.class.getName());
                            }
                        });
                    } else {
                        // Clears any list left from an earlier bind when the flat list is null or
                        // empty.
                        holder.lv_all.setAdapter(null);
                    }
                }

                // The handler reads the premiumAdDtoArrayList captured above, so each row's pager
                // opens ads from its own group.
                adapter.setOnPagerItemClickListener(new ViewPagerAdapter.OnPagerItemClickListener() {
                    @Override
                    public void onPagerItemClick(int position) {
                        FeaturedAdDto featuredAdDto = premiumAdDtoArrayList.get(position);

                        AdDetailsFragment adDetailsFragment = AdDetailsFragment.newInstance();
                        Bundle bundle = new Bundle();
                        bundle.putString("tag", "");
                        bundle.putInt("ad_id", Integer.parseInt(featuredAdDto.id));
                        bundle.putString("ad_title", featuredAdDto.adTitle);
                        adDetailsFragment.setArguments(bundle);
                        ((BaseHeaderActivity) context).addFragment(adDetailsFragment, true, AdDetailsFragment.class.getName());
                    }
                });
            } else {

                // With no groups, the header, pager and dots are hidden and the row shows only the
                // flat list.
                holder.rl_main.setVisibility(View.GONE);
                holder.viewPager.setVisibility(View.GONE);
                holder.tabLayout.setVisibility(View.GONE);

                if (featuredAdDtoArrayList != null && featuredAdDtoArrayList.size() > 0) {
                    holder.lv_all.setExpanded(true);
                    holder.lv_all.setAdapter(new FeaturedAdListAdapter(context, mFragment, featuredAdDtoArrayList));
                    holder.lv_all.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            FeaturedAdDto featuredAdDto = featuredAdDtoArrayList.get(position);

                            AdDetailsFragment adDetailsFragment = AdDetailsFragment.newInstance();
                            Bundle bundle = new Bundle();
                            bundle.putString("tag", "");
                            bundle.putInt("ad_id", Integer.parseInt(featuredAdDto.id));
                            bundle.putString("ad_title", featuredAdDto.adTitle);
                            adDetailsFragment.setArguments(bundle);
                            ((BaseHeaderActivity) context).addFragment(adDetailsFragment, true, AdDetailsFragment.class.getName());
                        }
                    });
                } else {
                    holder.lv_all.setAdapter(null);
                }
            }
        }
    }

    /**
     * implementation for grid loading
     */
    private class GridViewHolder extends RecyclerView.ViewHolder {
        private ExpandableHeightGridView gridView;

        private GridViewHolder(View itemView) {
            super(itemView);
            // Looks up the grid that onBindViewHolder fills on the first bind.
            gridView = itemView.findViewById(R.id.gridView);
        }
    }

    /**
     * holder for a featured ads pager and the ad list
     */
    private class FeaturedAdsViewHolder extends RecyclerView.ViewHolder {
        private ViewPager viewPager;
        private CustomTextView tv_title;
        private TabLayout tabLayout;
        private ExpandableHeightListView lv_all;
        private RelativeLayout rl_main;

        private FeaturedAdsViewHolder(View itemView) {
            super(itemView);
            viewPager = itemView.findViewById(R.id.viewpager_main);
            tv_title = itemView.findViewById(R.id.tv_title);
            tabLayout = itemView.findViewById(R.id.tabDots);
            lv_all = itemView.findViewById(R.id.lv_all);
            // The whole row is then registered as an ignored view of the activity's slide menu,
            // which again needs context to be a BaseHeaderActivity.
            rl_main = itemView.findViewById(R.id.rl_main);
            ((BaseHeaderActivity) context).slideMenu.addIgnoredView(itemView);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, in line with view types that are also positions.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is never reused at another position, and
        // only row 0 is the grid.
        return position;
    }


    /**
     * Receives the position of the tapped cell within the category grid.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
