/*
 * Builds rows for a follow list from string-keyed maps, inflating a new row for every position.
 * Each row's follow-button icon comes from the item's isEach value. Tapping the row's cancel text
 * reports that value, together with the item's userId, to the FocusClickListener. Optional image
 * and badge views are filled from configured ids and keys, and every named view in the layout is
 * then filled from the map entry under the same name, with some keys turned into display text. The
 * map list is shared with the caller and grown in place by addItems.
 */
package com.brasanix.mitao.adapter.center;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fensato.www.lib.util.common.Logger;
import com.fensato.www.custom.view.FieldView;
import com.fensato.www.custom.view.JGLoadListView;
import com.fensato.www.custom.view.NamedViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brasanix.mitao.R;
import com.brasanix.mitao.utils.listener.OnViewClickListener;
import com.fensato.www.lib.util.common.DateFormatter;

import java.util.List;
import java.util.Map;

/**
 * 定制的列表适配器
 */
public class FollowListAdapter extends BaseAdapter {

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
    public FollowListAdapter(Context context, List<Map<String, Object>> items, int aItemLayoutId, int imageViewId, String imageKey) {
        // Badge id 0 and an empty badge key turn off the badge step.
        this(context, items, aItemLayoutId, imageViewId, imageKey, 0, "");
    }

    public FollowListAdapter(Context context, List<Map<String, Object>> items, int aItemLayoutId, int imageViewId, String imageKey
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
        // A null list yields zero rows instead of throwing.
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
        final FollowViewHolder feedViewHolder = new FollowViewHolder();
        // Fresh inflation on each call; neither convertView nor any holder is reused.
        convertView = inflater.inflate(layoutRes, null);

        Map<String, FieldView> fieldViews = NamedViewUtils.collectNamedViews((ViewGroup) convertView);

        if (imageKey.length() > 0) {
            feedViewHolder.avatar = (SimpleDraweeView) convertView.findViewById(imageViewId);
            feedViewHolder.avatar.setImageURI(Uri.parse(item.get(imageKey).toString()));

            // Checked at bind time, so setItemClickListener must come before the rows are built
            // for avatar taps to report their position.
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
        feedViewHolder.focusButton = (ImageButton) convertView.findViewById(R.id.tv_center_focus);
        // The item must contain userId and isEach. isEach must parse as an integer, or
        // Integer.parseInt throws NumberFormatException.
        final String userId = item.get("userId").toString();
        final int parseInt = Integer.parseInt(item.get("isEach").toString());
        // A value of 1 shows the cancel-care icon; any other number, such as 0, shows the do-care
        // icon.
        if (parseInt == 1) {
            feedViewHolder.focusButton.setImageResource(R.drawable.icon_canclecare);
        } else {
            feedViewHolder.focusButton.setImageResource(R.drawable.icon_docare);
        }

        // The tap is taken on the cancelKeep text, not on the focus button. It reports the parsed
        // isEach and the userId captured for this row, and the focusListener field is read at tap
        // time.
        feedViewHolder.cancelKeepText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                focusListener.onFocus(parseInt, userId);
            }
        });


        // A missing badge view or a missing value throws NullPointerException, which is caught so
        // the row binds without the badge.
        if (avatarKey.length() > 0) {
            Logger.log(avatarKey);
            try {
                feedViewHolder.badge = (SimpleDraweeView) convertView.findViewById(avatarViewId);
                feedViewHolder.badge.setImageURI(Uri.parse(item.get(avatarKey).toString()));
            } catch (NullPointerException e) {

            }
        }

        // Null or absent values leave the matching view as inflated.
        for (Map.Entry<String, FieldView> entry : fieldViews.entrySet()) {
            String key = entry.getKey();
            Object value = item.get(key);
            if (value != null) {
                switch (key) {
                    case "getStatus":
                        entry.getValue().setValue("交易成功");
                        break;
                    // Example: a targetWeight of 100 gives "目标体重100斤", and a times value of 8
                    // below gives "8人已评测".
                    case "targetWeight":
                        entry.getValue().setValue("目标体重" + value + "斤");
                        break;
                    case "times":
                        entry.getValue().setValue(value + "人已评测");
                        break;
                    // Only the exact text 成功 shows success in lowgreen; every other value shows 失败
                    // in red.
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
                        // The string "1" shows 男 (male); anything else shows 女 (female).
                        if (value.toString().equals("1")) {
                            entry.getValue().setValue("男");
                        } else {
                            entry.getValue().setValue("女");
                        }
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

    class FollowViewHolder {
        SimpleDraweeView avatar;
        SimpleDraweeView badge;
        TextView cancelKeepText;
        ImageButton focusButton;
    }

    /**
     * onFocus receives the row's parsed isEach number and its userId.
     */
    public interface FocusClickListener {
        void onFocus(int eachInt, String userId);
    }

    private FocusClickListener focusListener;

    public void setFocusListener(FocusClickListener focusListener) {
        this.focusListener = focusListener;
    }
}
