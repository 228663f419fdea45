package com.brasanix.mitao.health;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasanix.mitao.AppTestSupport;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brasanix.mitao.config.AppConfig;
import com.brasanix.mitao.server.HealthApi;
import com.brasanix.mitao.utils.helper.LoginManager;
import com.fensato.www.lib.util.common.PrefsHelper;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import aicare.net.cn.iweightlibrary.bleprofile.BleProfileServiceReadyActivity;
import aicare.net.cn.iweightlibrary.entity.BodyFatData;
import aicare.net.cn.iweightlibrary.entity.WeightData;

/**
 * A fresh stand-in for each test with seed user 10001 (小桃, woman, 163 cm) logged in, as the
 * login screens leave it: token and user id in the app's preferences.
 */
public abstract class HealthTest extends AppTestSupport {

    static final String USER = "10001";
    static final String SCALE = "C0:FF:EE:00:00:01";

    @Before
    @Override
    public void startStandIn() throws Exception {
        super.startStandIn();
        logIn("13800000001", "peach123");
        AppConfig.healthReportCode = "";
        AppConfig.healthReportId = "";
        BleProfileServiceReadyActivity.placeScale(null);
    }

    /** Password login through the user centre's own calls; the session goes where the app keeps it. */
    private void logIn(String phone, String password) throws Exception {
        String code = post("api/uc/auth/code/get", "client_id=" + AppConfig.clientId + "&client_secret=" + AppConfig.clientSecret)
                .getJSONObject("data").getJSONObject("result").getString("code");
        JSONObject session = post("api/uc/auth/login.json", "code=" + code + "&phone=" + phone + "&type=3&pwd="
                + LoginManager.getInstance().encryptWithRsa(password)).getJSONObject("data").getJSONObject("result").getJSONObject("data");
        PrefsHelper.put(app(), "token", session.getString("access_token"));
        PrefsHelper.put(app(), "userID", session.getString("uniqueCode"));
    }

    private JSONObject post(String path, String form) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(server.url() + "/" + path).openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = http.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = http.getInputStream(); Scanner text = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return JSON.parseObject(text.next());
        }
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    List<Map<String, Object>> reports(String user) {
        return server.area(HealthApi.class).reports(user);
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    static <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(app(), type));
    }

    /** The intent of the next screen this one starts, once it has; checks its class. */
    static Intent next(Activity from, Class<?> expected) {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** A scale reading as the scale gives it for a person (sex 1 man, 2 woman, age, cm). */
    static BodyFatData reading(double kg, double fatRate, int sex, int age, int height) {
        double bmi = Math.round(kg / Math.pow(height / 100.0, 2) * 10) / 10.0;
        return new BodyFatData(kg, bmi, fatRate, fatRate * 0.8, 7, 38.5, 1300, 2.3, 52.4, age + 2, 17.2, sex, age, height, 512);
    }

    /** Hands the reading to the screen connected to the scale, as the scale would. */
    static void weigh(BodyFatData data) {
        waitUntil(() -> BleProfileServiceReadyActivity.deliverReading(new WeightData(data.getWeight(), 512), data));
        idle();
    }

    /** Taps the button of a picker dialog that shows this text. */
    static void tapInDialog(Dialog dialog, String label) {
        View button = find(dialog.getWindow().getDecorView(), label);
        button.performClick();
        idle();
    }

    private static View find(View view, String label) {
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
