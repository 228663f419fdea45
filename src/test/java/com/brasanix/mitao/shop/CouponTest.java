/*
 * Robolectric tests for coupons, run against the test server's shop data. Coupons are given to
 * user 10001 by code (B003 for single goods, B004 for several) and then shown on the two-tab
 * coupon screen. There, tapping a coupon opens the main screen, a product page or a goods list,
 * depending on its kind. One test applies a single-goods coupon to an order line and checks the
 * price: ¥119.00 less ¥20.00 gives ¥99.00. The last test serves 12 goods 10 a page and checks that
 * a second page loads.
 */
package com.brasanix.mitao.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;

import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.MainActivity;
import com.brasanix.mitao.activity.center.MyDiscountActivity;
import com.brasanix.mitao.activity.shop.FillInOrderActivity;
import com.brasanix.mitao.activity.shop.ProductDetailsUrlActivity;
import com.brasanix.mitao.activity.shop.QueryGoodsByCodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * My coupons in two tabs; "use" opens the shop for an order coupon and the product page
 * for a single-goods one, the goods list for a coupon of several goods. A single-goods coupon chosen
 * for its order line lowers the price.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponTest extends ShopTest {

    @Test
    public void myCouponsAndWhereTheyAreUsed() {
        logIn(PEACH);
        shop().receiveFor("10001", "B003");
        MyDiscountActivity screen = open(MyDiscountActivity.class);
        // Both tab fragments are already in the manager, so the second tab's view is found after
        // switching tabs without fetching the list again.
        List<Fragment> tabs = screen.getSupportFragmentManager().getFragments();
        RecyclerView orderCoupons = tabs.get(0).getView().findViewById(R.id.base_recycler);
        waitUntil(() -> orderCoupons.getAdapter().getItemCount() == 1);
        // The order tab holds one coupon, a "满100减10" order coupon from the seed data; B003
        // appears in the single-goods tab.
        View fullCut = rows(orderCoupons).get(0);
        assertTrue(texts(fullCut).contains("满100减10"));
        tap(fullCut);
        // An order coupon sends the user to the main screen with "jumptowhere" set to "1".
        assertEquals("1", nextIntent(screen, MainActivity.class).getStringExtra("jumptowhere"));

        tap(screen, R.id.my_single_discount_layout);
        RecyclerView singles = tabs.get(1).getView().findViewById(R.id.base_recycler);
        waitUntil(() -> singles.getAdapter().getItemCount() == 1);
        tap(rows(singles).get(0));
        Intent product = nextIntent(screen, ProductDetailsUrlActivity.class);
        // A single-goods coupon opens its product's web page, whose url ends with that product's
        // id, G1002.
        assertTrue(product.getStringExtra("url").endsWith("productId=G1002"));
    }

    @Test
    public void aCouponForSeveralGoodsListsThem() {
        logIn(PEACH);
        // B004 covers several goods, so tapping it opens a goods list instead of a product page.
        shop().receiveFor("10001", "B004");
        MyDiscountActivity screen = open(MyDiscountActivity.class);
        tap(screen, R.id.my_single_discount_layout);
        RecyclerView singles = screen.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.base_recycler);
        waitUntil(() -> singles.getAdapter().getItemCount() == 1);
        tap(rows(singles).get(0));
        QueryGoodsByCodeActivity goods = next(screen, QueryGoodsByCodeActivity.class);
        RecyclerView listed = goods.findViewById(R.id.recycler_view);
        waitUntil(() -> listed.getAdapter().getItemCount() == 2);
        String shown = texts(rows(listed).get(0)) + texts(rows(listed).get(1));
        // Both goods names must show, in either row order; the joined row texts serve as the
        // failure message.
        assertTrue(shown, shown.contains("玻尿酸补水面膜") && shown.contains("乳木果身体乳"));
    }

    @Test
    public void aSingleGoodsCouponLowersItsLine() {
        logIn(PEACH);
        shop().receiveFor("10001", "B003");
        // One unit of S1002A puts ¥119.00 of goods on the order before any coupon.
        shop().addToCartOf("10001", "S1002A", 1);
        FillInOrderActivity form = PlaceOrderTest.orderForm();
        assertEquals("¥119.00", text(form, R.id.tv_all_goods_price));
        ListView lines = form.findViewById(R.id.lv_order_list);
        // The order line's view is built straight from the list adapter, since the list may not be
        // laid out; its single-coupon area opens the coupon popup.
        tap(lines.getAdapter().getView(0, null, lines).findViewById(R.id.order_goods_single_layout));
        PopupWindow choices = latestPopup();
        RecyclerView coupons = choices.getContentView().findViewById(R.id.recycler_discount_list);
        // The popup offers two coupons for this line, and the first is chosen.
        waitUntil(() -> coupons.getAdapter().getItemCount() == 2);
        tap(rows(coupons).get(0));
        tap(choices.getContentView().findViewById(R.id.tv_complete));
        // The chosen coupon takes ¥20.00 off the line, leaving the goods at ¥119.00 − ¥20.00 =
        // ¥99.00.
        waitUntil(() -> "-¥20.00".equals(text(form, R.id.tv_single_discount)));
        assertEquals("¥99.00", text(form, R.id.tv_all_goods_price));
    }

    @Test
    public void aCouponsGoodsListLoadsItsNextPage() {
        List<Object> goodsOfCoupon = new ArrayList<>();
        // Builds 12 goods records, G901 to G9012, from fastjson-parsed text, which accepts the
        // single-quoted strings.
        for (int i = 1; i <= 12; i++) {
            goodsOfCoupon.add(JSON.parseObject("{'virtualGoodsCode':'G90" + i + "','goodsName':'面膜" + i + "','imgUrl':'','isHot':'0'}"));
        }
        // fixedPage serves the list 10 at a time, so the first page has 10 goods and the second
        // the remaining 2.
        server.routes().on("api.shop.example", "api/goods/queryGoodsCouponsByCodes",
                call -> Collections.singletonMap("result", call.fixedPage(goodsOfCoupon, 10)));
        logIn(PEACH);
        // The overridden route's list does not depend on the coupon's codes, so an empty code is
        // passed.
        QueryGoodsByCodeActivity goods = open(QueryGoodsByCodeActivity.class, "virtualGoodsCode", "");
        RecyclerView listed = goods.findViewById(R.id.recycler_view);
        waitUntil(() -> listed.getAdapter().getItemCount() == 10);
        // Calling onLoadMore directly asks for the next page without scrolling.
        goods.onLoadMore();
        // Waiting only for more than 10 rows, then checking for exactly 12, shows that the second
        // page added both remaining goods and nothing more.
        waitUntil(() -> listed.getAdapter().getItemCount() > 10);
        assertEquals(12, listed.getAdapter().getItemCount());
    }
}
