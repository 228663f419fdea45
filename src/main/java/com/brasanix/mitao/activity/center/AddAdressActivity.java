/*
 * Collects a consignee, phone, region and detail address and posts them to one of two endpoints
 * chosen by the "isStore" extra. When that extra is "true" or empty, saving posts to the address
 * endpoint and closes the screen. Otherwise the screen takes shipping details for a reward record,
 * shows the remark rows, posts them with the record id and remark, and returns result code 201.
 * Both paths run validateInput first and use the region picked in showAreaPicker, built once by
 * initAreaData. They also share the submitting flag with their request callbacks.
 */
package com.brasanix.mitao.activity.center;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.fensato.www.lib.util.common.PhoneUtil;
import com.fensato.www.lib.util.common.StringUtil;
import com.fensato.www.lib.util.common.ToastUtil;
import com.fensato.www.base.JGActivityBase;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.google.gson.Gson;
import com.brasanix.mitao.R;
import com.brasanix.mitao.entity.ReturnData;
import com.brasanix.mitao.entity.others.JsonBean;
import com.brasanix.mitao.entity.others.JsonFileReader;

import java.util.ArrayList;

import org.json.JSONArray;

public class AddAdressActivity extends JGActivityBase implements View.OnClickListener{
    private ArrayList<JsonBean> provinceList = new ArrayList<>();
    private ArrayList<ArrayList<String>> cityList = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> districtList = new ArrayList<>();

    private EditText nameInput, telInput, addressInput; //收件人， 电话， 详细地址
    private TextView areaChooseView, remarkView;//区域选择
    private String consignee = "", mobile = "", province = "", city = "", district = "", detailAddress = "";
    private boolean submitting = false;
    /**
     * Replaced in onCreate by the intent's value, which selects store or reward mode.
     */
    private String isStore = "true";

    /**
     * Reward record id from the intent; it is set only in reward mode and sent as the "id"
     * parameter.
     */
    private String recordId;
    /**
     * Replaced by 201 in submitReward just before it is passed to setResult.
     */
    private int resultCode = 200;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_h_addaddress);
        addFinishBackButton();
        isStore = getIntent().getStringExtra("isStore");
        // The mode is decided before initView, so the extra chooses the title, button and extra
        // rows before the fields are bound.
        if(isStore.equals("true") || isStore.isEmpty()){
            showTitle("新建地址");
            showTextButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap only checks the flag; submitAddress sets it after validation passes,
                    // so rejected input leaves it false and the user can retry.
                    if(!submitting){
                        submitAddress();
                    }
                }
            }, 1, "保存");
        }else{//填写任务奖励
            showTitle("收货信息");
            recordId = getIntent().getStringExtra("recordId");
            showImageButtonWithBackground(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!submitting){
                        submitReward();
                    }
                }
            }, 72, R.drawable.icon_submit, 0, "type");
            // The remark and reminder rows appear only in reward mode; remarkView is bound in both
            // modes but read only by submitReward.
            findViewById(R.id.layout_addaddress_remark).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_addaddress_remind).setVisibility(View.VISIBLE);
        }


        initView();
        initData();
    }

    @Override
    protected void initView() {
        nameInput = (EditText)findViewById(R.id.jgETinputName);
        areaChooseView = (TextView)findViewById(R.id.jgTVaddChoose);
        areaChooseView.setOnClickListener(this);
        telInput = (EditText)findViewById(R.id.jgETinputTel);
        addressInput = (EditText)findViewById(R.id.jgETinputAddress);
        remarkView = (TextView)findViewById(R.id.edit_addaddress_remark);
    }

    @Override
    protected void initData() {
        initAreaData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.jgTVaddChoose:
                hideSoftInputIfActive();
                showAreaPicker();
                break;
        }
    }

    /**
     * Picker positions index the aligned lists directly. The label concatenates the three names
     * with no separator, and district may be the "" placeholder for a city without areas.
     */
    private void showAreaPicker() {
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = provinceList.get(options1).getPickerViewText()
                        + cityList.get(options1).get(option2)
                        + districtList.get(options1).get(option2).get(options3);
                province = provinceList.get(options1).getPickerViewText();//省
                city = cityList.get(options1).get(option2);//城市
                district = districtList.get(options1).get(option2).get(options3);//区县
                areaChooseView.setText(tx);
            }
        })
                .setTitleText("")
                .setDividerColor(Color.GRAY)
                .setTextColorCenter(Color.GRAY) //设置选中项文字颜色
                .setContentTextSize(15)
                .setOutSideCancelable(false)
                .build();

        pvOptions.setPicker(provinceList, cityList, districtList);//三级选择器
        pvOptions.show();
    }

    /**
     * Posts the validated fields and closes on success. submitting is set just before execute and
     * cleared by the error, exception and cancel callbacks, so only a pending or finished request
     * blocks another tap.
     */
    private void submitAddress() {
        if(validateInput()) {
            ApiRequest<ReturnData> request = new ApiRequest<ReturnData>("api/address/addAddress", this, new Class[] {ReturnData.class}) {
                @Override
                public void onSuccess(ReturnData object) {
                    submitting = true;
                    ToastUtil.show(getApplicationContext(), "添加成功");
                    finish();
                }

                @Override
                public void onException(Exception exception) {
                    super.onException(exception);
                    submitting = false;
                }

                @Override
                public void onError(ErrorRequest errorRequest) {
                    super.onError(errorRequest);
                    submitting = false;
                }

                @Override
                protected void onCancelled() {
                    submitting = false;
                }
            };
            request.addParam("name", consignee);
            request.addParam("phone", mobile);
            request.addParam("province", province);
            request.addParam("city", city);
            request.addParam("district", district);
            request.addParam("address", detailAddress);
            submitting = true;
            request.execute();
        }
    }

    /**
     * Validates like submitAddress, then also sends the record id and the remark text, which is
     * not trimmed. On success, result code 201 is set before finish so the caller receives it. The
     * toast uses the application context, which stays usable after finish.
     */
    private void submitReward(){
        if(validateInput()){
            ApiRequest<ReturnData> request = new ApiRequest<ReturnData>("api/sign/rewardMessageWrite", this, new Class[]{ReturnData.class}) {
                @Override
                public void onSuccess(ReturnData object) {
                    submitting = true;
                    resultCode = 201; //提交任务成功
                    setResult(resultCode);
                    finish();
                    ToastUtil.show(getApplicationContext(), "提交成功");
                }

                @Override
                public void onException(Exception exception) {
                    super.onException(exception);
                    submitting = false;
                }

                @Override
                public void onError(ErrorRequest errorRequest) {
                    super.onError(errorRequest);
                    submitting = false;
                }

                @Override
                protected void onCancelled() {
                    submitting = false;
                }
            };
            request.addParam("id", recordId);
            request.addParam("mobile", mobile);
            request.addParam("consignee", consignee);
            request.addParam("address", detailAddress);
            request.addParam("province", province);
            request.addParam("city", city);
            request.addParam("district", district);
            request.addParam("remarks", remarkView.getText().toString());
            submitting = true;
            request.execute();
        }
    }

    /**
     * Trims and stores the three text fields, then checks them in order and shows only the first
     * failing message. Province is set only by the picker, so an unchosen region fails here; city
     * and district are not checked.
     */
    private boolean validateInput(){
        boolean valid = false;
        consignee = nameInput.getText().toString().trim();
        mobile = telInput.getText().toString().trim();
        detailAddress = addressInput.getText().toString().trim();
        if(StringUtil.isEmpty(consignee)){
            ToastUtil.show(this, "请输入收件人信息");
        }else if(StringUtil.isEmpty(mobile)){
            ToastUtil.show(this, "请输入收件人手机号");
        }else if(!PhoneUtil.isPhoneNumber(mobile)){
            ToastUtil.show(this, "手机号格式不正确");
        }else if(StringUtil.isEmpty(province)){
            ToastUtil.show(this, "请选择收货地址");
        }else if(StringUtil.isEmpty(detailAddress)){
            ToastUtil.show(this, "请输入详细地址");
        }else{
            valid = true;
        }
        return valid;
    }

    /**
     * Builds cityList and districtList parallel to provinceList and appends to both, so it must
     * run only once. A city with a null or empty area list gets a single "" entry so the third
     * column still has index 0. For example, cities A (x, y) and B (none) give districts [[x, y],
     * [""]].
     */
    private void initAreaData(){
        String JsonData = JsonFileReader.getJson(this,"address_data.json");
        ArrayList<JsonBean> jsonBean = parseAddressJson(JsonData);

        provinceList = jsonBean;
        for (int i=0;i < jsonBean.size();i++){
            ArrayList<String> cityArrayList_new = new ArrayList<>();
            ArrayList<ArrayList<String>> districtArrayList_new = new ArrayList<>();

            for (int c=0;c<jsonBean.get(i).getCityList().size();c++){//遍历该省份的所有城市
                String cityName = jsonBean.get(i).getCityList().get(c).getName();
                cityArrayList_new.add(cityName);//添加城市

                ArrayList<String> district_new = new ArrayList<>();
                if (jsonBean.get(i).getCityList().get(c).getArea() == null
                        ||jsonBean.get(i).getCityList().get(c).getArea().size() == 0) {
                    district_new.add("");
                }else {
                    for (int d=0;d < jsonBean.get(i).getCityList().get(c).getArea().size();d++){
                        district_new.add(jsonBean.get(i).getCityList().get(c).getArea().get(d));
                    }
                }
                districtArrayList_new.add(district_new);
            }
            cityList.add(cityArrayList_new);
            districtList.add(districtArrayList_new);
        }

    }

    /**
     * Each array element is converted with Gson. A null or malformed string, or an element that is
     * not an object (optJSONObject returns null), is printed and ends parsing. The list then holds
     * only the elements before the failure, and is empty rather than null if none were parsed.
     */
    public ArrayList<JsonBean> parseAddressJson(String result){
        ArrayList<JsonBean> list = new ArrayList<>();
        try{
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for(int i = 0;i < data.length(); i++){
                JsonBean bean = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                list.add(bean);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return  list;
    }
}
