/*
 * Renders feed rows built from string-keyed maps, where each map's "type" value picks which keys
 * fill the thumbnail, title, description and viewer count. A fresh row is inflated from layoutRes
 * on every getView call and convertView is never reused. addItems appends a page to the list given
 * to the constructor and notifies the view, so the caller's list is changed in place. The optional
 * image view id and map key from the longer constructor set an extra image before the fixed fields
 * are bound.
 */
package com.brasanix.mitao.adapter.center;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fensato.www.lib.util.common.DateFormatter;
import com.fensato.www.custom.view.JGLoadListView;
import com.fensato.www.custom.view.JGTextView;
import com.fensato.www.custom.view.NamedViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brasanix.mitao.R;

import java.util.List;
import java.util.Map;

/**
 * 定制的列表适配器
 */
public class FeedListAdapter extends BaseAdapter {

    /**
     * Backing list shared with the caller; addItems appends to it directly.
     */
    private List<Map<String, Object>> items;
    private LayoutInflater inflater;
    private int layoutRes;
    private int imageViewId;
    /**
     * An empty key, as the three-argument constructor passes, skips the extra image step in
     * getView.
     */
    private String imageKey;
    /**
     * When true, getView hands the filled row to the list view's DataHandle for further filling.
     */
    private boolean dataHandleEnabled = false;

    private JGLoadListView listView;

    /**
     * 初始化适配器
     *
     * @param context    上下文对象
     * @param items      数据对象
     * @param aItemLayoutId 列表条目使用的布局
     */
    public FeedListAdapter(Context context, List<Map<String, Object>> items, int aItemLayoutId, int imageViewId, String imageKey) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.layoutRes = aItemLayoutId;
        this.imageViewId = imageViewId;
        this.imageKey = imageKey;
    }

    /**
     * Delegates with image id 0 and an empty key, which turns off the extra image.
     */
    public FeedListAdapter(Context context, List<Map<String, Object>> items, int aItemLayoutId) {
        this(context, items, aItemLayoutId, 0, "");
    }

    /**
     * 添加新的一页数据
     */
    public void addItems(List<Map<String, Object>> pageItems) {
        this.items.addAll(pageItems);
        this.notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Map<String, Object> item = items.get(position);
        final FeedViewHolder feedViewHolder = new FeedViewHolder();
        // Inflates without a parent and ignores convertView, so each call builds a new row and a
        // new holder.
        convertView = inflater.inflate(layoutRes, null);

        NamedViewUtils.collectNamedViews((ViewGroup) convertView);

        // The item must contain imageKey here, since its value is turned into a URI through
        // toString.
        if (imageKey.length() > 0) {
            feedViewHolder.avatar = (SimpleDraweeView) convertView.findViewById(imageViewId);
            feedViewHolder.avatar.setImageURI(Uri.parse(item.get(imageKey).toString()));
        }
        // The holder's avatar is looked up again by its fixed id, so the type-based binding below
        // targets jgIVheadphoto.
        feedViewHolder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.jgIVheadphoto);
        feedViewHolder.title = (JGTextView) convertView.findViewById(R.id.jgTVname);
        feedViewHolder.desc = (JGTextView) convertView.findViewById(R.id.jgTVdesc);
        feedViewHolder.lookCount = (JGTextView) convertView.findViewById(R.id.looknum);

        // Live rows (直播) read playurl, title, startTime and viewercount; short-video rows (短视频)
        // read videoImage, videoName, createTime and playCount. Any other type leaves these views
        // as inflated. Example: a viewercount of 12 shows "12人观看".
        switch (item.get("type").toString()){
            case "直播":
                feedViewHolder.avatar.setImageURI(Uri.parse(item.get("playurl").toString()));
                feedViewHolder.title.setText(item.get("title").toString());
                feedViewHolder.desc.setText(DateFormatter.formatStartTime(item.get("startTime").toString()));
                feedViewHolder.lookCount.setText(item.get("viewercount").toString()+"人观看");
                break;
            case "短视频":
                feedViewHolder.avatar.setImageURI(Uri.parse(item.get("videoImage").toString()));
                feedViewHolder.title.setText(item.get("videoName").toString());
                feedViewHolder.desc.setText(item.get("createTime").toString());
                feedViewHolder.lookCount.setText(item.get("playCount").toString()+"人观看");
                break;
        }

        if (dataHandleEnabled) {
            JGLoadListView.DataHandle dataHandle = listView.getDataHandle();
            if (null != dataHandle) {
                dataHandle.fillItem(position, convertView, parent, inflater, item);
            }
        }
        return convertView;
    }

    class FeedViewHolder {
        SimpleDraweeView avatar;
        JGTextView title;
        JGTextView desc;
        JGTextView lookCount;

    }
}
