/*
 * Collects the return-shipping details for a refund order: a courier picked from a list fetched
 * from the server, a tracking number, an optional note with a 170-character counter, and optional
 * photos. Chosen photos live in selectedImagePaths with a camera placeholder kept as the last
 * entry. showImagePaths mirrors that list without the placeholder and backs a full-screen pager
 * that swaps places with the form. Submitting checks the courier and tracking number and asks for
 * confirmation. It uploads any photos first and only then sends the shipping request, whose
 * success is broadcast over EventBus with status 7 and the order id.
 */
package com.brasanix.mitao.activity.shop;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fensato.www.lib.util.common.Logger;
import com.fensato.www.lib.util.common.ToastUtil;
import com.fensato.www.base.JGActivityBase;
import com.fensato.www.custom.LoadingDialog;
import com.fensato.www.custom.port.LoopView;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.ImageUploadTask2;
import com.fensato.www.http.request.ErrorRequest;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.group.CameraViewActivity;
import com.brasanix.mitao.adapter.shop.SelectImageAdapter;
import com.brasanix.mitao.adapter.shop.ShowImageAdapter;
import com.brasanix.mitao.entity.center.ReturnTrueData;
import com.brasanix.mitao.entity.eventbus.EventMessage;
import com.brasanix.mitao.entity.shop.RefundParam;
import com.brasanix.mitao.upload.picker.CameraCapture;
import com.brasanix.mitao.utils.helper.AppUtils;
import com.brasanix.mitao.utils.listener.OnCompleteListener;
import com.brasanix.mitao.utils.listener.OnViewClickListener;
import com.brasanix.mitao.views.MyEditText;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：退货申请信息录入
 **/
public class RefundExpressActivity extends JGActivityBase implements View.OnClickListener, OnViewClickListener {
    private ScrollView contentLayout;
    private ViewPager imageViewPager;
    private RecyclerView expressImageRecycler;
    private SelectImageAdapter selectImageAdapter;
    private ShowImageAdapter showImageAdapter;
    /**
     * placeholderImageUri is the android.resource URI of the camera icon used as the add-photo
     * tile; cameraImagePath holds the single path returned by the camera screen, if any.
     */
    private String placeholderImageUri, cameraImagePath;
    /**
     * orderId and refundOrderId come from the launching intent; shippingId and shippingName stay
     * null until a courier is chosen in the dialog, and an empty shippingId blocks submission.
     */
    private String orderId, refundOrderId, shippingId, shippingName;
    /**
     * Selected photo paths followed by the placeholder URI as the final entry; onActivityResult
     * removes it and re-appends it so new photos go before it.
     */
    private List<String> selectedImagePaths = new ArrayList<>();
    /**
     * Same paths minus the trailing placeholder; the pager adapter shares this instance, so it is
     * refilled in place rather than replaced.
     */
    private List<String> showImagePaths = new ArrayList<>();
    private TextView applyExpressButton, expressTypeText,wordCountText;
    private LinearLayout expressTypeLayout;
    private MyEditText expressNumEdit, expressMessageEdit;
    private Dialog loadingDialog, expressDialog;
    /**
     * One {"url": ...} object per uploaded image, in upload order; stays null until an upload
     * finishes, and while null submitRefund omits shippingImgs.
     */
    private JSONArray imageJsonArray;
    /**
     * Courier entries from the last non-empty list response, index-aligned with expressNames.
     */
    private List<RefundParam.result> expressList = new ArrayList<>();
    private View expressDialogView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_refund_express);
        addFinishBackButton();
        showTitleWithColorAndSize("填写退货信息", getResources().getColor(R.color.color_252122), 1, 18);
        initView();
        orderId = getIntent().getStringExtra("orderId");
        refundOrderId = getIntent().getStringExtra("refundOrderId");
        placeholderImageUri = Uri.parse("android.resource://" + getResources().getResourcePackageName(R.drawable.icon_camera_gay) + "/" +
                getResources().getResourceTypeName(R.drawable.icon_camera_gay) + "/" + getResources().getResourceEntryName(R.drawable.icon_camera_gay)).toString();
        // The placeholder is added before initData, so both adapters start from [placeholder] and
        // the pager list starts empty.
        selectedImagePaths.add(placeholderImageUri);
        initData();
    }

    @Override
    protected void initView() {
        contentLayout = (ScrollView) findViewById(R.id.content_layout);
        imageViewPager = (ViewPager) findViewById(R.id.viewpager_showbig);
        expressTypeLayout = (LinearLayout) findViewById(R.id.express_type_layout);
        expressTypeText = (TextView) findViewById(R.id.tv_express_type);
        expressNumEdit = (MyEditText) findViewById(R.id.et_express_num);
        expressMessageEdit = (MyEditText) findViewById(R.id.et_express_message);
        wordCountText = (TextView) findViewById(R.id.tv_express_message_most_num);
        applyExpressButton = (TextView) findViewById(R.id.tv_apply_express);
        expressImageRecycler = (RecyclerView) findViewById(R.id.express_image_recycle);
    }

    @Override
    protected void initData() {
        // The grid sits inside the ScrollView; it neither takes focus nor scrolls on its own,
        // leaving scrolling to the outer view.
        expressImageRecycler.setFocusable(false);
        expressImageRecycler.setNestedScrollingEnabled(false);
        // Three photo tiles per row.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        expressImageRecycler.setLayoutManager(manager);
        selectImageAdapter = new SelectImageAdapter(getApplication(), selectedImagePaths);
        expressImageRecycler.setAdapter(selectImageAdapter);
        selectImageAdapter.setClickListener(this);
        initShowImageAdapter();
        expressMessageEdit.addTextChangedListener(wordCountWatcher);
        expressTypeLayout.setOnClickListener(this);
        applyExpressButton.setOnClickListener(this);
    }

    /**
     * Hides the title bar and the form and shows the pager at the tapped index; hideBigImage
     * undoes all three steps. Grid and pager indexes match because showImagePaths holds the same
     * entries in the same order, minus the last.
     */
    private void showBigImage(int position) {
        Logger.debug("position====" + position);
        hideTitleBar();
        contentLayout.setVisibility(View.GONE);
        imageViewPager.setVisibility(View.VISIBLE);
        imageViewPager.setCurrentItem(position);
    }

    @Override
    public void onViewClick(View view, int position) {
        switch (view.getId()) {
            case R.id.layoutitem_g_releaseparent:
                // 最后一项是添加图片的占位图
                if (position == selectedImagePaths.size() - 1 && selectedImagePaths.size() < 4) {
                    startActivityForResult(new Intent(this, CameraViewActivity.class)
                            .putExtra("type", 2)
                            .putExtra("state", 257)
                            .putExtra("comeType", "imageType")
                            .putExtra("picNum", 4 - selectImageAdapter.getItemCount()), 1);
                    overridePendingTransition(R.anim.popup_enter, 0);
                } else {
                    showBigImage(position);
                }
                break;
            case R.id.layoutitem_g_releasedele:
                Logger.debug("删除");
                if (position != selectedImagePaths.size()) {
                    selectedImagePaths.remove(position);
                }
                selectImageAdapter.notifyDataSetChanged();
                // The pager is refilled only while the list is non-empty, because
                // refreshBigImagePager takes subList(0, size - 1), which throws on an empty list.
                if (!selectedImagePaths.isEmpty()) {
                    refreshBigImagePager();
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Handles the courier row and the apply button, plus the takePhoto, choosePhoto and cancel
        // ids; those last three close loadingDialog after acting.
        switch (view.getId()) {
            case R.id.express_type_layout:
                loadExpressList();
                break;
            case R.id.tv_apply_express:
                // The courier is checked first, then the tracking number; the confirmation dialog
                // appears only when both are present.
                if (TextUtils.isEmpty(shippingId)) {
                    ToastUtil.showToast(getApplication(), "请选择快递公司");
                } else if (TextUtils.isEmpty(expressNumEdit.getText().toString())) {
                    ToastUtil.showToast(getApplication(), "请填写快递单号");
                } else {
                    AppUtils.showConfirmDialog(this, "请确认填写信息正确?", new OnCompleteListener() {
                        @Override
                        public void onComplete() {
                            // With photos, submission waits for the upload callback; without
                            // photos, the request is sent at once.
                            if (showImagePaths != null && showImagePaths.size() > 0) {
                                uploadImages(showImagePaths);
                            } else {
                                submitRefund();
                            }
                        }
                    });

                }
                break;
            case R.id.takePhoto:
                startActivityForResult(new Intent(this, CameraViewActivity.class)
                        .putExtra("type", 2)
                        .putExtra("state", 257), 1);
                loadingDialog.cancel();
                break;
            case R.id.choosePhoto:
                // Opens the photo picker allowing 4 minus the adapter's item count selections.
                new CameraCapture(this, 2).openPhotoPicker(4 - selectImageAdapter.getItemCount(), false);
                loadingDialog.cancel();
                break;
            case R.id.cancel:
                loadingDialog.cancel();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results are handled, so a cancelled camera screen leaves the list
        // untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // 先移除末尾的占位图，添加新图片后再放回末尾
                    selectedImagePaths.remove(selectedImagePaths.size() - 1);
                    // The camera screen returns either a single "path" or, when that is empty, a
                    // "pathList" whose already-present entries are skipped. Example: [a,
                    // placeholder] with pathList [a, b] becomes [a], then [a, b], then [a, b,
                    // placeholder].
                    cameraImagePath = data.getStringExtra("path");
                    if (TextUtils.isEmpty(cameraImagePath)) {
                        List<String> listImagePath = data.getStringArrayListExtra("pathList");
                        for (String path : listImagePath) {
                            if (!selectedImagePaths.contains(path)) {
                                selectedImagePaths.add(path);
                            }
                        }
                        selectedImagePaths.add(placeholderImageUri);
                    } else {
                        selectedImagePaths.add(cameraImagePath);
                        selectedImagePaths.add(placeholderImageUri);
                    }
                    selectImageAdapter.notifyDataSetChanged();
                    // The pager is refilled right away, so the next tap on a photo tile shows the
                    // new photos.
                    refreshBigImagePager();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Copies every entry except the trailing placeholder, e.g. [a, b, placeholder] gives [a, b],
     * then notifies the pager.
     */
    public void refreshBigImagePager() {
        showImagePaths.clear();
        showImagePaths.addAll(selectedImagePaths.subList(0, selectedImagePaths.size() - 1));
        showImageAdapter.notifyDataSetChanged();
    }

    /**
     * Creates the pager adapter once over showImagePaths; tapping a page returns to the form.
     */
    public void initShowImageAdapter() {
        showImagePaths.clear();
        showImagePaths.addAll(selectedImagePaths.subList(0, selectedImagePaths.size() - 1));
        // The pager adapter holds the showImagePaths list itself, so refreshBigImagePager only refills
        // that list and notifies the adapter.
        showImageAdapter = new ShowImageAdapter(showImagePaths, getApplication());
        showImageAdapter.setOnItemClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View view, int position) {
                hideBigImage();
            }
        });
        imageViewPager.setAdapter(showImageAdapter);
    }

    private void hideBigImage() {
        showTitleBar();
        contentLayout.setVisibility(View.VISIBLE);
        imageViewPager.setVisibility(View.GONE);
    }

    private List<String> expressNames = new ArrayList<>();

    /**
     * Builds a new bottom-anchored sheet on each call, showing expressNames in a wheel. Complete
     * writes the selected name to the courier row and resolves it to an id through selectExpress;
     * Cancel only closes the sheet.
     */
    private void showExpressDialog() {
        expressDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        expressDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_express_layout, null);
        TextView cancelView = (TextView) expressDialogView.findViewById(R.id.tv_cancel);
        TextView completeView = (TextView) expressDialogView.findViewById(R.id.tv_complete);
        final LoopView loopView = (LoopView) expressDialogView.findViewById(R.id.dialog_loopview);
        loopView.setDataList(expressNames);
        completeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expressTypeText.setText(expressNames.get(loopView.getSelectedItem()));
                expressDialog.cancel();
                selectExpress(expressNames.get(loopView.getSelectedItem()));
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expressDialog.cancel();
            }
        });

        loopView.setBg(true);
        expressDialog.setContentView(expressDialogView);
        Window dialogWindow = expressDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        expressDialog.show();
        // After the sheet is shown, its window width is set to the display width.
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = expressDialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = display.getWidth();    //宽度设置为屏幕
        expressDialog.getWindow().setAttributes(p);     //设置生效
    }

    /**
     * 选择快递
     */
    private void selectExpress(String name) {
        // Matches by display name over the whole list without stopping, so if two couriers share a
        // name the later one wins; no match leaves the previous shippingId and shippingName.
        for (RefundParam.result result : expressList) {
            if (result.getName().equals(name)) {
                shippingId = result.getValue();
                shippingName=name;
            }
        }
    }

    /**
     * 上传图片
     */
    private void uploadImages(List<String> images) {
        // loadingDialog is created here and cancelled in the upload callback after submitRefund
        // has started the request.
        loadingDialog = LoadingDialog.createLoadingDialog(this);
        loadingDialog.show();
        new ImageUploadTask2(images, this) {
            @Override
            public void onUploaded(List<String> url) {
                Logger.info(url.toString());
                imageJsonArray = new JSONArray();
                JSONObject jsonObject;
                // Example: URLs u1 and u2 give [{"url":"u1"},{"url":"u2"}], which submitRefund
                // sends as the shippingImgs string.
                for (int i = 0; i < url.size(); i++) {
                    jsonObject = new JSONObject();
                    jsonObject.put("url", url.get(i));
                    imageJsonArray.add(jsonObject);
                }
                submitRefund();
                loadingDialog.cancel();
                Logger.info(imageJsonArray.toString());
            }
        }.execute();
    }

    /**
     * 快递列表
     */
    private void loadExpressList() {
        ApiRequest<RefundParam> request = new ApiRequest<RefundParam>("api/sys/common/meetao_dict_courier-action.json", true, getApplicationContext(), new Class[]{RefundParam.class}) {
            @Override
            public void onSuccess(RefundParam result) {
                // A null or empty courier list keeps the previous lists and shows no dialog.
                // Otherwise both lists are cleared and refilled in the same order before the
                // dialog opens, keeping names and entries index-aligned.
                if (result.getResult() != null && result.getResult().size() > 0) {
                    expressNames.clear();
                    expressList.clear();
                    expressList.addAll(result.getResult());
                    for (RefundParam.result express : result.getResult()) {
                        expressNames.add(express.getName());
                    }
                    showExpressDialog();
                }
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
            }

            @Override
            public void onError(ErrorRequest error) {
                super.onError(error);
                // Only this exact server message, saying the account is logged in on another
                // device, sends the user to the login entry screen.
                if (error.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")) {
                    AppUtils.openLoginSplash(RefundExpressActivity.this);
                }
            }
        };
        // Requests up to 100 couriers in one call.
        request.addParam("limit", 100);
        request.execute();
    }

    /**
     * 提交退/退款申请信息
     */
    private void submitRefund() {
        String refundMessage = expressMessageEdit.getText().toString();
        // Sends the shipping info for refundOrderId and orderId. The status-7 message is posted on
        // every success callback, but the screen closes only when the server's result flag is
        // true.
        ApiRequest<ReturnTrueData> request = new ApiRequest<ReturnTrueData>("/api/shop/addRefundInfo.json", true, getApplicationContext(), new Class[]{ReturnTrueData.class}) {
            @Override
            public void onSuccess(ReturnTrueData result) {
                EventBus.getDefault().post(new EventMessage(7,orderId));
                if (result.isResult()) {
                    RefundExpressActivity.this.finish();
                }
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
            }

            @Override
            public void onError(ErrorRequest error) {
                super.onError(error);
                if (error.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")) {
                    AppUtils.openLoginSplash(RefundExpressActivity.this);
                }
            }
        };
        request.addParam("refundOrderId", refundOrderId);
        request.addParam("orderId", orderId);
        request.addParam("shippingNo", expressNumEdit.getText().toString());
        request.addParam("shippingName", shippingName);
        request.addParam("shippingId", shippingId);
        // shippingDesc is sent only when a note was typed, and shippingImgs only once an upload
        // has produced imageJsonArray.
        if (!TextUtils.isEmpty(refundMessage)) {
            request.addParam("shippingDesc", refundMessage);
        }
        if (imageJsonArray != null && !TextUtils.isEmpty(imageJsonArray.toString())) {
            request.addParam("shippingImgs", imageJsonArray.toString());
        }
        request.execute();
    }

    TextWatcher wordCountWatcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The remaining count is 170 minus the current length; for example, 20 typed
            // characters shows 150.
            int Max = 170;//最大字数
            int most_num = Max - editable.length();
            wordCountText.setText("您还可以输入" + most_num + "字");
        }
    };
}
