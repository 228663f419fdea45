/*
 * Collects a consignee name, phone, province, city, district and detail address, then posts them
 * with a default-address flag to the order address endpoint. onCreate reads how many addresses
 * already exist and wires the save button. It then calls initView before initData, because
 * initData uses the bound views and loads the region lists from address_data.json. The region
 * picker fills province, city and district, and validateInput copies the text fields just before
 * submitAddress sends them. The submitting field is shared by the save button and the request
 * callbacks so a second send is blocked while one is pending.
 */
package com.brasanix.mitao.activity.address;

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
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.google.gson.Gson;
import com.brasanix.mitao.R;
import com.brasanix.mitao.entity.ReturnData;
import com.brasanix.mitao.entity.others.JsonBean;
import com.brasanix.mitao.entity.others.JsonFileReader;

import java.util.ArrayList;

import org.json.JSONArray;

public class NewAddAddressActivity extends JGActivityBase implements View.OnClickListener{
    private TextView regionText;
    /**
     * The three lists are aligned by index: cityList.get(p) holds the city names of
     * provinceList.get(p), and districtList.get(p).get(c) holds that city's districts; the picker
     * depends on this shape.
     */
    private ArrayList<JsonBean> provinceList = new ArrayList<>();
    private ArrayList<ArrayList<String>> cityList = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> districtList = new ArrayList<>();

    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText detailEdit;
    private ImageButton defaultSwitch;
    private RelativeLayout addressDefaultLayout;

    private String consigneeName = "";
    private String consigneePhone = "";
    private String province = "";
    private String city = "";
    private String district = "";
    private String detailAddress = "";
    /**
     * True from a save tap until validation rejects the input or the request fails; on success it
     * stays true because the activity finishes.
     */
    private boolean submitting = false;

    /**
     * Number of addresses the caller already has, from the "size" extra (0 when absent); it
     * decides whether the default switch row is offered.
     */
    private int addressCount = 0;
    /**
     * Sent as the defaultAddress parameter; both here and in onClick, value 1 is paired with the
     * switch_off image and 0 with switch_on.
     */
    private int defaultFlag = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception during setup is only printed, so the screen can stay open with some views
        // or the region data unset.
        try {
            setContentLayout(R.layout.activity_newaddadress);
            showTitle("添加新地址");
            addFinishBackButton();
            showTextButtonFull(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is set before submitAddress runs, so a second tap during validation
                    // or the request is ignored; submitAddress clears it on each failure path.
                    if(!submitting){
                        submitting = true;
                        submitAddress();
                    }
                }
            },18,"保存",0,15.0F,getResources().getColor(R.color.color_ff3b7b));

            addressCount = getIntent().getIntExtra("size",0);

            initView();
            initData();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void initView() {
        nameEdit = (EditText) findViewById(R.id.edit_address_name);
        phoneEdit  = (EditText) findViewById(R.id.edit_address_phone);
        regionText = (TextView) findViewById(R.id.tv_address_local);
        detailEdit = (EditText) findViewById(R.id.edit_address_detailslocal);
        regionText.setOnClickListener(this);
        defaultSwitch = (ImageButton) findViewById(R.id.imgbtn_address_default);
        defaultSwitch.setOnClickListener(this);
        addressDefaultLayout = (RelativeLayout) findViewById(R.id.layout_address_default);
    }

    @Override
    protected void initData() {
        // With at least one saved address the switch row is shown and starts at 1; with none the
        // row is hidden and 0 is sent. For example, size=3 gives 1 and a missing extra gives 0.
        if(addressCount > 0){
            defaultFlag = 1;
            addressDefaultLayout.setVisibility(View.VISIBLE);
            defaultSwitch.setImageResource(R.drawable.switch_off);
        }else{
            defaultFlag = 0;
            addressDefaultLayout.setVisibility(View.GONE);
        }

        initAreaData();
    }

    /**
     * Sends only after validateInput has refreshed the text fields; province, city and district
     * come from the last picker selection. On success the caller receives RESULT_OK and the screen
     * closes.
     */
    public void submitAddress(){
        if(validateInput()){
            ApiRequest<ReturnData> request = new ApiRequest<ReturnData>("api/order/addAddressOrder.json",this,new Class[]{ReturnData.class}) {
                @Override
                public void onSuccess(ReturnData object) {
                    ToastUtil.show(getApplicationContext(),"添加成功");
                    setResult(RESULT_OK);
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
            };
            request.addParam("name",consigneeName);
            request.addParam("phone",consigneePhone);
            request.addParam("province",province);
            request.addParam("city",city);
            request.addParam("district",district);
            request.addParam("address",detailAddress);
            request.addParam("defaultAddress",defaultFlag);
            request.execute();
        }else{
            submitting = false;
        }
    }

    /**
     * Checks run in a fixed order, and only the first failing message is shown. Province is set
     * only by the area picker, so an untouched picker fails here. City and district are not
     * checked.
     */
    private boolean validateInput(){
        boolean valid = false;
        consigneeName = nameEdit.getText().toString().trim();
        consigneePhone = phoneEdit.getText().toString().trim();
        detailAddress = detailEdit.getText().toString().trim();

        if(StringUtil.isEmpty(consigneeName)){
            ToastUtil.show(this, "请输入收件人信息");
        }else if(StringUtil.isEmpty(consigneePhone)){
            ToastUtil.show(this, "请输入收件人手机号");
        }else if(!PhoneUtil.isPhoneNumber(consigneePhone)){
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

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_address_local:
                hideSoftInputIfActive();
                showAreaPicker();
                break;
            case R.id.imgbtn_address_default:
                if(defaultFlag == 0){
                    defaultFlag = 1;
                    defaultSwitch.setImageResource(R.drawable.switch_off);
                }else{
                    defaultFlag = 0;
                    defaultSwitch.setImageResource(R.drawable.switch_on);
                }
                break;
            default:
                break;
        }
    }

    private void showAreaPicker(){
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                StringBuilder tx=new StringBuilder();
                tx.append(provinceList.get(options1).getPickerViewText()).append(cityList.get(options1).get(option2)).append(districtList.get(options1).get(option2).get(options3));
                province = provinceList.get(options1).getPickerViewText();
                city = cityList.get(options1).get(option2);
                district = districtList.get(options1).get(option2).get(options3);
                regionText.setText(tx.toString());
            }
        })
                .setTitleText("")
                .setDividerColor(Color.GRAY)
                .setTextColorCenter(Color.GRAY)
                .setContentTextSize(15)
                .setOutSideCancelable(false)
                .build();

        pvOptions.setPicker(provinceList, cityList, districtList);
        pvOptions.show();
    }

    /**
     * Must run once on empty lists: provinceList is replaced, but cityList and districtList are
     * appended to. A city whose area list is null or empty gets one "" entry, so the third column
     * still has index 0. For example, cities A (areas x, y) and B (none) give [[x, y], [""]].
     */
    private void initAreaData(){
        String JsonData = JsonFileReader.getJson(NewAddAddressActivity.this,"address_data.json");
        ArrayList<JsonBean> jsonBean = parseAddressJson(JsonData);

        provinceList = jsonBean;
        for (int i=0;i < jsonBean.size();i++){
            ArrayList<String> cityArrayList_new = new ArrayList<>();
            ArrayList<ArrayList<String>> districtArrayList_new = new ArrayList<>();

            for (int c=0;c<jsonBean.get(i).getCityList().size();c++){//遍历该省份的所有城市
                String cityName = jsonBean.get(i).getCityList().get(c).getName();
                cityArrayList_new.add(cityName);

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
     * Any failure is printed and ends the loop, so the result holds only the elements parsed
     * before it, or is empty rather than null. Failures include a null or malformed string, or an
     * element that is not an object, for which optJSONObject returns null.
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
