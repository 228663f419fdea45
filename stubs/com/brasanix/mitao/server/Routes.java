package com.brasanix.mitao.server;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stand-in's endpoints by path (without the leading "/"), any host, or by host and path for the
 * fixed hosts that answer the same path differently (prepay.shop.example, prepay.store.example...).
 * A host-specific endpoint wins over a path-only one.
 */
public class Routes {

    private final Map<String, MitaoServer.Endpoint> byPath = new ConcurrentHashMap<>();
    private final Map<String, MitaoServer.Endpoint> byHostPath = new ConcurrentHashMap<>();
    private final Map<String, MitaoServer.Endpoint> byHostPrefix = new ConcurrentHashMap<>();

    /** Registers an endpoint for this path on every host. */
    public void on(String path, MitaoServer.Endpoint endpoint) {
        put(byPath, strip(path), endpoint);
    }

    /** Registers an endpoint for this path on one host (for example "prepay.shop.example"). */
    public void on(String host, String path, MitaoServer.Endpoint endpoint) {
        put(byHostPath, host + "/" + strip(path), endpoint);
    }

    /** Registers an endpoint for every path under this prefix on one host (stored files, pages). */
    public void under(String host, String prefix, MitaoServer.Endpoint endpoint) {
        put(byHostPrefix, host + "/" + strip(prefix), endpoint);
    }

    MitaoServer.Endpoint find(String host, String path) {
        MitaoServer.Endpoint endpoint = byHostPath.get(host + "/" + path);
        if (endpoint == null) {
            endpoint = byPath.get(path);
        }
        if (endpoint == null) {
            for (Map.Entry<String, MitaoServer.Endpoint> prefix : byHostPrefix.entrySet()) {
                if ((host + "/" + path).startsWith(prefix.getKey())) {
                    return prefix.getValue();
                }
            }
        }
        return endpoint;
    }

    private static void put(Map<String, MitaoServer.Endpoint> map, String key, MitaoServer.Endpoint endpoint) {
        if (map.put(key, endpoint) != null) {
            throw new IllegalStateException("two endpoints for " + key);
        }
    }

    static String strip(String path) {
        return path.startsWith("/") ? path.substring(1) : path;
    }
}
