/*
 * Shows how a group's members are spread across cities, using at most four cityInfo entries, each
 * drawn as a circular progress view. Each view shows the city name, falling back to the unknown
 * label when the name is empty, the member count with a suffix, and that count as a percentage of
 * the totalCount given to the constructor.
 */
package com.brasanix.mitao.adapter.group;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.fensato.www.custom.view.JGCircleProgressView;
import com.brasanix.mitao.R;
import com.brasanix.mitao.entity.group.GroupDetailData;

import java.util.List;

public class GroupMemberDisAdapter extends RecyclerView.Adapter{

    private Context context;
    private List<GroupDetailData.result.cityInfo> cityInfos;
    private int totalCount;

    public GroupMemberDisAdapter(Context context, List<GroupDetailData.result.cityInfo> cityInfos, int totalCount){
        this.context=context;
        this.cityInfos=cityInfos;
        this.totalCount=totalCount;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindHolder((GroupMemberDisViewHolder)viewHolder, i);
    }

    @Override
    public int getItemCount() {
        // Caps the list at the first four cities; further entries are never bound.
        return cityInfos.size()<=4?cityInfos.size():4;
    }

    public GroupMemberDisViewHolder createHolder(ViewGroup viewGroup, int i){
        View view=View.inflate(context, R.layout.item_group_memberdis, null);
        return new GroupMemberDisViewHolder(view);
    }

    public void bindHolder(GroupMemberDisViewHolder viewHolder, int i){
        if(cityInfos.get(i).getCity().length()!=0) {
            viewHolder.progressView.setmTxtHint1(cityInfos.get(i).getCity());
        }else{
            viewHolder.progressView.setmTxtHint1("未知");
        }
        // Example: a cityCount of "15" with totalCount 60 gives 15/60*100 = 25. A count of 7 with
        // 30 gives 23.33, which is truncated to 23. A non-numeric count throws
        // NumberFormatException. With totalCount 0 the float division yields Infinity or NaN,
        // which the cast turns into Integer.MAX_VALUE or 0.
        int progress=(int)((float)Integer.parseInt(cityInfos.get(i).getCityCount())/(float) totalCount*100);
        viewHolder.progressView.setProgress(progress);
        viewHolder.progressView.setmTxtHint2(cityInfos.get(i).getCityCount()+"人");
    }

    class GroupMemberDisViewHolder extends RecyclerView.ViewHolder{

        private JGCircleProgressView progressView;

        public GroupMemberDisViewHolder(View itemView) {
            super(itemView);
            progressView=(JGCircleProgressView) itemView.findViewById(R.id.jgCPfirst);
        }
    }
}
