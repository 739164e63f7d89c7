/*
 * Backs an expandable FAQ list where each group is a question and its single child is the answer
 * from the same entry. Both row kinds fill their text from a global layout listener that also
 * sizes a side view to the row container's height, since that height is known only after layout.
 * Arrow taps are passed to an OnButtonListener together with the expanded state, so expanding and
 * collapsing are left to the caller.
 */
package com.valdatec.main.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseExpandableListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdatec.R;
import com.valdatec.main.dto.FAQListDto;

import java.util.List;

/**
 * this adapter is used to view FAQ list
 */
public class FAQAdapter extends BaseExpandableListAdapter {

    private Activity mActivity;
    private List<FAQListDto> faqListDtos;
    /**
     * Null until setOnButtonListener is called, and arrow taps are ignored while it is null.
     */
    private OnButtonListener onButtonListener;

    public FAQAdapter(Activity activity, List<FAQListDto> faqListDtos) {
        mActivity = activity;
        this.faqListDtos = faqListDtos;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The child position is ignored, because the answer lives in the same entry as the
        // question.
        return faqListDtos.get(groupPosition);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean hasStableIds() {
        // Ids come from each entry's hashCode, so entries with equal hashes get the same id.
        return true;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // A group and its child share the same id, both taken from the one entry.
        return faqListDtos.get(groupPosition).hashCode();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        final ChildViewHolder holder;
        if (convertView == null) {
            LayoutInflater inf = (LayoutInflater) mActivity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inf.inflate(R.layout.question_row, parent, false);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        final FAQListDto faqListDto = (FAQListDto) getChild(groupPosition, childPosition);
        System.out.println("answer " + faqListDto.answer);
        // Text and the side view height are set after layout, since the container height is only
        // known then; the listener removes itself once the side view matches the container, and a
        // rebind replaces the row's earlier listener.
        holder.rl_01.getViewTreeObserver().removeOnGlobalLayoutListener(holder.layoutListener);
        holder.rl_01.getViewTreeObserver().addOnGlobalLayoutListener(holder.layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                holder.tv_answer.setText(faqListDto.answer);
                if (holder.view_01.getHeight() == holder.rl_01.getHeight()) {
                    holder.rl_01.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    return;
                }
                // Width fills the parent and height copies the container; the layout pass this
                // triggers calls the listener again, which then finds equal heights and removes
                // itself.
                holder.view_01.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, holder.rl_01.getHeight()));
            }
        });

        return convertView;
    }

    @Override
    public int getGroupCount() {
        // One group per FAQ entry; an empty list shows nothing.
        return faqListDtos.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // each question has a single answer row
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return faqListDtos.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return faqListDtos.get(groupPosition).hashCode();
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {

        final ParentViewHolder holder;
        if (convertView == null) {
            LayoutInflater inf = (LayoutInflater) mActivity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inf.inflate(R.layout.header, parent, false);
            holder = new ParentViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ParentViewHolder) convertView.getTag();
        }

        // As for the answer rows, the holder's earlier listener is removed before a new one is
        // added, so a recycled header fills in only the question of its current group.
        holder.rv_01.getViewTreeObserver().removeOnGlobalLayoutListener(holder.layoutListener);
        holder.rv_01.getViewTreeObserver().addOnGlobalLayoutListener(holder.layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The entry is read when layout runs, not at bind time.
                holder.tv_header.setText((faqListDtos.get(groupPosition)).question);
                if (holder.view_01.getHeight() == holder.rv_01.getHeight()) {
                    holder.rv_01.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    return;
                }
                // Copies the container's height to the side view; the next layout pass finds the
                // heights equal and drops the listener.
                holder.view_01.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, holder.rv_01.getHeight()));
            }
        });
        // The click passes the groupPosition and isExpanded values from this bind, and the caller
        // decides whether to expand or collapse.
        holder.tv_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onButtonListener != null) {
                    onButtonListener.onButtonClick(groupPosition, isExpanded);
                }
            }
        });

        // The arrow text shows the state: "v" when expanded, ">" when collapsed.
        if (isExpanded) {
            holder.tv_arrow.setText("v");
        } else {
            holder.tv_arrow.setText(">");
        }
        return convertView;
    }

    /**
     * click listener for the question arrow
     */
    public interface OnButtonListener {
        void onButtonClick(int position, boolean isExpanded);
    }

    /**
     * view holder
     */
    private class ParentViewHolder {
        private TextView tv_header, tv_arrow;
        private View view_01;
        private RelativeLayout rv_01;
        /**
         * Listener currently attached to rv_01 for this holder, kept so that a rebind can remove
         * it.
         */
        private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

        public ParentViewHolder(View view) {
            tv_header = view.findViewById(R.id.tv_header);
            tv_arrow = view.findViewById(R.id.tv_arrow);
            view_01 = view.findViewById(R.id.view_01);
            rv_01 = view.findViewById(R.id.rv_01);
        }
    }

    /**
     * view holder
     */
    private class ChildViewHolder {
        private TextView tv_answer;
        private RelativeLayout rl_01;
        private View view_01;
        private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

        public ChildViewHolder(View view) {
            tv_answer = view.findViewById(R.id.tv_answer);
            rl_01 = view.findViewById(R.id.rl_01);
            view_01 = view.findViewById(R.id.view_01);
        }
    }

    public void setOnButtonListener(OnButtonListener onButtonListener) {
        this.onButtonListener = onButtonListener;
    }
}
