package com.fensato.www.config;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Where the app's servers are: the main API (ApiRequest) and the user centre (BaseRequestTask,
 * SimpleRequestTask: api/uc/*, api/sms/*). Paths are given relative, with or without a leading "/".
 *
 * <p>One setting moves every server the app names onto another one: the system property
 * {@value #SETTING} (for example http://127.0.0.1:PORT, the local stand-in). When it is set, the
 * HTTP clients' interceptor {@link #route()} sends each request whose host ends in ".example"
 * (these hosts, the pay hosts, the file server, the H5 pages) to that address, keeping the path and
 * the query and naming the original host in the header {@value #HOST_HEADER}.
 */
public class ServerUrls {

    public static final String SETTING = "mitao.server";
    public static final String HOST_HEADER = "X-Mitao-Host";

    public static final String SERVER_BASE = "https://api.shop.example/";
    public static final String OAUTH_BASE = "https://oauth.shop.example/";

    private static final Interceptor ROUTE = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            return chain.proceed(route(chain.request()));
        }
    };

    public static String serverUrl(String path) {
        return join(SERVER_BASE, path);
    }

    public static String oauthUrl(String path) {
        return join(OAUTH_BASE, path);
    }

    /** The interceptor that the app's HTTP clients add. */
    public static Interceptor route() {
        return ROUTE;
    }

    /** The request, moved onto the server the setting names when its host is one of the app's. */
    public static Request route(Request request) {
        String base = System.getProperty(SETTING);
        HttpUrl url = request.url();
        if (base == null || base.isEmpty() || !url.host().endsWith(".example")) {
            return request;
        }
        HttpUrl target = HttpUrl.parse(base);
        HttpUrl moved = url.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build();
        return request.newBuilder().url(moved).header(HOST_HEADER, url.host()).build();
    }

    private static String join(String base, String path) {
        return base + (path.startsWith("/") ? path.substring(1) : path);
    }
}
