package com.brasanix.mitao.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.home.DiaryMoreActivity;
import com.brasanix.mitao.activity.shop.FillInOrderActivity;
import com.brasanix.mitao.activity.shop.ProductDetailsUrlActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A product's page. Its H5 page asks for the coupons (jg type=toCoupon), one is received;
 * the spec sheet adds the goods to the cart (the badge counts it); buy now opens the order form;
 * the page's "more diaries" link lists the diaries about the goods.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductPageTest extends ShopTest {

    /**
     * The product id is appended to this address, giving the page's url extra.
     */
    static final String PAGE = "https://h5.app.example/html/productDetails.html?token=t&productId=";

    @Test
    public void couponsCartBuyNowAndDiaries() {
        logIn(PEACH);
        ProductDetailsUrlActivity page = open(ProductDetailsUrlActivity.class, "url", PAGE + "G1002");
        WebView web = page.findViewById(R.id.webview);
        // The client is taken so the test can raise the page's jg links itself.
        WebViewClient client = shadowOf(web).getWebViewClient();

        client.shouldOverrideUrlLoading(web, "jg://com.simeitol.www?type=toCoupon");
        PopupWindow coupons = latestPopup();
        RecyclerView list = coupons.getContentView().findViewById(R.id.recycler_discount_list);
        waitUntil(() -> list.getAdapter().getItemCount() == 4);
        // Of the four coupons listed, row 2 is the one the test receives; the assertion prints the
        // row's texts if it is not.
        View single = rows(list).get(2);
        assertTrue(texts(single), texts(single).contains("精华单品立减20"));
        int shown = toasts();
        tap(single.findViewById(R.id.tv_receive));
        assertEquals("领取成功", toastAfter(shown));
        // Adding the two coupon kinds keeps the check independent of which kind the received
        // coupon counts under.
        assertEquals(2, shop().usableCouponsOf("10001", 2) + shop().usableCouponsOf("10001", 1));
        coupons.dismiss();

        tap(page, R.id.tv_addshoppingcart);
        // The spec sheet is tapped only after it shows the stock of 15, so the add goes through
        // with its spec loaded.
        waitUntil(() -> page.skuPopup.getOutStatus() == 0 && "库存15件".equals(text(page.skuPopup.getContentView(), R.id.pop_shoppingcart_proStorage)));
        shown = toasts();
        tap(page.skuPopup.getContentView().findViewById(R.id.tv_complete));
        assertEquals("添加成功~", toastAfter(shown));
        // The badge shows 1 once the cart count comes back from the server.
        waitUntil(() -> "1".equals(text(page, R.id.tv_shoppingcart_num)));
        assertEquals(1, shop().cartLines("10001").size());

        tap(page, R.id.tv_shoppongcart_buy);
        waitUntil(() -> page.skuPopup.isShowing());
        tap(page.skuPopup.getContentView().findViewById(R.id.tv_complete));
        Intent order = nextIntent(page, FillInOrderActivity.class);
        // Buy now passes buyWay "1" and the goods, including the product name, to the order form.
        assertEquals("1", order.getStringExtra("buyWay"));
        assertTrue(order.getStringExtra("goodsInfo").contains("烟酰胺亮肤精华"));

        client.shouldOverrideUrlLoading(web, "jg://com.simeitol.www?type=toMoreDiary&productId=G1002");
        DiaryMoreActivity diaries = next(page, DiaryMoreActivity.class);
        RecyclerView diaryList = diaries.findViewById(R.id.base_recycler);
        // The adapter is null until the list's first load, hence the null check before the count.
        waitUntil(() -> diaryList.getAdapter() != null && diaryList.getAdapter().getItemCount() == 1);
    }
}
