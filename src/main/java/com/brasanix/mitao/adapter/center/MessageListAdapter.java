/*
 * Renders message-center rows from string-keyed maps, inflating a new row for each position. The
 * item's msgType picks the main message text and decides whether the secondary sign line is shown
 * with the item's content. An optional image view gets its URI from imageKey and forwards taps,
 * with the row position, to the item click listener. Named views in the layout are then filled
 * from the map values under matching keys.
 */
package com.brasanix.mitao.adapter.center;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fensato.www.lib.util.common.Logger;
import com.fensato.www.custom.view.FieldView;
import com.fensato.www.custom.view.JGLoadListView;
import com.fensato.www.custom.view.NamedViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brasanix.mitao.R;
import com.brasanix.mitao.utils.listener.OnViewClickListener;

import java.util.List;
import java.util.Map;

/**
 * 定制的列表适配器
 */
public class MessageListAdapter extends BaseAdapter {

    private List<Map<String, Object>> items;
    private LayoutInflater inflater;
    private int layoutRes;
    private int imageViewId;
    private String imageKey;
    /**
     * When true, the filled row is handed to the list view's DataHandle as the last step of
     * getView.
     */
    private boolean dataHandleEnabled = false;

    private OnViewClickListener itemClickListener;

    private JGLoadListView listView;

    public void setItemClickListener(OnViewClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 初始化适配器
     *
     * @param context    上下文对象
     * @param items      数据对象
     * @param aItemLayoutId 列表条目使用的布局
     */
    public MessageListAdapter(Context context, List<Map<String, Object>> items, int aItemLayoutId, int imageViewId, String imageKey) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.layoutRes = aItemLayoutId;
        this.imageViewId = imageViewId;
        this.imageKey = imageKey;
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
        final MessageViewHolder messageViewHolder = new MessageViewHolder();
        // convertView is ignored, so the row and its holder are rebuilt on every call.
        convertView = inflater.inflate(layoutRes, null);

        Map<String, FieldView> fieldViews = NamedViewUtils.collectNamedViews((ViewGroup) convertView);

        // An empty imageKey skips the image; otherwise the item must contain that key.
        if (imageKey.length() > 0) {
            messageViewHolder.avatar = (SimpleDraweeView) convertView.findViewById(imageViewId);
            messageViewHolder.avatar.setImageURI(Uri.parse(item.get(imageKey).toString()));
            // The listener is read at tap time, so one set after the rows were bound still
            // receives the position.
            messageViewHolder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onViewClick(v, position);
                    }
                }
            });
        }
        messageViewHolder.messageText = (TextView) convertView.findViewById(R.id.jgTVtextshow);
        messageViewHolder.signText = (TextView) convertView.findViewById(R.id.jgTVsign);
        // Hidden first; only comment and reply rows make it visible and fill it with the item's
        // content.
        messageViewHolder.signText.setVisibility(View.GONE);
        // msgType must be present, since its toString result is logged and then used as the switch
        // value.
        Logger.log(item.get("msgType").toString());
        // like appends themeName to its text, sysmsg shows the content as the main text, and focus
        // and cancelFocus use fixed text. An unknown type leaves the layout's default text.
        switch (item.get("msgType").toString()){
            case "like":
                messageViewHolder.messageText.setText("赞了你的帖子"+item.get("themeName"));
                break;
            case "comment":
                messageViewHolder.messageText.setText("评论了你");
                messageViewHolder.signText.setVisibility(View.VISIBLE);
                messageViewHolder.signText.setText(item.get("content").toString());
                break;
            case "sysmsg":
                messageViewHolder.messageText.setText(item.get("content").toString());
                break;
            case "focus":
                messageViewHolder.messageText.setText("开始关注你");
                break;
            case "reply":
                messageViewHolder.messageText.setText("回复了你");
                messageViewHolder.signText.setVisibility(View.VISIBLE);
                messageViewHolder.signText.setText(item.get("content").toString());
                break;
            case "cancelFocus":
                messageViewHolder.messageText.setText("取消了对你的关注");
                break;
        }

        // Only getStatus is rewritten, to the fixed trade-success text; every other matching key
        // shows its raw value, and null values are skipped.
        for (Map.Entry<String, FieldView> entry : fieldViews.entrySet()) {
            String key = entry.getKey();
            Object value = item.get(key);
            if (value != null) {
                switch (key) {
                    case "getStatus":
                        entry.getValue().setValue("交易成功");
                        break;
                    default:
                        entry.getValue().setValue(value);
                        break;
                }
            }
        }

        if (dataHandleEnabled) {
            JGLoadListView.DataHandle dataHandle = listView.getDataHandle();
            if (null != dataHandle) {
                dataHandle.fillItem(position, convertView, parent, inflater, item);
            }
        }
        return convertView;
    }

    /**
     * Built on each call and never stored as a tag.
     */
    class MessageViewHolder {
        SimpleDraweeView avatar;
        TextView signText;
        TextView messageText;
    }
}
