/*
 * Shows a list of stores from activityData.result entries, each with an image, a name and a line
 * of view and purchase counts. Taps on an item's layout go to the OnViewClickListener with the
 * item's current adapter position.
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
import com.brasanix.mitao.entity.activityData;
import com.brasanix.mitao.utils.listener.OnViewClickListener;

import java.util.List;

public class StoreListAdapter extends RecyclerView.Adapter {
    private Context context;
    private OnViewClickListener listener;
    /**
     * Kept by reference and never changed by the adapter; getItemCount reads its size directly.
     */
    private List<activityData.result> stores;
    public StoreListAdapter(Context context, List<activityData.result> stores) {
        this.context = context;
        this.stores = stores;
    }

    public void setListener(OnViewClickListener listener) {
        this.listener = listener;
    }

    @Override
    public StoreListViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
        View view = View.inflate(context, R.layout.item_store_list, null);
        StoreListViewHolder holder = new StoreListViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        // Example: clickCount 120 and payCount 8 give the count line "浏览量120 · 8人已购买".
        activityData.result store = stores.get(pos);
        // Any exception thrown while binding is caught and dropped. A failure part way through
        // leaves the later views showing whatever the reused holder showed before.
        try {
            Glide.with(context).load(store.getImageUrl())
                    .dontAnimate().error(R.drawable.diary_video_loading).placeholder(R.drawable.diary_video_loading).into(((StoreListViewHolder) holder).imageView);
            ((StoreListViewHolder) holder).nameView.setText(store.getName());
            ((StoreListViewHolder) holder).countView.setText("浏览量" + store.getClickCount() + " · " + store.getPayCount() + "人已购买");
        } catch (Exception e) {

        }
    }

    @Override
    public int getItemCount() {
        return stores.size();
    }

    class StoreListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public RelativeLayout itemLayout;
        public ImageView imageView;
        public TextView nameView;
        public TextView countView;

        public StoreListViewHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.layoutitem_store_list);
            imageView = (ImageView) itemView.findViewById(R.id.img_storelist);
            nameView = (TextView) itemView.findViewById(R.id.tv_store_content);
            countView = (TextView) itemView.findViewById(R.id.tv_store_num);
            itemLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // listener is used without a null check, so setListener must be called before any item
            // can be tapped.
            listener.onViewClick(view, getAdapterPosition());
        }
    }
}
