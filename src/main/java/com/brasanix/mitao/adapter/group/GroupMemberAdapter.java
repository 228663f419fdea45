/*
 * Feeds a list view of group members, binding each member's nickname, motto, city and avatar into
 * a recycled row. It also shows a letter header above the first member of each initial-letter
 * group. Both SectionIndexer methods work from the first character of each member's shouzimu
 * value: getView asks getSectionForPosition for the row's section, then asks getPositionForSection
 * where that section starts, and shows the header only when the two match. The adapter keeps the
 * list it is given, and setMembers swaps in a new one.
 */
package com.brasanix.mitao.adapter.group;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brasanix.mitao.R;
import com.brasanix.mitao.entity.group.GroupMemberData.result;

import java.util.List;

public class GroupMemberAdapter extends BaseAdapter implements SectionIndexer {
    private List<result> members = null;
    private Context context;

    public GroupMemberAdapter(Context context, List<result> members) {
        this.context = context;
        this.members = members;
    }

    /**
     * Replaces the backing list by reference and calls notifyDataSetChanged, so the list view
     * rebinds its rows from the new data.
     */
    public void setMembers(List<result> members){
        this.members =members;
        this.notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so an id changes whenever the list is replaced or
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MemberViewHolder holder = null;
        result result;
        result = members.get(position);
        // A new row is inflated and its child views are looked up once, then cached in the view's
        // tag; a recycled row reuses that holder.
        if (convertView == null){
           holder = new MemberViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_groupmember,null);
            holder.nameText = (TextView)convertView.findViewById(R.id.jgTVname);
            holder.catalogText = (TextView) convertView.findViewById(R.id.catalog);
            holder.signText = (TextView)convertView.findViewById(R.id.jgTVsign);
            holder.cityText = (TextView)convertView.findViewById(R.id.jgTVloccity);
            holder.avatar = (SimpleDraweeView)convertView.findViewById(R.id.jgIVheadphoto);
            convertView.setTag(holder);
        }else{
            holder = (MemberViewHolder) convertView.getTag();
        }
        // Show the letter header only on the first member of each section
        int section = getSectionForPosition(position);
        // Example with shouzimu values A, A, B: position 1 gives section 65, whose first index is
        // 0, so its header is hidden; position 2 gives 66, whose first index is 2, so it shows
        // "B".
        if (position == getPositionForSection(section)){
            holder.catalogText.setVisibility(View.VISIBLE);
            holder.catalogText.setText(result.getShouzimu());
        }else{
            // The header is hidden explicitly because a recycled row may still show it from an
            // earlier binding.
            holder.catalogText.setVisibility(View.GONE);
        }
        holder.nameText.setText(members.get(position).getNickName());
        holder.signText.setText(members.get(position).getMotto());
        holder.cityText.setText(members.get(position).getCity());
        holder.avatar.setImageURI(Uri.parse(members.get(position).getHeadImageUrl()));
        return convertView;
    }

    @Override
    public int getSectionForPosition(int position) {
        // The section number is the character code of the first letter, for example 66 for "B".
        return members.get(position).getShouzimu().charAt(0);
    }

    @Override
    public int getPositionForSection(int section) {
        // Linear scan from the top, so each call can cost one pass over the list. The first match
        // only marks the section start if members with the same letter sit next to each other. The
        // method returns -1 when no member matches.
        for (int i=0;i<getCount();i++){
            if (members.get(i).getShouzimu().toUpperCase().charAt(0)==section){
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * Caches a row's views so recycled rows skip findViewById.
     */
    final static class MemberViewHolder{
        TextView catalogText;
        TextView nameText;
        TextView signText;
        TextView cityText;
        SimpleDraweeView avatar;

    }
}
