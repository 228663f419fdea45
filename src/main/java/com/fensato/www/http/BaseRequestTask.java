/*
 * Runs one GET request off the UI thread and turns the JSON reply into a typed result for a
 * subclass. The constructor fixes the target type from the clazz arguments and takes its request
 * URL from ServerUrls.oauthUrl; callers then add params with addParam and call execute.
 * onPreExecute shows a loading dialog and cancels when offline, and doInBackground fetches and
 * parses. Every outcome (success data, ErrorRequest, getJson or any other Exception) is returned
 * as a value rather than thrown, so onPostExecute can choose the handler on the UI thread by its
 * runtime type.
 */
package com.fensato.www.http;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.fensato.www.config.ServerUrls;
import com.fensato.www.lib.util.common.Logger;
import com.fensato.www.lib.util.common.NetworkUtils;
import com.fensato.www.lib.util.common.PrefsHelper;
import com.fensato.www.lib.util.common.StringUtil;
import com.fensato.www.lib.util.common.ToastUtil;
import com.fensato.www.custom.LoadingDialog2;
import com.fensato.www.http.JGEntity.LoadProcess;
import com.fensato.www.http.request.ErrorRequest;
import com.fensato.www.http.request.RequestJson;
import com.fensato.www.http.request.SuccessJson;
import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseRequestTask<T> extends AsyncTask<Void, Integer, Object> {

    private boolean encrypt;
    private Context context;
    protected String url;
    protected HttpClient requestHelper;
    /**
     * Filled by addParam before execute and read on the worker thread in buildRequest; HttpClient
     * later copies it into a key-sorted map.
     */
    private Map<String, Object> params = new HashMap<String, Object>();
    private String encodedUrl;

    private LoadProcess loadProcess;


    private boolean returnRawJson;
    private Type successType;
    private Type requestType;
    /**
     * Shared by all instances; the no-clazz case reuses it instead of building a new type.
     */
    private static Type successMapType = $Gson$Types.newParameterizedTypeWithOwner(null, SuccessJson.class, new Type[]{Map.class});

    /**
     * needEncrypt is handed to HttpClient. clazz selects the data type: none gives
     * RequestJson<Map>, one gives RequestJson<A>, and two or more give RequestJson<A<B>>, using
     * only the first two.
     */
    public BaseRequestTask(boolean needEncrypt, String url, Context ctx, Class<?>... clazz) {
        context = ctx;
        loadProcess = new LoadingDialog2(context);
        this.url = url;
        // The request goes to the URL returned by ServerUrls.oauthUrl, not to url itself;
        // setEncodedUrl can replace it before execute.
        encodedUrl = ServerUrls.oauthUrl(url);

        if (clazz.length == 0) {
            successType = successMapType;
            requestType = $Gson$Types.newParameterizedTypeWithOwner(null, RequestJson.class, new Type[]{Map.class});
        } else if (clazz.length == 1) {
            successType = $Gson$Types.newParameterizedTypeWithOwner(null, SuccessJson.class, new Type[]{clazz[0]});
            requestType = $Gson$Types.newParameterizedTypeWithOwner(null, RequestJson.class, new Type[]{clazz[0]});
        } else {
            // Example: passing List.class and Item.class makes the data part of the reply parse as
            // List<Item>.
            successType = $Gson$Types.newParameterizedTypeWithOwner(null, SuccessJson.class, new Type[]{$Gson$Types.newParameterizedTypeWithOwner(null, clazz[0], new Type[]{clazz[1]})});
            requestType = $Gson$Types.newParameterizedTypeWithOwner(null, RequestJson.class, new Type[]{$Gson$Types.newParameterizedTypeWithOwner(null, clazz[0], new Type[]{clazz[1]})});
        }
        // returnRawJson 是自赋值，保持默认值 false
        this.encrypt = needEncrypt;
        this.returnRawJson = returnRawJson;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (loadProcess != null) {
            loadProcess.createProcess();
        }

        // Offline: the dialog opened just above is closed again and the task is cancelled, so
        // doInBackground returns null at once and onPostExecute stops at its isCancelled check.
        if (!NetworkUtils.isNetworkAvailable(context)) {

            if (loadProcess != null) {
                loadProcess.cancelProcess();
            }

            ToastUtil.show(context, "访问失败,请检查网络连接！");
            cancel(true);
        }

    }

    @Override
    protected Object doInBackground(Void... params) {
        if (isCancelled())
            return null;

        try {

            String json = buildRequest(encodedUrl);

            Logger.info("return json" + json);

            // HttpClient.get returns null when its call throws, so a missing body becomes an
            // ErrorRequest with tag "1" rather than a parse failure.
            if (json == null || json.isEmpty()) {
                Logger.info("超时错误");
                throw new ErrorRequest("1", "请求服务器超时");
            }
            if (returnRawJson) {
                // getJson extends Throwable, not Exception, so it needs its own catch below and
                // never falls into the generic Exception branch.
                throw new getJson(json);
            }

            // This first parse reads only the envelope tag and message; a null tag throws on the
            // next line and lands in the Exception branch.
            SuccessJson successJson = JSON.parseObject(json, SuccessJson.class);
            T result;

            // Tag "0" means success; any other tag, e.g. "1", becomes an ErrorRequest carrying the
            // server's message.
            if (!successJson.getTag().equals("0")) {
                Logger.debug("抛异常");
                Logger.debug(successJson.getErrMsg());
                throw new ErrorRequest(successJson.getTag(), successJson.getErrMsg());
            } else {
                Log.i("info", "json==" + json);
                // With no clazz given, requestType is RequestJson<Map>.
                RequestJson req = (RequestJson) JSON.parseObject(json, requestType);
                // The cast is unchecked, so a T that differs from the type chosen by clazz only
                // fails where the subclass uses the value.
                result = (T) req.getData();
                Logger.debug("解析正确");

                return result;
            }

        } catch (getJson jSON_Error_Str) {
            return jSON_Error_Str;
        } catch (ErrorRequest error) {

            return error;

        } catch (Exception e) {

            return e;

        }
    }

    public String buildRequest(String encodedUrl) {

        requestHelper = new HttpClient(url,
                encrypt, context);

        // add this param for all request
        String v = PrefsHelper.get(context, "version_code");
        String m = "android";

        // v_ (the stored version_code) and m_ are written into the shared params on every call and
        // overwrite any value the caller added under those keys.
        params.put("v_", v);
        params.put("m_", m);
        if (!params.isEmpty()) {

            requestHelper.addParams(params);

        }
        // Sent as a GET with the params in the query string.
        String json = requestHelper.get(encodedUrl);
        return json;
    }

    @Override
    protected void onPostExecute(Object result) {

        if (loadProcess != null) {
            loadProcess.cancelProcess();
        }

        if (isCancelled())
            return;

        // ErrorRequest is tested before Exception so that a server error reaches onError rather
        // than onException.
        if (result instanceof ErrorRequest) {
            String str = ((ErrorRequest) result).getErrMsg();
            // The server text "token time out." is replaced by a message telling the user to sign
            // in again. getErrMsg may be null here.
            if ("token time out.".equals(str)) {
                ((ErrorRequest) result).setErrMsg("您的账号已在另一台设备上登录，请重新登录");
            } else {
                ((ErrorRequest) result).setErrMsg(((ErrorRequest) result).getErrMsg());
            }
            onError((ErrorRequest) result);
        } else if (result instanceof Exception) {
            onException((Exception) result);
        } else if (result instanceof getJson) {
            // On the raw-JSON path only connectivity is rechecked; the text itself is not passed
            // to onSuccess.
            checkNetwork(((getJson) result).getStrJson());

        } else {
            onSuccess((T) result);
        }

    }

    /**
     * Runs on the UI thread with the parsed data, which is null when the reply carries no data.
     */
    public abstract void onSuccess(T result);

    /**
     * 错误事件的处理
     *
     * @param error
     */
    public void onError(ErrorRequest error) {
        // Default shows the message, possibly rewritten in onPostExecute, as a toast; subclasses
        // may override.
        ToastUtil.show(context, error.getErrMsg());
    }

    /**
     * 异常事件的处理
     *
     * @param e
     */
    public void onException(Exception e) {
        ToastUtil.show(context, "请求服务器失败，请稍后再试");

        e.printStackTrace();
    }

    /**
     * 检查网络
     *
     * @param json
     */
    public void checkNetwork(String json) {
        if (NetworkUtils.isNetworkAvailable(context) == false) {

            ToastUtil.show(context, "访问失败,请检查网络连接！");

            cancel(true);
        }

    }

    /**
     * Takes effect only if called before execute, because doInBackground reads the field on the
     * worker thread.
     */
    public void setEncodedUrl(String encodedUrl) {
        this.encodedUrl = encodedUrl;
    }

    public void addParam(String key, Object val) {
        // Null values and values whose text is empty are dropped, so those keys are left out of
        // the request; a repeated key replaces the earlier value.
        if (val != null && !StringUtil.isEmpty(val.toString()))
            params.put(key, val);
    }

}
