/*
 * Lists health advice entries in a RecyclerView from three parallel inputs indexed by row
 * position: the advice items, one icon resource per row and one type code per row. Each row shows
 * the item's text with its icon on the left and its content. It also shows one of the item's
 * normal, max or min texts, chosen by that row's type code.
 */
package com.brasanix.mitao.adapter.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasanix.mitao.R;
import com.brasanix.mitao.entity.home.HealthAdviceData;

import java.util.List;

public class HealAdviceAdapter extends RecyclerView.Adapter{
    private Context context;

    private List<HealthAdviceData> items;
    private int[] icons;
    private String[] types;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAdvice((AdviceViewHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAdviceViewHolder(parent, viewType);
    }

    /**
     * type and icons must have at least as many entries as items, because bindAdvice indexes all
     * three by the same position.
     */
    public HealAdviceAdapter(Context context, String[] type, int[] icons, List<HealthAdviceData> items) {
        this.context = context;
        this.items = items;
        this.icons = icons;
        this.types = type;
    }

    public AdviceViewHolder createAdviceViewHolder(ViewGroup parent, int viewType) {
        View view =   View.inflate(context, R.layout.item_health_advice,null);
        return new AdviceViewHolder(view);
    }

    public void bindAdvice(AdviceViewHolder holder, int position) {
        HealthAdviceData data = items.get(position);
        holder.nameText.setText(data.getText());
        // setCompoundDrawables uses the drawable's bounds as given, so the bounds are set to its
        // minimum width and height before it is placed left of the name.
        Drawable drawable= context.getResources().getDrawable(icons[position]);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        holder.nameText.setCompoundDrawables(drawable, null, null, null);
        holder.contentText.setText(data.getContent());
        String type = types[position];
        try{
            // The type code is parsed as an int, so "1", for example, selects getMax. A
            // non-numeric code throws and is swallowed, and a number outside 0 to 2 matches no
            // case; either way typeText keeps whatever a recycled row last showed.
            switch (Integer.valueOf(type)) {
                case 0:
                    holder.typeText.setText(data.getNormal());
                    break;
                case 1:
                    holder.typeText.setText(data.getMax());
                    break;
                case 2:
                    holder.typeText.setText(data.getMin());
                    break;
            }
        }catch (Exception e){
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class AdviceViewHolder extends RecyclerView.ViewHolder{
        private TextView nameText;
        private TextView contentText;
        private TextView typeText;

        public AdviceViewHolder(View view) {
            super(view);
            //0：正常 ，1：偏高，2：偏低
            nameText = (TextView)view.findViewById(R.id.tv_health_advice_name);
            contentText = (TextView)view.findViewById(R.id.tv_health_advice_content);
            typeText = (TextView)view.findViewById(R.id.tv_health_advice_type);
        }
    }
}
