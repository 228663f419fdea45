/*
 * Draws a horizontal sign-in track in a RecyclerView: each item has a left line, a point image, a
 * right line and a day number, chosen from its own complete flag and, for the point and right
 * line, the next item's flag. bindItem picks the case by position: the first item hides its left
 * line, the last hides its right line and shows a gift icon, and middle items show both lines. The
 * helper methods read position + 1, so they are only reached for items before the last. Any
 * exception while binding is swallowed, leaving the holder partly set.
 */
package com.brasanix.mitao.adapter.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasanix.mitao.R;
import com.brasanix.mitao.entity.home.SigninData;

import java.util.List;

public class SignInAdapter extends RecyclerView.Adapter{


    public class ViewHolder extends RecyclerView.ViewHolder{

        public TextView lineLeft;
        public TextView lineRight;
        public ImageView point;
        public TextView dayText;

        public ViewHolder(View itemView) {
            super(itemView);

            lineLeft = itemView.findViewById(R.id.itemtv_signin_lineleft);
            lineRight = itemView.findViewById(R.id.itemtv_signin_lineright);
            point = itemView.findViewById(R.id.itemimg_signin_point);
            dayText = itemView.findViewById(R.id.itemtv_signin_day);
        }
    }

    private Context context;
    /**
     * Each entry's getComplete string drives the styling: "0", and for most checks an empty
     * string, counts as not done, and any other value counts as done.
     */
    private List<SigninData.result> signinResults;


    public SignInAdapter(Context context, List<SigninData.result> signinResults){
        this.context = context;
        this.signinResults = signinResults;
    }


    public SignInAdapter.ViewHolder inflateViewHolder(ViewGroup parent, int viewType){
        View view = View.inflate(parent.getContext(), R.layout.item_signin, null);
        SignInAdapter.ViewHolder holder = new SignInAdapter.ViewHolder(view);
        //不要设置view的宽高
        return holder;
    }


    public void bindItem(SignInAdapter.ViewHolder holder, int position){

        try {
            // Checked first so a single-item list, where 0 is also the last index, takes the gift
            // branch and never reads a next item.
            if(position ==  signinResults.size() - 1){
                holder.lineRight.setVisibility(View.INVISIBLE);

                //签到到末尾
                if (signinResults.get(position).getComplete().equals("0")) {
                    holder.point.setImageResource(R.drawable.icon_signin_giftdark);
                    holder.lineLeft.setBackgroundResource(R.drawable.line_dark);
                } else {
                    holder.point.setImageResource(R.drawable.icon_signin_gift);
                    holder.lineLeft.setBackgroundResource(R.drawable.line_pink_left);
                }
            }else{
                if(position == 0){
                    // The first item has no predecessor, so its left line is hidden and only the
                    // point and right line are styled.
                    holder.lineLeft.setVisibility(View.INVISIBLE);

                    setPointImage(position, holder.point);
                    setRightLine(position, holder);

                } else{
                    // Both lines are set visible again because a recycled holder may come from the
                    // first or last item, where one line was hidden.
                    holder.lineLeft.setVisibility(View.VISIBLE);
                    holder.lineRight.setVisibility(View.VISIBLE);

                    setRightLine(position, holder);
                    setLeftLine(position, holder);
                    setPointImage(position, holder.point);

                }
            }

            //小红点的数字
            holder.dayText.setText(""+ signinResults.get(position).getCode());
        } catch (Exception e) {
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((SignInAdapter.ViewHolder) holder, position);
    }

    //设置小红点
    public void setPointImage(int position, ImageView imageview){

        // With flags "1","0", position 0 is done and the next is "0", so it gets heartnone; with
        // flags "1","1","0", position 1 gets heartleft and position 0 the pink gradient.
        if(signinResults.get(position).getComplete().equals("0") || signinResults.get(position).getComplete().isEmpty()){
            //当前未完成签到
            imageview.setImageResource(R.drawable.point_dark_d4);

        } else{
            //当前以完成签到
            if(signinResults.get(position + 1).getComplete().equals("0")){
                //下一个未完成签到
                if(position == 0){
                    imageview.setImageResource(R.drawable.icon_signin_heartnone);
                } else{
                    imageview.setImageResource(R.drawable.icon_signin_heartleft);
                }

            }else{
                //下一个以完成签到
                imageview.setImageResource(R.drawable.point_pink_gradient);
            }
        }
    }



    //设置右线
    public void setRightLine(int position, ViewHolder holder){

        // The right line is pink only when this item and the next are both done, linking two
        // completed days.
        if(signinResults.get(position).getComplete().equals("0") || signinResults.get(position).getComplete().isEmpty()){
            //当前未完成签到
            holder.lineRight.setBackgroundResource(R.drawable.line_dark);

        } else{
            //当前以完成签到
            if(signinResults.get(position + 1).getComplete().equals("0") || signinResults.get(position + 1).getComplete().isEmpty()){
                //下一个未完成签到
                holder.lineRight.setBackgroundResource(R.drawable.line_dark);

            }else{
                //下一个以完成签到
                holder.lineRight.setBackgroundResource(R.drawable.line_pink_right);
            }
        }

    }


    //设置左线
    public void setLeftLine(int position, ViewHolder holder){
        // The left line depends only on this item's own flag, not on the previous item.
        if(signinResults.get(position).getComplete().equals("0") || signinResults.get(position).getComplete().isEmpty()){
            //当前未完成签到
            holder.lineLeft.setBackgroundResource(R.drawable.line_dark);

        } else{
            //当前以完成签到
            holder.lineLeft.setBackgroundResource(R.drawable.line_pink_left);
        }
    }


    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return signinResults == null ? 0	: signinResults.size();
    }
}
