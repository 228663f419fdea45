/*
 * One shared OkHttpClient, built when the class is first used, serves every request. get and post
 * build a Request and both go through call, which blocks the calling thread until the body is
 * read, so callers must stay off Android's main thread. The body is returned whatever the HTTP
 * status; only transport failures throw.
 */
package com.fensato.www.http;

import com.fensato.www.config.ServerUrls;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The transport under HttpClient: a GET of a URL that already carries its query, or a form POST of
 * a parameter map. Returns the body as UTF-8 text; a failed connection throws.
 */
public class HttpRequester {

    /**
     * Every request passes through the ServerUrls.route() interceptor before it is sent.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .addInterceptor(ServerUrls.route())
            .build();

    public static String get(String urlWithQuery) throws IOException {
        return call(new Request.Builder().url(urlWithQuery).get().build());
    }

    public static String post(String url, Map<String, Object> params) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            // Null values are left out of the form rather than sent empty; others use toString, so
            // 5 is sent as "5".
            if (param.getValue() != null) {
                form.add(param.getKey(), param.getValue().toString());
            }
        }
        return call(new Request.Builder().url(url).post(form.build()).build());
    }

    private static String call(Request request) throws IOException {
        // try-with-resources closes the response and frees the connection; the body is read fully
        // into memory before decoding.
        try (Response response = CLIENT.newCall(request).execute()) {
            return new String(response.body().bytes(), "utf-8");
        }
    }
}
