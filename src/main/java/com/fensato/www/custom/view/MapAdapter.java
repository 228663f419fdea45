package com.fensato.www.custom.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brasanix.mitao.R;
import com.fensato.www.lib.util.common.DateFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A list adapter over rows given as maps (the "result" of a list answer): each row inflates the
 * item layout and fills its named views (NamedViewUtils) from the map entries of the same name,
 * a few of them formatted (times, createTime, playCount, sex...). Up to two image views, named by
 * id, load the address under their key.
 */
public class MapAdapter extends BaseAdapter {

    private final List<Map<String, ?>> items;
    private final LayoutInflater inflater;
    private final int layoutRes;
    private final int imageViewId;
    private final String imageKey;
    private final int avatarViewId;
    private final String avatarKey;

    public MapAdapter(Context context, List<? extends Map<String, ?>> items, int layoutRes) {
        this(context, items, layoutRes, 0, "", 0, "");
    }

    public MapAdapter(Context context, List<? extends Map<String, ?>> items, int layoutRes, int imageViewId, String imageKey) {
        this(context, items, layoutRes, imageViewId, imageKey, 0, "");
    }

    public MapAdapter(Context context, List<? extends Map<String, ?>> items, int layoutRes, int imageViewId, String imageKey,
                      int avatarViewId, String avatarKey) {
        this.items = new ArrayList<Map<String, ?>>(items);
        this.inflater = LayoutInflater.from(context);
        this.layoutRes = layoutRes;
        this.imageViewId = imageViewId;
        this.imageKey = imageKey;
        this.avatarViewId = avatarViewId;
        this.avatarKey = avatarKey;
    }

    /** Appends a page of rows. */
    public void addItems(List<? extends Map<String, ?>> pageItems) {
        items.addAll(pageItems);
        notifyDataSetChanged();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        Map<String, ?> item = items.get(position);
        View row = inflater.inflate(layoutRes, parent, false);
        loadImage(row, imageViewId, item.get(imageKey));
        loadImage(row, avatarViewId, item.get(avatarKey));
        for (Map.Entry<String, FieldView> entry : NamedViewUtils.collectNamedViews((ViewGroup) row).entrySet()) {
            Object value = item.get(entry.getKey());
            if (value != null) {
                show(entry.getKey(), value, entry.getValue());
            }
        }
        return row;
    }

    private static void loadImage(View row, int viewId, Object url) {
        if (viewId != 0 && url != null) {
            View image = row.findViewById(viewId);
            if (image != null) {
                new FieldView(image).setValue(url);
            }
        }
    }

    private static void show(String key, Object value, FieldView field) {
        switch (key) {
            case "times":
                field.setValue(value + "人已评测");
                break;
            case "targetWeight":
                field.setValue("目标体重" + value + "斤");
                break;
            case "getStatus":
                field.setValue("交易成功");
                break;
            case "planStatus":
                boolean success = value.toString().equals("成功");
                field.setValue(success ? "成功" : "失败");
                field.setColor(success ? R.color.lowgreen : R.color.red);
                break;
            case "createTime":
                field.setValue(DateFormatter.formatCreateTime(value.toString()));
                break;
            case "playCount":
                field.setValue(value + "人观看");
                break;
            case "sex":
                field.setValue(value.toString().equals("1") ? "男" : "女");
                break;
            default:
                field.setValue(value);
                break;
        }
    }
}
