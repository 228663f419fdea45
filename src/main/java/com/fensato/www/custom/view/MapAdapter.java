/*
 * getView inflates or reuses a row, collects its FieldViews by tag on every call, and fills each
 * with the map's value under that tag. Values pass through shown first for the few formatted keys.
 * Image views are then filled by id, through Fresco when the view is a SimpleDraweeView and Glide
 * for other ImageViews. The adapter reads from the caller's list object, so changes to that list
 * show after notifyDataSetChanged.
 */
package com.fensato.www.custom.view;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;
import java.util.Map;

/**
 * Shows a list of maps in a row layout: each named field view (NamedViewUtils) gets the row's
 * value under its name; with an image id and key, that image view loads the url under the key
 * (a second pair for a second image). "times" shows as "N人已评测" and any "getStatus" as "交易成功".
 */
public class MapAdapter extends BaseAdapter {

    private final Context context;
    /**
     * The same list object the caller passed; rows are read from it at each getView.
     */
    private final List<Map<String, ?>> items;
    private final LayoutInflater inflater;
    private final int layoutId;
    private final int imageId;
    private final String imageKey;
    private final int secondImageId;
    private final String secondImageKey;

    public MapAdapter(Context context, List<? extends Map<String, ?>> items, int layoutId) {
        // 0 and "" mean no image, so loadImage returns at once for them.
        this(context, items, layoutId, 0, "", 0, "");
    }

    public MapAdapter(Context context, List<? extends Map<String, ?>> items, int layoutId, int imageId, String imageKey) {
        this(context, items, layoutId, imageId, imageKey, 0, "");
    }

    @SuppressWarnings("unchecked")
    public MapAdapter(Context context, List<? extends Map<String, ?>> items, int layoutId, int imageId, String imageKey,
                      int secondImageId, String secondImageKey) {
        this.context = context;
        this.items = (List<Map<String, ?>>) items;
        this.inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
        this.imageId = imageId;
        this.imageKey = imageKey;
        this.secondImageId = secondImageId;
        this.secondImageKey = secondImageKey;
    }

    /** Appends a page to the rows (the list given to the constructor grows too). */
    @SuppressWarnings("unchecked")
    public void addItems(List<? extends Map<String, ?>> more) {
        items.addAll((List<Map<String, ?>>) more);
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
        // Ids are positions, so they change when rows are inserted before them.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(layoutId, parent, false);
        Map<String, ?> item = items.get(position);
        // Collected again for reused rows too; keys missing from the map show as "", so a reused
        // row never keeps the previous row's text.
        for (Map.Entry<String, FieldView> entry : NamedViewUtils.collectNamedViews((ViewGroup) view).entrySet()) {
            Object value = item.get(entry.getKey());
            // Null becomes "" before shown is reached, so a missing "times" shows empty rather
            // than a count.
            entry.getValue().setValue(value == null ? "" : shown(entry.getKey(), value));
        }
        loadImage(view, imageId, item, imageKey);
        loadImage(view, secondImageId, item, secondImageKey);
        return view;
    }

    /** The few fields shown with words around them (as DataMapAdapter, its copy, shows them). */
    private static Object shown(String key, Object value) {
        switch (key) {
            case "times":
                // A value of 12 shows as "12人已评测".
                return value + "人已评测";
            case "getStatus":
                // The stored value is ignored; any non-null value shows the same words.
                return "交易成功";
            default:
                return value;
        }
    }

    private void loadImage(View row, int id, Map<String, ?> item, String key) {
        if (id == 0 || key == null || key.isEmpty()) {
            return;
        }
        // If the id isn't in the row, image is null, neither instanceof matches, and nothing
        // loads.
        View image = row.findViewById(id);
        Object value = item.get(key);
        String url = value == null ? null : String.valueOf(value);
        if (image instanceof SimpleDraweeView) {
            ((SimpleDraweeView) image).setImageURI(url == null ? null : Uri.parse(url));
        } else if (image instanceof ImageView) {
            Glide.with(context).load(url).into((ImageView) image);
        }
    }
}
