/*
 * Sends its parameters by POST and decodes the JSON reply into a typed result for a subclass, with
 * the same flow as BaseRequestTask. The constructor picks the RequestJson type from clazz and the
 * URL from ServerUrls.oauthUrl, onPreExecute shows a dialog and cancels when offline, and
 * doInBackground returns the data or the caught error as a value. onPostExecute then dispatches by
 * runtime type. It adds no version or platform parameters, has no empty-response check and passes
 * server error text through unchanged.
 */
package com.fensato.www.http;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.fensato.www.config.ServerUrls;
import com.fensato.www.lib.util.common.Logger;
import com.fensato.www.lib.util.common.NetworkUtils;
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

public abstract class SimpleRequestTask<T> extends AsyncTask<Void, Integer, Object> {

    private boolean encrypt;
    private Context context;
    protected String url;
    protected HttpClient requestHelper;
    /**
     * Holds only what addParam accepted; it stays empty when addParam is never called.
     */
    private Map<String, Object> params = new HashMap<String, Object>();
    private String encodedUrl;

    private LoadProcess loadProcess;


    private boolean returnRawJson;
    private Type successType;
    private Type requestType;
    private static Type successMapType = $Gson$Types.newParameterizedTypeWithOwner(null, SuccessJson.class, new Type[]{Map.class});

    public SimpleRequestTask(String url, Context ctx, Class<?>... clazz) {
        context = ctx;
        // Created for every task; onPreExecute and onPostExecute use it without a null check.
        loadProcess = new LoadingDialog2(context);
        this.url = url;
        encodedUrl = ServerUrls.oauthUrl(url);

        if (clazz.length == 0) {
            successType = successMapType;
            requestType = $Gson$Types.newParameterizedTypeWithOwner(null, RequestJson.class, new Type[]{Map.class});
        } else if (clazz.length == 1) {
            successType = $Gson$Types.newParameterizedTypeWithOwner(null, SuccessJson.class, new Type[]{clazz[0]});
            requestType = $Gson$Types.newParameterizedTypeWithOwner(null, RequestJson.class, new Type[]{clazz[0]});
        } else {
            successType = $Gson$Types.newParameterizedTypeWithOwner(null, SuccessJson.class, new Type[]{$Gson$Types.newParameterizedTypeWithOwner(null, clazz[0], new Type[]{clazz[1]})});
            requestType = $Gson$Types.newParameterizedTypeWithOwner(null, RequestJson.class, new Type[]{$Gson$Types.newParameterizedTypeWithOwner(null, clazz[0], new Type[]{clazz[1]})});
        }
        // 两个字段都是自赋值，保持默认值 false
        this.encrypt = encrypt;
        this.returnRawJson = returnRawJson;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        loadProcess.createProcess();

        // Offline: the dialog is closed and the task cancelled, so doInBackground returns null and
        // onPostExecute stops at isCancelled.
        if (!NetworkUtils.isNetworkAvailable(context)) {

            loadProcess.cancelProcess();

            ToastUtil.show(context, "访问失败，请检查网络连接！");
            cancel(true);
        }

    }

    @Override
    protected Object doInBackground(Void... params) {
        if (isCancelled())
            return null;

        try {

            // HttpClient.post returns null when its call throws; that null fails in the parsing
            // below and ends in the generic Exception branch, shown as a failed-request toast.
            String json = buildRequest(encodedUrl);

            Logger.verbose("return json" + json);

            if (returnRawJson) {
                throw new getJson(json);
            }

            // Reads only the tag and message first; the data is parsed a second time below with
            // the full generic type.
            SuccessJson successJson = JSON.parseObject(json, SuccessJson.class);
            T result;

            // Tag "0" means success; a null tag throws and is reported through onException.
            if (!successJson.getTag().equals("0")) {
                Logger.debug("抛异常");
                Logger.debug(successJson.getErrMsg());
                throw new ErrorRequest(successJson.getTag(), successJson.getErrMsg());
            } else {
                Log.d("info", "json==" + json);
                // requestType falls back to a map type when no clazz was given.
                RequestJson req = (RequestJson) JSON.parseObject(json, requestType);
                // The cast is unchecked; a T that differs from the clazz type fails only where the
                // subclass uses the value.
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


        // When addParam stored nothing, the POST goes out with an empty parameter map.
        if (!params.isEmpty()) {
            requestHelper.addParams(params);
        }
        String json = requestHelper.post(encodedUrl);
        return json;
    }

    @Override
    protected void onPostExecute(Object result) {

        loadProcess.cancelProcess();

        // The dialog is closed before this check so it is dismissed even when the result is
        // ignored.
        if (isCancelled())
            return;

        // ErrorRequest is tested before Exception so that server errors reach onError.
        if (result instanceof ErrorRequest) {
            onError((ErrorRequest) result);
        } else if (result instanceof Exception) {
            onException((Exception) result);
        } else if (result instanceof getJson) {
            // The raw text only triggers a connectivity recheck; it is not delivered to onSuccess.
            checkNetwork(((getJson) result).getStrJson());

        } else {
            onSuccess((T) result);
        }

    }

    public abstract void onSuccess(T result);

    /**
     * 错误事件的处理
     *
     * @param error
     */
    public void onError(ErrorRequest error) {
        // Default shows the server's message in a toast; subclasses override to handle error tags
        // differently.
        ToastUtil.show(context, error.getErrMsg());
    }

    /**
     * 异常事件的处理
     *
     * @param e
     */
    public void onException(Exception e) {

        ToastUtil.show(context, "请求服务器失败,请稍后再试");

        e.printStackTrace();
    }

    /**
     * 检查网络
     *
     * @param json
     */
    public void checkNetwork(String json) {
        if (NetworkUtils.isNetworkAvailable(context) == false) {

            ToastUtil.show(context, "访问失败，请检查网络连接！");

            cancel(true);
        }

    }

    public void addParam(String key, Object val) {
        // Nulls and values whose text is empty are skipped; a repeated key replaces the earlier
        // value.
        if (val != null && !StringUtil.isEmpty(val.toString()))
            params.put(key, val);
    }

}
