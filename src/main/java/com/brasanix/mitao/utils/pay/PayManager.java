/*
 * One instance, created from the first caller's context and keeping only its application context,
 * plus the current screen from setActivity. pay sends the order to the pay service and branches on
 * the "status" of the result. The WeChat branch makes a second request for the prepay data and
 * hands it to the WeChat app. Every outcome ends in a toast or an EventBus message, never a return
 * value, and errors from either request reach EventMessage(5) through PayStep. Call setActivity
 * before pay so the messages show on the paying screen; finishActivity clears it.
 */
package com.brasanix.mitao.utils.pay;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brasanix.mitao.config.AppConfig;
import com.brasanix.mitao.entity.ReturnData;
import com.brasanix.mitao.entity.WeChatEntity;
import com.brasanix.mitao.entity.eventbus.EventMessage;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.fensato.www.lib.util.common.PrefsHelper;
import com.fensato.www.lib.util.common.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's payment entry point, one instance over the application context. {@link #pay} hands an
 * order, whose pay channel the shop already knows (api/order/summitNewOrder.json or
 * updOrderPayMent.json), to the pay service:
 * <ul>
 * <li>paid from the balance (after the pay password was checked): the pay service takes it off the
 * balance at once, and EventMessage(1) tells the screens the order is paid;</li>
 * <li>WeChat: the pay service prepares the WeChat order (api/pay/wx/app, as WeChatPayActivity
 * does) and the WeChat app is asked to pay it; whether it did arrives later from the pay service,
 * so the screens reload the order;</li>
 * <li>Alipay: the app carries no Alipay SDK, so the payment stays unpaid.</li>
 * </ul>
 * A payment that cannot go on posts EventMessage(5), which sends the buyer to the unpaid order.
 */
public class PayManager {
    private static final String PAY_URL = "https://prepay.shop.example/api/pay/order/pay.json";
    private static final String WX_URL = "https://prepay.shop.example/api/pay/wx/app";
    /** WeChat's first version that can pay (Build.PAY_SUPPORTED_SDK_INT). */
    private static final int WX_PAY_SUPPORTED = 0x22000001;

    private static PayManager instance;
    private final Context context;
    /**
     * Null until set, or after finishActivity; screen() then falls back to the application
     * context.
     */
    private Activity activity;

    private PayManager(Context context) {
        // Keeping only the application context lets the shared instance live beyond any one
        // screen.
        this.context = context.getApplicationContext();
    }

    public static synchronized PayManager getInstance(Context context) {
        if (instance == null) {
            instance = new PayManager(context);
        }
        return instance;
    }

    /** The screen that pays now: its messages and dialogs show there. */
    public PayManager setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    /** Forgets the screen when it closes, if it is the one set. */
    public static void finishActivity(Activity activity) {
        // The identity check stops a closing screen from clearing a newer one. Example: A is set,
        // then B is set, then A finishes; B stays.
        if (instance != null && instance.activity == activity) {
            instance.activity = null;
        }
    }

    private Context screen() {
        return activity != null ? activity : context;
    }

    /** Pays the order; payPlanCode names the pay plan of an order paid again from the order list. */
    public void pay(final String orderId, String payPlanCode) {
        // PayStep's constructor calls screen(), so the screen set when pay is called is the one
        // that receives messages.
        ApiRequest<ReturnData> request = new PayStep<ReturnData>(ReturnData.class) {
            @Override
            public void onSuccess(ReturnData data) {
                JSONObject answer = JSON.parseObject(data.getResult());
                // If the result does not parse to an object, status becomes "" and the last branch
                // runs.
                String status = answer == null ? "" : answer.getString("status");
                // Example: {"status":"SUCCESS"} posts EventMessage(1), and {"status":"WX",...}
                // starts the WeChat step. Any other status, "" included, shows the message and
                // posts EventMessage(5).
                if ("SUCCESS".equals(status)) {
                    EventBus.getDefault().post(new EventMessage(1));
                } else if ("WX".equals(status)) {
                    // requestAmount is passed on unchanged, as text, to the WeChat request.
                    payWithWeChat(orderId, answer.getString("requestAmount"));
                } else {
                    ToastUtil.show(screen(), "暂不支持支付宝支付，请选择其他支付方式");
                    EventBus.getDefault().post(new EventMessage(5));
                }
            }
        };
        request.setRequestUrl(PAY_URL);
        request.addParam("orderId", orderId);
        request.addParam("payPlanCode", payPlanCode);
        request.execute();
    }

    private void payWithWeChat(String orderId, String requestAmount) {
        ApiRequest<WeChatEntity> request = new PayStep<WeChatEntity>(WeChatEntity.class) {
            @Override
            public void onSuccess(WeChatEntity data) {
                IWXAPI wxApi = WXAPIFactory.createWXAPI(context, AppConfig.WX_APP_ID, false);
                // The app id is registered before sendReq so that WeChat accepts the request from
                // this app.
                wxApi.registerApp(AppConfig.WX_APP_ID);
                WeChatEntity.result result = data.getResult();
                boolean sent = false;
                // A request is sent only when the prepay data is present, WeChat is installed, and
                // its supported API level is at least WX_PAY_SUPPORTED.
                if (result != null && wxApi.isWXAppInstalled() && wxApi.getWXAppSupportAPI() >= WX_PAY_SUPPORTED) {
                    PayReq req = new PayReq();
                    req.appId = result.getAppid();
                    req.partnerId = result.getPartnerid();
                    req.prepayId = result.getPrepayid();
                    req.packageValue = result.getPackage_str();
                    req.nonceStr = result.getNoncestr();
                    req.timeStamp = result.getTimeStamp();
                    req.sign = result.getSign();
                    // sendReq only hands the request to the WeChat app; true means it was sent,
                    // not that it was paid.
                    sent = wxApi.sendReq(req);
                }
                // Every reason for not sending ends here, with the message and EventMessage(5).
                if (!sent) {
                    ToastUtil.show(screen(), "抱歉，您没有安装微信！");
                    EventBus.getDefault().post(new EventMessage(5));
                }
            }
        };
        request.setRequestUrl(WX_URL);
        // The member id comes from the stored login.
        request.addParam("memberId", PrefsHelper.getString(context, "userID"));
        request.addParam("orderId", orderId);
        request.addParam("requestAmount", requestAmount);
        request.execute();
    }

    /** A call to the pay service; when it fails, EventMessage(5) sends the buyer to the unpaid order. */
    private abstract class PayStep<T> extends ApiRequest<T> {
        PayStep(Class<T> type) {
            // The empty address is replaced by setRequestUrl before execute.
            super("", screen(), type);
        }

        @Override
        public void onRequestError(ErrorRequest error) {
            // super runs first, so the base class still handles the error before the event is
            // posted.
            super.onRequestError(error);
            EventBus.getDefault().post(new EventMessage(5));
        }

        @Override
        public void onException(Exception exception) {
            // As with request errors, any exception also sends the buyer to the unpaid order.
            super.onException(exception);
            EventBus.getDefault().post(new EventMessage(5));
        }
    }
}
