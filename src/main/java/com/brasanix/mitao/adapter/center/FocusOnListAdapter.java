/*
 * Builds rows for a followed-users list from string-keyed maps, inflating a new row for every
 * position. getView sets an optional image, which reports the row position on tap, and an optional
 * badge, both from configured view ids and map keys. It then binds the cancel text to the item's
 * focusOn value. Every named view found in the inflated layout is filled from the map value under
 * the same name, with some keys turned into display text. The cancel and item click listeners live
 * in fields set through setters, and a cancel tap goes to whichever listener is set at tap time.
 */
package com.brasanix.mitao.adapter.center;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fensato.www.lib.util.common.DateFormatter;
import com.fensato.www.custom.view.FieldView;
import com.fensato.www.custom.view.JGLoadListView;
import com.fensato.www.custom.view.NamedViewUtils;
import com.fensato.www.lib.util.common.Logger;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brasanix.mitao.R;
import com.brasanix.mitao.utils.listener.OnViewClickListener;

import java.util.List;
import java.util.Map;

public class FocusOnListAdapter extends BaseAdapter {

    /**
     * Shared with the caller and appended to in place by addItems.
     */
    private List<Map<String, Object>> items;
    private LayoutInflater inflater;
    private int layoutRes;
    private int imageViewId;
    private String imageKey;
    private int avatarViewId;
    private String avatarKey;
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
    public FocusOnListAdapter(Context context, List<Map<String, Object>> items, int aItemLayoutId, int imageViewId, String imageKey) {
        // Passes badge id 0 and an empty badge key, which turns off the badge step.
        this(context, items, aItemLayoutId, imageViewId, imageKey, 0, "");
    }

    public FocusOnListAdapter(Context context, List<Map<String, Object>> items, int aItemLayoutId, int imageViewId, String imageKey
            , int avatarViewId, String avatarKey) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.layoutRes = aItemLayoutId;
        this.imageViewId = imageViewId;
        this.imageKey = imageKey;
        this.avatarViewId = avatarViewId;
        this.avatarKey = avatarKey;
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
        // A null list is caught and reported as zero rows.
        int count = 0;
        try {
            count = items.size();
        } catch (NullPointerException e) {
        }
        return count;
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
        final FocusOnViewHolder feedViewHolder = new FocusOnViewHolder();
        // convertView is ignored; each call inflates a new row and builds a new holder.
        convertView = inflater.inflate(layoutRes, null);

        // The returned map pairs names with field views in the new row; the loop below looks up
        // each name as a key in the item.
        Map<String, FieldView> fieldViews = NamedViewUtils.collectNamedViews((ViewGroup) convertView);

        if (imageKey.length() > 0) {
            feedViewHolder.avatar = (SimpleDraweeView) convertView.findViewById(imageViewId);
            feedViewHolder.avatar.setImageURI(Uri.parse(item.get(imageKey).toString()));

            // The listener is checked at bind time, so rows bound before setItemClickListener get
            // no avatar click.
            if (itemClickListener != null) {
                feedViewHolder.avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onViewClick(v, position);
                    }
                });
            }

        }
        feedViewHolder.cancelKeepText = (TextView) convertView.findViewById(R.id.cancelKeep);
        // Captured per row so that the cancel tap reports this item's focusOn value, which
        // onCancel receives as its userId argument.
        final String focusOn = item.get("focusOn").toString();
        feedViewHolder.cancelKeepText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelListener.onCancel(focusOn);
            }
        });


        // A missing badge view or a missing avatarKey value throws NullPointerException. The
        // exception is caught, so the row still binds without a badge.
        if (avatarKey.length() > 0) {
            Logger.log(avatarKey);
            try {
                feedViewHolder.badge = (SimpleDraweeView) convertView.findViewById(avatarViewId);
                feedViewHolder.badge.setImageURI(Uri.parse(item.get(avatarKey).toString()));
            } catch (NullPointerException e) {

            }
        }

        // Keys absent from the item, or mapped to null, leave their view with the layout's default
        // content.
        for (Map.Entry<String, FieldView> entry : fieldViews.entrySet()) {
            String key = entry.getKey();
            Object value = item.get(key);
            if (value != null) {
                switch (key) {
                    // Shows the fixed trade-success text (交易成功) whatever the value is.
                    case "getStatus":
                        entry.getValue().setValue("交易成功");
                        break;
                    case "targetWeight":
                        // Example: a value of 120 gives "目标体重120斤".
                        entry.getValue().setValue("目标体重" + value + "斤");
                        break;
                    case "times":
                        entry.getValue().setValue(value + "人已评测");
                        break;
                    // Only the exact text 成功 counts as success and gets the lowgreen color; any
                    // other value shows 失败 in red. Color resource ids are what setColor receives.
                    case "planStatus":
                        if (value.toString().equals("成功")) {
                            entry.getValue().setValue("成功");
                            entry.getValue().setColor(R.color.lowgreen);
                        } else {
                            entry.getValue().setValue("失败");
                            entry.getValue().setColor(R.color.red);
                        }
                        break;
                    case "createTime":
                        entry.getValue().setValue(DateFormatter.formatCreateTime(value.toString()));
                        break;
                    case "playCount":
                        entry.getValue().setValue(value + "人观看");
                        break;
                    case "nickName":
                        entry.getValue().setValue(value);
                        break;
                    case "sex":
                        // The string "1" shows 男 (male); any other value, such as "0" or "2",
                        // shows 女 (female).
                        if (value.toString().equals("1")) {
                            entry.getValue().setValue("男");
                        } else {
                            entry.getValue().setValue("女");
                        }
                        break;
                    // Other keys show the raw value, in the same way as nickName.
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

    class FocusOnViewHolder {
        SimpleDraweeView avatar;
        SimpleDraweeView badge;
        TextView cancelKeepText;
    }

    /**
     * Implemented by the screen to handle a cancel tap; it receives the row's focusOn value.
     */
    public interface CancelClickListener {
        void onCancel(String userId);
    }

    private CancelClickListener cancelListener;

    public void setCancelListener(CancelClickListener focusListener) {
        this.cancelListener = focusListener;
    }
}
