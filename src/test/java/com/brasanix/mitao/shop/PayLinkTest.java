/*
 * Opens the WeChat pay screen directly with a member, a freshly placed order and its amount.
 * Without the WeChat app the screen toasts, yet the pay service records one WeChat order while the
 * order's status stays at 10, as placed.
 */
package com.brasanix.mitao.shop;

import static org.junit.Assert.assertEquals;

import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.WeChatPayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The WeChat pay link (jg type=pay, job 5): the pay service prepares the WeChat order, and the
 * served WeChat SDK, with no WeChat app on the phone, leaves it unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class PayLinkTest extends ShopTest {

    @Test
    public void weChatIsNotInstalledSoTheOrderStaysUnpaid() throws Exception {
        logIn(PEACH);
        String order = orders().placeUnpaid("10001", "S1003A", 1, "4");
        int shown = toasts();
        WeChatPayActivity link = open(WeChatPayActivity.class, "memberId", "10001", "orderId", order, "requestAmount", "79.00");
        assertEquals("抱歉，您没有安装微信！", toastAfter(shown));
        assertEquals(1, pay().weChatOrdersOf(order));
        assertEquals(10, orders().statusOf(order));
        // The toast count is taken again so that toastAfter reads only the toast raised by the
        // retry button.
        shown = toasts();
        tap(link, R.id.jgTVgetWechat);
        assertEquals("抱歉，您没有安装微信！", toastAfter(shown));
    }
}
