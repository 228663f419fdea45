/*
 * Drives the cart screen against the server's reckoning of the total. Lines are added on the
 * server before the screen opens. The test then unchecks a line, raises a count, deletes a line
 * through the long-press dialog, checks all the lines, and settles. The row helper lays out the
 * list each time it is called, so rows exist as children before they are tapped or read.
 */
package com.brasanix.mitao.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.shop.FillInOrderActivity;
import com.brasanix.mitao.activity.shop.ShoppingCartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The cart. Checking, counting and deleting lines change the total the server reckons;
 * recommended goods show under the lines; select-all and settle go to the order form.
 */
@RunWith(RobolectricTestRunner.class)
public class CartTest extends ShopTest {

    @Test
    public void checkCountDeleteAndSettle() {
        logIn(PEACH);
        // Seeded on the server before the cart opens, so the first load already includes both
        // lines.
        shop().addToCartOf("10001", "S1001A", 2);
        shop().addToCartOf("10001", "S1002A", 1);
        ShoppingCartActivity cart = open(ShoppingCartActivity.class);
        ListView lines = cart.findViewById(R.id.lv_shopping_cart);
        // ¥247 is 2 × ¥59 for the first line plus ¥129 for the second.
        waitUntil(() -> "¥247.00".equals(text(cart, R.id.tv_total_price)) && lines.getAdapter().getCount() == 3);

        tap(row(lines, 1).findViewById(R.id.iv_cart_goods_check));
        // Unchecking the second line leaves 2 × ¥59 = ¥118.
        waitUntil(() -> "¥118.00".equals(text(cart, R.id.tv_total_price)));
        tap(row(lines, 0).findViewById(R.id.iv_goods_add));
        // Adding one to the first line makes 3 × ¥59 = ¥177.
        waitUntil(() -> "¥177.00".equals(text(cart, R.id.tv_total_price)));
        assertEquals("3", text(row(lines, 0), R.id.tv_goods_num));

        // Calls the long-click listener directly, as a long press on the first row would, then
        // idles so the confirm dialog appears.
        lines.getOnItemLongClickListener().onItemLongClick(lines, row(lines, 0), 0, 0);
        idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        tap(confirm.findViewById(R.id.positiveButton));
        // After the delete only the unchecked line remains, so the total falls to ¥0 and the
        // server keeps one line.
        waitUntil(() -> "¥0.00".equals(text(cart, R.id.tv_total_price)) && shop().cartLines("10001").size() == 1);

        RecyclerView liked = cart.findViewById(R.id.recycler_more_you_like);
        waitUntil(() -> liked.getAdapter().getItemCount() > 0);

        tap(cart, R.id.iv_check_all);
        // Checking all selects the remaining ¥129 line.
        waitUntil(() -> "¥129.00".equals(text(cart, R.id.tv_total_price)));
        tap(cart, R.id.tv_settlement);
        Intent order = nextIntent(cart, FillInOrderActivity.class);
        // Settling from the cart sends buyWay "2" along with the selected lines.
        assertEquals("2", order.getStringExtra("buyWay"));
        assertTrue(order.getStringExtra("info").contains("S1002A"));
    }

    /** A row of the cart list, laid out. */
    static View row(ListView list, int position) {
        // Measures and lays out the list at 1080 by 4000 so its rows exist as children; the
        // position is offset by the first visible position, since getChildAt counts only visible
        // children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }
}
