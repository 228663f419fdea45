/*
 * Binds diary note entries into rows showing day, month, content, time and a nine-cell media grid,
 * and opens the single-diary screen when a grid cell is tapped. Media arrives as a JSON string:
 * one object for a video, which becomes a single cover picture, or an array of pictures otherwise.
 * The click handler reads the adapter's data at tap time, and the first entry's delete flag
 * decides whether that entry is left out of the list passed on and how far the row index is
 * shifted.
 */
package com.brasanix.mitao.adapter;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fensato.www.lib.util.common.ActivityNavigator;
import com.fensato.www.lib.util.common.Logger;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.group.SingleDiaryDetailsActivity;
import com.brasanix.mitao.entity.group.DiaryDetailsData;
import com.brasanix.mitao.entity.group.PictureModel;
import com.brasanix.mitao.entity.group.VideoModel;
import com.brasanix.mitao.views.LGNineGrideView;

import java.util.ArrayList;
import java.util.List;

public class DiaryDetailsAdapter extends BaseQuickAdapter {


    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Every item must be a NoteListBean; any other type fails with a ClassCastException here.
        bindItem(helper, (DiaryDetailsData.ResultBean.NoteListBean) item);
    }

    public DiaryDetailsAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    protected void bindItem(final BaseViewHolder holder, DiaryDetailsData.ResultBean.NoteListBean item) {
        Logger.log("getAdapterPosition():" + holder.getAdapterPosition());
        final LGNineGrideView nineGridView = holder.getView(R.id.nineGrid);
        nineGridView.setEnabled(false);
        holder.setText(R.id.tv_diary_day, item.getNoteDay());
        holder.setText(R.id.tv_diary_month, item.getNoteMonth());
        holder.setText(R.id.tv_diary_content, item.getContent());
        holder.setText(R.id.iv_diary_time, item.getViewTime());
        // The row at adapter position 1 never shows media: its grid is hidden and no click
        // listener is attached to it.
        if (holder.getAdapterPosition() == 1) {
            nineGridView.setVisibility(View.GONE);
        } else {
            ArrayList<PictureModel> arrayList = new ArrayList<>();
            // A null media type would throw here, because equals is called on the value itself.
            if (item.getMediaType().equals("video")) {
                Logger.logWithTag("LIUKAI", item.getMedia());
                // A video's media string is one JSON object; its cover image and its size, turned
                // into strings, fill a single PictureModel.
                VideoModel video = JSON.parseObject(item.getMedia(), VideoModel.class);
                PictureModel pictureModel = new PictureModel();
                pictureModel.setUrl(video.getVideoImage());
                pictureModel.setHeight(video.getHeight() + "");
                pictureModel.setWidth(video.getWidth() + "");
                arrayList.add(pictureModel);
                nineGridView.setVideo(true);
            } else {//图片
                // Any media type other than "video" is parsed as a JSON array of pictures, and all
                // of them are shown.
                arrayList.addAll(JSON.parseArray(item.getMedia(), PictureModel.class));
                nineGridView.setVideo(false);
            }

            nineGridView.setVisibility(View.VISIBLE);
            nineGridView.setPictureModels(arrayList);

            nineGridView.setOnItemClickListener(new LGNineGrideView.OnItemClickListener() {
                @Override
                public void onItemClick(int position, View view) {
                    // The creation time, goods code and user id all come from the first data
                    // entry, not from the tapped row.
                    String createTime = "" + ((DiaryDetailsData.ResultBean.NoteListBean) getData().get(0)).getCreateTime();
                    String goodsCode = ((DiaryDetailsData.ResultBean.NoteListBean) getData().get(0)).getGoodsCode();
                    String useid = ((DiaryDetailsData.ResultBean.NoteListBean) getData().get(0)).getUserId();
                    String infoList;
                    String pos;

                    // With isDel "0", the first entry is dropped from the list and the index drops
                    // by 2, so adapter position 4 sends pos "2"; otherwise the full list is sent
                    // and the same row sends pos "3".
                    if (((DiaryDetailsData.ResultBean.NoteListBean) getData().get(0)).getIsDel().equals("0")) {
                        //首条不在列表中，下标再减一
                        infoList = JSON.toJSONString(getData().subList(1, getData().size()));
                        pos = "" + (holder.getAdapterPosition() - 2);
                    } else {
                        infoList = JSON.toJSONString(getData());
                        pos = "" + (holder.getAdapterPosition() - 1);
                    }
                    // Extras are passed as alternating key and value strings, and picpos is the
                    // index of the tapped cell inside the grid.
                    ActivityNavigator.startActivity((Activity) mContext, SingleDiaryDetailsActivity.class, false, false,
                            "comeType", "1", "info", infoList, "item", pos, "goodsCode", goodsCode, "createTime", createTime, "noteUserId", useid, "picpos", "" + position);

                }
            });

        }

    }
}
