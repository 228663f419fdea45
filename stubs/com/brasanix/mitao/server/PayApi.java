package com.brasanix.mitao.server;

import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The pay service (prepay.shop/store/mall/payservice.example, one service under several names):
 * each user's balance, pay password and savings card, the payment of orders (api/pay/order/pay.json,
 * which PayManager calls) and the WeChat prepay order (api/pay/wx/app).
 *
 * <p>The app sends pay passwords RSA-encrypted with the pay service's public key, without padding
 * (Android's plain "RSA"), so the same password always gives the same text: the service keeps
 * that text and compares it, as it would a hash. Seeded passwords are given in clear and
 * encrypted here with the same public key.
 *
 * <p>WeChat and Alipay are billing services that are not rebuilt: a WeChat payment stays unpaid
 * until something reports it paid, which only a test does, through {@link #reportPaid}.
 */
public class PayApi extends Area {

    /** The public key the app's PayPwdActivity and SettingPayPasswordActivity hold. */
    static final String PUBLIC_KEY = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAIeR6kilKTyzwUnpYlubt/5gnmoseTWne6u/WJAkVNVbDWLcSec7CYoFFrXims7kvVe/GkYygQ99uMSA8sGeKqkCAwEAAQ==";

    private final Map<String, Double> balances = new LinkedHashMap<>();
    private final Map<String, String> passwords = new LinkedHashMap<>();
    /** The users who hold a savings card (hasCartAccount). */
    private final Set<String> cardHolders = new HashSet<>();
    /** WeChat prepay orders waiting for WeChat's word: prepay id to {orderId, user, amount}. */
    private final Map<String, JSONObject> prepaid = new LinkedHashMap<>();
    private boolean seeded;

    @Override
    protected void register(Routes routes) {
        routes.on("api/pay/account/info", this::accountInfo);
        routes.on("api/pay/pwd/judge.json", this::hasPassword);
        routes.on("api/pay/pwd/verify.json", this::verifyPassword);
        routes.on("api/pay/pwd/set.json", this::setPassword);
        routes.on("api/pay/pwd/change.json", this::changePassword);
        routes.on("api/pay/order/pay.json", this::payOrder);
        routes.on("api/pay/wx/app", this::weChatPrepay);
    }

    private synchronized void seedUsers() {
        if (seeded) {
            return;
        }
        seeded = true;
        JSONObject users = server.area(ShopApi.class).seed().getJSONObject("users");
        for (String user : users.keySet()) {
            JSONObject data = users.getJSONObject(user);
            balances.put(user, data.getDoubleValue("balance"));
            if (data.getBooleanValue("hasCard")) {
                cardHolders.add(user);
            }
            if (data.getString("payPassword") != null) {
                passwords.put(user, encrypt(data.getString("payPassword")));
            }
        }
    }

    /** The caller: the user of the access_token, or the userId the pay-password calls send. */
    private String payer(Call call) throws MitaoServer.Refusal {
        seedUsers();
        if (call.has("access_token")) {
            return requireUser(call);
        }
        String user = call.need("userId");
        if (server.area(LoginApi.class).user(user) == null) {
            throw new MitaoServer.Refusal("1", "用户不存在");
        }
        return user;
    }

    /** The password as the app sends it: RSA without padding, base64. */
    static String encrypt(String password) {
        try {
            RSAPublicKey key = (RSAPublicKey) KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(PUBLIC_KEY)));
            BigInteger message = new BigInteger(1, password.getBytes("UTF-8"));
            byte[] raw = message.modPow(key.getPublicExponent(), key.getModulus()).toByteArray();
            int size = (key.getModulus().bitLength() + 7) / 8;
            byte[] block = new byte[size];
            int from = Math.max(0, raw.length - size);
            System.arraycopy(raw, from, block, size - (raw.length - from), raw.length - from);
            return Base64.getEncoder().encodeToString(block);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized Object accountInfo(Call call) throws MitaoServer.Refusal {
        String user = payer(call);
        String amount = ShopApi.money(balances.getOrDefault(user, 0.0));
        JSONObject info = new JSONObject(true);
        info.put("total_amount", amount);
        info.put("app_amount", amount);
        info.put("app_available", amount);
        info.put("app_unAvailable", "0.00");
        info.put("app_freeze", "0.00");
        info.put("card_amount", "0.00");
        info.put("card_freeze", "0.00");
        info.put("hasCartAccount", cardHolders.contains(user) ? "Y" : "N");
        return result(info);
    }

    private synchronized Object hasPassword(Call call) throws MitaoServer.Refusal {
        JSONObject answer = new JSONObject();
        answer.put("hasPwd", passwords.containsKey(payer(call)) ? "Y" : "N");
        return result(answer);
    }

    private synchronized Object verifyPassword(Call call) throws MitaoServer.Refusal {
        String user = payer(call);
        if (!passwords.containsKey(user)) {
            throw new MitaoServer.Refusal("1", "请先设置支付密码");
        }
        JSONObject answer = new JSONObject();
        answer.put("pwd", passwords.get(user).equals(call.need("pwd")) ? "SUCCESS" : "FAIL");
        return result(answer);
    }

    /** Sets (or resets) the password; the SMS code just sent to the user's phone proves who asks. */
    private synchronized Object setPassword(Call call) throws MitaoServer.Refusal {
        String user = payer(call);
        String phone = server.area(LoginApi.class).user(user).getString("phone");
        String sent = MitaoServer.lastSmsCode(phone);
        if (sent == null || !sent.equals(call.need("verifyCode"))) {
            throw new MitaoServer.Refusal("1", "验证码错误");
        }
        passwords.put(user, call.need("pwd"));
        JSONObject answer = new JSONObject();
        answer.put("pwd", "SUCCESS");
        return result(answer);
    }

    private synchronized Object changePassword(Call call) throws MitaoServer.Refusal {
        String user = payer(call);
        if (!call.need("oldPwd").equals(passwords.get(user))) {
            throw new MitaoServer.Refusal("1", "原支付密码错误");
        }
        passwords.put(user, call.need("pwd"));
        JSONObject answer = new JSONObject();
        answer.put("pwd", "SUCCESS");
        return result(answer);
    }

    /**
     * Pays an order by the channel the shop holds for it: balance at once ("SUCCESS"), WeChat
     * (with the balance first for WeChat+balance) by asking the app to go to WeChat ("WX"),
     * Alipay ("ALI") not at all.
     */
    private Object payOrder(Call call) throws MitaoServer.Refusal {
        String user = payer(call);
        OrderApi orders = server.area(OrderApi.class);
        synchronized (orders) {
            JSONObject order = orders.payable(user, call.need("orderId"));
            double amount = order.getJSONObject("priced").getDoubleValue("payAmount");
            String channel = order.getString("payChannel");
            JSONObject answer = new JSONObject(true);
            synchronized (this) {
                double balance = balances.getOrDefault(user, 0.0);
                if ("2".equals(channel)) {
                    if (balance + 0.005 < amount) {
                        throw new MitaoServer.Refusal("1", "余额不足");
                    }
                    balances.put(user, round(balance - amount));
                    orders.markPaid(order.getString("orderId"), amount);
                    answer.put("status", "SUCCESS");
                } else if ("1".equals(channel) || "4".equals(channel)) {
                    double fromBalance = "1".equals(channel) ? Math.min(balance, amount) : 0;
                    answer.put("status", "WX");
                    answer.put("requestAmount", ShopApi.money(amount - fromBalance));
                } else {
                    answer.put("status", "ALI");
                }
            }
            return result(answer);
        }
    }

    private synchronized Object weChatPrepay(Call call) throws MitaoServer.Refusal {
        String user = payer(call);
        String orderId = call.need("orderId");
        server.area(OrderApi.class).payable(user, orderId);
        // The prepay id is made up here from a random UUID. In WeChat Pay, the prepay_id comes
        // back from WeChat's unified order call, so WeChat never learns of this order, and only
        // reportPaid can mark it paid.
        String prepayId = "wx" + UUID.randomUUID().toString().replace("-", "").substring(0, 24);
        JSONObject pending = new JSONObject(true);
        pending.put("orderId", orderId);
        pending.put("user", user);
        pending.put("amount", call.need("requestAmount"));
        prepaid.put(prepayId, pending);
        JSONObject req = new JSONObject(true);
        req.put("appid", "YOUR_WEIXIN_APP_ID");
        req.put("partnerid", "1900000109");
        req.put("prepayid", prepayId);
        req.put("package_str", "Sign=WXPay");
        req.put("noncestr", UUID.randomUUID().toString().replace("-", "").substring(0, 16));
        req.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        // The sign is the upper-case hex of the Java hashCode of the prepay id plus the order id,
        // with no key. WeChat Pay instead signs the request fields with the merchant's API key,
        // using MD5 or HMAC-SHA256.
        req.put("sign", Integer.toHexString((prepayId + orderId).hashCode()).toUpperCase());
        return result(req);
    }

    /** An amount to the cent. */
    static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    /** The pay channel codes of the app's two forms ("2", "BALANCE"...) as one: 1 to 5. */
    static String channel(String code) throws MitaoServer.Refusal {
        switch (code) {
            case "BALANCE":
                return "2";
            case "WX":
                return "4";
            case "ALI":
                return "5";
            case "1":
            case "2":
            case "3":
            case "4":
            case "5":
                return code;
            default:
                throw new MitaoServer.Refusal("1", "不支持的支付方式");
        }
    }

    static String channelName(String code) {
        switch (code == null ? "" : code) {
            case "1":
                return "微信+余额支付";
            case "2":
                return "余额支付";
            case "3":
                return "支付宝+余额支付";
            case "4":
                return "微信支付";
            case "5":
                return "支付宝支付";
            default:
                return "";
        }
    }

    /** Money back to the balance (refunds, cancelled paid orders). */
    synchronized void refund(String user, double amount) {
        seedUsers();
        balances.put(user, round(balances.getOrDefault(user, 0.0) + amount));
    }

    /** Whether this is the user's pay password as the app sends it (encrypted, base64). */
    public synchronized boolean checksEncryptedPayPassword(String user, String encrypted) {
        seedUsers();
        return encrypted != null && encrypted.equals(passwords.get(user));
    }

    /** Money out of the balance to the user's WeChat (the "me" area's red-packet withdrawal). */
    public synchronized void withdraw(String user, double amount) throws MitaoServer.Refusal {
        seedUsers();
        if (balances.getOrDefault(user, 0.0) + 0.005 < amount) {
            throw new MitaoServer.Refusal("1", "余额不足");
        }
        balances.put(user, round(balances.getOrDefault(user, 0.0) - amount));
    }

    // ---- what tests read and do ----

    /** How many WeChat prepay orders were made for an order. */
    public synchronized int weChatOrdersOf(String orderId) {
        int count = 0;
        for (JSONObject pending : prepaid.values()) {
            if (pending.getString("orderId").equals(orderId)) {
                count++;
            }
        }
        return count;
    }

    /** Pays an order of the balance channel as api/pay/order/pay.json does (after the password). */
    public void payFromBalance(String orderId) throws MitaoServer.Refusal {
        OrderApi orders = server.area(OrderApi.class);
        synchronized (orders) {
            String user = orders.ownerOf(orderId);
            JSONObject order = orders.payable(user, orderId);
            double amount = order.getJSONObject("priced").getDoubleValue("payAmount");
            synchronized (this) {
                seedUsers();
                if (balances.getOrDefault(user, 0.0) + 0.005 < amount) {
                    throw new MitaoServer.Refusal("1", "余额不足");
                }
                balances.put(user, round(balances.get(user) - amount));
                orders.markPaid(orderId, amount);
            }
        }
    }

    /** Whether this is the user's pay password now. */
    public synchronized boolean checksPayPassword(String user, String password) {
        seedUsers();
        return encrypt(password).equals(passwords.get(user));
    }

    public synchronized boolean hasPayPassword(String user) {
        seedUsers();
        return passwords.containsKey(user);
    }

    public synchronized double balanceOf(String user) {
        seedUsers();
        return balances.getOrDefault(user, 0.0);
    }

    /**
     * WeChat reports a prepay order paid (as its notification to the pay service would): the
     * balance part of a WeChat+balance payment is taken and the order is paid. Only tests call it.
     */
    public void reportPaid(String orderId) {
        OrderApi orders = server.area(OrderApi.class);
        synchronized (orders) {
            synchronized (this) {
                for (JSONObject pending : prepaid.values()) {
                    if (pending.getString("orderId").equals(orderId)) {
                        String user = pending.getString("user");
                        JSONObject order;
                        try {
                            order = orders.payable(user, orderId);
                        } catch (MitaoServer.Refusal refusal) {
                            return;
                        }
                        double amount = order.getJSONObject("priced").getDoubleValue("payAmount");
                        double fromBalance = round(amount - Double.parseDouble(pending.getString("amount")));
                        balances.put(user, round(balances.getOrDefault(user, 0.0) - fromBalance));
                        orders.markPaid(orderId, fromBalance);
                        return;
                    }
                }
            }
        }
        throw new IllegalStateException("no WeChat payment was started for " + orderId);
    }
}
