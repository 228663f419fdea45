/*
 * Shows followed users with a selection icon for each, for picking several at once. The icon click
 * is passed to the listener with its position. The caller then calls updateSelectedCount, which
 * flips the entry's flag, rebinds that row and returns the adjusted total. The adapter does not
 * track the count itself.
 */
package com.brasanix.mitao.adapter.group;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brasanix.mitao.R;
import com.brasanix.mitao.entity.center.MyCareInfo;
import com.brasanix.mitao.utils.listener.OnViewClickListener;

import java.util.List;

public class GroupCareAdapter extends RecyclerView.Adapter {

    /**
     * Used as the caller's list directly. Selection flags are stored on its entries, so they
     * persist across rebinds and scrolling.
     */
    private List<MyCareInfo.result> careList;
    private Context context;
    private OnViewClickListener itemClickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((GroupCareViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public void setOnItemClickListener(final OnViewClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public GroupCareAdapter(Context context, List<MyCareInfo.result> careList) {
        this.context = context;
        this.careList = careList;
    }


    public GroupCareViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the row takes default layout params, not those from the XML
        // root.
        View view = View.inflate(parent.getContext(), R.layout.item_g_care, null);
        return new GroupCareViewHolder(view);
    }

    public void bindItem(GroupCareViewHolder holder, int position) {
        MyCareInfo.result care = careList.get(position);
        // The icon's background is set on every bind so a recycled row never keeps another entry's
        // selection state.
        if (care.isSelect()) {
            holder.selectIcon.setBackgroundResource(R.drawable.icon_selector_press);
        } else {
            holder.selectIcon.setBackgroundResource(R.drawable.icon_selector_normal);
        }
        // Falls back to the default head drawable when the avatar fails to load.
        Glide.with(context).load(care.getHeadImageUrl())
                .error(R.drawable.icon_default_head).into(holder.headImage);
        holder.nickNameText.setText(care.getNickName());
    }


    /**
     * Flips the entry at position and returns the new total. For example, with currentCount 3, a
     * selected entry becomes unselected and 2 is returned, and an unselected one becomes selected
     * and 4 is returned. notifyItemChanged makes bindItem redraw the icon.
     */
    public int updateSelectedCount(int position, int currentCount) {
        MyCareInfo.result care = careList.get(position);
        if (care.isSelect()) {
            care.setSelect(false);
            notifyItemChanged(position);
            return currentCount - 1;
        } else {
            care.setSelect(true);
            notifyItemChanged(position);
            return currentCount + 1;
        }
    }

    class GroupCareViewHolder extends RecyclerView.ViewHolder {

        public ImageView selectIcon;
        public ImageView headImage;
        public TextView nickNameText;

        public GroupCareViewHolder(View itemView) {
            super(itemView);
            selectIcon = (ImageView) itemView.findViewById(R.id.imgitem_g_care_select);
            headImage = (ImageView) itemView.findViewById(R.id.imgitem_g_care_head);
            nickNameText = (TextView) itemView.findViewById(R.id.tvitem_g_care_nickname);
            // A listener must be set before the icon is clicked, since it is called without a null
            // check.
            selectIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onViewClick(v, getAdapterPosition());
                }
            });
        }


    }


    @Override
    public int getItemCount() {
        return careList.size();
    }
}
