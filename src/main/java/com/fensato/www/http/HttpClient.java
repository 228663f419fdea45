/*
 * Collects request parameters in key-sorted order and sends them through HttpRequester, either as
 * a URL query for get or as the map for post. Each call is logged, and null is returned when the
 * call throws.
 */
package com.fensato.www.http;

import android.content.Context;
import android.net.Uri;

import com.fensato.www.lib.util.common.Logger;

import java.util.Map;
import java.util.TreeMap;

public class HttpClient {

	/**
	 * TreeMap keeps keys sorted, so the query order is stable: {v_=3, m_=android} gives
	 * "m_=android&v_=3".
	 */
	private Map<String, Object> params = new TreeMap<String, Object>();

	private boolean encrypt;

	private Context context;

	public HttpClient(String url, boolean encrypt, Context context) {
		this.context = context;
		this.encrypt = encrypt;
	}

	public void addParams(Map<String, Object> extras) {
		params.putAll(extras);

	}

	/**
	 * Builds "k=v&..." in sorted key order. With no params, returns an empty string. Values are
	 * URL-encoded.
	 */
	public String buildQuery() {
		StringBuilder query = new StringBuilder();
		StringBuilder query1 = new StringBuilder();
		StringBuilder query2 = new StringBuilder();

		for (Map.Entry<String, Object> cursor : params.entrySet()) {
			String key = cursor.getKey();
			// Values must be non-null; toString on a null value throws.
			String val = cursor.getValue().toString();

				query1.append(key).append(val);
				query.append(key).append("=").append(Uri.encode(val)).append("&");
		}

		// Drops the trailing "&"; an empty map gives "", so get then requests "url?".
		query2.append(query.length() > 0 ? query.substring(0, query.length() - 1) : "");

		Logger.info("#  请求参数：-->    " + query2.toString());
		return query2.toString();
	}

	public String get(String soa) {
		String result = null;

		try {
			Logger.info("@  请求地址：-->    " + soa + "\n");
			Logger.info("@"+"请求参数:-->   "+this.buildQuery());
			// buildQuery runs a second time here after the log line above; both runs produce the
			// same string.
			result = HttpRequester.get(soa+"?" + buildQuery());

			Logger.info("@  返回数据：-->    " + result);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public String post(String soa) {
		String result = null;
		try {
			Logger.info("@  请求地址：-->    " + soa + "\n"+"params=="+params.toString());
			result = HttpRequester.post(soa, params);
			Logger.info("@  返回数据：-->    " + result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;

	}
}
