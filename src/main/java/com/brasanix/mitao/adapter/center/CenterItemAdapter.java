/*
 * Binds rows of maps into list items that each show one of three kinds of entry, chosen by the
 * row's "relationType": a body-measurement report (1), a note (2) or a case with a progress circle
 * (3). getView inflates the row, fills the holder field, switches section visibility for the kind,
 * and hands media to bindMedia and the report to bindBody, which turns level codes into labels
 * through bindLevel. Named FieldViews collected from the row are then filled from map keys ending
 * in "Note" or "Case", depending on the kind. bindMedia and bindBody read the holder and type
 * fields that getView has just set, so they only work right after getView has filled them for the
 * same row. If handleData is set, the list view's data-handle callback gets the finished row last.
 */
package com.brasanix.mitao.adapter.center;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.fensato.www.custom.view.FieldView;
import com.fensato.www.custom.view.JGCirclePercentView;
import com.fensato.www.custom.view.JGLoadListView;
import com.fensato.www.custom.view.JGTextView;
import com.fensato.www.custom.view.NamedViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brasanix.mitao.R;
import com.brasanix.mitao.entity.center.VideoUrlData;
import com.brasanix.mitao.entity.home.BodyContent;

import java.util.List;
import java.util.Map;

public class CenterItemAdapter extends BaseAdapter{
    private List<Map<String,Object>> items;
    private LayoutInflater inflater;
    private Context context;
    private int layoutRes;
    /**
     * Holds the view references of the row currently being bound; getView replaces it on every
     * call, and bindMedia and bindBody read it rather than taking the views as arguments.
     */
    private ViewHolder holder = null;
    /**
     * Kind of the row being bound (1 report, 2 note, 3 case), set in getView's switch and read by
     * the field loop and by bindMedia; a relationType outside 1–3 leaves the previous row's value
     * in place.
     */
    private int type;
    private int imageId;
    private String imageKey;
    private JGLoadListView listView;
    /**
     * Gates the list view's per-row data-handle callback at the end of getView.
     */
    private boolean handleData = false;

    /**
     * Stores the caller's list itself, so addItems appends to that same list; imageId and imageKey
     * name the avatar view and the map key of its URI.
     */
    public CenterItemAdapter(Context context, List<Map<String, Object>> items, int layoutRes, int imageId, String imageKey) {
        this.type = 1;
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.layoutRes = layoutRes;
        this.imageId = imageId;
        this.imageKey = imageKey;
    }

    /**
     * Passes an empty imageKey, so getView skips the avatar lookup entirely.
     */
    public CenterItemAdapter(Context context, List<Map<String, Object>> items, int layoutRes) {
        this(context,items,layoutRes,0,"");
    }

    /**
     * Appends to the shared list and then notifies, so the list view asks getCount and getView
     * again for the new size.
     */
    public void addItems(List<Map<String,Object>> items){
        this.items.addAll(items);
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
        // Uses the position as the id, so ids shift when items are inserted before a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh row and a fresh holder instead of reusing convertView, so
        // every section starts from the layout's default visibility.
        final Map<String,Object> map = items.get(position);
        holder = null;
        holder = new ViewHolder();
        convertView = inflater.inflate(layoutRes, null);
        // Collects the row's named FieldViews by name; the loop further down fills them by
        // matching those names against map keys.
        Map<String, FieldView> fieldViews = NamedViewUtils.collectNamedViews((ViewGroup) convertView);
        //1、加载头像
        if(imageKey.length() > 0){
            // Runs only when an imageKey was given; a missing key in the map throws here, because
            // toString is called on null.
            holder.image = (SimpleDraweeView) convertView.findViewById(imageId);
            holder.image.setImageURI(Uri.parse(map.get(imageKey).toString()));
        }
        holder.image1  =(SimpleDraweeView)convertView.findViewById(R.id.image1);
        holder.image2  =(SimpleDraweeView)convertView.findViewById(R.id.image2);
        holder.layoutPercent = (LinearLayout)convertView.findViewById(R.id.layout_cm_percent);
        holder.circlePercent =(JGCirclePercentView)convertView.findViewById(R.id.jgCPV);
        holder.text = (JGTextView)convertView.findViewById(R.id.text);
        holder.layoutWeight = (LinearLayout)convertView.findViewById(R.id.layout_cm_weight);
        holder.layoutBottom = (RelativeLayout)convertView.findViewById(R.id.layout_cm_bottom);
        holder.imgPrise = (ImageView)convertView.findViewById(R.id.img_comment_prise);
        holder.imgLocation = (ImageView)convertView.findViewById(R.id.imgitem_groupreal_location);
        holder.layoutVideo = (RelativeLayout)convertView.findViewById(R.id.layout_cm_video);
        holder.videoImage = (SimpleDraweeView)convertView.findViewById(R.id.img_cm_videoimg);
        //身重
        holder.layoutTz = (LinearLayout)convertView.findViewById(R.id.item_layout_tz);
        //体脂率
        holder.layoutTzl = (LinearLayout)convertView.findViewById(R.id.item_layout_tzl);
        //脂肪
        holder.layoutZf = (LinearLayout)convertView.findViewById(R.id.item_layout_zf);
        // The three included report layouts reuse the same child ids, so each label is looked up
        // inside its own container rather than on the row.
        holder.tvTzType = (TextView)holder.layoutTz.findViewById(R.id.tv_health_type);
        holder.tvTzlType = (TextView)holder.layoutTzl.findViewById(R.id.tv_health_type);
        holder.tvZfType = (TextView)holder.layoutZf.findViewById(R.id.tv_health_type);
        holder.tvTzResult = (TextView)holder.layoutTz.findViewById(R.id.tv_health_result);
        holder.tvTzlResult = (TextView)holder.layoutTzl.findViewById(R.id.tv_health_result);
        holder.tvZfResult = (TextView)holder.layoutZf.findViewById(R.id.tv_health_result);
        holder.tvTzLevel = (TextView)holder.layoutTz.findViewById(R.id.tv_health_level);
        holder.tvTzlLevel = (TextView)holder.layoutTzl.findViewById(R.id.tv_health_level);
        holder.tvZfLevel = (TextView)holder.layoutZf.findViewById(R.id.tv_health_level);

        //默认不显示
        holder.text.setVisibility(View.GONE);

        // The relationType must be numeric text; a non-numeric or missing value throws out of
        // getView, because this parse is not inside a try.
        switch(Integer.valueOf(map.get("relationType").toString())){
            //身重
            case 1:
                type = 1;
                holder.layoutPercent.setVisibility(View.GONE);
                holder.image1.setVisibility(View.GONE);
                holder.image2.setVisibility(View.GONE);
                holder.layoutBottom.setVisibility(View.GONE);
                holder.layoutVideo.setVisibility(View.GONE);
                holder.layoutWeight.setVisibility(View.VISIBLE);
                String bodyString = map.get("contentBody").toString();
                try{
                    // Parsing and bindBody share this try, so a malformed body, or a level code
                    // that bindLevel cannot parse, leaves the report section partly filled instead
                    // of failing the row.
                    BodyContent bodyContent = JSON.parseObject(bodyString,BodyContent.class);
                    //设置布局
                    bindBody(bodyContent);
                }catch (Exception e){

                }
                break;
            //笔记
            case 2:
                type = 2;
                holder.layoutPercent.setVisibility(View.GONE);
                holder.layoutBottom.setVisibility(View.VISIBLE);
                holder.image1.setVisibility(View.VISIBLE);
                holder.image2.setVisibility(View.VISIBLE);
                holder.layoutWeight.setVisibility(View.GONE);
                // Must run after type is set to 2, because bindMedia reads type to decide whether
                // the second image is shown.
                bindMedia(map.get("mediaTypeNote").toString(),map.get("mediaNote").toString());
                break;
            case 3:
                type = 3;
                holder.layoutBottom.setVisibility(View.VISIBLE);
                holder.layoutPercent.setVisibility(View.VISIBLE);
                holder.image2.setVisibility(View.GONE);
                holder.layoutPercent.setVisibility(View.VISIBLE);
                // bindMedia can hide layoutPercent again: empty media, a video, or image JSON that
                // fails to parse all hide it despite the line above.
                bindMedia(map.get("mediaTypeCase").toString(),map.get("mediaCase").toString());
                double progress = 0;
                try{
                    // Parsed as a float and cut toward zero, so "72.8" shows 72; a missing key or
                    // non-numeric text lands in the catch and shows 0.
                    progress = Float.parseFloat(map.get("targetComplete").toString());
                    int jindu = (int)progress;
                    holder.circlePercent.setPercent(jindu);
                }catch (Exception e){
                    holder.circlePercent.setPercent(0);
                }
                break;
            default:
                break;
        }
        // Fills each named field from the suffixed key for the current kind; for a report row
        // (type 1) the title, content, position and count fields are left as inflated.
        for(Map.Entry<String,FieldView> entry : fieldViews.entrySet()){
            //获取所需控件的message
            String name = entry.getKey();
            // A missing map key makes toString throw NullPointerException, which is caught here so
            // only that one field is skipped.
            try{
                switch (name){
                    case "title":
                        if(type == 2)
                            entry.getValue().setValue(map.get("titleNote").toString());
                        else if(type ==3 )
                            entry.getValue().setValue(map.get("titleCase").toString());
                        break;
                    case "content":
                        if(type == 2)
                            entry.getValue().setValue(map.get("contentNote").toString());
                        else if(type == 3)
                            entry.getValue().setValue(map.get("contentCase").toString());
                        break;
                    case "position":
                        // The location icon is shown only for a non-empty position, so rows
                        // without a place keep the icon's inflated visibility.
                        if(type == 2){
                            String location = map.get("positionNote").toString();
                            if(!location.isEmpty()){
                                holder.imgLocation.setVisibility(View.VISIBLE);
                                entry.getValue().setValue(location);
                            }
                        }
                        else if(type == 3){
                            String locationCase = map.get("positionCase").toString();
                            if(!locationCase.isEmpty()){
                                holder.imgLocation.setVisibility(View.VISIBLE);
                                entry.getValue().setValue(locationCase);
                            }
                        }
                        break;
                    case "likeCount":
                        if(type == 2)
                            entry.getValue().setValue(map.get("likeCountNote").toString());
                        else if(type == 3)
                            entry.getValue().setValue(map.get("likeCountCase").toString());
                        break;
                    case "commentCount":
                        if(type == 2)
                            entry.getValue().setValue(map.get("commentCountNote").toString());
                        else if(type == 3)
                            entry.getValue().setValue(map.get("commentCountCase").toString());
                        break;
                    // Wraps the raw value with a prefix and a unit, so an originalWeight of 60 is
                    // shown as "初始60kg".
                    case "originalWeightCase":
                        entry.getValue().setValue("初始" + map.get("originalWeight").toString() + "kg");
                        break;
                    case "targetWeight":
                        entry.getValue().setValue("目标" + map.get("targetWeight").toString() + "kg");
                        break;
                    case "day":
                        // Uses string concatenation instead of toString, so a missing "day" key
                        // does not throw here.
                        entry.getValue().setValue(map.get("day") + "天");
                        break;
                }
            }catch(NullPointerException e){

            }

        }
        //2、调用ListView的数据处理回调接口
        if (handleData) {
            // Receives the freshly inflated row after all built-in binding, so anything the
            // callback sets overrides the values above.
            JGLoadListView.DataHandle dataHandle = listView.getDataHandle();
            if (dataHandle != null) {
                dataHandle.fillItem(position, convertView, parent, inflater, map);
            }
        }
        return convertView;
    }

    //绑定资源数据
    public void bindMedia(String type,String media){
        // Empty media hides both images and the percent block; the video layout is left as
        // inflated.
        if(media.isEmpty()){
            holder.image1.setVisibility(View.GONE);
            holder.image2.setVisibility(View.GONE);
            holder.layoutPercent.setVisibility(View.GONE);
        }else{
            switch (type){
                //图片
                case "image":
                    holder.layoutVideo.setVisibility(View.GONE);
                    try{
                        JSONArray jsonArray = JSON.parseArray(media);
                        //多张图片
                        if(jsonArray.size() > 1){
                            // With two or more images only the first two are used; the second is
                            // shown only for notes (type 2), since case rows hid image2 earlier.
                            holder.image1.setImageURI(Uri.parse(jsonArray.getJSONObject(0).getString("url")));
                            // Reads the adapter field this.type, because the parameter named type
                            // holds the media kind string.
                            if(this.type == 2){
                                holder.image2.setVisibility(View.VISIBLE);
                                holder.image2.setImageURI(Uri.parse(jsonArray.getJSONObject(1).getString("url")));
                            }
                        }
                        else if(jsonArray.size() == 0){
                            holder.image2.setVisibility(View.GONE);
                            holder.image1.setVisibility(View.GONE);
                        }
                        //有且只有一张图片
                        else{
                            // Exactly one image: the second view is hidden and the first takes
                            // that image's "url".
                            holder.image2.setVisibility(View.GONE);
                            holder.image1.setImageURI(Uri.parse(jsonArray.getJSONObject(0).getString("url")));
                        }

                    }catch (JSONException e){
                        // Media that is not a JSON array hides every image and the percent block,
                        // the same as empty media.
                        holder.image1.setVisibility(View.GONE);
                        holder.image2.setVisibility(View.GONE);
                        holder.layoutPercent.setVisibility(View.GONE);
                    }
                    break;
                case "video":
                    holder.image1.setVisibility(View.GONE);
                    holder.image2.setVisibility(View.GONE);
                    holder.layoutPercent.setVisibility(View.GONE);
                    holder.layoutVideo.setVisibility(View.VISIBLE);
                    try{
                        // Only the thumbnail from the parsed VideoUrlData is bound; a parse
                        // failure leaves the video layout visible without an image.
                        VideoUrlData videoUrl = JSON.parseObject(media,VideoUrlData.class);
                        holder.videoImage.setImageURI(Uri.parse(videoUrl.getVideoImage()));
                    }catch (JSONException e){

                    }
                    break;
                // Media kinds other than "image" and "video" leave all visibility as set by
                // getView.
                default:
                    break;
            }
        }
    }
    /**
     * 设置体检报告结果
     */
    public void bindBody(BodyContent bodyContent){

        //图片
        Drawable drawTz = context.getResources().getDrawable(R.drawable.icon_hr_tz);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so each icon is sized
        // to its minimum width and height first.
        drawTz.setBounds(0, 0, drawTz.getMinimumWidth(), drawTz.getMinimumHeight());
        holder.tvTzType.setCompoundDrawables(drawTz, null, null, null);
        holder.tvTzType.setText("体重");
        Drawable drawTzl = context.getResources().getDrawable(R.drawable.icon_hr_tzl);
        drawTzl.setBounds(0, 0, drawTzl.getMinimumWidth(), drawTzl.getMinimumHeight());
        holder.tvTzlType.setCompoundDrawables(drawTzl, null, null, null);
        holder.tvTzlType.setText("体脂率");
        Drawable drawZf = context.getResources().getDrawable(R.drawable.icon_hr_zf);
        drawZf.setBounds(0, 0, drawZf.getMinimumWidth(), drawZf.getMinimumHeight());
        holder.tvZfType.setCompoundDrawables(drawZf, null, null, null);
        holder.tvZfType.setText("脂肪");
        holder.tvTzResult.setText(bodyContent.getWeight()+"kg");
        holder.tvTzlResult.setText(bodyContent.getFatPercentage() + "%");
        holder.tvZfResult.setText(bodyContent.getFatWeight() + "kg");
        String bodyFigure = bodyContent.getPhysique();
        // Maps the physique code to a weight level: 4, 7 and 8 give "2" (低), 1, 5 and 9 give "0"
        // (正常), and any other number, such as 6, reaches default and gives "1" (高).
        switch (Integer.valueOf(bodyFigure)){
            case 4:
                bindLevel(holder.tvTzLevel,"2");
                break;
            case 7:
                bindLevel(holder.tvTzLevel,"2");
                break;
            case 8:
                bindLevel(holder.tvTzLevel,"2");
                break;
            // The default label applies only to values matching no case, even though it sits
            // between cases.
            default:
                bindLevel(holder.tvTzLevel,"1");
                break;

            case 9:
                bindLevel(holder.tvTzLevel,"0");
                break;
            case 5:
                bindLevel(holder.tvTzLevel,"0");
                break;
            case 1:
                bindLevel(holder.tvTzLevel,"0");
                break;
        }
        // The fat-percentage and fat-weight levels come straight from the report as level codes,
        // with no mapping like the physique switch.
        bindLevel(holder.tvTzlLevel,bodyContent.getFatPercentageType());
        bindLevel(holder.tvZfLevel, bodyContent.getFatWeightType());
    }

    /**
     * 绑定等级
     */
    public void bindLevel(TextView tvLevel,String level){
        // The level must be numeric text; null or non-numeric text throws NumberFormatException to
        // the caller, while any other number falls through to default.
        switch (Integer.valueOf(level)){
            //正常
            case 0:
                tvLevel.setText("正常");
                tvLevel.setBackgroundResource(R.drawable.cornors_normal_solid40);
                break;
            //高
            case 1:
                tvLevel.setText("高");
                tvLevel.setBackgroundResource(R.drawable.cornors_max_solid40);
                break;
            //低
            case 2:
                tvLevel.setText("低");
                tvLevel.setBackgroundResource(R.drawable.cornors_min_solid40);
                break;
            //作为默认数据进行填充
            default:
                // Unknown numeric levels are shown as normal with the normal background, the same
                // as code 0.
                tvLevel.setText("正常");
                tvLevel.setBackgroundResource(R.drawable.cornors_normal_solid40);
                break;
        }
    }

    /**
     * Plain reference holder filled anew per row; since rows are never recycled, it only serves to
     * pass views from getView to the bind methods.
     */
    class ViewHolder{
        SimpleDraweeView image;
        SimpleDraweeView image1;
        SimpleDraweeView image2;
        SimpleDraweeView videoImage;
        LinearLayout layoutPercent;
        LinearLayout layoutWeight;
        JGCirclePercentView circlePercent;
        JGTextView text;
        RelativeLayout layoutBottom;
        RelativeLayout layoutVideo;
        ImageView imgPrise;
        ImageView imgLocation;
        //身重
        LinearLayout layoutTz;
        //体脂率
        LinearLayout layoutTzl;
        //脂肪
        LinearLayout layoutZf;
        //身重标识
        TextView tvTzType;
        //体脂率标识
        TextView tvTzlType;
        //脂肪标识
        TextView tvZfType;
        //身重值
        TextView tvTzResult;
        //体脂率值
        TextView tvTzlResult;
        //脂肪值
        TextView tvZfResult;
        //体重级别
        TextView tvTzLevel;
        //体脂率级别
        TextView tvTzlLevel;
        //脂肪级别
        TextView tvZfLevel;
    }
}
