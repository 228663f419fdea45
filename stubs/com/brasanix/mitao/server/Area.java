package com.brasanix.mitao.server;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One area of the backend (accounts, home, shop...): its data and its endpoints. Subclasses live
 * in this package, are named *Api and have a public no-argument constructor; MitaoServer finds them.
 */
public abstract class Area {

    protected MitaoServer server;

    void init(MitaoServer server) {
        this.server = server;
        load();
    }

    /** Reads the area's seed data (MitaoServer.seed(name)). */
    protected void load() {
    }

    /** Registers the area's endpoints. */
    protected abstract void register(Routes routes);

    /** The user the call's access_token names, or a refusal the app reads as "log in again". */
    protected String requireUser(Call call) throws MitaoServer.Refusal {
        return server.area(LoginApi.class).userOfToken(call.param("access_token"));
    }

    /** The usual data of an answer: {"result": value}. */
    protected static Map<String, Object> result(Object value) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("result", value);
        return data;
    }
}
