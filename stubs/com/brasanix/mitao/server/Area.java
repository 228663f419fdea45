package com.brasanix.mitao.server;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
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

    /** The caller when a valid access_token comes with the call, else null. */
    protected String viewer(Call call) {
        if (!call.has("access_token")) {
            return null;
        }
        try {
            return requireUser(call);
        } catch (MitaoServer.Refusal refusal) {
            return null;
        }
    }

    /** A whole-number parameter that must be there. */
    protected static int id(Call call, String name) throws MitaoServer.Refusal {
        try {
            return Integer.parseInt(call.need(name).trim());
        } catch (NumberFormatException e) {
            throw new MitaoServer.Refusal("1", "请求参数[" + name + "]不正确");
        }
    }

    /** The item of the list with this id, or null. */
    protected static JSONObject find(List<JSONObject> items, int id) {
        for (JSONObject item : items) {
            if (item.getIntValue("id") == id) {
                return item;
            }
        }
        return null;
    }

    /** LoginApi's record of a user, or null. */
    protected JSONObject account(String id) {
        return id == null ? null : server.area(LoginApi.class).user(id);
    }

    /** A user's head picture, or "". */
    protected String head(String id) {
        JSONObject user = account(id);
        String head = user == null ? null : user.getString("headImageUrl");
        return head == null ? "" : head;
    }

    /** Whether follower follows followed: the "following" list on LoginApi's record of the follower. */
    public boolean follows(String follower, String followed) {
        if (follower == null || follower.isEmpty()) {
            return false;
        }
        LoginApi accounts = server.area(LoginApi.class);
        synchronized (accounts) {
            JSONObject user = accounts.user(follower);
            return user != null && user.getJSONArray("following") != null && user.getJSONArray("following").contains(followed);
        }
    }

    /** A time as the app shows a post's: "yyyy-MM-dd HH:mm". */
    protected static String minuteTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }

    /** The usual data of an answer: {"result": value}. */
    protected static Map<String, Object> result(Object value) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("result", value);
        return data;
    }
}
