/*
 * Shows up to three member avatars for a group. Each userimage's head image URL is parsed into a
 * Uri and handed to a Fresco SimpleDraweeView, which loads it.
 */
package com.brasanix.mitao.adapter.group;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brasanix.mitao.R;
import com.brasanix.mitao.entity.group.GroupDetailData;

import java.util.List;

public class GroupMemberHeadAdapter extends RecyclerView.Adapter{

    private Context context;
    private List<GroupDetailData.result.userimage> userImages;

    public GroupMemberHeadAdapter(Context context, List<GroupDetailData.result.userimage> userImages){
        this.context=context;
        this.userImages=userImages;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindHolder((GroupMemberHeadViewHolder) viewHolder, i);
    }

    @Override
    public int getItemCount() {
        // Only the first three users get a row, however many the list holds.
        return userImages.size()<=3?userImages.size():3;
    }

    public GroupMemberHeadViewHolder createHolder(ViewGroup viewGroup, int i){
        View view=View.inflate(context, R.layout.item_headpic, null);
        return new GroupMemberHeadViewHolder(view);
    }

    public void bindHolder(GroupMemberHeadViewHolder viewHolder, int i){
        // Uri.parse does not validate the string. Whatever the SimpleDraweeView cannot load is
        // left for it to handle.
        viewHolder.avatarView.setImageURI(Uri.parse(userImages.get(i).getHeadImageUrl()));
    }

    class GroupMemberHeadViewHolder extends RecyclerView.ViewHolder{
        private SimpleDraweeView avatarView;
        public GroupMemberHeadViewHolder(View itemView) {
            super(itemView);
            avatarView=(SimpleDraweeView) itemView.findViewById(R.id.jgSDhead);
        }
    }
}
