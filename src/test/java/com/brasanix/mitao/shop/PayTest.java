/*
 * Covers paying and the pay password. A balance payment goes from the order form, through the pay
 * password screen (started for a result and built by the test), to the paid screen. The server
 * balance and the order status are then checked. Setting a password is driven by the SMS code the
 * server records, and changing one first verifies the old password. A WeChat order stays unpaid
 * until the test reports it paid on the server. passwordField reaches the settings screen's
 * private password views by reflection.
 */
package com.brasanix.mitao.shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.center.PayPasswordManagerActivity;
import com.brasanix.mitao.activity.center.SettingPayPasswordActivity;
import com.brasanix.mitao.activity.shop.FillInOrderActivity;
import com.brasanix.mitao.activity.shop.OrderDetailsActivity;
import com.brasanix.mitao.activity.shop.PayCompletedActivity;
import com.brasanix.mitao.activity.shop.PayPwdActivity;
import com.brasanix.mitao.server.MitaoServer;
import com.brasanix.mitao.views.PasswordView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Paying. From the balance: the pay password is asked (a wrong one is refused), the pay
 * service takes the amount off the balance and the paid screen opens. Setting a pay password
 * needs the SMS code sent to the user's phone; changing it needs the old one. WeChat answers unpaid (no WeChat app here) until
 * the pay service hears from WeChat, which only the test can make happen.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest extends ShopTest {

    @Test
    public void balancePaymentWithThePayPassword() {
        logIn(PEACH);
        shop().addToCartOf("10001", "S1002A", 1);
        FillInOrderActivity form = PlaceOrderTest.orderForm();
        // Waiting for the balance label keeps the balance option from being chosen before the
        // preview has loaded the seeded 500.
        waitUntil(() -> "¥500.0元".equals(text(form, R.id.tv_balance_numb)));
        tap(form, R.id.balance_pay_layout);
        tap(form, R.id.tv_submit_order);

        ShadowActivity.IntentForResult asked = waitForResultRequest(form, PayPwdActivity.class);
        assertEquals(PayPwdActivity.class.getName(), asked.intent.getComponent().getClassName());
        PayPwdActivity pwd = Robolectric.buildActivity(PayPwdActivity.class, asked.intent).setup().get();
        PasswordView digits = pwd.findViewById(R.id.passwordView);
        int shown = toasts();
        // A wrong password only toasts, and no result is set, so the screen stays open for the
        // second attempt.
        type(digits, "111111");
        assertEquals("密码不正确请重新输入", toastAfter(shown));
        type(digits, "123456");
        waitUntil(() -> shadowOf(pwd).getResultCode() == Activity.RESULT_OK);
        // returnResult idles the looper, so the form acts on the result before the test looks for
        // the next screen.
        returnResult(form, asked.intent, Activity.RESULT_OK, shadowOf(pwd).getResultIntent());

        PayCompletedActivity paid = next(form, PayCompletedActivity.class);
        waitUntil(() -> "¥119.00".equals(text(paid, R.id.tv_pay_num)));
        assertEquals("余额支付", text(paid, R.id.tv_pay_method));
        // The paid amount shown is 119.00, so 500 - 119 leaves 381 on the balance.
        assertEquals(381.0, pay().balanceOf("10001"), 0.001);
        // lastOrderOf picks the order just created, since this test places only one.
        assertEquals(20, orders().statusOf(orders().lastOrderOf("10001")));
    }

    @Test
    public void aPayPasswordIsSetWithTheSmsCode() {
        logIn(PLUM);
        // PLUM has no pay password; type "0" opens the setting flow, which asks the server for an
        // SMS code on opening, so the test waits until the server has recorded one.
        SettingPayPasswordActivity setting = open(SettingPayPasswordActivity.class, "type", "0");
        waitUntil(() -> MitaoServer.lastSmsCode(PLUM) != null);
        // Entering the right code moves the pager to page 1, where the new password is typed.
        type((EditText) setting.findViewById(R.id.jgETcode), MitaoServer.lastSmsCode(PLUM));
        waitUntil(() -> ((com.brasanix.mitao.views.BannerView) setting.findViewById(R.id.vp_setting_password)).getCurrentItem() == 1);
        // The two page fields are private in the screen, so they are read by name through
        // passwordField.
        PasswordView[] pages = {passwordField(setting, "secondPasswordView"), passwordField(setting, "thirdPasswordView")};
        type(pages[0], "654321");
        int shown = toasts();
        type(pages[1], "123456");
        // The mismatch toast comes only after the second page is filled, so the count is taken
        // just before it.
        assertEquals("两次密码输入不一致，请重新输入！", toastAfter(shown));
        type(pages[0], "654321");
        shown = toasts();
        type(pages[1], "654321");
        assertEquals("密码设置成功！", toastAfter(shown));
        // Mapping to Y/N makes a failure print a readable value instead of a bare boolean.
        assertEquals("Y", pay().hasPayPassword("10003") ? "Y" : "N");
    }

    @Test
    public void changingThePayPasswordNeedsTheOldOne() {
        logIn(PEACH);
        PayPasswordManagerActivity manager = open(PayPasswordManagerActivity.class);
        // The modify entry opens the same settings screen, which verifies the old password on its
        // first page before the pager moves on.
        tap(manager, R.id.modify_password_layout);
        SettingPayPasswordActivity change = next(manager, SettingPayPasswordActivity.class);
        PasswordView old = passwordField(change, "firstPasswordView");
        int shown = toasts();
        type(old, "000000");
        assertEquals("验证失败", toastAfter(shown));
        // The failed entry is cleared before the right password is typed into the same view.
        old.clearPassword();
        type(old, "123456");
        waitUntil(() -> ((com.brasanix.mitao.views.BannerView) change.findViewById(R.id.vp_setting_password)).getCurrentItem() == 1);
        type(passwordField(change, "secondPasswordView"), "246810");
        shown = toasts();
        type(passwordField(change, "thirdPasswordView"), "246810");
        assertEquals("修改密码成功！", toastAfter(shown));
        // The server now checks the new password, which shows the change reached the pay service
        // and not just the screen.
        assertEquals(true, pay().checksPayPassword("10001", "246810"));
    }

    @Test
    public void weChatLeavesTheOrderUnpaidUntilWeChatReportsIt() {
        logIn(PEACH);
        shop().addToCartOf("10001", "S1002A", 1);
        FillInOrderActivity form = PlaceOrderTest.orderForm();
        // Submitting without choosing the balance goes the WeChat way, as in PlaceOrderTest, so
        // the unpaid order's details open.
        tap(form, R.id.tv_submit_order);
        OrderDetailsActivity unpaid = next(form, OrderDetailsActivity.class);
        waitUntil(() -> "付款".equals(text(unpaid, R.id.orderbtn_dothree)));
        String orderId = orders().lastOrderOf("10001");
        assertEquals(10, orders().statusOf(orderId));
        // reportPaid marks the order paid on the server, the step that WeChat's notice would take.
        pay().reportPaid(orderId);
        OrderDetailsActivity reopened = open(OrderDetailsActivity.class);
        waitUntil(() -> "等待发货".equals(text(reopened, R.id.tv_distribution_mode)));
        // The balance stays at 500, since paying this way never touches it.
        assertEquals(500.0, pay().balanceOf("10001"), 0.001);
    }

    /** The screen's password field of one of its pages (the new one, the repeated one). */
    static PasswordView passwordField(SettingPayPasswordActivity setting, String name) {
        // Reflection ties this helper to the field names; a renamed field fails the test with an
        // AssertionError rather than needing a throws clause on every test.
        try {
            java.lang.reflect.Field field = SettingPayPasswordActivity.class.getDeclaredField(name);
            field.setAccessible(true);
            return (PasswordView) field.get(setting);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
