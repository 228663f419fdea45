/*
 * A RecyclerView adapter over a list of maps in which each row is drawn as one of three kinds,
 * chosen by its "relationType": 1 shows a body-measurement panel parsed from JSON, 2 shows a note
 * with up to two images or a video cover, and 3 shows a case with one image and a completion ring.
 * bindItem stores the row's holder and kind in the viewHolder and caseType fields first, and
 * bindMediaSection and bindBodyData act on those fields, so they only work when called from inside
 * bindItem for the same row. Text is then filled by walking the named FieldViews found under the
 * item view and picking the note or case key according to caseType. Taps on a row go to the
 * listener set through setOnItemClickListener, together with the adapter position.
 */
package com.brasanix.mitao.adapter.center;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.fensato.www.custom.view.FieldView;
import com.fensato.www.custom.view.JGCirclePercentView;
import com.fensato.www.custom.view.JGTextView;
import com.fensato.www.custom.view.NamedViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brasanix.mitao.R;
import com.brasanix.mitao.entity.center.VideoUrlData;
import com.brasanix.mitao.entity.home.BodyContent;
import com.brasanix.mitao.utils.listener.OnViewClickListener;

import java.util.List;
import java.util.Map;

public class MycaseListAdapter extends RecyclerView.Adapter {
    private List<Map<String,Object>> items;
    /**
     * Set by bindItem to 1 (body), 2 (note) or 3 (case) and read by the field loop and
     * bindMediaSection. It is adapter-wide, so it keeps the value of the last row bound.
     */
    private int caseType=1;
    private Context context;
    private OnViewClickListener itemClickListener;
    /**
     * The holder being bound right now. bindItem assigns it before calling bindMediaSection and
     * bindBodyData, which use it instead of taking a holder parameter.
     */
    private MycaseViewHolder viewHolder;
    private View rootView;

    public MycaseListAdapter(Context context, List<Map<String, Object>> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent,viewType);
    }

    /**
     * 为ViewHolder加载视图
     * @param parent 视图容器
     * @return
     */
    public MycaseViewHolder inflateViewHolder(ViewGroup parent,int viewType) {
        // Inflated with the application context and no parent, so the layout's root layout
        // parameters are not applied and the activity theme is not used.
        rootView= View.inflate(parent.getContext().getApplicationContext(), R.layout.item_center_moment,null);
        MycaseViewHolder viewHolder=new MycaseViewHolder(rootView);
        return viewHolder;
    }

    @Override
    public long getItemId(int position) {
        // Delegates to the base class, which returns RecyclerView.NO_ID because stable ids are not
        // enabled here.
        return super.getItemId(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates MycaseViewHolder.
        bindItem((MycaseViewHolder) holder,position);
    }

    /**
     * 绑定数据
     * @param viewHolder
     * @param i
     */
    public void bindItem(MycaseViewHolder viewHolder,int i){
        this.viewHolder=viewHolder;
        Map<String,Object> map=items.get(i);
        // Name-to-FieldView map for this item view; the loop at the end of the method switches on
        // these names.
        Map<String,FieldView> fieldViewMap= NamedViewUtils.collectNamedViews((ViewGroup) viewHolder.itemView);
        // relationType is turned into text and parsed as an int, so a non-numeric value throws
        // NumberFormatException. A value other than 1, 2 or 3 matches no case, which leaves
        // caseType and the panel visibility as the previous bind left them.
        switch (Integer.valueOf(map.get("relationType").toString())){
            case 1://身体数据
                this.caseType=1;
                //布局初始化
                viewHolder.percentLayout.setVisibility(View.GONE);
                viewHolder.imageLeft.setVisibility(View.GONE);
                viewHolder.imageRight.setVisibility(View.GONE);
                viewHolder.bottomLayout.setVisibility(View.GONE);
                viewHolder.videoLayout.setVisibility(View.GONE);
                viewHolder.weightLayout.setVisibility(View.VISIBLE);
                String bodyData=map.get("contentBody").toString();
                // Any failure is swallowed, whether from parsing contentBody or from inside
                // bindBodyData. The weight panel then keeps whatever text it had from an earlier
                // row.
                try {
                    BodyContent bodyContent=JSON.parseObject(bodyData,BodyContent.class);
                    bindBodyData(bodyContent);
                }catch (Exception e){
                }
                break;
            case 2://笔记
                this.caseType=2;
                //布局初始化
                viewHolder.percentLayout.setVisibility(View.GONE);
                viewHolder.bottomLayout.setVisibility(View.VISIBLE);
                viewHolder.imageLeft.setVisibility(View.VISIBLE);
                viewHolder.imageRight.setVisibility(View.VISIBLE);
                viewHolder.weightLayout.setVisibility(View.GONE);
                // videoLayout is not set here; bindMediaSection shows it for "video" and hides it
                // for "image".
                String typeNote=map.get("mediaTypeNote").toString();
                String resource=map.get("mediaNote").toString();
                // caseType is already 2 at this point, which lets bindMediaSection show the second
                // image.
                bindMediaSection(typeNote, resource);
                break;
            case 3://案例
                this.caseType=3;
                //布局初始化
                viewHolder.bottomLayout.setVisibility(View.VISIBLE);
                viewHolder.percentLayout.setVisibility(View.VISIBLE);
                viewHolder.weightLayout.setVisibility(View.GONE);
                viewHolder.imageLeft.setVisibility(View.VISIBLE);
                // Cases show only the left image; with caseType 3, bindMediaSection never makes
                // imageRight visible.
                viewHolder.imageRight.setVisibility(View.GONE);
                viewHolder.percentLayout.setVisibility(View.VISIBLE);
                String typeCase=map.get("mediaTypeCase").toString();
                String mediaCase=map.get("mediaCase").toString();
                bindMediaSection(typeCase, mediaCase);
                //绑定百分比控件数据
                try {
                    // The value is parsed as a float and truncated, so "87.6" gives 87. A missing
                    // key or non-numeric text lands in the catch and resets the ring to 0.
                    int percent=(int) Float.parseFloat(map.get("targetComplete").toString());
                    viewHolder.percentView.setPercent(percent);
                }catch (Exception e){
                    viewHolder.percentView.setPercent(0);
                }
                break;
        }
        //绑定数据
        for (Map.Entry<String,FieldView> entry : fieldViewMap.entrySet()) {
            String name=entry.getKey();
            // Only NullPointerException is caught, for example from a missing map key. It skips
            // just the current field, while other exceptions propagate out of bindItem.
            try {
                switch (name){
                    case "title":
                        if(caseType==2){
                            entry.getValue().setValue(map.get("titleNote").toString());
                        }else if(caseType==3){
                            entry.getValue().setValue(map.get("titleCase").toString());
                        }
                        break;
                    case "content":
                        if(caseType==2){
                            entry.getValue().setValue(map.get("contentNote").toString());
                        }else if(caseType==3){
                            entry.getValue().setValue(map.get("contentCase").toString());
                        }
                        break;
                    case "position":
                        if(caseType==2){
                            String position=map.get("positionNote").toString();
                            // Empty positions hide the icon and clear the text.
                            if(!position.isEmpty()){
                                viewHolder.locationIcon.setVisibility(View.VISIBLE);
                                entry.getValue().setValue(position);
                            }else{
                                viewHolder.locationIcon.setVisibility(View.GONE);
                                entry.getValue().setValue("");
                            }
                        }else if(caseType==3){
                            String position=map.get("positionCase").toString();
                            if(!position.isEmpty()){
                                viewHolder.locationIcon.setVisibility(View.VISIBLE);
                                entry.getValue().setValue(position);
                            }else{
                                viewHolder.locationIcon.setVisibility(View.GONE);
                                entry.getValue().setValue("");
                            }
                        }else{
                            //其他类型到此结束绑定
                            return;
                        }
                        break;
                    case "likeCount":
                        if(caseType==2){
                            entry.getValue().setValue(map.get("likeCountNote").toString()+"");
                        }else if(caseType==3){
                            entry.getValue().setValue(map.get("likeCountCase").toString()+"");
                        }
                        break;
                    case "day":
                        // No toString here, so a number 12 renders as "12天".
                        entry.getValue().setValue(map.get("day")+"天");
                        break;
                    case "commentCount":
                        if(caseType==2){
                            entry.getValue().setValue(map.get("commentCountNote").toString()+"");
                        }else if(caseType==3){
                            entry.getValue().setValue(map.get("commentCountCase").toString()+"");
                        }
                        break;
                    case "originalWeightCase":
                        // For example, originalWeight 60 renders as "初始60kg".
                        entry.getValue().setValue("初始"+map.get("originalWeight").toString()+"kg");
                        break;
                    case "targetWeight":
                        entry.getValue().setValue("目标"+map.get("targetWeight").toString()+"kg");
                        break;
                }
            }catch (NullPointerException e){
            }

        }

    }

    /**
     * 绑定数据(笔记和案例的图片和视频)
     * @param contentType 笔记/案例的类型
     * @param contentBody 笔记/案例的内容
     */
    public void bindMediaSection(String contentType,String contentBody){
        // An empty body hides both images and the percent ring but leaves videoLayout as it was.
        if(contentBody.isEmpty()){
            viewHolder.imageLeft.setVisibility(View.GONE);
            viewHolder.imageRight.setVisibility(View.GONE);
            viewHolder.percentLayout.setVisibility(View.GONE);
        }else{
            // A contentType other than "image" or "video" changes nothing.
            switch (contentType){
                case "image":
                    viewHolder.videoLayout.setVisibility(View.GONE);
                    try {
                        JSONArray jsonArray= JSON.parseArray(contentBody);
                        // With two or more entries the first URL goes left and the second goes
                        // right only for notes; a list of three shows the first two. Visibility of
                        // imageLeft is not set here and relies on bindItem having made it visible.
                        if(jsonArray.size()>1){
                            viewHolder.imageLeft.setImageURI(Uri.parse(jsonArray.getJSONObject(0).getString("url")));
                            if(caseType==2){
                                viewHolder.imageRight.setVisibility(View.VISIBLE);
                                viewHolder.imageRight.setImageURI(Uri.parse(jsonArray.getJSONObject(1).getString("url")));
                            }
                        }else if(jsonArray.size()==0){
                            viewHolder.imageRight.setVisibility(View.GONE);
                            viewHolder.imageLeft.setVisibility(View.GONE);
                        }else{
                            viewHolder.imageRight.setVisibility(View.GONE);
                            viewHolder.imageLeft.setImageURI(Uri.parse(jsonArray.getJSONObject(0).getString("url")));
                        }
                    }catch (JSONException e){
                        viewHolder.imageLeft.setVisibility(View.GONE);
                        viewHolder.imageRight.setVisibility(View.GONE);
                        viewHolder.percentLayout.setVisibility(View.GONE);
                    }
                    break;
                case "video":
                    viewHolder.imageLeft.setVisibility(View.GONE);
                    viewHolder.imageRight.setVisibility(View.GONE);
                    viewHolder.percentLayout.setVisibility(View.GONE);
                    viewHolder.videoLayout.setVisibility(View.VISIBLE);
                    // If parsing fails, the cover keeps the previous row's image.
                    try {
                        VideoUrlData videoUrlData=JSON.parseObject(contentBody,VideoUrlData.class);
                        viewHolder.videoImage.setImageURI(Uri.parse(videoUrlData.getVideoImage()));
                    }catch (JSONException e){
                    }
                    break;
            }
        }
    }


    /**
     * This is an inner class, so the click handler reads the adapter's itemClickListener at tap
     * time, and a listener set after holders exist still takes effect.
     */
    class MycaseViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout itemLayout;
        SimpleDraweeView imageLeft;
        SimpleDraweeView imageRight;
        LinearLayout percentLayout;
        JGCirclePercentView percentView;
        JGTextView contentText;
        LinearLayout weightLayout;
        RelativeLayout bottomLayout;
        ImageView praiseIcon;
        ImageView locationIcon;
        RelativeLayout videoLayout;
        SimpleDraweeView videoImage;
        LinearLayout bodyLayout;//体重
        LinearLayout bodyFatLayout;//体脂率
        LinearLayout fatLayout;//脂肪
        TextView bodyTypeText;
        TextView bodyFatTypeText;
        TextView fatTypeText;
        TextView bodyResultText;
        TextView bodyFatResultText;
        TextView fatResultText;
        TextView bodyLevelText;
        TextView bodyFatLevelText;
        TextView fatLevelText;

        public MycaseViewHolder(View view) {
            super(view);
            itemLayout= (RelativeLayout) view.findViewById(R.id.layoutitem_mycaselist);
            imageLeft= (SimpleDraweeView) view.findViewById(R.id.image1);
            imageRight= (SimpleDraweeView) view.findViewById(R.id.image2);
            percentLayout= (LinearLayout) view.findViewById(R.id.layout_cm_percent);
            percentView= (JGCirclePercentView) view.findViewById(R.id.jgCPV);
            contentText= (JGTextView) view.findViewById(R.id.text);
            weightLayout= (LinearLayout) view.findViewById(R.id.layout_cm_weight);
            bottomLayout= (RelativeLayout) view.findViewById(R.id.layout_cm_bottom);
            praiseIcon= (ImageView) view.findViewById(R.id.img_comment_prise);
            locationIcon= (ImageView) view.findViewById(R.id.imgitem_groupreal_location);
            videoLayout= (RelativeLayout) view.findViewById(R.id.layout_cm_video);
            videoImage= (SimpleDraweeView) view.findViewById(R.id.img_cm_videoimg);

            // The three measurement panels reuse the same child ids, so each text view is looked
            // up inside its own panel rather than from the root.
            bodyLayout= (LinearLayout) view.findViewById(R.id.item_layout_tz);
            bodyFatLayout= (LinearLayout) view.findViewById(R.id.item_layout_tzl);
            fatLayout= (LinearLayout) view.findViewById(R.id.item_layout_zf);
            bodyTypeText= (TextView) bodyLayout.findViewById(R.id.tv_health_type);
            bodyFatTypeText= (TextView) bodyFatLayout.findViewById(R.id.tv_health_type);
            fatTypeText= (TextView) fatLayout.findViewById(R.id.tv_health_type);
            bodyResultText= (TextView) bodyLayout.findViewById(R.id.tv_health_result);
            bodyFatResultText= (TextView) bodyFatLayout.findViewById(R.id.tv_health_result);
            fatResultText= (TextView) fatLayout.findViewById(R.id.tv_health_result);
            bodyLevelText= (TextView) bodyLayout.findViewById(R.id.tv_health_level);
            bodyFatLevelText= (TextView) bodyFatLayout.findViewById(R.id.tv_health_level);
            fatLevelText= (TextView) fatLayout.findViewById(R.id.tv_health_level);

            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemClickListener!=null){
                        // getAdapterPosition can be RecyclerView.NO_POSITION while the item is
                        // being removed or the adapter is being updated.
                        itemClickListener.onViewClick(v,getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * 设置item的点击事件监听器
     * @param listener OnViewClickListener接口
     */
    public void setOnItemClickListener(OnViewClickListener listener){
        itemClickListener=listener;
    }

    /**
     * 绑定BodyContent数据
     * @param content
     */
    public void bindBodyData(BodyContent content){
        // Bounds are required because setCompoundDrawables, unlike
        // setCompoundDrawablesWithIntrinsicBounds, draws nothing for a drawable without bounds;
        // the minimum size is used here.
        Drawable drawable=context.getResources().getDrawable(R.drawable.icon_hr_tz);
        drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
        viewHolder.bodyTypeText.setCompoundDrawables(drawable,null,null,null);
        viewHolder.bodyTypeText.setText("体重");
        drawable=context.getResources().getDrawable(R.drawable.icon_hr_tzl);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        viewHolder.bodyFatTypeText.setCompoundDrawables(drawable,null,null,null);
        viewHolder.bodyFatTypeText.setText("体脂率");
        drawable=context.getResources().getDrawable(R.drawable.icon_hr_zf);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        viewHolder.fatTypeText.setCompoundDrawables(drawable,null,null,null);
        viewHolder.fatTypeText.setText("脂肪");
        viewHolder.bodyResultText.setText(content.getWeight()+"kg");
        viewHolder.bodyFatResultText.setText(content.getFatPercentage()+"%");
        viewHolder.fatResultText.setText(content.getFatWeight()+"kg");
        // Physique codes map to a level string for setHealthLevel: 4, 7 and 8 give "2" (低), 1, 5
        // and 9 give "0" (正常), and anything else gives "1" (高); for example, 5 shows 正常. An
        // exception here stops the method, and bindItem's catch swallows it.
        int physique=Integer.valueOf(content.getPhysique());
        if(physique==4||physique==7||physique==8){
            this.setHealthLevel(viewHolder.bodyLevelText,"2");
        }else if(physique==1||physique==5||physique==9){
            this.setHealthLevel(viewHolder.bodyLevelText,"0");
        }else{
            this.setHealthLevel(viewHolder.bodyLevelText,"1");
        }
        this.setHealthLevel(viewHolder.bodyFatLevelText,content.getFatPercentageType());
        this.setHealthLevel(viewHolder.fatLevelText,content.getFatWeightType());
    }

    /**
     * 设置等级
     * @param view
     * @param joinType 0正常1高2低
     */
    public void setHealthLevel(TextView view,String joinType){
        // A numeric code outside 0 to 2, such as 3, falls to the default and shows 正常. A null or
        // non-numeric string throws instead.
        switch (Integer.valueOf(joinType)){
            case 0:
                view.setText("正常");
                view.setBackgroundResource(R.drawable.cornors_normal_solid40);
                break;
            case 1:
                view.setText("高");
                view.setBackgroundResource(R.drawable.cornors_max_solid40);
                break;
            case 2:
                view.setText("低");
                view.setBackgroundResource(R.drawable.cornors_min_solid40);
                break;
            default:
                view.setText("正常");
                view.setBackgroundResource(R.drawable.cornors_normal_solid40);
                break;
        }
    }
}
