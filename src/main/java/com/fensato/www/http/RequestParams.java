/*
 * Collects parameters in key order and posts them as a form body through HttpUtils.postForm. They
 * are formatted either as a standard k=v query or, when concatenated is set, as keys and values
 * run together.
 */
package com.fensato.www.http;

import android.content.Context;

import com.fensato.www.lib.util.common.Logger;

import java.util.Map;
import java.util.TreeMap;

public class RequestParams {
    private Map<String, Object> params = new TreeMap<String, Object>();

    private boolean encrypt;
    private boolean concatenated;

    private Context context;

    public RequestParams(String soa, boolean encrypt, boolean concatenated, Context context) {
        this.context = context;
        this.encrypt = encrypt;
        this.concatenated = concatenated;
    }

    public void addParams(Map<String, Object> extras) {
        params.putAll(extras);
    }

    /**
     * Builds "k1=v1&k2=v2" when not concatenated, or "k1v1k2v2" when concatenated. With no params
     * it returns an empty string.
     */
    public String buildQuery(){
        StringBuilder query = new StringBuilder();
        StringBuilder query1 = new StringBuilder();
        StringBuilder query2 = new StringBuilder();

        for (Map.Entry<String, Object> cursor : params.entrySet()) {
            String key = cursor.getKey();
            // Values are added without URL encoding, unlike in HttpClient.buildQuery.
            String val = cursor.getValue().toString();

            if (!concatenated) {
                query1.append(key).append("=").append(val).append("&");
            } else {
                query1.append(key).append(val);
            }
        }

        if (!concatenated) {
            // Copies all but the trailing "&"; Math.max keeps the end index at 0 for an empty map.
            query2.append(query1, 0, Math.max(0, query1.length() - 1));
        } else {
            query2.append(query1);
        }


        Logger.debug("#  请求参数：-->    \n" + query2.toString());
        return query2.toString();
    }

    public String post(String soa) {
        Logger.debug("@  请求地址：-->    " + soa + "\n");

        String result = null;
        // Blocks on the network; an IOException inside postForm comes back here as "", not null.
        result = HttpUtils.postForm(soa, buildQuery());
        Logger.info("@  返回数据：-->    \n" + result);

        return result;
    }
}
