package com.brasanix.mitao.server;

import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The main API's profile calls (api/personal/*) over the users of LoginApi: read a profile, change
 * one. Both need the caller's access_token.
 */
public class PersonalApi extends Area {

    private static final String[] TEXT_FIELDS = {"phone", "nickName", "headImageUrl", "birthday", "height", "motto"};
    private static final String[] COUNT_FIELDS = {"focusMeCount", "myFocusCount", "myLike"};

    @Override
    protected void register(Routes routes) {
        routes.on("api/personal/queryUserInfo", this::queryUserInfo);
        routes.on("api/personal/updateUser", this::updateUser);
    }

    /** The profile of uId (the caller's own without it), as a one-element list. */
    private Object queryUserInfo(Call call) throws MitaoServer.Refusal {
        String self = requireUser(call);
        String id = call.has("uId") ? call.param("uId") : self;
        int notes = server.area(GroupApi.class).noteCount(id);
        LoginApi accounts = server.area(LoginApi.class);
        synchronized (accounts) {
            JSONObject user = accounts.user(id);
            if (user == null) {
                throw new MitaoServer.Refusal("1", "用户不存在");
            }
            Map<String, Object> profile = new LinkedHashMap<>();
            profile.put("uniqueCode", id);
            for (String field : TEXT_FIELDS) {
                if (user.getString(field) != null) {
                    profile.put(field, user.getString(field));
                }
            }
            profile.put("sex", user.getIntValue("sex"));
            profile.put("age", age(user.getString("birthday")));
            profile.put("pwd", user.getString("password") == null ? 0 : 1);
            for (String field : COUNT_FIELDS) {
                profile.put(field, user.getIntValue(field));
            }
            // A user's page (UserDiaryListActivity): how many notes, and whether the caller follows.
            profile.put("myNoteCount", notes);
            profile.put("isEach", follows(self, id) ? 1 : 0);
            List<Object> result = new ArrayList<>();
            result.add(profile);
            return result(result);
        }
    }

    /** Changes the caller's fields that the call names. */
    private Object updateUser(Call call) throws MitaoServer.Refusal {
        String self = requireUser(call);
        LoginApi accounts = server.area(LoginApi.class);
        synchronized (accounts) {
            JSONObject user = accounts.user(self);
            if (call.has("birthday") && age(call.param("birthday")) < 0) {
                throw new MitaoServer.Refusal("1", "生日格式不正确");
            }
            if (call.has("sex")) {
                int sex = call.intParam("sex", -1);
                if (sex < 0 || sex > 2) {
                    throw new MitaoServer.Refusal("1", "性别不正确");
                }
                user.put("sex", sex);
            }
            for (String field : TEXT_FIELDS) {
                if (!field.equals("phone") && call.has(field)) {
                    user.put(field, call.param(field));
                }
            }
            return result(true);
        }
    }

    /** Whole years since a yyyy-MM-dd birthday; 0 without one, -1 when it is not a date. */
    static int age(String birthday) {
        if (birthday == null || birthday.isEmpty()) {
            return 0;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setLenient(false);
        Date born;
        try {
            born = format.parse(birthday);
        } catch (ParseException e) {
            return -1;
        }
        Calendar then = Calendar.getInstance();
        then.setTime(born);
        Calendar now = Calendar.getInstance();
        int years = now.get(Calendar.YEAR) - then.get(Calendar.YEAR);
        if (now.get(Calendar.DAY_OF_YEAR) < then.get(Calendar.DAY_OF_YEAR)) {
            years--;
        }
        return Math.max(years, 0);
    }
}
