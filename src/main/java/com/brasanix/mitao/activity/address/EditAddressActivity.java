/*
 * Edits one saved delivery address, identified by the "id" extra. It fetches the address and fills
 * the form, and builds a three-level province/city/district picker from a bundled JSON asset. The
 * save button validates the fields and sends an update. The delete text asks for confirmation and
 * then sends a delete request. Either success sets RESULT_OK and finishes, so the list screen
 * reloads. The region fields province, city and district are written by fillForm or by the picker
 * and read by updateAddress. isDefault is written by fillForm or the toggle and is sent with both
 * the update and the delete.
 */
package com.brasanix.mitao.activity.address;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.fensato.www.lib.util.common.PhoneUtil;
import com.fensato.www.lib.util.common.StringUtil;
import com.fensato.www.lib.util.common.ToastUtil;
import com.fensato.www.base.JGActivityBase;
import com.fensato.www.custom.CustomDialog;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.google.gson.Gson;
import com.brasanix.mitao.R;
import com.brasanix.mitao.entity.ReturnData;
import com.brasanix.mitao.entity.center.ReturnTrueData;
import com.brasanix.mitao.entity.others.JsonBean;
import com.brasanix.mitao.entity.others.JsonFileReader;
import com.brasanix.mitao.entity.shop.AddressListData;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 修改地址信息
 */

public class EditAddressActivity extends JGActivityBase implements View.OnClickListener {

    private EditText nameEdit, phoneEdit, detailEdit;
    private TextView regionText;
    private ImageButton defaultSwitch;
    private RelativeLayout layoutDefault;
    /**
     * Taken from the "id" extra, and 0 when that extra is missing; it is sent as "id" with the
     * detail, update and delete requests.
     */
    private int addressId;


    private Dialog deleteDialog;
    /**
     * options1 一级列表  options2 二级列表 options3 三级列表
     */
    private ArrayList<JsonBean> options1Items = new ArrayList<>();
    /**
     * options1Items, options2Items and options3Items are parallel by index: options2Items.get(p)
     * holds the city names of province p, and options3Items.get(p).get(c) holds the area names of
     * city c in that province.
     */
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

    /**
     * receiverName, receiverPhone and detailAddress are refreshed by validateInput; province, city
     * and district change only in fillForm or on a picker selection.
     */
    private String receiverName = "", receiverPhone = "", province = "", city = "", district = "", detailAddress = "";
    /**
     * Set after a successful update so that further save taps send nothing; reset to false when
     * the update fails.
     */
    private boolean saveSuccess = false;
    /**
     * Holds 0 or 1. Set from the loaded address, flipped by the switch, and sent as
     * "defaultAddress" on update and "isDefault" on delete.
     */
    private int isDefault = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception during setup is only printed, which can leave the screen partly
        // initialised.
        try {
            setContentLayout(R.layout.activity_editaddress);
            showTitle("编辑地址");
            showTextButtonFull(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Once a save has succeeded, further taps do nothing.
                    if (!saveSuccess)
                        updateAddress();
                }
            }, 18, "保存", 0, 15, getResources().getColor(R.color.color_ff3b7b));
            addFinishBackButton();
            /**
             * 地址类id
             */
            addressId = getIntent().getIntExtra("id", 0);
            initView();
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void initView() {
        nameEdit = (EditText) findViewById(R.id.edit_address_name);
        phoneEdit = (EditText) findViewById(R.id.edit_address_phone);
        regionText = (TextView) findViewById(R.id.tv_address_local);
        detailEdit = (EditText) findViewById(R.id.edit_address_detailslocal);
        defaultSwitch = (ImageButton) findViewById(R.id.imgbtn_address_default);
        layoutDefault = (RelativeLayout) findViewById(R.id.layout_address_default);

        findViewById(R.id.tv_editaddress_delete).setOnClickListener(this);
        regionText.setOnClickListener(this);
        defaultSwitch.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The picker lists are built before the detail request is sent, so they are ready whenever
        // the region text is tapped.
        initPickerData();
        loadAddressDetail();
    }

    /**
     * 加载地址详情
     */
    private void loadAddressDetail() {
        ApiRequest<AddressListData> request = new ApiRequest<AddressListData>("api/order/getAddressDetails.json",
                this, AddressListData.class) {
            @Override
            public void onSuccess(AddressListData orderData) {
                // Only the first entry of the result is used; an empty or null result leaves the
                // form blank.
                if (orderData.getResult() != null && orderData.getResult().size() > 0)
                    fillForm(orderData.getResult().get(0));
            }
        };
        request.addParam("id", addressId);
        request.execute();
    }

    /**
     * 绑定数据
     */
    private void fillForm(AddressListData.result addressInfo) {
        nameEdit.setText(addressInfo.getName());
        // Puts the cursor after the last character of the name.
        nameEdit.setSelection(nameEdit.getText().toString().length());
        phoneEdit.setText(addressInfo.getPhone());
        regionText.setText(addressInfo.getProvince() + addressInfo.getCity() + addressInfo.getDistrict());
        detailEdit.setText(addressInfo.getAddress());

        province = addressInfo.getProvince();
        city = addressInfo.getCity();
        district = addressInfo.getDistrict();

        // 0 hides the default row and shows switch_on; any other value shows the row, shows
        // switch_off and normalises isDefault to 1. The toggle in onClick keeps the same pairing
        // of 0 with switch_on.
        if (addressInfo.getDefaultAddress() == 0) {
            layoutDefault.setVisibility(View.GONE);
            isDefault = 0;
            defaultSwitch.setImageResource(R.drawable.switch_on);
        } else {
            layoutDefault.setVisibility(View.VISIBLE);   //显示
            isDefault = 1;
            defaultSwitch.setImageResource(R.drawable.switch_off);
        }
    }

    /**
     * Validates the form and submits the address update.
     */
    public void updateAddress() {
        // validateInput also copies the trimmed text fields into receiverName, receiverPhone and
        // detailAddress, so it must run before the parameters below are added.
        if (!validateInput())
            return;

        ApiRequest<ReturnData> request = new ApiRequest<ReturnData>("api/order/updAddress.json",
                this, ReturnData.class) {


            @Override
            public void onSuccess(ReturnData dto) {
                saveSuccess = true;
                ToastUtil.show(getApplicationContext(), "修改成功");
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onException(Exception e) {
                // The base handling runs first, then saveSuccess is cleared so the user can try
                // again.
                super.onException(e);
                saveSuccess = false;
            }

            @Override
            public void onError(ErrorRequest error) {
                super.onError(error);
                saveSuccess = false;
            }
        };
        request.addParam("name", receiverName);
        request.addParam("phone", receiverPhone);
        request.addParam("province", province);
        request.addParam("city", city);
        request.addParam("district", district);
        request.addParam("address", detailAddress);
        request.addParam("defaultAddress", isDefault);
        request.addParam("id", addressId);
        request.execute();
    }

    private boolean validateInput() {
        // Checks run in order and only the first failure is reported. For example, an empty name
        // with a malformed phone shows only the name message. The region is checked through the
        // displayed text, not the province, city and district fields.
        boolean isTrue = false;
        receiverName = nameEdit.getText().toString().trim();
        receiverPhone = phoneEdit.getText().toString().trim();
        detailAddress = detailEdit.getText().toString().trim();

        if (StringUtil.isEmpty(receiverName)) {
            ToastUtil.show(this, "请输入收件人信息");
        } else if (StringUtil.isEmpty(receiverPhone)) {
            ToastUtil.show(this, "请输入收件人手机号");
        } else if (!PhoneUtil.isMobile(receiverPhone)) {
            ToastUtil.show(this, "手机号格式不正确");
        } else if (StringUtil.isEmpty(regionText.getText().toString())) {
            ToastUtil.show(this, "请选择收货地址");
        } else if (StringUtil.isEmpty(detailAddress)) {
            ToastUtil.show(this, "请输入详细地址");
        } else {
            isTrue = true;
        }
        return isTrue;
    }


    public void showDeleteConfirm() {
        final CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(this);
        builder.setMessage("确认删除该地址吗？");
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The dialog is cancelled right after the request is sent, whatever the server
                // later answers.
                deleteAddress();
                deleteDialog.cancel();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        deleteDialog = builder.create();
        deleteDialog.show();
    }

    public void deleteAddress() {
        ApiRequest<ReturnTrueData> request = new ApiRequest<ReturnTrueData>("api/order/delAddress.json",
                this, ReturnTrueData.class) {
            @Override
            public void onSuccess(ReturnTrueData result) {
                // The screen closes with RESULT_OK only when the server returns a true result;
                // otherwise it stays open.
                if (result.isResult()) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        };

        request.addParam("id", addressId);
        request.addParam("isDefault", isDefault);
        request.execute();
    }

    /**
     * 省市数据初始化
     */
    private void initPickerData() {
        // If the asset cannot be parsed, parseJsonData returns an empty or partial list, and the
        // picker shows only what was parsed.
        String address_data_json = JsonFileReader.getJson(this, "address_data.json");
        ArrayList<JsonBean> addressBean = parseJsonData(address_data_json);
        options1Items = addressBean;
        // Each province yields one city-name list and one list of area lists. For example, a
        // province with two cities, the first without areas, gives options2Items [cityA, cityB]
        // and options3Items [[""], [areas of cityB]].
        for (int i = 0; i < addressBean.size(); i++) {//遍历省份
            ArrayList<String> cityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> province_AreaList = new ArrayList<>();//该省所有城市的地区列表（第三级）
            for (int c = 0; c < addressBean.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                String CityName = addressBean.get(i).getCityList().get(c).getName();
                cityList.add(CityName);//添加城市
                ArrayList<String> city_AreaList = new ArrayList<>();//该城市的所有地区列表
                //如果无地区数据，建议添加空字符串，防止数据为null 导致三个选项长度不匹配造成崩溃
                if (addressBean.get(i).getCityList().get(c).getArea() == null || addressBean.get(i).getCityList().get(c).getArea().size() == 0) {
                    city_AreaList.add("");
                } else {
                    for (int d = 0; d < addressBean.get(i).getCityList().get(c).getArea().size(); d++) {//该城市对应地区所有数据
                        String AreaName = addressBean.get(i).getCityList().get(c).getArea().get(d);
                        city_AreaList.add(AreaName);//添加该城市所有地区数据
                    }
                }
                province_AreaList.add(city_AreaList);//添加该省所有地区数据
            }
            /**
             * 添加城市数据
             */
            options2Items.add(cityList);
            /**
             * 添加地区数据
             */
            options3Items.add(province_AreaList);
        }
    }

    /**
     * Maps each element of the top-level JSON array to a JsonBean with Gson. On the first
     * exception, such as a non-object element, it stops and returns the beans collected so far.
     */
    public ArrayList<JsonBean> parseJsonData(String result) {
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;
    }

    private void showPicker() {
        /**
         * 条件选择器
         */
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = options1Items.get(options1).getPickerViewText() + options2Items.get(options1)
                        .get(options2) + options3Items.get(options1).get(options2).get(options3);
                province = options1Items.get(options1).getPickerViewText();
                city = options2Items.get(options1).get(options2);
                district = options3Items.get(options1).get(options2).get(options3);

                regionText.setText(tx);
            }
        }).setTitleText("").setDividerColor(Color.GRAY).setTextColorCenter(Color.GRAY).setContentTextSize(15)
                .setOutSideCancelable(false)
                .build();

        /**
         * 把联动的数据传入
         */
        pvOptions.setPicker(options1Items, options2Items, options3Items);
        pvOptions.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_editaddress_delete:
                showDeleteConfirm();
                break;
            case R.id.tv_address_local:
                // The soft keyboard is hidden first so it does not cover the picker.
                hideSoftInputIfActive();
                showPicker();
                break;
            case R.id.imgbtn_address_default:
                // Flips isDefault between 0 and 1 and swaps the switch image; nothing is sent
                // until save.
                if (isDefault == 0) {
                    isDefault = 1;
                    defaultSwitch.setImageResource(R.drawable.switch_off);
                } else {
                    isDefault = 0;
                    defaultSwitch.setImageResource(R.drawable.switch_on);
                }
                break;
        }
    }
}
