/*
 * Shows groups from a GroupInfo as one flat list of rows, with each category's groups placed one
 * after another. Every bind walks all categories again, rebuilds mGroups, and decides whether the
 * row at that position starts a category. A row that starts a category shows the category header
 * in place of the bottom layout. The row's avatar is loaded with Glide, and its comma-separated
 * tag text becomes tag views in a FlowLayout. getGroupId and getGroupName3 read the mGroups list
 * built by the most recent bind, so they only have data after at least one row has been bound.
 */
package com.brasanix.mitao.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fensato.www.lib.util.common.Logger;
import com.brasanix.mitao.R;
import com.brasanix.mitao.entity.group.GroupInfo;
import com.brasanix.mitao.utils.listener.OnViewClickListener;
import com.brasanix.mitao.views.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class GroupOfMyListAdapter extends RecyclerView.Adapter {
    private GroupInfo mGroupInfo;
    private Context mContext;
    private OnViewClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnViewClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public GroupOfMyListAdapter(Context mContext, GroupInfo mGroupInfo) {
        this.mContext = mContext;
        this.mGroupInfo = mGroupInfo;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public MyGroupViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.item_g_my_child, null);
        return new MyGroupViewHolder(view);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((MyGroupViewHolder) holder, position);
    }

    private List<GroupInfo.result.groupArr> mGroups;
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void bindItem(MyGroupViewHolder holder, int position) {
        Logger.log(position+"\n");
        // With no result list the method returns before touching the holder or mGroups.
        if(mGroupInfo.getResult()==null)return;
        // Flatten all categories into one list; the first entry of each category shows its header
        mGroups = new ArrayList<>();
        // The holder is reset to the plain row state on every bind, so a reused holder that last
        // showed a header does not keep it.
        holder.topLayout.setVisibility(View.GONE);
        holder.bottomLayout.setVisibility(View.VISIBLE);
        // sumNum is the flat index of the current category's first group. With categories of 3 and
        // 2 groups, sumNum is 0 and then 3, so position 3 gets the second category's header.
        int sumNum = 0;
        for(int i = 0;i < mGroupInfo.getResult().size();i++){
            GroupInfo.result r = mGroupInfo.getResult().get(i);
            for(int h = 0;h < r.getGroupArr().size();h++){
                if(h == 0){
                    if(h+sumNum == position) {
                        Logger.log("分类：\n"+ r.getBelongTo());
                        holder.groupLabel.setText(r.getBelongTo());
                        holder.topLayout.setVisibility(View.VISIBLE);
                        holder.bottomLayout.setVisibility(View.GONE);
                    }
                }
                mGroups.add(r.getGroupArr().get(h));
            }
            sumNum += mGroupInfo.getResult().get(i).getGroupArr().size();
            Logger.log("sumNum:"+sumNum+"\n");
        }
        // The position must be less than the number of groups collected above. getItemCount
        // reports getTotle(), so that total must match the summed group counts.
        GroupInfo.result.groupArr arr = mGroups.get(position);
        if(!arr.getHeadImage().isEmpty()) {
            Glide.with(mContext).load(arr.getHeadImage())
                    .error(R.mipmap.ic_launcher)
                    .into(holder.imageView);
        }else{
            // Loading null replaces any earlier Glide request on this ImageView, so a reused
            // holder does not show the previous group's image. A fixed background is then set in
            // its place.
            Glide.with(mContext).load((String) null).into(holder.imageView);
            holder.imageView.setBackgroundResource(R.mipmap.ic_launcher);
        }
        holder.nameView.setText(arr.getGroupName());
        holder.tabLayout.removeAllViews();
        if(!arr.getNAME().isEmpty()){
            // A value such as "a,b" gives two tags; String.split drops trailing empty pieces.
            String[] array = arr.getNAME().split(",");
            int i = 0;
            for( ; i < array.length; i++) {
                TextView tab = new TextView(mContext);
                ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                tab.setBackground(mContext.getResources().getDrawable(R.drawable.cornors_green_solid5));
                // Padding values are raw pixels, not density-scaled.
                tab.setPadding(10,3,10,3);
                tab.setText(array[i]);
                tab.setTextColor(mContext.getResources().getColor(android.R.color.white));
                tab.setLayoutParams(param);
                // Tags are appended to the holder's layout, which is cleared earlier in each bind,
                // so a reused holder shows only this group's tags.
                holder.tabLayout.addView(tab);
            }
        }
    }

    public void setGroupInfo(GroupInfo mGroupInfo) {
        this.mGroupInfo = mGroupInfo;
        notifyDataSetChanged();
    }

    /**
     * This throws if no bind has run yet (mGroups is null) or if the position lies outside the
     * last built list.
     */
    public int getGroupId(int position){
        return mGroups.get(position).getId();
    }
    /**
     * Any exception, including a null mGroups or an out-of-range position, is swallowed and the
     * empty string is returned.
     */
    public String getGroupName3(int position){
        String name = "";
        try {
            name = mGroups.get(position).getGroupName();
        }catch (Exception e){

        }
        return name;
    }

    @Override
    public int getItemCount() {
        // The count comes from the total the server reported, not from counting the groups in each
        // category.
        return mGroupInfo.getResult()==null?0:mGroupInfo.getTotle();
    }

    /**
     * Inner (non-static) class so its click handler can read the adapter's listener field at click
     * time.
     */
    class MyGroupViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout topLayout;
        private TextView groupLabel;
        private RelativeLayout contentLayout;
        private ImageView imageView;
        private TextView nameView;
        private FlowLayout tabLayout;
        private LinearLayout bottomLayout;

        public MyGroupViewHolder(View itemView) {
            super(itemView);
            topLayout = (LinearLayout) itemView.findViewById(R.id.layoutitem_groupofmy_top);
            groupLabel = (TextView) itemView.findViewById(R.id.tvitem_g_my_group);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.layoutitem_groupofmy_content);
            imageView = (ImageView) itemView.findViewById(R.id.imgitem_groupofmy_img);
            nameView = (TextView) itemView.findViewById(R.id.tvitem_groupofmy_name);
            bottomLayout = (LinearLayout) itemView.findViewById(R.id.layoutitem_groupofmy_bottom);
            tabLayout = (FlowLayout) itemView.findViewById(R.id.layoutitem_groupofmy_tab);
            tabLayout.setChildSpacing(20);//设置子控件的间隔
            tabLayout.setRowSpacing(20.0F);//设置每行的间隔
            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the content area is clickable. The listener must be set before the
                    // first tap, and the reported position is the holder's current adapter
                    // position.
                    mOnItemClickListener.onViewClick(view,getAdapterPosition());
                }
            });
        }
    }
}
