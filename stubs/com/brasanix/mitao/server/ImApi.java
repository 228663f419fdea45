package com.brasanix.mitao.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tencent.imsdk.IMCloud;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Chat (IM) calls (seed im.json): the UserSig that signs a member in to the IM service
 * (api/uc/auth/tls/sign.json), and the adviser a user chats with about a category
 * (api/main/distributionSaleNum): the one already serving that user there, else the adviser of the
 * category with the fewest users, who then keeps that user.
 */
public class ImApi extends Area {

    private long sdkAppId;
    private long signSeconds;
    private final List<JSONObject> advisers = new ArrayList<>();
    /** "user/category" -> serviceId. */
    private final Map<String, Long> assigned = new HashMap<>();

    @Override
    protected void load() {
        JSONObject seed = server.seed("im.json");
        sdkAppId = seed.getLongValue("sdkAppId");
        signSeconds = seed.getLongValue("signDays") * 24 * 3600;
        JSONArray list = seed.getJSONArray("advisers");
        for (int i = 0; i < list.size(); i++) {
            advisers.add(list.getJSONObject(i));
        }
    }

    @Override
    protected void register(Routes routes) {
        routes.on("api/uc/auth/tls/sign.json", this::sign);
        routes.on("api/main/distributionSaleNum", this::distributionSaleNum);
    }

    /** A UserSig for a member of this app's IM service. */
    private Object sign(Call call) throws MitaoServer.Refusal {
        String memberId = call.need("memberId");
        if (!String.valueOf(sdkAppId).equals(call.need("sdkAppid"))) {
            throw new MitaoServer.Refusal("1", "sdkAppid 不正确");
        }
        if (server.area(LoginApi.class).user(memberId) == null) {
            throw new MitaoServer.Refusal("1", "用户不存在");
        }
        Map<String, Object> sign = new LinkedHashMap<>();
        sign.put("sign", IMCloud.genUserSig(sdkAppId, memberId, signSeconds));
        return result(sign);
    }

    /** The caller's adviser for categoryId; result null when no adviser serves the category. */
    private synchronized Object distributionSaleNum(Call call) throws MitaoServer.Refusal {
        String user = requireUser(call);
        int category = Integer.parseInt(call.need("categoryId").trim());
        JSONObject adviser = byId(assigned.get(user + "/" + category));
        if (adviser == null || !serves(adviser, category)) {
            adviser = null;
            for (JSONObject candidate : advisers) {
                if (serves(candidate, category) && (adviser == null || load(candidate) < load(adviser))) {
                    adviser = candidate;
                }
            }
            if (adviser == null) {
                return result(null);
            }
            assigned.put(user + "/" + category, adviser.getLong("serviceId"));
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("serviceId", adviser.getLong("serviceId"));
        answer.put("nickName", adviser.getString("nickName"));
        answer.put("headImg", adviser.getString("headImg"));
        return result(answer);
    }

    private JSONObject byId(Long serviceId) {
        for (JSONObject adviser : advisers) {
            if (serviceId != null && serviceId == adviser.getLongValue("serviceId")) {
                return adviser;
            }
        }
        return null;
    }

    private static boolean serves(JSONObject adviser, int category) {
        return adviser.getJSONArray("categories").contains(category);
    }

    /** The users the adviser serves, over all categories. */
    private int load(JSONObject adviser) {
        int count = 0;
        for (Long serviceId : assigned.values()) {
            if (serviceId == adviser.getLongValue("serviceId")) {
                count++;
            }
        }
        return count;
    }
}
