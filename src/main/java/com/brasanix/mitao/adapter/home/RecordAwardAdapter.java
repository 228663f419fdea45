/*
 * Shows award records in a RecyclerView. Goods records show a goods image, a status badge set by
 * showStatus from the record's status code and, for unclaimed goods, a cut-off time. Other records
 * show a picture and a prize line instead. A click sends the view and its current adapter position
 * to the listener from setListener, and does nothing while no listener is set. A null list is
 * shown as empty.
 */
package com.brasanix.mitao.adapter.home;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brasanix.mitao.R;
import com.brasanix.mitao.entity.home.AwardRecordData;
import com.brasanix.mitao.utils.listener.OnViewClickListener;

import java.util.List;

public class RecordAwardAdapter extends RecyclerView.Adapter{
    private Context context;
    private OnViewClickListener listener;
    private List<AwardRecordData.result> items;

    /**
     * Carries the same minimum-API annotation as bindAward, which it calls.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAward((AwardViewHolder)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAwardViewHolder(parent, viewType);
    }

    public void setListener(OnViewClickListener listener) {
        this.listener = listener;
    }

    public RecordAwardAdapter(Context context, List<AwardRecordData.result> items) {
        this.context = context;
        this.items = items;
    }

    public AwardViewHolder createAwardViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with no parent, so root layout params from the XML are not applied
        // against the RecyclerView.
        View view =   View.inflate(context, R.layout.item_record_award,null);
        return new AwardViewHolder(view);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void bindAward(AwardViewHolder holder, int position) {
        AwardRecordData.result info = items.get(position);
        // Only the type "goods" takes this branch; every other type, including an unknown one,
        // takes the picture branch.
        if (items.get(position).getType().equals("goods")) {
            holder.goodsImage.setVisibility(View.VISIBLE);
            holder.layout.setVisibility(View.VISIBLE);
            holder.picture.setVisibility(View.GONE);
            // Goods images show a placeholder color while loading and are requested at 50 by 50
            // pixels.
            Glide.with(context).load(info.getImgUrl()).placeholder(R.color.color_linedeep_color).override(50, 50).into(
                    holder.goodsImage);
            holder.valuesText.setText("   "+info.getDetail());
            holder.daysText.setText("   " + info.getRemark()+"天抽奖");
            // Status codes 2 to 5 each set the badge. Any other code leaves the badge and cut-off
            // text as a recycled row had them.
            switch (items.get(position).getStatus()) {
                case 2://未领取
                    showStatus(2,"", holder);
                    // The cut-off time is shown only for unclaimed goods, after showStatus(2, ...)
                    // has made its view visible.
                    holder.invalidText.setText(""+items.get(position).getCutTime());
                    break;
                case 3://已领取
                    showStatus(3,"已领取",holder);
                    break;
                case 4://已过期
                    showStatus(4,"已过期" ,holder);
                    break;
                case 5://已受理
                    showStatus(5,"已受理",holder);
                    break;
            }
        }else {
            // Goods-only views are hidden in this branch, since a recycled goods row may have
            // shown its badge and goods image.
            holder.goodsImage.setVisibility(View.GONE);
            holder.layout.setVisibility(View.GONE);
            holder.picture.setVisibility(View.VISIBLE);
            Glide.with(context).load(info.getImgUrl()).override(50, 50).into(
                    holder.picture);
            // Non-goods rows prefix the detail with a label and give days without the leading
            // spaces the goods branch uses.
            holder.valuesText.setText("获得" + info.getDetail());
            holder.daysText.setText(info.getRemark()+"天抽奖");
        }
        // The creation time is set on every row, whichever branch ran.
        holder.timeText.setText(info.getCreateTime());
    }

    /**
     * For status 2 the passed text is ignored: the badge shows its own label on the pink
     * background with white text, and the cut-off view is shown. Any other status shows the given
     * text on the plain background in the title color and hides the cut-off view. For example,
     * showStatus(3, s, holder) shows s and hides invalidText.
     */
    public void showStatus(int status,String s ,AwardViewHolder holder){
        if (status == 2) {
            holder.invalidText.setVisibility(View.VISIBLE);
            holder.statusText.setBackgroundResource(R.drawable.icon_recordaward_pinkbg);
            holder.statusText.setText("未领取");
            holder.statusText.setTextColor(context.getResources().getColor(R.color.white));
        } else{
            holder.invalidText.setVisibility(View.GONE);
            holder.statusText.setBackgroundResource(R.drawable.icon_recordaward_bg);
            holder.statusText.setText(s);
            holder.statusText.setTextColor(context.getResources().getColor(R.color.color_black_title));
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return items == null ? 0:items.size();
    }

    class AwardViewHolder extends RecyclerView.ViewHolder{
        private ImageView picture;
        private TextView valuesText;
        private TextView daysText;
        private TextView timeText;
        //礼品
        private ImageView goodsImage;
        private RelativeLayout layout;
        private TextView statusText;
        private TextView invalidText;

        public AwardViewHolder(View view) {
            super(view);
            picture = (ImageView)view.findViewById(R.id.itemimg_recordaward_pic);
            valuesText = (TextView)view.findViewById(R.id.itemtv_recordaward_values);
            daysText = (TextView)view.findViewById(R.id.itemtv_recordaward_days);
            timeText = (TextView)view.findViewById(R.id.itemtv_recordaward_time);
            goodsImage = (ImageView)view.findViewById(R.id.itemimg_recordaward_goods);
            layout = (RelativeLayout)view.findViewById(R.id.itemlayout_recordaward_get);
            statusText = (TextView)view.findViewById(R.id.itemtv_recordaward_status);
            invalidText = (TextView)view.findViewById(R.id.itemtv_recordaward_invalid);
            // The listener is read at click time, so setting it after rows are bound still takes
            // effect.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener!=null) {
                        listener.onViewClick(view, getAdapterPosition());
                    }
                }
            });
        }
    }
}
