package com.brasanix.mitao.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;

/**
 * The user centre: accounts, SMS codes, authorization codes, sessions and WeChat/QQ/Weibo bindings
 * (seed/login.json). Endpoints: account check, SMS code send and verify, password set, login by SMS
 * code or password, and third-party login. Other areas read users and sessions through
 * {@link #user(String)} and {@link Area#requireUser(Call)}.
 */
public class LoginApi extends Area {

    private static final long SMS_TTL_MS = 10 * 60 * 1000L;
    private static final String PHONE = "1\\d{10}";
    /** The picture the server gives a new account. */
    private static final String DEFAULT_HEAD = "https://h5.app.example/img/default_head.png";

    private final SecureRandom random = new SecureRandom();
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, String> userByPhone = new HashMap<>();
    private final Map<String, String> clients = new HashMap<>();
    private final Set<String> authCodes = new HashSet<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, Sms> smsByPhone = new HashMap<>();
    private final Map<String, String> unions = new HashMap<>();
    private final Map<String, JSONObject> pendingUnions = new HashMap<>();
    private PrivateKey rsaKey;
    private int nextId = 20001;

    private static class Sms {
        final String code;
        final String msgType;
        final long sentAt;

        Sms(String code, String msgType, long sentAt) {
            this.code = code;
            this.msgType = msgType;
            this.sentAt = sentAt;
        }
    }

    @Override
    protected void load() {
        JSONObject seed = server.seed("login.json");
        for (Object client : seed.getJSONArray("clients")) {
            clients.put(((JSONObject) client).getString("client_id"), ((JSONObject) client).getString("client_secret"));
        }
        for (Object user : seed.getJSONArray("users")) {
            add((JSONObject) user);
        }
        JSONArray seedUnions = seed.getJSONArray("unions");
        for (Object union : seedUnions) {
            unions.put(((JSONObject) union).getString("openId"), ((JSONObject) union).getString("uniqueCode"));
        }
        try {
            rsaKey = KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.getDecoder().decode(seed.getString("rsaPrivateKey"))));
        } catch (Exception e) {
            throw new IllegalStateException("rsaPrivateKey", e);
        }
    }

    @Override
    protected void register(Routes routes) {
        routes.on("api/uc/auth/login/account/exist.json", this::accountExists);
        routes.on("api/uc/sms/code/get/v3", this::sendSmsCode);
        routes.on("api/sms/code/verify/v3", this::verifySmsCode);
        routes.on("api/uc/auth/login/pwd/set.json", this::setPassword);
        routes.on("api/uc/auth/code/get", this::authCode);
        routes.on("api/uc/auth/login.json", this::login);
        routes.on("api/uc/auth/login/union/wx.json", this::unionLogin);
    }

    // ---- what other areas and tests read ----

    /** The user's record (live: changes stay), or null. */
    public synchronized JSONObject user(String uniqueCode) {
        return users.get(uniqueCode);
    }

    /** The ids of every user, in the order they were added. */
    public synchronized List<String> userIds() {
        return new ArrayList<>(users.keySet());
    }

    /** Binds a user to another phone (the "me" area's change of the bound phone). */
    public synchronized void changePhone(String uniqueCode, String phone) {
        JSONObject user = users.get(uniqueCode);
        userByPhone.remove(user.getString("phone"));
        user.put("phone", phone);
        userByPhone.put(phone, uniqueCode);
    }

    /** The user with this phone, or null. */
    public synchronized JSONObject userByPhone(String phone) {
        String id = userByPhone.get(phone);
        return id == null ? null : users.get(id);
    }

    /** The user a session token belongs to; an unknown token is refused as the real server does. */
    public synchronized String userOfToken(String token) throws MitaoServer.Refusal {
        String id = token == null ? null : sessions.get(token);
        if (id == null) {
            throw new MitaoServer.Refusal("2", "token time out.");
        }
        return id;
    }

    /** The user a WeChat/QQ/Weibo account is bound to, or null. */
    public synchronized String userOfOpenId(String openId) {
        return unions.get(openId);
    }

    /** The last SMS code sent to this phone, or null: what the user reads on the phone. */
    public synchronized String lastSmsCode(String phone) {
        Sms sms = smsByPhone.get(phone);
        return sms == null ? null : sms.code;
    }

    /**
     * Follows or unfollows target on the users' records ("following" and the two counts); nothing
     * changes when it already is so.
     */
    public synchronized void setFollowing(String user, String target, boolean on) throws MitaoServer.Refusal {
        JSONObject me = users.get(user);
        JSONObject other = users.get(target);
        if (me == null || other == null) {
            throw new MitaoServer.Refusal("1", "用户不存在");
        }
        JSONArray following = me.getJSONArray("following");
        if (following == null) {
            following = new JSONArray();
            me.put("following", following);
        }
        if (on == following.contains(target)) {
            return;
        }
        if (on) {
            following.add(target);
        } else {
            following.remove(target);
        }
        int step = on ? 1 : -1;
        me.put("myFocusCount", Math.max(0, me.getIntValue("myFocusCount") + step));
        other.put("focusMeCount", Math.max(0, other.getIntValue("focusMeCount") + step));
    }

    // ---- endpoints ----

    private synchronized Object accountExists(Call call) throws MitaoServer.Refusal {
        JSONObject user = userByPhone(phone(call));
        Map<String, String> state = new LinkedHashMap<>();
        state.put("exist", user == null ? "N" : "Y");
        state.put("hasPwd", user != null && user.getString("password") != null ? "Y" : "N");
        return result(JSON.toJSONString(state));
    }

    /** Sends a 6-digit code, if the request is signed as the app signs it. */
    private synchronized Object sendSmsCode(Call call) throws MitaoServer.Refusal {
        String phone = phone(call);
        String time = call.need("code");
        String sign = call.need("sign");
        long sentAt;
        try {
            sentAt = Long.parseLong(time);
        } catch (NumberFormatException e) {
            throw new MitaoServer.Refusal("1", "请求已过期");
        }
        if (Math.abs(System.currentTimeMillis() - sentAt) > SMS_TTL_MS) {
            throw new MitaoServer.Refusal("1", "请求已过期");
        }
        if (!sign.equalsIgnoreCase(sign(phone, time, false)) && !sign.equalsIgnoreCase(sign(phone, time, true))) {
            throw new MitaoServer.Refusal("1", "签名错误");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsByPhone.put(phone, new Sms(code, call.param("msgType"), System.currentTimeMillis()));
        return result("验证码已发送");
    }

    private synchronized Object verifySmsCode(Call call) throws MitaoServer.Refusal {
        checkSms(call, call.param("verifyCode"), call.param("msgType"));
        return result("验证成功");
    }

    /** Sets the password of the phone that proves the SMS code; a new phone is registered here. */
    private synchronized Object setPassword(Call call) throws MitaoServer.Refusal {
        String phone = phone(call);
        checkSms(call, call.need("verifyCode"), "");
        String password = decrypt(call.need("pwd"));
        if (password.length() < 6 || password.length() > 12) {
            throw new MitaoServer.Refusal("1", "密码须为6-12位");
        }
        smsByPhone.remove(phone);
        JSONObject user = userByPhone(phone);
        if (user == null) {
            user = newUser(phone);
        }
        user.put("password", password);
        return result("设置成功");
    }

    /** A one-time authorization code for a known client. */
    private synchronized Object authCode(Call call) throws MitaoServer.Refusal {
        String secret = clients.get(call.need("client_id"));
        if (secret == null || !secret.equals(call.param("client_secret"))) {
            throw new MitaoServer.Refusal("1", "客户端认证失败");
        }
        String code = UUID.randomUUID().toString().replace("-", "");
        authCodes.add(code);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("code", code);
        return result(data);
    }

    /** Login type 1: SMS code (an unknown phone is registered); type 3: password. */
    private synchronized Object login(Call call) throws MitaoServer.Refusal {
        String code = call.need("code");
        if (!authCodes.contains(code)) {
            throw new MitaoServer.Refusal("1", "授权码无效");
        }
        String phone = phone(call);
        JSONObject user = userByPhone(phone);
        String type = call.need("type");
        if ("1".equals(type)) {
            checkSms(call, call.need("verifyCode"), "");
            smsByPhone.remove(phone);
            if (user == null) {
                user = newUser(phone);
            }
        } else if ("3".equals(type)) {
            String password = decrypt(call.need("pwd"));
            if (user == null) {
                throw new MitaoServer.Refusal("1", "账号不存在");
            }
            if (user.getString("password") == null || !user.getString("password").equals(password)) {
                throw new MitaoServer.Refusal("1", "密码错误");
            }
        } else {
            throw new MitaoServer.Refusal("1", "不支持的登录方式");
        }
        String openId = call.param("openId");
        if (!openId.isEmpty()) {
            bind(openId, user);
        }
        authCodes.remove(code);
        Map<String, Object> session = new LinkedHashMap<>();
        session.put("access_token", newSession(user));
        session.put("uniqueCode", user.getString("uniqueCode"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("data", session);
        return result(data);
    }

    /** A WeChat/QQ/Weibo account: bound, it logs in; not yet, its profile waits for a phone login. */
    private synchronized Object unionLogin(Call call) throws MitaoServer.Refusal {
        String openId = call.need("openId");
        Map<String, Object> data = new LinkedHashMap<>();
        String id = unions.get(openId);
        if (id == null) {
            JSONObject profile = new JSONObject();
            profile.put("nickName", call.param("nickname"));
            profile.put("headImageUrl", call.param("headImgUrl"));
            profile.put("sex", call.intParam("sex", 0));
            pendingUnions.put(openId, profile);
            data.put("bind", false);
        } else {
            data.put("bind", true);
            data.put("access_token", newSession(users.get(id)));
            data.put("uniqueCode", id);
        }
        return result(data);
    }

    // ---- rules ----

    private String phone(Call call) throws MitaoServer.Refusal {
        String phone = call.need("phone");
        if (!phone.matches(PHONE)) {
            throw new MitaoServer.Refusal("1", "手机号格式不正确");
        }
        return phone;
    }

    private void checkSms(Call call, String code, String msgType) throws MitaoServer.Refusal {
        Sms sms = smsByPhone.get(phone(call));
        if (code.isEmpty()) {
            throw new MitaoServer.Refusal("1", "请输入验证码");
        }
        if (sms == null || System.currentTimeMillis() - sms.sentAt > SMS_TTL_MS) {
            throw new MitaoServer.Refusal("1", "验证码已失效，请重新获取");
        }
        if (!sms.code.equals(code) || (!msgType.isEmpty() && !msgType.equals(sms.msgType))) {
            throw new MitaoServer.Refusal("1", "验证码错误");
        }
    }

    private void bind(String openId, JSONObject user) {
        unions.put(openId, user.getString("uniqueCode"));
        JSONObject profile = pendingUnions.remove(openId);
        if (profile != null) {
            for (String key : profile.keySet()) {
                Object value = profile.get(key);
                if ((user.get(key) == null || DEFAULT_HEAD.equals(user.get(key))) && value != null && !"".equals(value) && !Integer.valueOf(0).equals(value)) {
                    user.put(key, value);
                }
            }
        }
    }

    private JSONObject newUser(String phone) {
        JSONObject user = new JSONObject();
        user.put("uniqueCode", String.valueOf(nextId++));
        user.put("phone", phone);
        user.put("headImageUrl", DEFAULT_HEAD);
        add(user);
        return user;
    }

    private void add(JSONObject user) {
        users.put(user.getString("uniqueCode"), user);
        userByPhone.put(user.getString("phone"), user.getString("uniqueCode"));
    }

    private String newSession(JSONObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user.getString("uniqueCode"));
        return token;
    }

    /** The app's password: RSA (PKCS#1) with the public key it holds, in URL-safe base64. */
    private String decrypt(String sealed) throws MitaoServer.Refusal {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, rsaKey);
            return new String(cipher.doFinal(Base64.getUrlDecoder().decode(sealed)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new MitaoServer.Refusal("1", "密码无法解析");
        }
    }

    /** md5(the odd-placed characters of the phone appended to md5(phone), then the timestamp). */
    private static String sign(String phone, String time, boolean upper) {
        StringBuilder text = new StringBuilder(upper ? md5(phone).toUpperCase() : md5(phone));
        for (int i = 1; i < phone.length(); i++) {
            if (i % 2 != 0) {
                text.append(phone.charAt(i - 1));
            }
        }
        return md5(text + time);
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
