/*
 * Collects a feedback type, a text and picked photos, then posts them as one feedback entry. Type
 * names and codes come from a dictionary endpoint into two lists with matching indices, and the
 * option dialog maps a chosen index back to a code. Photos come back through onActivityResult, are
 * shown as thumbnails in a three-column grid ending in an add tile, and are uploaded right away,
 * each URL stored under its local path. submitAdvice checks the type and text, then sends the URLs
 * of the paths still selected.
 */
package com.brasanix.mitao.activity.center;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fensato.www.listener.OnOptionSelectListener;
import com.fensato.www.lib.util.common.Logger;
import com.fensato.www.lib.util.common.ToastUtil;
import com.fensato.www.base.JGActivityBase;
import com.fensato.www.custom.LoadingDialog;
import com.fensato.www.custom.OptionDialog;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.ImageUploadTask2;
import com.brasanix.mitao.R;
import com.brasanix.mitao.adapter.GroupReleaseImageListAdapter;
import com.brasanix.mitao.entity.center.FeedbackData;
import com.brasanix.mitao.entity.center.ReturnTrueData;
import com.brasanix.mitao.upload.picker.CameraCapture;
import com.brasanix.mitao.utils.listener.OnViewClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 意见反馈页
 */
public class FeedbackActivity extends JGActivityBase implements View.OnClickListener, OnViewClickListener {
    private RecyclerView imageRecycler;
    private EditText adviceInput;
    private TextView typeText;
    private TextView submitButton;
    private RelativeLayout typeLayout;
    private GroupReleaseImageListAdapter imageAdapter;
    /**
     * Thumbnails in grid order, followed by the add tile while there is room; positions match the
     * adapter's items.
     */
    private List<Bitmap> imageList;

    private Bitmap placeholderBitmap;

    /**
     * typeNames[i] and typeCodes[i] describe the same type; typeNames ends with an extra "取消"
     * entry that has no code.
     */
    private ArrayList<String> typeNames = new ArrayList<>();
    private ArrayList<String> selectedPaths = new ArrayList<>();
    private ArrayList<String> typeCodes = new ArrayList<>();
    /**
     * Empty until a type is picked, and submitAdvice refuses to send while it is empty.
     */
    private String selectedTypeCode = "";
    private String imageUrls = "";
    /**
     * Local photo path to uploaded URL; entries stay after a photo is deleted, since submit only
     * reads paths still in selectedPaths.
     */
    private Map<String, String> uploadedUrls = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_c_feedback);
        addFinishBackButton();
        showTitle("意见反馈");
        initView();
        initData();
    }

    @Override
    protected void initView() {
        submitButton = (TextView) findViewById(R.id.jgTVAdvicePut);
        submitButton.setOnClickListener(this);
        adviceInput = (EditText) findViewById(R.id.jgETAdviceWord);
        imageRecycler = (RecyclerView) findViewById(R.id.recycler_release_img);
        typeText = (TextView) findViewById(R.id.jgETAdviceType);
        typeLayout = (RelativeLayout) findViewById(R.id.jgRLtype);
        typeLayout.setOnClickListener(this);
        imageRecycler.setFocusable(false);
        imageRecycler.setNestedScrollingEnabled(false);
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(this, 3);
        imageRecycler.setLayoutManager(mGridLayoutManager);
        imageList = new ArrayList<>();
        // Decoded once and reused as the add tile at the end of imageList.
        placeholderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.choosepicture);
        imageList.add(0, placeholderBitmap);
        imageAdapter = new GroupReleaseImageListAdapter(this, imageList);
        imageAdapter.setOnItemClickListener(this);
        imageRecycler.setAdapter(imageAdapter);
    }

    @Override
    protected void initData() {
        loadFeedbackTypes();
    }

    private void loadFeedbackTypes() {
        new ApiRequest<FeedbackData>("api/sys/common/meetao_advice_dict", this, new Class[]{FeedbackData.class}) {
            @Override
            public void onSuccess(FeedbackData data) {
                for (int i = 0; i < data.getResult().size(); i++) {
                    // Names and codes are appended together so the dialog index found in one list
                    // finds the code in the other.
                    typeNames.add(data.getResult().get(i).getName());
                    typeCodes.add(data.getResult().get(i).getId());
                }
                typeNames.add("取消");
            }
        }.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jgTVAdvicePut:
                submitAdvice();
                break;
            case R.id.jgRLtype:
                showTypeDialog();
                break;
        }
    }

    private void submitAdvice() {
        if (selectedTypeCode.length() <= 0) {
            ToastUtil.show(this, "请选择反馈意见类型！");
            return;
        }
        String advice = adviceInput.getText().toString().trim();
        if (advice.length() <= 0) {
            ToastUtil.show(this, "请输入意见内容！");
            return;
        }
        ApiRequest<ReturnTrueData> request = new ApiRequest<ReturnTrueData>("api/sys/common/meetao_advice-add-action", this, new Class[]{ReturnTrueData.class}) {
            @Override
            public void onSuccess(ReturnTrueData data) {
                onSubmitResult(data);
            }
        };
        request.addParam("clientType", "android");
        request.addParam("typeCode", selectedTypeCode);
        // Sends the submit moment as epoch milliseconds.
        request.addParam("adviceTime", System.currentTimeMillis());
        request.addParam("advice", advice);
        // imageUrls holds the uploaded URLs of the photos still selected. If an upload is still
        // running, the text is submitted without those images.
        ArrayList<String> urls = new ArrayList<>();
        for (String path : selectedPaths) {
            String url = uploadedUrls.get(path);
            if (url != null) {
                urls.add(url);
            }
        }
        // ArrayList.toString joins the URLs as "[u1, u2]"; with no finished uploads the imageUrls
        // parameter is left out.
        imageUrls = urls.isEmpty() ? "" : urls.toString();
        if (imageUrls.length() > 0) {
            request.addParam("imageUrls", imageUrls);
        }
        request.execute();
    }

    private void onSubmitResult(ReturnTrueData data) {
        if (data.isResult()) {
            ToastUtil.show(this, "反馈成功！");
            finish();
        } else {
            ToastUtil.show(this, "反馈失败，请稍后再试！");
        }
    }

    OptionDialog typeDialog;

    private void showTypeDialog() {
        typeDialog = new OptionDialog(this, "请选择意见类型", new OnOptionSelectListener() {
            @Override
            public void onOptionSelected(int type, String data) {
                if (!data.equals("取消")) {
                    typeText.setText(data);
                    // The option index is used directly on typeCodes, which holds the same order
                    // as typeNames.
                    selectedTypeCode = typeCodes.get(type);
                } else {
                    typeDialog.dismiss();
                }
            }
        });
        typeDialog.show();
        // Options are set after show; typeNames stays empty if the dictionary request has not
        // returned yet.
        typeDialog.setOptions(typeNames);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            // data must be non-null here. Inserting each reversed path at the same index puts the
            // grid back in picker order: a,b,c becomes c,b,a in selectedPaths and uploads but
            // a,b,c in the grid.
            Collections.reverse(photos);
            selectedPaths.addAll(photos);
            if (photos.size() > 0) {
                // Removes the last entry, the add tile, before the new thumbnails are inserted
                // where it stood.
                imageList.remove(imageList.size() - 1);
                int imageCount = imageList.size();
                for (int i = 0; i < photos.size(); i++) {
                    BitmapFactory.Options options1 = new BitmapFactory.Options();
                    options1.inPreferredConfig = null;
                    // A sample size of 8 decodes at one eighth of the width and height, and a null
                    // config lets the decoder choose the pixel format.
                    options1.inSampleSize = 8;
                    Bitmap bitmap = BitmapFactory.decodeFile(photos.get(i), options1);
                    imageList.add(imageCount, bitmap);
                }
                uploadImages(photos);
                // The add tile returns only while the grid holds fewer than 8 entries.
                if (imageList.size() < 8) {
                    imageList.add(imageList.size(), placeholderBitmap);
                }
                imageAdapter.notifyDataSetChanged();
            }
        }
        // Request code 101 only writes a log line.
        if (requestCode == 101) {
            Logger.info("选择地址回调");
        }
    }

    /**
     * The parameter holds local paths and hides the field of the same name; the loading dialog
     * stays up until this batch reports back.
     */
    private void uploadImages(final ArrayList<String> imageUrls) {
        dialog = LoadingDialog.create(this);
        dialog.show();
        new ImageUploadTask2(imageUrls, this) {
            @Override
            public void onUploaded(List<String> result) {
                Logger.info(result.toString());
                // Each uploaded URL is kept by its local path, so every batch is kept and
                // deleted photos can be left out at submit time.
                for (int i = 0; i < result.size() && i < imageUrls.size(); i++) {
                    uploadedUrls.put(imageUrls.get(i), result.get(i));
                }
                FeedbackActivity.this.dialog.cancel();
            }
        }.execute();
    }

    @Override
    public void onViewClick(View view, int position) {
        switch (view.getId()) {
            case R.id.layoutitem_g_releaseparent:
                // A position past the last photo is the add tile; the picker may return 10 minus
                // the grid's item count, so 3 photos plus the tile allow 6 more.
                if (position >= selectedPaths.size()) {
                    new CameraCapture(this, 2).openPhotoPicker(10 - imageAdapter.getItemCount(), false);
                }
                break;
            case R.id.layoutitem_g_releasedele:
                // A thumbnail and its path are removed at the same position; when exactly 8 paths
                // are left, the add tile is put back at index 8.
                imageList.remove(position);
                if (selectedPaths != null) {
                    selectedPaths.remove(position);
                    if (selectedPaths.size() == 8) {
                        imageList.add(8, placeholderBitmap);
                    }
                }
                imageAdapter.notifyDataSetChanged();
                break;
        }
    }
}
