/*
 * Asks the payment server for a WeChat prepay order for the member, order and amount taken from
 * the intent, then hands the returned fields to the WeChat SDK. initData registers the app id and
 * stores the order id in the static AppConfig.wechatOrderId before it sends the request, and the
 * on-screen button sends the same request again. On success, payIfSupported checks the installed
 * WeChat API level before launchPay builds and sends the PayReq.
 */
package com.brasanix.mitao.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.fensato.www.lib.util.common.Logger;
import com.fensato.www.lib.util.common.ToastUtil;
import com.fensato.www.base.JGActivityBase;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.brasanix.mitao.R;
import com.brasanix.mitao.config.AppConfig;
import com.brasanix.mitao.entity.WeChatEntity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatPayActivity extends JGActivityBase implements View.OnClickListener{
    private TextView  payButton;
    private WeChatEntity.result result;
    private IWXAPI wxApi;
    private String memberId="";
    private String orderId="";
    private String requestAmount="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_wechatpay);
        addFinishBackButton();
        showTitle("微信支付");
        initView();
        initData();
    }

    @Override
    protected void initView() {
        payButton=(TextView)findViewById(R.id.jgTVgetWechat);
        payButton.setOnClickListener(this);
    }


    @Override
    protected void initData() {
        // The shared order id is cleared and then set to this screen's order, so it always matches
        // the latest payment attempt.
        AppConfig.wechatOrderId="";
        wxApi= WXAPIFactory.createWXAPI(this, AppConfig.wechatAppId,false);
        // The app id must be registered with WeChat before sendReq can launch the payment.
        wxApi.registerApp(AppConfig.wechatAppId);
        memberId=getIntent().getStringExtra("memberId");
        orderId=getIntent().getStringExtra("orderId");
        AppConfig.wechatOrderId=orderId;
        requestAmount=getIntent().getStringExtra("requestAmount");
        requestWeChatPrepay();
    }

    private void launchPay(final WeChatEntity.result result) {
        Logger. info(result.getSign());
        Logger. info(result.getPartnerid());
        Logger. info("调起微信");
        // finish() only schedules the screen to close, so the rest of this method still runs and
        // sends the request.
        WeChatPayActivity.this.finish();
        PayReq request = new PayReq();
        request.appId = result.getAppid();
        request.nonceStr = result.getNoncestr();
        request.partnerId = result.getPartnerid();
        request.packageValue = result.getPackage_str();
        request.prepayId = result.getPrepayid();
        request.timeStamp = result.getTimeStamp();
        request.sign = result.getSign();
        request.extData = "app data"; // optional
        wxApi. sendReq(request);
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 5000);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.jgTVgetWechat:
                requestWeChatPrepay();
                break;
        }
    }
    private void requestWeChatPrepay()
    {
        // The empty URL given here is replaced by setUrl below. Server-side errors are ignored,
        // and network failures show a toast asking the user to tap the button.
        ApiRequest<WeChatEntity> apiRequest = new ApiRequest<WeChatEntity>("", this, WeChatEntity.class) {
            @Override
            public void onSuccess(WeChatEntity o)
            {
                result=o.getResult();
                payIfSupported(result);
            }

            @Override
            public void onError(ErrorRequest errorRequest)
            {
            }

            @Override
            public void onFailure(Exception e)
            {
                 ToastUtil.show(WeChatPayActivity.this,"网络异常，请点击重试");
            }
        };
        apiRequest.setUrl("https://prepay.shop.example/api/pay/wx/app");
        apiRequest.addParam("memberId", memberId);
        apiRequest.addParam("orderId", orderId);
        apiRequest.addParam("requestAmount", requestAmount);
        apiRequest.execute();
    }
    private void payIfSupported(final WeChatEntity.result result) {
        // If the installed WeChat reports an API level below this value, no payment is started and
        // a toast says WeChat is not installed.
        if (wxApi.getWXAppSupportAPI() >= 0x22000001) { // 支持微信API
            launchPay(result);
        } else {
            // 不支持微信API
            ToastUtil.show(WeChatPayActivity.this,"抱歉，您没有安装微信！");
        }
    }
}
