/*
 * Binds each retMeetao entry into a row with a signed amount, a creation time and an event type,
 * through BaseQuickAdapter's convert hook. The library builds a TaoDetailsViewHolder for each row,
 * and convert hands every bind to fillDetails.
 */
package com.brasanix.mitao.adapter.home;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brasanix.mitao.R;
import com.brasanix.mitao.entity.home.TaoDetailsData;

import java.util.List;

/**
 * The type arguments make the library create a TaoDetailsViewHolder for each row and hand convert
 * a retMeetao.
 */
public class TaoDetailsAdapter extends BaseQuickAdapter<TaoDetailsData.result.retMeetao, TaoDetailsAdapter.TaoDetailsViewHolder> {


    /**
     * Looks up the three text views once when the row is created, so binding only sets text.
     */
    class TaoDetailsViewHolder extends BaseViewHolder{

        private TextView numsText;
        private TextView typeText;
        private TextView timeText;

        public TaoDetailsViewHolder(View view) {
            super(view);

            numsText = view.findViewById(R.id.itemtv_taodetails_nums);
            typeText = view.findViewById(R.id.itemtv_taodetails_type);
            timeText = view.findViewById(R.id.itemtv_taodetails_time);
        }
    }


    /**
     * The raw list must hold retMeetao items, since convert receives them typed as that class.
     */
    public TaoDetailsAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(TaoDetailsViewHolder holder, TaoDetailsData.result.retMeetao o) {
        fillDetails((TaoDetailsViewHolder) holder, (TaoDetailsData.result.retMeetao)o);
    }


    protected void fillDetails(TaoDetailsViewHolder holder, TaoDetailsData.result.retMeetao item){

        // An event action of "0" adds and any other value subtracts: a fruit number of 5 shows
        // "+5" with action "0" and "-5" with action "1".
        if(item.getEventAction().equals("0")){
            holder.numsText.setText("+"+ item.getFruitNum());
        } else{
            holder.numsText.setText("-"+ item.getFruitNum());
        }

        // The time and type strings are shown as returned, with no formatting.
        holder.timeText.setText(item.getCreateTime());

        holder.typeText.setText(item.getEventType());
    }
}
