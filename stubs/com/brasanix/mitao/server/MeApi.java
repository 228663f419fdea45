package com.brasanix.mitao.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The "me" area (seed/center.json): fans and follows, the "me" page's reminders, advisers,
 * feedback, the user's services, the app version check, the change of a user's bound phone, and
 * the wallet's own part (red-packet withdrawals, money records, the order of payment sources) over
 * the pay service's balances and pay passwords (PayApi).
 *
 * <p>Follows live on LoginApi's user records, as the groups area keeps them: "following" (the ids a
 * user follows) with the counts focusMeCount and myFocusCount, which api/personal/queryUserInfo
 * shows. This area is named so that it loads after LoginApi (and HomeApi, whose seed's follows go
 * on the records): its load() sets every user's counts from the records. myFansUserList.json and
 * myFocusUserList.json list a user's fans and follows (page, limit), each row with isEach (the two
 * follow each other); GroupApi serves api/personal/addFocus and cancelFocus (on the same records).
 */
public class MeApi extends Area {

    private static final String PHONE = "1\\d{10}";

    private final Map<String, String> coaches = new LinkedHashMap<>();
    private final List<JSONObject> adviceTypes = new ArrayList<>();
    private final List<JSONObject> advice = new ArrayList<>();
    private final Map<String, List<JSONObject>> services = new LinkedHashMap<>();
    private JSONObject version;
    private int withdrawalsPerDay;
    /** Money records by user, oldest first: {type APP_INCOME or APP_EXPENSES, actionName, amount, createTime}. */
    private final Map<String, List<JSONObject>> records = new LinkedHashMap<>();
    /** Withdrawals made today, by user: "yyyy-MM-dd" and a count. */
    private final Map<String, String[]> withdrawals = new LinkedHashMap<>();
    /** The payment source charged first, by user: "0" small change, "1" member balance. */
    private final Map<String, String> accountFirst = new LinkedHashMap<>();

    @Override
    protected void load() {
        JSONObject seed = server.seed("center.json");
        LoginApi accounts = accounts();
        // the home area puts its seed's follows on the records the first time it is asked
        server.area(HomeApi.class).accounts();
        synchronized (accounts) {
            for (String id : accounts.userIds()) {
                int fans = 0;
                for (String other : accounts.userIds()) {
                    fans += following(accounts.user(other)).contains(id) ? 1 : 0;
                }
                accounts.user(id).put("focusMeCount", fans);
                accounts.user(id).put("myFocusCount", following(accounts.user(id)).size());
            }
        }
        JSONObject seedCoaches = seed.getJSONObject("coaches");
        for (String user : seedCoaches.keySet()) {
            coaches.put(user, seedCoaches.getString(user));
        }
        for (Object type : seed.getJSONArray("adviceTypes")) {
            adviceTypes.add((JSONObject) type);
        }
        JSONObject seedServices = seed.getJSONObject("services");
        for (String user : seedServices.keySet()) {
            List<JSONObject> list = new ArrayList<>();
            for (Object service : seedServices.getJSONArray(user)) {
                list.add((JSONObject) service);
            }
            services.put(user, list);
        }
        version = seed.getJSONObject("version");
        JSONObject wallet = seed.getJSONObject("wallet");
        withdrawalsPerDay = wallet.getIntValue("withdrawalsPerDay");
        JSONObject incomes = wallet.getJSONObject("incomes");
        for (String user : incomes.keySet()) {
            for (Object income : incomes.getJSONArray(user)) {
                JSONObject record = new JSONObject(true);
                record.put("type", "APP_INCOME");
                record.putAll((JSONObject) income);
                recordsOf(user).add(record);
            }
        }
    }

    @Override
    protected void register(Routes routes) {
        routes.on("api/sys/common/myFansUserList.json", this::fans);
        routes.on("api/sys/common/myFocusUserList.json", this::followed);
        routes.on("api/personal/myRemind", this::remind);
        routes.on("api/personal/queryCoach", this::queryCoach);
        routes.on("api/personal/saveCoach", this::saveCoach);
        routes.on("api/sys/common/meetao_advice_dict", call -> result(adviceTypes));
        routes.on("api/sys/common/meetao_advice-add-action", this::addAdvice);
        routes.on("api/sys/common/meetao_user_services-query-action.json", this::services);
        routes.on("api/sys/common/checkVersion.json", this::checkVersion);
        routes.on("api/pay/redp/getReflectNum.json", this::withdrawalsLeft);
        routes.on("api/pay/redp/redPackWithdrawalAccount.json", this::withdraw);
        routes.on("api/pay/payments/records.json", this::moneyRecords);
        routes.on("pay.shop.example", "api/pay/sequence/info.json", this::paymentOrder);
        routes.on("pay.shop.example", "api/pay/sequence/change.json", this::changePaymentOrder);
        routes.on("api/uc/change/phone/exist.json", this::phoneExists);
        routes.on("api/uc/change/phone.json", this::changePhone);
    }

    // ---- what other areas and tests read ----

    /** The feedback received, oldest first: user, typeCode, advice, imageUrls, clientType. */
    public synchronized List<JSONObject> advice() {
        return new ArrayList<>(advice);
    }

    /** The payment source a user has charged first: "0" small change, "1" member balance. */
    public synchronized String accountFirstOf(String user) {
        return accountFirst.getOrDefault(user, "0");
    }

    /** The adviser's WeChat id a user saved, or null. */
    public synchronized String coachOf(String user) {
        return coaches.get(user);
    }

    /** Publishes a new app version: apps below versionCode are offered it, below minVersionCode forced to it. */
    public synchronized void release(int versionCode, int minVersionCode, String apkDownloadLink) {
        version.put("versionCode", versionCode);
        version.put("minVersionCode", minVersionCode);
        version.put("apkDownloadLink", apkDownloadLink);
    }

    // ---- follows ----

    /** A user's "following" list on the user record (made when missing). */
    private static JSONArray following(JSONObject user) {
        JSONArray following = user.getJSONArray("following");
        if (following == null) {
            following = new JSONArray();
            user.put("following", following);
        }
        return following;
    }

    /** The fans of focusOn (the caller without it); isEach: focusOn follows the fan back. */
    private Object fans(Call call) throws MitaoServer.Refusal {
        String self = requireUser(call);
        LoginApi accounts = accounts();
        synchronized (accounts) {
            String of = call.has("focusOn") ? existing(call.param("focusOn")) : self;
            List<String> ids = new ArrayList<>();
            for (String id : accounts.userIds()) {
                if (following(accounts.user(id)).contains(of)) {
                    ids.add(id);
                }
            }
            return page(call, ids, of);
        }
    }

    /** The users focusOn (the caller without it) follows, latest first; isEach: they follow back. */
    private Object followed(Call call) throws MitaoServer.Refusal {
        String self = requireUser(call);
        LoginApi accounts = accounts();
        synchronized (accounts) {
            String of = call.has("focusOn") ? existing(call.param("focusOn")) : self;
            List<String> ids = new ArrayList<>();
            for (Object id : following(accounts.user(of))) {
                ids.add(0, String.valueOf(id));
            }
            return page(call, ids, of);
        }
    }

    private Object page(Call call, List<String> ids, String of) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String id : call.page(ids)) {
            JSONObject user = accounts().user(id);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("userId", id);
            row.put("nickName", nickName(user));
            row.put("headImageUrl", user.getString("headImageUrl") == null ? "" : user.getString("headImageUrl"));
            row.put("noteCount", user.getIntValue("noteCount"));
            row.put("focusMeCount", user.getIntValue("focusMeCount"));
            boolean each = following(accounts().user(of)).contains(id) && following(user).contains(of);
            row.put("isEach", each ? 1 : 0);
            rows.add(row);
        }
        Map<String, Object> data = result(rows);
        data.put("total", ids.size());
        return data;
    }

    // ---- reminders ----

    /**
     * What the "me" page marks: unread messages, today's sign-in and its turntable (home area), and
     * the peach tree waiting for today's water (plant). The stand-in's tree has no fruit to pick,
     * so getTao stays 0.
     */
    private Object remind(Call call) throws MitaoServer.Refusal {
        String self = requireUser(call);
        HomeApi home = server.area(HomeApi.class);
        Map<String, Object> state = new LinkedHashMap<>();
        state.put("myMsgCount", home.unreadCount(self));
        state.put("sign", home.signedToday(self) ? 1 : 0);
        state.put("luckDraw", home.drawOpenFor(self) ? 1 : 0);
        state.put("getTao", 0);
        state.put("plant", home.wateredToday(self) ? 0 : 1);
        return result(state);
    }

    // ---- adviser ----

    /** The caller's adviser as a one-row list ({phone: WeChat id}), or an empty list. */
    private synchronized Object queryCoach(Call call) throws MitaoServer.Refusal {
        String wechat = coaches.get(requireUser(call));
        List<Map<String, Object>> rows = new ArrayList<>();
        if (wechat != null) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("phone", wechat);
            rows.add(row);
        }
        return result(rows);
    }

    private synchronized Object saveCoach(Call call) throws MitaoServer.Refusal {
        String self = requireUser(call);
        String wechat = call.need("phone").trim();
        if (!wechat.matches("[A-Za-z][-_A-Za-z0-9]{3,19}|1\\d{10}")) {
            throw new MitaoServer.Refusal("1", "请输入正确的微信号");
        }
        coaches.put(self, wechat);
        return result(true);
    }

    // ---- feedback, services, version ----

    private synchronized Object addAdvice(Call call) throws MitaoServer.Refusal {
        String self = requireUser(call);
        String type = call.need("typeCode");
        boolean known = false;
        for (JSONObject adviceType : adviceTypes) {
            known |= adviceType.getString("id").equals(type);
        }
        if (!known) {
            throw new MitaoServer.Refusal("1", "反馈类型不存在");
        }
        String text = call.need("advice").trim();
        if (text.isEmpty()) {
            throw new MitaoServer.Refusal("1", "请输入意见内容");
        }
        JSONObject entry = new JSONObject(new LinkedHashMap<String, Object>());
        entry.put("user", self);
        entry.put("typeCode", type);
        entry.put("advice", text);
        entry.put("imageUrls", call.param("imageUrls"));
        entry.put("clientType", call.param("clientType"));
        entry.put("adviceTime", call.param("adviceTime"));
        advice.add(entry);
        return result(true);
    }

    private synchronized Object services(Call call) throws MitaoServer.Refusal {
        List<JSONObject> list = services.get(requireUser(call));
        return result(list == null ? new ArrayList<JSONObject>() : list);
    }

    /** tag 0 and the newer version to install (isForce 1 below the minimum), or no version when up to date. */
    private synchronized Object checkVersion(Call call) throws MitaoServer.Refusal {
        int app = call.intParam("appVersion", -1);
        if (app < 0) {
            throw new MitaoServer.Refusal("1", "版本号不正确");
        }
        List<Map<String, Object>> newer = new ArrayList<>();
        if (app < version.getIntValue("versionCode")) {
            Map<String, Object> offer = new LinkedHashMap<>();
            offer.put("apkDownloadLink", version.getString("apkDownloadLink"));
            offer.put("isForce", app < version.getIntValue("minVersionCode") ? 1 : 0);
            newer.add(offer);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("tag", 0);
        data.put("result", newer);
        return data;
    }

    // ---- wallet ----

    private List<JSONObject> recordsOf(String user) {
        return records.computeIfAbsent(user, k -> new ArrayList<>());
    }

    private int withdrawalsToday(String user) {
        String[] today = withdrawals.get(user);
        return today != null && today[0].equals(LocalDate.now().toString()) ? Integer.parseInt(today[1]) : 0;
    }

    /** {"dailyCashTimes": withdrawals left today, "msg": a notice to show first ("" for none)} as text. */
    private synchronized Object withdrawalsLeft(Call call) throws MitaoServer.Refusal {
        String self = requireUser(call);
        JSONObject state = new JSONObject(true);
        state.put("dailyCashTimes", String.valueOf(Math.max(0, withdrawalsPerDay - withdrawalsToday(self))));
        state.put("msg", "");
        return result(state.toJSONString());
    }

    /** Takes amount out of the balance (the pay service's) to WeChat, with the pay password as the app sends it. */
    private synchronized Object withdraw(Call call) throws MitaoServer.Refusal {
        String self = requireUser(call);
        PayApi pay = server.area(PayApi.class);
        if (!pay.checksEncryptedPayPassword(self, call.need("pwd"))) {
            throw new MitaoServer.Refusal("1", "支付密码错误");
        }
        double amount;
        try {
            amount = Double.parseDouble(call.need("amount"));
        } catch (NumberFormatException e) {
            throw new MitaoServer.Refusal("1", "提现金额不正确");
        }
        if (amount <= 0) {
            throw new MitaoServer.Refusal("1", "暂无可提现金额");
        }
        int done = withdrawalsToday(self);
        if (done >= withdrawalsPerDay) {
            throw new MitaoServer.Refusal("1", "今天的提现次数已用完");
        }
        pay.withdraw(self, amount);
        withdrawals.put(self, new String[]{LocalDate.now().toString(), String.valueOf(done + 1)});
        JSONObject record = new JSONObject(true);
        record.put("type", "APP_EXPENSES");
        record.put("actionName", "红包提现");
        record.put("amount", ShopApi.money(amount));
        record.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
        recordsOf(self).add(record);
        return result(true);
    }

    /**
     * The caller's records of one type, newest first, ten a page: what came into the balance
     * (APP_INCOME) or went out of it (APP_EXPENSES: withdrawals, and orders paid from the balance).
     * The stand-in's savings cards hold nothing, so the CARD_ types have none.
     */
    private Object moneyRecords(Call call) throws MitaoServer.Refusal {
        String self = requireUser(call);
        String type = call.need("type");
        List<JSONObject> all = new ArrayList<>();
        synchronized (this) {
            for (JSONObject record : recordsOf(self)) {
                if (record.getString("type").equals(type)) {
                    all.add(record);
                }
            }
        }
        if (type.equals("APP_EXPENSES")) {
            for (JSONObject payment : server.area(OrderApi.class).balancePaymentsOf(self)) {
                JSONObject record = new JSONObject(true);
                record.put("actionName", "订单支付 " + payment.getString("orderId"));
                record.put("amount", ShopApi.money(payment.getDoubleValue("amount")));
                record.put("createTime", payment.getString("payTime"));
                all.add(record);
            }
        }
        all.sort((a, b) -> b.getString("createTime").compareTo(a.getString("createTime")));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JSONObject record : call.fixedPage(all, 10)) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("actionName", record.getString("actionName"));
            row.put("amount", record.getString("amount"));
            row.put("createTime", record.getString("createTime"));
            rows.add(row);
        }
        return result(rows);
    }

    /** {"accountFirst": "0" small change first, "1" member balance first} as text. */
    private synchronized Object paymentOrder(Call call) throws MitaoServer.Refusal {
        JSONObject state = new JSONObject();
        state.put("accountFirst", accountFirst.getOrDefault(requireUser(call), "0"));
        return result(state.toJSONString());
    }

    private synchronized Object changePaymentOrder(Call call) throws MitaoServer.Refusal {
        String self = requireUser(call);
        String first = call.need("accountFirst");
        if (!first.equals("0") && !first.equals("1")) {
            throw new MitaoServer.Refusal("1", "支付方式不正确");
        }
        accountFirst.put(self, first);
        return paymentOrder(call);
    }

    // ---- bound phone (user centre) ----

    /** Whether a phone is already bound to an account: {"isExist": "Y" or "N"} as text. */
    private synchronized Object phoneExists(Call call) throws MitaoServer.Refusal {
        String phone = phone(call.need("phone"));
        Map<String, String> state = new LinkedHashMap<>();
        state.put("isExist", accounts().userByPhone(phone) == null ? "N" : "Y");
        return result(JSON.toJSONString(state));
    }

    /** Binds userId, now on oldPhone, to phone, which the SMS code proves and no account holds. */
    private synchronized Object changePhone(Call call) throws MitaoServer.Refusal {
        String phone = phone(call.need("phone"));
        String code = call.need("verifyCode");
        JSONObject user = accounts().user(call.need("userId"));
        if (user == null || !call.need("oldPhone").equals(user.getString("phone"))) {
            throw new MitaoServer.Refusal("1", "原手机号不正确");
        }
        if (accounts().userByPhone(phone) != null) {
            throw new MitaoServer.Refusal("1", "该手机号已被绑定");
        }
        if (!code.equals(accounts().lastSmsCode(phone))) {
            throw new MitaoServer.Refusal("1", "验证码错误");
        }
        accounts().changePhone(user.getString("uniqueCode"), phone);
        return result("绑定成功");
    }

    // ---- helpers ----

    private LoginApi accounts() {
        return server.area(LoginApi.class);
    }

    private String existing(String id) throws MitaoServer.Refusal {
        if (accounts().user(id) == null) {
            throw new MitaoServer.Refusal("1", "用户不存在");
        }
        return id;
    }

    private static String phone(String phone) throws MitaoServer.Refusal {
        if (!phone.matches(PHONE)) {
            throw new MitaoServer.Refusal("1", "手机号格式不正确");
        }
        return phone;
    }

    /** A user's name as lists show it: the nickname, else the phone with its middle hidden. */
    private static String nickName(JSONObject user) {
        String nick = user.getString("nickName");
        if (nick != null && !nick.isEmpty()) {
            return nick;
        }
        String phone = user.getString("phone");
        return phone == null || phone.length() < 11 ? "" : phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
