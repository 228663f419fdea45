/*
 * Walks BindPhoneActivity through an empty-number refusal, an SMS request and a submit. It then
 * checks the result the activity sets for its caller.
 */
package com.brasanix.mitao.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.login.BindPhoneActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** BindPhoneActivity sends an SMS code and hands phone and code back to LoginActivity. */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneTest extends StandInTest {

    @Test
    public void refusesAnEmptyNumberThenReturnsPhoneAndCode() {
        BindPhoneActivity bind = open(BindPhoneActivity.class);
        // Toasts are counted before the tap, so toastAfter reads only the one this tap produced.
        int shown = toasts();
        tap(bind, R.id.jgTVgetcode);
        assertEquals("请输入手机号", toastAfter(shown));

        type(bind, R.id.jgETtel, "13800000009");
        tap(bind, R.id.jgTVgetcode);
        String code = smsCodeOf("13800000009");
        TextView getCode = (TextView) bind.findViewById(R.id.jgTVgetcode);
        // The button text leaves its idle label only once the code request has been handled.
        waitUntil(() -> !getCode.getText().toString().equals("获取验证码"));
        type(bind, R.id.jgETcode, code);
        tap(bind, R.id.jgTVlogin);
        // 102 is the result code this screen sets on success, with tel and code as extras.
        assertEquals(102, shadowOf(bind).getResultCode());
        assertEquals("13800000009", shadowOf(bind).getResultIntent().getStringExtra("tel"));
        assertEquals(code, shadowOf(bind).getResultIntent().getStringExtra("code"));
    }
}
