/*
 * Places an order from the cart. orderForm opens the cart, taps settle and builds the order form
 * from the intent the cart started, then waits for the preview. The test checks the address and
 * the discount shown, submits, and reads the server for the order status, stock, cart and coupons.
 * Other tests reuse orderForm to reach the same form.
 */
package com.brasanix.mitao.shop;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.shop.FillInOrderActivity;
import com.brasanix.mitao.activity.shop.OrderDetailsActivity;
import com.brasanix.mitao.activity.shop.ShoppingCartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Placing an order from the cart. The order form shows the default address and the price
 * with the best full-cut coupon; submitting creates the order (stock taken, cart emptied, coupon
 * used) and hands it to WeChat, which is not installed here, so the unpaid order opens.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaceOrderTest extends ShopTest {

    @Test
    public void orderFromTheCartWithTheDefaultAddressAndACoupon() {
        logIn(PEACH);
        shop().addToCartOf("10001", "S1002A", 1);
        FillInOrderActivity form = orderForm();
        assertEquals("小桃", text(form, R.id.tv_show_user_name));
        assertEquals("广东省广州市天河区体育西路1号", text(form, R.id.tv_show_user_detailed_address));
        // Only the full-cut discount is checked here; the other prices depend on the preview the
        // server reckons.
        assertEquals("-¥10.00", text(form, R.id.tv_full_discount));

        int shown = toasts();
        tap(form, R.id.tv_submit_order);
        assertEquals("抱歉，您没有安装微信！", toastAfter(shown));
        // Only the start of the details screen is checked, and it is not built.
        nextIntent(form, OrderDetailsActivity.class);
        String orderId = orders().lastOrderOf("10001");
        assertEquals(10, orders().statusOf(orderId));
        assertEquals(14, shop().stockOf("S1002A"));
        assertEquals(0, shop().cartLines("10001").size());
        // No usable coupon of this kind is left, which shows the one applied in the preview was
        // used by the order.
        assertEquals(0, shop().usableCouponsOf("10001", 1));
    }

    /** The order form the cart's settle button opens, with the preview loaded. */
    static FillInOrderActivity orderForm() {
        ShoppingCartActivity cart = open(ShoppingCartActivity.class);
        // The total reads ¥0.0 until the cart has loaded its lines, and tapping settle before that
        // could start an empty order.
        waitUntil(() -> !"¥0.0".equals(text(cart, R.id.tv_total_price)));
        tap(cart, R.id.tv_settlement);
        Intent intent = nextIntent(cart, FillInOrderActivity.class);
        FillInOrderActivity form = Robolectric.buildActivity(FillInOrderActivity.class, intent).setup().get();
        // Both conditions are needed, because the address layout and the goods price arrive from
        // the preview and either can appear first.
        waitUntil(() -> form.findViewById(R.id.show_user_address_layout).isShown()
                && text(form, R.id.tv_all_goods_price).startsWith("¥"));
        return form;
    }
}
