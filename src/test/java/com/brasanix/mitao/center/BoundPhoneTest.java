/*
 * Changes the bound phone through the real screens against the server. The profile loads first.
 * The old number's screen then sends and checks an SMS code, and the bind screen does the same for
 * the new number. Codes are read back from the server's last SMS per phone. Results are checked on
 * screen (toasts, finishing) and in the server's user records and phone index.
 */
package com.brasanix.mitao.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.center.BindNewPhoneActivity;
import com.brasanix.mitao.activity.center.ModifyPhoneActivity;
import com.brasanix.mitao.activity.center.UserInfoActivity;
import com.brasanix.mitao.server.LoginApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The bound phone changes after the old and the new number each prove an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class BoundPhoneTest extends CenterTest {

    /** The stand-in's SMS to this phone, once sent. */
    private static String smsTo(String phone) {
        // Polls because the code arrives through an asynchronous request; the second call returns
        // the value the wait has just seen as non-null.
        waitUntil(() -> com.brasanix.mitao.server.MitaoServer.lastSmsCode(phone) != null);
        return com.brasanix.mitao.server.MitaoServer.lastSmsCode(phone);
    }

    private static void profileLoaded() {
        UserInfoActivity profile = open(UserInfoActivity.class);
        // Waits for the profile's masked phone (first three and last four digits of 13800000001)
        // before the phone screens are opened.
        waitUntil(() -> "138****0001".equals(text(profile, R.id.jgTVtel)));
    }

    @Test
    public void theOldNumberThenTheNewNumberProveTheirCodes() {
        profileLoaded();
        ModifyPhoneActivity old = open(ModifyPhoneActivity.class);
        assertEquals("138****0001", text(old, R.id.tv_modifyphone_oldtelValue));
        tap(old, R.id.tv_modifyphone_getcode);
        type(old, R.id.edit_modifyphone_code, smsTo("13800000001"));
        tap(old, R.id.tv_modifyphone_submit);

        // The intent the submit started is used twice: to open the bind screen, and later to hand
        // its result back to the old screen.
        Intent bind = started(old, BindNewPhoneActivity.class);
        BindNewPhoneActivity fresh = open(BindNewPhoneActivity.class, bind);
        type(fresh, R.id.edit_modifyphone_newtelValue, "13900000009");
        tap(fresh, R.id.tv_modifyphone_getcode);
        type(fresh, R.id.edit_modifyphone_code, smsTo("13900000009"));
        int shown = toasts();
        tap(fresh, R.id.tv_modifyphone_submit);
        assertEquals("绑定新手机号成功", toastAfter(shown));
        assertTrue(fresh.isFinishing());
        assertEquals("13900000009", user(ME).getString("phone"));
        // The phone index is checked both ways: the new number resolves to ME, and the old one no
        // longer resolves to anyone.
        assertEquals(ME, server.area(LoginApi.class).userByPhone("13900000009").getString("uniqueCode"));
        assertNull(server.area(LoginApi.class).userByPhone("13800000001"));

        // the old-number screen closes when the new number is bound
        shadowOf(old).receiveResult(bind, Activity.RESULT_OK, null);
        assertTrue(old.isFinishing());
    }

    @Test
    public void aNumberInUseGetsNoCodeAndAWrongCodeChangesNothing() {
        profileLoaded();
        BindNewPhoneActivity fresh = open(BindNewPhoneActivity.class);
        type(fresh, R.id.edit_modifyphone_newtelValue, "13800000002");
        int shown = toasts();
        tap(fresh, R.id.tv_modifyphone_getcode);
        assertEquals("该手机号已被绑定，请更换其他手机号", toastAfter(shown));
        // No SMS is recorded for a number already bound to another user, so the rejection comes
        // before any code is sent.
        assertNull(com.brasanix.mitao.server.MitaoServer.lastSmsCode("13800000002"));

        // A seven-digit number gets the format toast instead of a code.
        type(fresh, R.id.edit_modifyphone_newtelValue, "1390000");
        shown = toasts();
        tap(fresh, R.id.tv_modifyphone_getcode);
        assertEquals("手机号格式不正确", toastAfter(shown));

        type(fresh, R.id.edit_modifyphone_newtelValue, "13900000009");
        tap(fresh, R.id.tv_modifyphone_getcode);
        String code = smsTo("13900000009");
        // Types a code that always differs from the one sent: 111111, unless that was the sent
        // code, in which case 222222.
        type(fresh, R.id.edit_modifyphone_code, code.equals("111111") ? "222222" : "111111");
        shown = toasts();
        tap(fresh, R.id.tv_modifyphone_submit);
        assertEquals("验证码错误", toastAfter(shown));
        // After the wrong code the record still holds the old number.
        assertEquals("13800000001", user(ME).getString("phone"));
    }
}
