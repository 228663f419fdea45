/*
 * Fills list rows from generic string-keyed maps: each row is inflated from one layout, its named
 * field views are collected, and each field is set from the map entry under the same key. The
 * first element of the row's "media" JSON array supplies the photo URL, and two keys get fixed
 * text in place of their raw value. When the data-handle flag is on and the list view has a
 * handle, the row is passed to that handle after the generic pass. addItems appends to the same
 * list the adapter was built with and refreshes the view.
 */
package com.brasanix.mitao.adapter.home;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.fensato.www.lib.util.common.Logger;
import com.fensato.www.custom.view.FieldView;
import com.fensato.www.custom.view.JGLoadListView;
import com.fensato.www.custom.view.NamedViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brasanix.mitao.R;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DataMapAdapter extends BaseAdapter {
    /**
     * The list given to the constructor, kept by reference; addItems appends to it and getCount
     * reads its size.
     */
    private List<Map<String, Object>> items;
    private LayoutInflater inflater;
    private int layoutId;
    private int extra;
    private String label;
    private JGLoadListView listView;
    /**
     * Off by default; getView only asks listView for its handle when this is true.
     */
    private boolean hasDataHandle = false;

    class ItemImageHolder{
        SimpleDraweeView image;
    }
    /**
     * @param context   Context
     * @param items     当前显示项数据
     * @param layoutId  每项显示的布局文件ID
     */
    public DataMapAdapter(Context context, List<Map<String, Object>> items, int layoutId, int extra, String label) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.layoutId=layoutId;
        this.extra = extra;
        this.label = label;
    }

    public DataMapAdapter(Context context, List<Map<String, Object>> items, int layoutId) {
        // Defaults the extra value to 0 and the label to an empty string.
        this(context, items, layoutId, 0, "");
    }

    public void addItems(List<Map<String,Object>> items){
        // Appends to the shared list; notifyDataSetChanged makes the list view call getCount and
        // getView again.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Map<String,Object> tt=items.get(position);
        ItemImageHolder itemImageHolder = new ItemImageHolder();
        // A new row is inflated on every call, so the convertView passed in is not reused and no
        // holder is stored as a tag.
        convertView = inflater.inflate(layoutId,null);
        //将当前布局中的所有组件赋值放入Map
        Map<String, FieldView> fieldMap = NamedViewUtils.collectNamedViews((ViewGroup)convertView);
        itemImageHolder.image = (SimpleDraweeView)convertView.findViewById(R.id.jgIVheadphoto);

        Logger.log(tt.get("media").toString());

        try{
            // An empty media array or blank media string leaves the photo unset.
            com.alibaba.fastjson.JSONArray teachers = JSON.parseArray(tt.get("media").toString());
            //显示第一个媒体的图片
            if (teachers != null && !teachers.isEmpty()) {
                // Only the first element's "url" is used, so [{"url":"a"},{"url":"b"}] shows a.
                itemImageHolder.image.setImageURI(Uri.parse(teachers.getJSONObject(0).getString("url")));
            }
        } catch (JSONException e) {
        }

        Iterator<Map.Entry<String, FieldView>> it =  fieldMap.entrySet().iterator();
        //遍历赋值到页面
        while(it.hasNext()){
            Map.Entry<String, FieldView> entry = it.next();
            //父级数据对应属性
            String key = entry.getKey();
            // Field names act as keys into the row map; a field with no entry or a null value
            // keeps whatever the layout set.
            Object tempObj = tt.get(key);
            //父级数据对应属性中存在该项子级值
            if(tempObj != null){
                switch (key){
                    case "times":
                        // A value of 12 is shown as "12人已评测".
                        entry.getValue().setValue(tempObj + "人已评测");
                        break;
                    case "getStatus":
                        // Any non-null value shows the same fixed text; the value itself is not
                        // displayed.
                        entry.getValue().setValue("交易成功");
                        break;
                    default:
                        entry.getValue().setValue(tempObj);
                        break;
                }
            }
        }
        // The handle runs after the generic fill, so it can overwrite any field set above.
        if(hasDataHandle){
            JGLoadListView.DataHandle dataHandle =listView.getDataHandle();
            if(dataHandle!=null){
                //返回给业务填充界面
                dataHandle.fillItem(position, convertView,parent,inflater, tt);
            }
        }
        return convertView;
    }
}
