/*
 * An Android screen where the user applies for a refund on one order, named by the "orderId"
 * extra, which every server request sends. On start it loads the contact phone and maximum amount.
 * The type and reason rows each fetch options into a wheel picker, and the chosen name is mapped
 * back to a server value. The goods row fetches the order's goods into a selection popup, and the
 * result becomes a goodsInfo string from which the server computes the amount. Images live in a
 * grid list that always ends with an add-image placeholder, mirrored without it for a full-screen
 * pager. Submitting validates, confirms, optionally uploads images, then posts the application.
 */
package com.brasanix.mitao.activity.shop;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fensato.www.lib.util.common.Logger;
import com.fensato.www.lib.util.common.ToastUtil;
import com.fensato.www.base.ActivityStack;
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
import com.brasanix.mitao.entity.ReturnData;
import com.brasanix.mitao.entity.center.ReturnTrueData;
import com.brasanix.mitao.entity.eventbus.EventMessage;
import com.brasanix.mitao.entity.shop.OrderBean;
import com.brasanix.mitao.entity.shop.RefundGoodsData;
import com.brasanix.mitao.entity.shop.RefundMoneyPhone;
import com.brasanix.mitao.entity.shop.RefundParam;
import com.brasanix.mitao.upload.picker.CameraCapture;
import com.brasanix.mitao.utils.helper.AppUtils;
import com.brasanix.mitao.utils.listener.OnCompleteListener;
import com.brasanix.mitao.utils.listener.OnRefreshListener;
import com.brasanix.mitao.utils.listener.OnViewClickListener;
import com.brasanix.mitao.views.MyEditText;
import com.brasanix.mitao.views.popup.RefundGoodsPopup;

import org.greenrobot.eventbus.EventBus;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class ApplyRefundActivity extends JGActivityBase implements View.OnClickListener, OnViewClickListener {

    //滚动内容
    private ScrollView contentLayout;
    //图片查看
    private ViewPager bigImagePager;
    //退款类型
    private LinearLayout refundTypeLayout;
    private TextView refundTypeText;
    //退款原因
    private LinearLayout refundReasonLayout;
    private TextView refundReasonText;
    //退款商品选择
    private LinearLayout refundGoodLayout;
    private TextView refundGoodText;
    //退款金额
    private RelativeLayout refundMoneyLayout;
    private TextView refundMoneyText;
    private TextView refundMostMoneyText;
    private MyEditText messageEdit;
    private TextView messageLastNumText;
    //退款申请手机号
    private TextView refundPhoneText;
    //图片
    private RecyclerView goodsImageRecycler;
    /**
     * URI of the camera drawable, stored as the last element of imagePaths so the grid shows an
     * add cell after the chosen images.
     */
    private String placeholderImageUri;
    private SelectImageAdapter selectImageAdapter;
    //申请退款
    private TextView applyRefundButton;
    private Dialog imageSelectDialog;
    private View pickerView;
    private Dialog pickerDialog;

    /**
     * Backing list of the grid adapter, shared by reference; every change removes or re-adds the
     * placeholder so it stays the last element.
     */
    private List<String> imagePaths = new ArrayList<>();
    /**
     * Same paths as imagePaths minus the trailing placeholder; the pager adapter and the submit
     * step both read this list.
     */
    private List<String> displayImagePaths = new ArrayList<>();
    private String cameraImagePath;
    private ShowImageAdapter showImageAdapter;
    private String orderId;
    private RefundGoodsPopup goodsSelectPopup;
    /**
     * Holds whichever option list, types or reasons, was fetched last, in the same order as
     * pickerItems.
     */
    private List<RefundParam.result> refundParamOptions = new ArrayList<>();
    /**
     * Server value of the chosen type, not its display name; empty until a picker selection
     * matches.
     */
    private String refundType;
    private String refundReason;
    private String refundAmount;
    private List<RefundGoodsData.result> refundGoods = new ArrayList<>();
    /**
     * Null until goods are chosen; "0" when the whole order is selected, otherwise a JSON array of
     * the chosen goods.
     */
    private String goodsInfo;
    /**
     * "0" when every unit of every item is selected, "1" otherwise; set by buildGoodsInfo and sent
     * with goodsInfo.
     */
    private String isAll = "1";
    /**
     * Sum of refund quantities over checked goods, shown in the goods row as the selected count.
     */
    private int selectedGoodsCount;
    private String refundPhone;
    /**
     * Uploaded image URLs as objects with a "url" key; stays null when no images were uploaded, so
     * "imgs" is then omitted.
     */
    private JSONArray uploadedImages;
    /**
     * Display names for the wheel picker, refilled before each showPicker call.
     */
    private List<String> pickerItems = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_apply_refund);
        addFinishBackButton();
        showTitleWithColorAndSize("申请退款", getResources().getColor(R.color.color_252122), 1, 18);

        // Every request below sends this value as the "orderId" parameter.
        orderId = getIntent().getStringExtra("orderId");
        initView();

        // 列表末尾的添加图片占位
        placeholderImageUri = Uri.parse("android.resource://"+ getResources().getResourcePackageName(R.drawable.icon_camera_gay)
                + "/" + getResources().getResourceTypeName(R.drawable.icon_camera_gay)
                + "/" + getResources().getResourceEntryName(R.drawable.icon_camera_gay)).toString();
        // The placeholder must be in the list before initData, because setupBigImagePager takes
        // subList(0, size-1), which throws on an empty list.
        imagePaths.add(placeholderImageUri);

        initData();
        requestRefundPhone();
    }

    @SuppressLint("WrongViewCast")
    @Override
    protected void initView() {
        contentLayout = (ScrollView) findViewById(R.id.content_layout);
        bigImagePager = (ViewPager) findViewById(R.id.viewpager_showbig);

        refundTypeLayout = (LinearLayout) findViewById(R.id.refund_type_layout);
        refundTypeText = (TextView) findViewById(R.id.tv_refund_type);
        refundReasonLayout = (LinearLayout) findViewById(R.id.refund_reason_layout);
        refundReasonText = (TextView) findViewById(R.id.tv_refund_reason);
        refundGoodLayout = (LinearLayout) findViewById(R.id.refund_good_layout);
        refundGoodText = (TextView) findViewById(R.id.tv_refund_good);
        refundMoneyLayout = (RelativeLayout) findViewById(R.id.refund_money_layout);
        refundMoneyText = (TextView) findViewById(R.id.tv_refund_money);
        refundMostMoneyText = (TextView) findViewById(R.id.tv_refund_most_money);
        messageEdit = (MyEditText) findViewById(R.id.et_refund_message);
        messageLastNumText = (TextView) findViewById(R.id.tv_refund_message_last_num);
        refundPhoneText = (TextView) findViewById(R.id.et_refund_phone);
        goodsImageRecycler = (RecyclerView) findViewById(R.id.refund_image_recycle);
        applyRefundButton = (TextView) findViewById(R.id.tv_apply_refund);
    }

    @Override
    protected void initData() {
        refundTypeLayout.setOnClickListener(this);
        refundReasonLayout.setOnClickListener(this);
        refundGoodLayout.setOnClickListener(this);
        applyRefundButton.setOnClickListener(this);

        // The grid sits inside a ScrollView, so it takes no focus and does no nested scrolling,
        // letting the outer view do all scrolling.
        goodsImageRecycler.setFocusable(false);
        goodsImageRecycler.setNestedScrollingEnabled(false);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        goodsImageRecycler.setLayoutManager(layoutManager);
        // The adapter keeps the imagePaths list itself, so later edits to that list only need
        // notifyDataSetChanged.
        selectImageAdapter = new SelectImageAdapter(getApplication(), imagePaths);
        goodsImageRecycler.setAdapter(selectImageAdapter);
        selectImageAdapter.setClickListener(this);

        setupBigImagePager();

        messageEdit.addTextChangedListener(messageLengthWatcher);
    }

    TextWatcher messageLengthWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }
        public void afterTextChanged(Editable s) {
            // Counts down from 170; for example 20 typed characters give 150 remaining.
            int lastLength = 170 - s.length();
            messageLastNumText.setText("您还可以输入"+lastLength+"字");
        }
    };

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Both image launches, the photo option and the add cell, use request code 1.
            if ((reqCode == 1)) {

                // 先移除占位，添加新图片后再放回末尾
                imagePaths.remove(imagePaths.size()-1);
                cameraImagePath = data.getStringExtra("path");
                // A camera shot returns one "path"; otherwise a "pathList" is read, and paths
                // already in the grid are skipped.
                if (TextUtils.isEmpty(cameraImagePath)){
                    List<String> list = data.getStringArrayListExtra("pathList");
                    for (String path : list) {
                        if (!imagePaths.contains(path)) {
                            imagePaths.add(path);
                        }
                    }
                    imagePaths.add(placeholderImageUri);
                } else {
                    imagePaths.add(cameraImagePath);
                    imagePaths.add(placeholderImageUri);
                }

                selectImageAdapter.notifyDataSetChanged();
                // Keeps the pager's list in step with the grid after the change.
                refreshBigImagePager();
            }
        }
    }

    public void setupBigImagePager() {

        displayImagePaths.clear();
        // Drops the placeholder; for [a, b, placeholder] the pager shows [a, b], so grid positions
        // match pager positions.
        displayImagePaths.addAll(imagePaths.subList(0, imagePaths.size()-1));

        showImageAdapter = new ShowImageAdapter(displayImagePaths, getApplication());
        showImageAdapter.setOnItemClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v, int position) {
                // Tapping a full-screen image returns to the form.
                hideBigImage();
            }
        });
        bigImagePager.setAdapter(showImageAdapter);
    }

    /**
     * 跳转到大图片查看
     */
    private void showBigImage(int position) {
        Logger.debug("position===="+position);
        // The form is hidden while the pager is shown; hideBigImage restores the title bar and the
        // form.
        dismissWithAnimation();
        contentLayout.setVisibility(View.GONE);
        bigImagePager.setVisibility(View.VISIBLE);

        // The position comes straight from the grid, which matches the pager index because only
        // the trailing placeholder is dropped.
        bigImagePager.setCurrentItem(position);
    }

    private void hideBigImage() {
        showTitleBar();
        contentLayout.setVisibility(View.VISIBLE);
        bigImagePager.setVisibility(View.GONE);
    }

    public void refreshBigImagePager() {
        displayImagePaths.clear();
        displayImagePaths.addAll(imagePaths.subList(0, imagePaths.size()-1));
        showImageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refund_type_layout:
                requestRefundTypes();
                break;
            case R.id.refund_reason_layout:
                requestRefundReasons();
                break;
            case R.id.refund_good_layout:
                // Goods are fetched only while the cached list is empty; later taps reuse
                // refundGoods and the existing popup.
                if (refundGoods.size() > 0 ) {
                    if (goodsSelectPopup == null) {
                        goodsSelectPopup = new RefundGoodsPopup(this);
                        goodsSelectPopup.setListener(new OnRefreshListener() {
                            @Override
                            public void onRefresh() {
                                // Runs when the popup reports a selection: rebuilds goodsInfo and
                                // the count, and asks for a new amount only when some goods are
                                // checked.
                                goodsInfo = buildGoodsInfo();
                                refundGoodText.setText("已选" + selectedGoodsCount + "件商品");
                                goodsSelectPopup.dismissWithAnimation();
                                if (!TextUtils.isEmpty(goodsInfo)) {
                                    calculateRefundAmount();
                                }
                            }
                        });
                    }
                    goodsSelectPopup.setGoods(refundGoods);
                    goodsSelectPopup.showWithAnimation(findViewById(R.id.all_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    requestRefundGoods();
                }
                break;
            case R.id.tv_apply_refund:
                // Checks run in order type, reason, goods; the first missing one is reported and
                // nothing is sent.
                if (TextUtils.isEmpty(refundType)) {
                    ToastUtil.show(getApplication(), "请选择退款类型");
                } else if (TextUtils.isEmpty(refundReason)) {
                    ToastUtil.show(getApplication(), "请选择退款原因");
                } else if (TextUtils.isEmpty(goodsInfo)) {
                    ToastUtil.show(getApplication(), "请选择退款商品");
                } else {
                    AppUtils.showConfirmDialog(this, "确认提交申请吗?", new OnCompleteListener() {
                        @Override
                        public void onComplete() {
                            // With images chosen, submission waits until the upload finishes;
                            // otherwise it posts at once.
                            if (displayImagePaths != null && displayImagePaths.size() > 0) {
                                uploadImagesThenSubmit(displayImagePaths);
                            } else {
                                submitRefund();
                            }
                        }
                    });
                }
                break;
            case R.id.takePhoto:
                // Result comes back in onActivityResult under request code 1.
                startActivityForResult(new Intent(this, CameraViewActivity.class).putExtra("type", 2).putExtra("state", 0x0101), 1 );
                imageSelectDialog.cancel();
                break;
            case R.id.choosePhoto:
                CameraCapture cameraCapture2 = new CameraCapture(this, 2);
                // The number of images still allowed is 4 minus the adapter's item count.
                cameraCapture2.openPhotoPicker(4 - selectImageAdapter.getItemCount(), false);

                imageSelectDialog.cancel();
                break;
            case R.id.cancel:
                imageSelectDialog.cancel();
                break;
        }
    }

    /**
     * Type 1 is the refund type picker, any other value the reason picker; both read pickerItems,
     * filled just before by the matching request.
     */
    private void showPicker(int type) {

        pickerDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        pickerView = LayoutInflater.from(this).inflate(R.layout.dialog_loopview_layout, null);
        TextView dialogTitle = pickerView.findViewById(R.id.tv_dialog_title);
        TextView completeText = pickerView.findViewById(R.id.tv_complete);
        final LoopView loopView = pickerView.findViewById(R.id.dialog_loopview);
        loopView.setDataList(pickerItems);

        completeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Sets the row's text, closes the dialog, then maps the selected name to its
                // server value.
                if (type == 1) {
                    refundTypeText.setText(pickerItems.get(loopView.getSelectedItem()));
                    pickerDialog.cancel();
                } else {
                    refundReasonText.setText(pickerItems.get(loopView.getSelectedItem()));
                    pickerDialog.cancel();
                }

                applyPickerSelection(type, pickerItems.get(loopView.getSelectedItem()));
            }
        });

        if (type == 1) {
            dialogTitle.setText("退款类型");
        } else {
            dialogTitle.setText("退款原因");
        }
        loopView.setBg(true);
        pickerDialog.setContentView(pickerView);
        // The dialog is anchored to the bottom of the screen.
        Window dialogWindow = pickerDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        pickerDialog.show();

        // 获取屏幕尺寸
        Display display = getWindowManager().getDefaultDisplay();
        // The width is applied after show, stretching the sheet to the full screen width.
        WindowManager.LayoutParams p = pickerDialog.getWindow().getAttributes();
        p.width = display.getWidth(); // 宽度设置为屏幕
        pickerDialog.getWindow().setAttributes(p); // 设置生效
    }

    private void applyPickerSelection(int type, String name) {

        // Linear scan by display name over the option list last fetched; if names repeat, the last
        // match wins, and with no match the field is left as it was.
        for (RefundParam.result op : refundParamOptions) {

            if (type == 1) {
                if (op.getName().equals(name)) {
                    refundType = op.getValue();
                }
            } else {
                if (op.getName().equals(name)) {
                    refundReason = op.getValue();
                }
            }
        }
    }

    @Override
    public void onViewClick(View v, int position) {
        switch (v.getId()) {
            case R.id.layoutitem_g_releaseparent:
                // The add cell is the last position; tapping it opens the camera screen only while
                // the list, placeholder included, has fewer than 4 entries. For [a, b,
                // placeholder], position 2 opens the camera; any other tap opens the preview.
                if(position == imagePaths.size()-1 && imagePaths.size() < 4){
                    // "picNum" passes how many more images may be picked, 4 minus the adapter's
                    // item count.
                    startActivityForResult(new Intent(this, CameraViewActivity.class).putExtra("type", 2).putExtra("state", 0x0101).putExtra("comeType", "imageType").putExtra("picNum", 4 - selectImageAdapter.getItemCount()), 1 );
                    overridePendingTransition(R.anim.popup_enter, 0);
                } else {
                    showBigImage(position);
                }
                break;
            case R.id.layoutitem_g_releasedele:
                Logger.debug("删除");
                // Removes the tapped path, then refreshes both the grid and the pager so they stay
                // in step.
                if (position != imagePaths.size()){
                    imagePaths.remove(position);
                }
                selectImageAdapter.notifyDataSetChanged();
                refreshBigImagePager();
                break;
        }
    }

    private void requestRefundPhone() {
        // Fills the phone and maximum-amount labels from the first result entry; nothing changes
        // for an empty result.
        ApiRequest<RefundMoneyPhone> request = new ApiRequest<RefundMoneyPhone>("api/sys/common/meetao_sales_refundordermore_query-action-new.json", true, getApplicationContext(), RefundMoneyPhone.class) {
            @Override
            public void onSuccess(RefundMoneyPhone data) {
                if (data.getResult() != null && data.getResult().size() > 0) {
                    refundPhoneText.setText(data.getResult().get(0).getMobile());
                    refundMostMoneyText.setText("(最多¥"  + data.getResult().get(0).getOrderAmount() + ")");
                    // Kept for submitRefund, which sends it as "mobile".
                    refundPhone = data.getResult().get(0).getMobile();
                }

            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
            }

            @Override
            public void onError(ErrorRequest errorRequest) {
                super.onError(errorRequest);
                // A specific server message, saying the account was logged in on another device,
                // sends the user to the login screen; other errors fall through to the base
                // handler. Each request below does the same.
                if(errorRequest.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")) {
                    AppUtils.openLoginSplash(ApplyRefundActivity.this);
                }
            }
        };
        request.addParam("orderId", orderId);
        request.execute();
    }

    private void requestRefundTypes() {
        ApiRequest<RefundParam> request = new ApiRequest<RefundParam>("/api/sys/common/meetao_dict_querytype-action-new.json", true, getApplicationContext(), RefundParam.class) {
            @Override
            public void onSuccess(RefundParam data) {
                if (data.getResult() != null && data.getResult().size() > 0) {

                    // Both lists are cleared and refilled from the same result in the same order,
                    // so a picker name maps back to its option.
                    pickerItems.clear();
                    refundParamOptions.clear();
                    refundParamOptions.addAll(data.getResult());
                    for(RefundParam.result r : data.getResult()) {
                        pickerItems.add(r.getName());
                    }
                    // The picker opens only when options arrive; an empty result shows nothing.
                    showPicker(1);
                }
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
            }

            @Override
            public void onError(ErrorRequest errorRequest) {
                super.onError(errorRequest);
                if(errorRequest.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")) {
                    AppUtils.openLoginSplash(ApplyRefundActivity.this);
                }
            }
        };
        request.addParam("orderId", orderId);
        request.execute();
    }

    private void requestRefundReasons() {

        ApiRequest<RefundParam> request = new ApiRequest<RefundParam>("api/sys/common/meetao_dict_queryreason-action-new.json", true, getApplicationContext(), RefundParam.class) {
            @Override
            public void onSuccess(RefundParam data) {
                if (data.getResult() != null && data.getResult().size() > 0) {

                    pickerItems.clear();
                    refundParamOptions.clear();
                    refundParamOptions.addAll(data.getResult());
                    for(RefundParam.result r : data.getResult()) {
                        pickerItems.add(r.getName());
                    }
                    // Opens the reason picker; a later type request overwrites refundParamOptions
                    // and pickerItems.
                    showPicker(2);
                }
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
            }

            @Override
            public void onError(ErrorRequest errorRequest) {
                super.onError(errorRequest);
                if(errorRequest.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")) {
                    AppUtils.openLoginSplash(ApplyRefundActivity.this);
                }
            }
        };
        request.addParam("orderId", orderId);
        request.execute();
    }

    /**
     * Walks refundGoods, turning each item checked as "1" into an OrderBean with its product id
     * and refund quantity. It also sums every item's full quantity. Example: items with quantities
     * 2 and 1, both fully checked, give 3 == 3, so isAll is "0" and "0" is returned. Checking one
     * unit of the first gives 1 != 3, so isAll is "1" and a one-element JSON array is returned.
     */
    private String buildGoodsInfo() {

        selectedGoodsCount = 0;
        int allCount = 0;
        String goodInfo = null;

        List<OrderBean> rebuiltGoods = new ArrayList<>();
        for(RefundGoodsData.result goods: refundGoods) {
            if (goods.getIsCheck().equals("1")) {
                OrderBean newGoods = new OrderBean();
                newGoods.setGoodsCode(goods.getProductId());
                newGoods.setNum(""+goods.getRefundNum());
                rebuiltGoods.add(newGoods);

                selectedGoodsCount += goods.getRefundNum();
            }

            allCount += goods.getNum();
        }

        // With nothing checked, null is returned and isAll keeps its earlier value.
        if (rebuiltGoods.size() > 0) {
            if (selectedGoodsCount == allCount) {
                isAll = "0";
                goodInfo = "0";
            } else {
                isAll = "1";
                goodInfo = JSONObject.toJSONString(rebuiltGoods);
            }
        }

        return goodInfo;
    }

    private void requestRefundGoods() {
        // On success it caches the goods and builds the popup if needed, with the same listener as
        // onClick, then shows it.
        ApiRequest<RefundGoodsData> request = new ApiRequest<RefundGoodsData>("api/sys/common/meetao_sales_order_detail_querygoods-action-new.json", true, getApplicationContext(), RefundGoodsData.class) {
            @Override
            public void onSuccess(RefundGoodsData data) {
                if (data.getResult() != null && data.getResult().size() > 0) {

                    refundGoods.clear();
                    refundGoods.addAll(data.getResult());

                    if (goodsSelectPopup == null) {
                        goodsSelectPopup = new RefundGoodsPopup(ApplyRefundActivity.this);
                        goodsSelectPopup.setListener(new OnRefreshListener() {
                            @Override
                            public void onRefresh() {
                                goodsInfo = buildGoodsInfo();
                                refundGoodText.setText("已选" + selectedGoodsCount + "件商品");
                                goodsSelectPopup.dismissWithAnimation();
                                if (!TextUtils.isEmpty(goodsInfo)) {
                                    calculateRefundAmount();
                                }
                            }
                        });
                    }

                    goodsSelectPopup.setGoods(refundGoods);
                    goodsSelectPopup.showWithAnimation(findViewById(R.id.all_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
            }

            @Override
            public void onError(ErrorRequest errorRequest) {
                super.onError(errorRequest);
                if(errorRequest.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")) {
                    AppUtils.openLoginSplash(ApplyRefundActivity.this);
                }
            }
        };
        request.addParam("orderId", orderId);
        request.execute();
    }

    private void calculateRefundAmount() {
        // The response's result is a JSON string; its "amount" field becomes refundAmount and is
        // shown with a ¥ prefix.
        ApiRequest<ReturnData> request = new ApiRequest<ReturnData>("api/shop/calculateRefundAmount.json", true, getApplicationContext(), ReturnData.class) {
            @Override
            public void onSuccess(ReturnData data) {
                String info = data.getResult();
                com.fensato.www.lib.util.common.Logger.debugWithTag("jg", info);

                JSONObject infoObject = (JSONObject) JSON.parse(info);
                String amount = "";
                // If reading "amount" throws, the amount stays an empty string and is still stored
                // and shown.
                try {
                    amount= infoObject.getString("amount");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Sent later as "refAmount".
                refundAmount = amount;
                refundMoneyText.setText("¥" + refundAmount);
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
            }

            @Override
            public void onError(ErrorRequest errorRequest) {
                super.onError(errorRequest);
                if(errorRequest.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")) {
                    AppUtils.openLoginSplash(ApplyRefundActivity.this);
                }
            }
        };
        request.addParam("orderId", orderId);
        request.addParam("isAll", isAll);
        // goodsInfo is sent unencoded here, while submitRefund URL-encodes it.
        request.addParam("goodsInfo", goodsInfo);
        request.execute();
    }

    private void uploadImagesThenSubmit(List<String> paths) {
        // The imageSelectDialog field is reused as the loading dialog and cancelled once uploads
        // finish.
        imageSelectDialog = LoadingDialog.create(this);
        imageSelectDialog.show();

        ImageUploadTask2 task = new ImageUploadTask2(paths, this) {
            @Override
            public void onUploaded(final List<String> urls) {
                Logger.info(urls.toString());
                // Each returned URL becomes an object with a "url" key, in the order the upload
                // task gives them.
                uploadedImages = new JSONArray();

                for (int i = 0; i < urls.size(); i++) {
                    JSONObject j = new JSONObject();
                    j.put("url", urls.get(i));
                    uploadedImages.add(j);
                }

                imageSelectDialog.cancel();

                Logger.info(uploadedImages.toString());

                // Only this callback leads to submission when images were chosen.
                submitRefund();
            }


        };
        task.execute();
    }

    private void submitRefund() {

        // The message is read at submit time; an empty one omits "applyDesc".
        String message = messageEdit.getText().toString();

        ApiRequest<ReturnTrueData> request = new ApiRequest<ReturnTrueData>("api/shop/confirmApplyRefund.json", true, getApplicationContext(), ReturnTrueData.class) {
            @Override
            public void onSuccess(ReturnTrueData data) {
                // The event is posted on every successful response, even when the result flag is
                // false.
                EventBus.getDefault().post(new EventMessage(7));

                // On a true result, any open order detail and refund detail screens are finished
                // and a fresh refund detail screen opens for this order.
                if (data.isResult()) {
                    ActivityStack.finishActivitiesOfClass(OrderDetailsActivity.class);
                    ActivityStack.finishActivitiesOfClass(RefundDetailsActivity.class);
                    startActivityWithExtras(RefundDetailsActivity.class, true, false, "orderId", orderId);
                }
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
            }

            @Override
            public void onError(ErrorRequest errorRequest) {
                super.onError(errorRequest);
                if(errorRequest.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")) {
                    AppUtils.openLoginSplash(ApplyRefundActivity.this);
                }
            }
        };
        request.addParam("orderId", orderId);
        request.addParam("isAll", isAll);
        // The one-argument URLEncoder.encode uses the platform default charset.
        request.addParam("goodsInfo", URLEncoder.encode(goodsInfo));
        if (!TextUtils.isEmpty(message)) {
            request.addParam("applyDesc", message);
        }
        // Images are attached only after an upload has filled uploadedImages.
        if (uploadedImages != null && !TextUtils.isEmpty(uploadedImages.toString())) {
            request.addParam("imgs", uploadedImages.toString());
        }
        // Reason and type are server values set through applyPickerSelection, not the labels
        // shown.
        request.addParam("applyReason", refundReason);
        request.addParam("refAmount", refundAmount);
        request.addParam("refundType", refundType);
        request.addParam("mobile", refundPhone);
        request.execute();
    }
}
