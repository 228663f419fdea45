/*
 * An asynchronous request to the app's server that hands a typed result to onSuccess on the UI
 * thread. The constructors resolve the full address through ServerUrls and build the Gson types
 * that describe the expected reply. The cache constructors may read an earlier result from
 * SharedPreferences and call onSuccess at once. onPreExecute may show a loading dialog and cancels
 * the task when there is no network. doInBackground adds session parameters, posts, rejects
 * replies whose tag is not "0", extracts data and optionally caches it, returning failures as
 * objects. onPostExecute routes each result to the error hooks or to onSuccess. Parameters and
 * flags must be set before execute, since requestData reads them on the background thread.
 */
package com.fensato.www.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.fensato.www.config.FeatureFlags;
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

/**
 * interface网络请求的代理
 */

public abstract class ApiRequest<T> extends AsyncTask<Void, Integer, Object> {

    /**
     * Created fresh by each requestData call.
     */
    protected RequestParams request;
    /**
     * 默认返回值类型
     */
    private static Type defaultResponseType = $Gson$Types.newParameterizedTypeWithOwner(null, SuccessJson.class, new Type[]{Map.class});
    private boolean skipUserId = false;
    private boolean skipVersion = false;
    private boolean signRequest = false;
    private boolean showProgress = false;
    /**
     * doInBackground writes the cache only when this is 1 and cacheEnabled is true.
     */
    private int cacheMode = 0;// 默认不使用缓存
    /**
     * 返回值类型
     */
    private Type responseType;
    /**
     * 解析data时使用的类型
     */
    private Type requestJsonType;
    /**
     * 响应的是原生String，不进行解析
     */
    private boolean rawResponse;
    /**
     * 是否使用POST请求
     */
    private boolean usePost;

    private Context context;
    private LoadProcess loadProcess;
    private String requestUrl;
    protected String url;
    /**
     * Filled by addParam and by requestData, then handed whole to RequestParams.
     */
    private Map<String, Object> params = new HashMap<>();
    /**
     * When true, the loading dialog is also never shown or closed, whatever showProgress says.
     */
    private boolean cacheEnabled;//是否启用缓存

    /**
     * No type gives SuccessJson<Map> and RequestJson<Map>. One type T gives
     * RequestJson<T>. Two types give a nested type: (List.class, String.class) yields
     * RequestJson<List<String>>. Any types after the second are ignored.
     */
    public ApiRequest(String url, Context context, boolean rawResponse, Class<?>... type) {
        // A dialog is created for every request, even when showProgress stays false.
        this.loadProcess = new LoadingDialog2(context);
        this.context = context;
        this.url = url;
        // requestUrl is the address actually posted to, and setRequestUrl can replace it; url
        // keeps the short path, which RequestParams receives and which serves as the cache key.
        this.requestUrl = ServerUrls.serverUrl(url);

        if (type.length == 0) {
            responseType = defaultResponseType;
            this.requestJsonType = $Gson$Types.newParameterizedTypeWithOwner(null, RequestJson.class, new Type[]{Map.class});
        } else if (type.length == 1) {
            responseType = $Gson$Types.newParameterizedTypeWithOwner(null, SuccessJson.class, new Type[]{type[0]});
            this.requestJsonType = $Gson$Types.newParameterizedTypeWithOwner(null, RequestJson.class, new Type[]{type[0]});
        } else {
            responseType = $Gson$Types.newParameterizedTypeWithOwner(null, SuccessJson.class, new Type[]{$Gson$Types.newParameterizedTypeWithOwner(null, type[0], new Type[]{type[1]})});
            this.requestJsonType = $Gson$Types.newParameterizedTypeWithOwner(null, RequestJson.class, new Type[]{$Gson$Types.newParameterizedTypeWithOwner(null, type[0], new Type[]{type[1]})});
        }
        this.usePost = this.usePost;
        this.rawResponse = rawResponse;

    }

    public ApiRequest(String url, Context context, Class<?>... type) {
        this(url, context, false, type);
    }

    public ApiRequest(String url, boolean showProgress, Context context, Class<?>... type) {
        this(url, context, false, type);
        // The delegated constructor leaves showProgress false, so it is set afterwards.
        this.showProgress = showProgress;
    }

    /**
     * 带缓存的构造，不刷新时先读取缓存并回调onSuccess
     *
     * @param cacheEnabled 是否开启缓存
     * @param refresh      是否刷新（联网请求）
     * @param cacheMode    默认不缓存（目前只有1）
     * @param type         data的类型
     */
    public ApiRequest(boolean cacheEnabled, boolean refresh, int cacheMode, String url, Context context, Class<?> type) {
        this(url, context, false, type);
        // initPrefs must run before readCache, which reads prefs directly.
        this.initPrefs();
        this.cacheEnabled = cacheEnabled;
        this.cacheMode = cacheMode;
        // onSuccess runs here, inside the constructor, on the caller's thread and before execute,
        // so fields that a subclass's own constructor or initializers assign are not yet set when
        // it runs.
        if (!refresh) {
            Logger.print("不刷新");
            Logger.print("不刷新");
            Logger.print("不刷新");
            String json = readCache(url);
            if (json != null) {
                try {
                    // The cache holds only the data part stored by doInBackground, and it is
                    // parsed with the plain class, so generic element types are not restored. A
                    // parse failure is ignored, leaving only the network result.
                    T result = (T) JSON.parseObject(json, type);
                    Logger.print("读取缓存Cache");
                    Logger.print("读取缓存Cache");
                    Logger.print("读取缓存Cache");
                    onSuccess(result);
                } catch (Exception ignored) {
                    //缓存错误
                }
            }
        }
    }

    public ApiRequest(boolean cacheEnabled, String url, Context context, Class<?> type) {
        this(url, context, false, type);
        this.initPrefs();
        this.cacheEnabled = cacheEnabled;
        this.cacheMode = cacheMode;
        // Unlike the constructor above, this one always tries the cache first.
        String json = readCache(url);
        if (json != null) {
            try {
                T result = (T) JSON.parseObject(json, type);
                onSuccess(result);
            } catch (Exception ignored) {
                //缓存错误
            }
        }
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        //未启用缓存且需要显示进度时显示加载框
        if (!cacheEnabled && showProgress) {
            loadProcess.createProcess();
        }
        //在访问服务器前,请检查网络
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtil.show(context, "访问失败，请检查网络连接！");
            if (!cacheEnabled && showProgress) {
                loadProcess.cancelProcess();
            }
            // A task cancelled before running skips its work, because doInBackground checks
            // isCancelled, and AsyncTask does not call onPostExecute for a cancelled task.
            this.cancel(true);
        }
    }


    @Override
    protected Object doInBackground(Void... voids) {
        if (isCancelled()) {
            return null;
        }
        Object result;
        try {
            //请求接口
            String json = requestData(requestUrl);
            Logger.log("json==" + json);
            if (json == null || json.isEmpty()) {
                Logger.log("超时错误");
                // A null or empty body is turned into an ErrorRequest, so it reaches
                // onRequestError instead of failing during parsing.
                throw new ErrorRequest("tiemout", "请求服务器超时");
            }

            //需要原始字符串时不解析，直接交给onPostExecute
            if (rawResponse) {
                // The raw string is carried out in a throwable so it skips every parsing step; the
                // catch below returns it as the result.
                throw new getJson(json);
            }

            //先解析外层结构，检查服务器是否返回错误
            SuccessJson resp = JSON.parseObject(json, SuccessJson.class);
            // A missing tag makes equals throw, and the generic catch turns that into onException.
            if (!resp.getTag().equals("0")) {
                Logger.print("抛异常");
                Logger.print(resp.getErrMsg());
                throw new ErrorRequest(resp.getTag(), resp.getErrMsg());
            }
            //按指定的data类型解析
            result = JSON.parseObject(json, requestJsonType);
            Logger.print("解析正确");
            //取出具体的data信息
            result = ((RequestJson) result).getData();
            //判断缓存类型
            if (cacheEnabled) {
                Logger.print("cache");
                Logger.print("cache");
                if (cacheMode == 1) {// 启用缓存并覆盖缓存
                    Logger.print("Cache进入缓存 ");
                    Logger.print("Cache进入缓存 ");
                    Logger.print("Cache进入缓存 ");
                    //将解析的json 存入缓存
                    String resultAsJSONString = JSON.toJSONString(result);
                    saveToCache(url, resultAsJSONString);
                }
            }
        } catch (ErrorRequest e) {
            result = e;
        } catch (Exception e) {
            result = e;
        } catch (getJson e) {
            result = e;
        }
        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        Logger.log("onPostExecute result===" + result);
        //关闭onPreExecute中显示的加载框
        if (!cacheEnabled && showProgress) {
            loadProcess.cancelProcess();
        }
        if (!isCancelled()) {
            // ErrorRequest is tested before Exception, so server errors reach onRequestError, not
            // onException.
            if (result instanceof ErrorRequest) {
                // The server's "token time out." message is replaced with a re-login prompt.
                // getErrMsg may be null here.
                if ("token time out.".equals(((ErrorRequest) result).getErrMsg())) {
                    ((ErrorRequest) result).setErrMsg("您的账号已在另一台设备上登录，请重新登录");
                } else {
                    ((ErrorRequest) result).setErrMsg(((ErrorRequest) result).getErrMsg());
                }
                onRequestError((ErrorRequest) result);

            } else if (result instanceof Exception) {
                onException((Exception) result);
            } else if (result instanceof getJson) {
                // Raw replies go only to checkNetwork, which does not call onSuccess.
                checkNetwork(((getJson) result).getStrJson());
            } else {
                // Anything else, including null data, is passed to onSuccess through an unchecked
                // cast.
                onSuccess((T) result);

            }
        }
    }

    public String requestData(String url) {
        params.put("access_token", PrefsHelper.getString(context, "token"));
        params.put("v_", PrefsHelper.getInt(context, "version_code"));
        params.put("m_", "android");

        // With the flag on, the stored user ID is sent only when it is non-empty; with it off,
        // userId is always 0.
        if (FeatureFlags.autoUpdateEnabled) {
            String id = PrefsHelper.getString(context, "userID");
            if (id.length() > 0) {
                params.put("userId", id);
            }
        } else {
            params.put("userId", 0);
        }

        // RequestParams gets the short path, while the url parameter, which shadows the field, is
        // the full requestUrl that is posted to.
        request = new RequestParams(this.url, usePost, signRequest, context);

        //如果不是是空的请求
        if (!params.isEmpty()) {
            if (skipUserId) {
                params.remove("userId");
                params.remove("access_token");
            }
            if (skipVersion) {
                params.remove("v_");
                params.remove("m_");
            }
            request.addParams(params);
        }
        return request.post(url);
    }

    /**
     * Subclasses may override any link of onRequestError, onError and onErrorRequest; by default
     * the chain ends in a toast of the server message.
     */
    public void onRequestError(ErrorRequest error) {
        onError(error);
    }

    /** The error hook under the other names callers override (onError, onErrorRequest). */
    public void onError(ErrorRequest error) {
        onErrorRequest(error);
    }

    public void onErrorRequest(ErrorRequest error) {
        ToastUtil.show(context, error.getErrMsg());
    }

    /**
     * Default chain for non-server failures, ending in a generic toast and a stack trace.
     */
    public void onException(Exception exception) {
        onFailure(exception);
    }

    /** The failure hook under the name other callers override. */
    public void onFailure(Exception exception) {
        ToastUtil.show(context, "请求服务器失败，请稍后再试");
        exception.printStackTrace();
    }

    public abstract void onSuccess(T result);

    /**
     * Drops userId and access_token from the request; this takes effect only if called before
     * execute.
     */
    public void setSkipUserId() {
        this.skipUserId = true;
    }

    public void setSkipVersion() {
        this.skipVersion = true;
    }

    /**
     * The string argument is not read; the method only toasts and cancels when the device is
     * offline.
     */
    public void checkNetwork(String result) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtil.show(context, "访问失败，请检查网络连接！");
            //放弃请求
            this.cancel(true);
        }
    }

    /**
     * 启用签名
     */
    public void enableSignature() {
        this.signRequest = true;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    /** The full address of a call to another host (the pay service), under the callers' names. */
    public void setUrl(String url) {
        setRequestUrl(url);
    }

    public void setFullUrl(String url) {
        setRequestUrl(url);
    }

    /** addParam under the name the real-case screen calls. */
    public void put(String key, Object value) {
        addParam(key, value);
    }

    public void addParam(String key, Object value) {
        // Values that are null, or whose string form StringUtil.isEmpty rejects, are dropped; 0 is
        // kept because its string is "0".
        if (value != null && !StringUtil.isEmpty(value.toString())) {
            params.put(key, value);
        }
    }


    /**存储**/
    void saveToCache(String key, String value) {
        // prefsEditor exists only after initPrefs, but cacheEnabled, the only path here, is set
        // solely by constructors that call initPrefs.
        prefsEditor.putString(key, value);
        prefsEditor.apply(); // save in background, see SharedPreferences.Editor#apply
    }

    /**初始化**/
    void initPrefs() {
        //prefs尚未初始化时初始化
        if (prefs == null && context != null) {
            // One shared file holds every cached reply, keyed by request path.
            prefs = context.getSharedPreferences("JGhttp_shared", Context.MODE_PRIVATE);
            prefsEditor = prefs.edit();
        }
    }

    SharedPreferences prefs = null;
    SharedPreferences.Editor prefsEditor;

    /**读取**/
    String readCache(String key) {
        // Returns null when nothing is cached for the key, and callers then skip the cache.
        return prefs.getString(key, null);
    }


}
