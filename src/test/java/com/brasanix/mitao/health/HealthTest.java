/*
 * Base for the health tests. Before each test it runs the inherited setup, logs in as USER, clears
 * the AppConfig report code and id, and places no scale, so each test sets only what it needs. Its
 * helpers build scale readings, hand them to the connected screen and tap picker buttons by their
 * label.
 */
package com.brasanix.mitao.health;

import android.app.Dialog;
import android.content.Context;

import com.brasanix.mitao.AppTestSupport;
import com.brasanix.mitao.config.AppConfig;
import com.brasanix.mitao.server.HealthApi;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import aicare.net.cn.iweightlibrary.bleprofile.BleProfileServiceReadyActivity;
import aicare.net.cn.iweightlibrary.entity.BodyFatData;
import aicare.net.cn.iweightlibrary.entity.WeightData;

/**
 * A fresh stand-in for each test with seed user 10001 (小桃, woman, 163 cm) logged in as the
 * login screens do it.
 */
public abstract class HealthTest extends AppTestSupport {

    static final String USER = "10001";
    static final String SCALE = "C0:FF:EE:00:00:01";

    @Before
    @Override
    public void startStandIn() throws Exception {
        super.startStandIn();
        logIn("13800000001", "peach123");
        // Tests set these AppConfig fields and the fields are static, so they are cleared here.
        AppConfig.healthReportCode = "";
        AppConfig.healthReportId = "";
        BleProfileServiceReadyActivity.placeScale(null);
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    List<Map<String, Object>> reports(String user) {
        return server.area(HealthApi.class).reports(user);
    }

    /** A scale reading as the scale gives it for a person (sex 1 man, 2 woman, age, cm). */
    static BodyFatData reading(double kg, double fatRate, int sex, int age, int height) {
        // BMI is rounded to one decimal. For example, 57.9 kg at 163 cm gives 57.9 / 1.63² ≈
        // 21.79; times 10 that is 217.9, which rounds to 218, so BMI is 21.8.
        double bmi = Math.round(kg / Math.pow(height / 100.0, 2) * 10) / 10.0;
        // The reading's other arguments are fixed, apart from one taken as fatRate × 0.8 and one
        // as age + 2.
        return new BodyFatData(kg, bmi, fatRate, fatRate * 0.8, 7, 38.5, 1300, 2.3, 52.4, age + 2, 17.2, sex, age, height, 512);
    }

    /** Hands the reading to the screen connected to the scale, as the scale would. */
    static void weigh(BodyFatData data) {
        // Retries until deliverReading returns true, then lets queued work run.
        waitUntil(() -> BleProfileServiceReadyActivity.deliverReading(new WeightData(data.getWeight(), 512), data));
        idle();
    }

    /** Taps the button of a picker dialog that shows this text. */
    static void tapInDialog(Dialog dialog, String label) {
        // Taps the view in the dialog's window that shows this text.
        tap(withText(dialog.getWindow().getDecorView(), label));
    }
}
