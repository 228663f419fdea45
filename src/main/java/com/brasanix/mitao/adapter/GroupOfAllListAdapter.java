/*
 * Shows every group as a row with a name and a head image, taken by flattening the group arrays of
 * all results in a GroupInfo into one list. bindHolder rebuilds that flat list, so getGroupId and
 * getGroupName2 look up entries by flat position, and before the first bind they return defaults.
 * setGroupInfo swaps in new data and refreshes all rows.
 */
package com.brasanix.mitao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brasanix.mitao.R;
import com.brasanix.mitao.entity.group.GroupInfo;
import com.brasanix.mitao.utils.listener.OnViewClickListener;

import java.util.ArrayList;
import java.util.List;

public class GroupOfAllListAdapter extends RecyclerView.Adapter<GroupOfAllListAdapter.GroupOfAllViewHolder> {
    private Context context;
    private GroupInfo info;
    private List<GroupInfo.result.groupArr> groups;
    private OnViewClickListener listener;

    public void setListener(OnViewClickListener listener) {
        this.listener = listener;
    }

    public GroupOfAllListAdapter(Context context, GroupInfo info) {
        super();
        this.context = context;
        this.info = info;
    }

    @Override
    public GroupOfAllViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(GroupOfAllViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public GroupOfAllViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_group_all, null);
        return new GroupOfAllViewHolder(view);
    }

    /**
     * The flat list is rebuilt from scratch on every bind: results holding 2 and 3 groups give
     * positions 0 to 4, and position 3 is the second result's group at index 1. A position past
     * the list's end throws, and the empty catch leaves that row's views as they were.
     */
    public void bindHolder(GroupOfAllViewHolder holder, int position) {
        if (info.getResult() != null) {
            groups = new ArrayList<>();
            for (int i = 0; i < info.getResult().size(); i++) {
                GroupInfo.result result = info.getResult().get(i);
                for (int j = 0; j < result.getGroupArr().size(); j++) {
                    groups.add(result.getGroupArr().get(j));
                }
            }
            try {
                GroupInfo.result.groupArr data = groups.get(position);
                holder.nameText.setText(data.getGroupName());
                // An empty head image clears any pending Glide load on the view and shows the
                // launcher icon as its background instead.
                if (!data.getHeadImage().isEmpty()) {
                    Glide.with(context).load(data.getHeadImage()).error(R.mipmap.ic_launcher).into(holder.image);
                } else {
                    Glide.clear(holder.image);
                    holder.image.setImageDrawable(null);
                    holder.image.setBackgroundResource(R.mipmap.ic_launcher);
                }
            } catch (Exception e) {
            }
        }

    }

    /**
     * Returns 0 when the list has not been built yet or the position is out of range, because the
     * exception is caught.
     */
    public int getGroupId(int postion) {
        int groupId = 0;
        try {
            groupId = groups.get(postion).getId();
        } catch (Exception e) {
        }
        return groupId;
    }

    /**
     * Returns "" when the list has not been built yet or the position is out of range.
     */
    public String getGroupName2(int position) {
        String groupName = "";
        try {
            groupName = groups.get(position).getGroupName();
        } catch (Exception e) {
        }
        return groupName;
    }

    public void setGroupInfo(GroupInfo info) {
        this.info = info;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The row count comes from the total reported by the server, not from the size of the flat
        // list, so the two can differ.
        return info.getResult() == null ? 0 : info.getTotle();
    }

    class GroupOfAllViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout contentLayout;
        private ImageView image;
        private TextView nameText;

        public GroupOfAllViewHolder(View itemView) {
            super(itemView);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.layoutitem_groupofall_content);
            image = (ImageView) itemView.findViewById(R.id.imgitem_groupofall_img);
            nameText = (TextView) itemView.findViewById(R.id.tvitem_groupofall_name);
            // Only taps on the content area reach the listener, which gets the row position to use
            // with getGroupId or getGroupName2.
            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onViewClick(v, getAdapterPosition());
                }
            });
        }
    }

}
