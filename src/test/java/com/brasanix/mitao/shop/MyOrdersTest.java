/*
 * Drives the all-orders screen for the seeded user against the test server. One test confirms
 * receipt of a shipped order, cancels a freshly placed unpaid order and deletes it from its
 * details page. The other pays an unpaid order from the second tab with the balance and the pay
 * password. After each tap and dialog confirmation the test polls until the server's stored status
 * and the row's label agree, so the list has reloaded before the next step reads it.
 */
package com.brasanix.mitao.shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.center.MyOrderAllActivity;
import com.brasanix.mitao.activity.shop.OrderDetailsActivity;
import com.brasanix.mitao.activity.shop.PayCompletedActivity;
import com.brasanix.mitao.activity.shop.PayPwdActivity;
import com.brasanix.mitao.views.PasswordView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * My orders in four tabs. Receipt is confirmed and an unpaid order cancelled from the list;
 * the cancelled order's page deletes it. An unpaid order is paid from its tab with the balance.
 */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest extends ShopTest {

    @Test
    public void confirmCancelDeleteAndTrack() throws Exception {
        logIn(PEACH);
        String unpaid = orders().placeUnpaid("10001", "S1003A", 1, "4");
        MyOrderAllActivity screen = open(MyOrderAllActivity.class);
        List<Fragment> tabs = screen.getSupportFragmentManager().getFragments();
        RecyclerView all = tabs.get(0).getView().findViewById(R.id.base_recycler);
        // Three rows are the order placed above plus two seeded ones; the later steps rely on row
        // 0 being the new unpaid order and row 1 the seeded shipped order SO202601050001.
        waitUntil(() -> all.getAdapter().getItemCount() == 3);
        assertEquals(4, tabs.size());

        // Row 1 must still read 待收货 before its third button is tapped, otherwise the confirm step
        // would act on a different order.
        View shipped = rows(all).get(1);
        assertEquals("待收货", text(shipped, R.id.itemtv_order_status));
        tap(shipped.findViewById(R.id.orderbtn_dothree));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton));
        // Waiting on both the stored status and the label covers the gap between the server
        // changing the order and the list refreshing its row.
        waitUntil(() -> orders().statusOf("SO202601050001") == 30 && "已完成".equals(text(rows(all).get(1), R.id.itemtv_order_status)));

        // The new unpaid order is row 0, and its second button cancels it after the dialog is
        // confirmed.
        tap(rows(all).get(0).findViewById(R.id.orderbtn_dotwo));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton));
        waitUntil(() -> orders().statusOf(unpaid) == 31 && "已取消".equals(text(rows(all).get(0), R.id.itemtv_order_status)));

        // The tap goes to the details area inside the first child of the row's pay content layout,
        // not to the row itself; that area opens the order's details page.
        tap(((android.view.ViewGroup) rows(all).get(0).findViewById(R.id.layoutitem_pay_content)).getChildAt(0).findViewById(R.id.itemlayout_pay_details));
        OrderDetailsActivity details = next(screen, OrderDetailsActivity.class);
        // The second button reads 删除 only once the cancelled order has loaded, so tapping earlier
        // could hit a different action.
        waitUntil(() -> "删除".equals(text(details, R.id.orderbtn_dotwo)));
        tap(details, R.id.orderbtn_dotwo);
        Dialog delete = ShadowDialog.getLatestDialog();
        tap(delete.findViewById(R.id.positiveButton));
        // The details page finishes after the delete, and the list then drops from three rows to
        // two.
        waitUntil(details::isFinishing);
        waitUntil(() -> all.getAdapter().getItemCount() == 2);
    }

    @Test
    public void payAnUnpaidOrderFromItsTabWithTheBalance() throws Exception {
        logIn(PEACH);
        String unpaid = orders().placeUnpaid("10001", "S1003A", 1, "4");
        MyOrderAllActivity screen = open(MyOrderAllActivity.class);
        // Fragment 1 is the tab that lists only the unpaid order placed above, so it holds exactly
        // one row.
        RecyclerView paying = screen.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.base_recycler);
        waitUntil(() -> paying.getAdapter().getItemCount() == 1);
        tap(rows(paying).get(0).findViewById(R.id.orderbtn_dothree));
        PopupWindow modes = latestPopup();
        // The pay-mode popup shows the seeded balance of 500.00 once it has loaded; choosing
        // balance before that could act on an empty popup.
        waitUntil(() -> "500.00".equals(text(modes.getContentView(), R.id.tv_balance_numb)));
        tap(modes.getContentView().findViewById(R.id.balance_pay_layout));
        tap(modes.getContentView().findViewById(R.id.tv_complete));
        // The pay password screen is started for a result but not launched, so the test builds it
        // from the requested intent and hands its result back by hand.
        ShadowActivity.IntentForResult asked = waitForResultRequest(screen, PayPwdActivity.class);
        PayPwdActivity pwd = org.robolectric.Robolectric.buildActivity(PayPwdActivity.class, asked.intent).setup().get();
        type((PasswordView) pwd.findViewById(R.id.passwordView), "123456");
        waitUntil(() -> shadowOf(pwd).getResultCode() == Activity.RESULT_OK);
        // receiveResult does not idle the looper here, but next() polls until the paid screen has
        // been started.
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(pwd).getResultIntent());
        next(screen, PayCompletedActivity.class);
        assertEquals(20, orders().statusOf(unpaid));
        // 79.0 is the amount the WeChat link is opened with for the same placement in PayLinkTest,
        // so 500 - 79 leaves 421.
        assertEquals(500.0 - 79.0, pay().balanceOf("10001"), 0.001);
    }
}
