/*
 * Drives a refund of a seeded, already received order from its details page through the
 * application form, after-sales approval, the return parcel and the warehouse receipt. Server-side
 * steps (review, receipt) are called on OrderApi between screens, and each screen is reopened to
 * show the new state. picker and pick find the wheel dialog by comparing against the dialog that
 * was latest before the tap.
 */
package com.brasanix.mitao.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;

import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.shop.ApplyRefundActivity;
import com.brasanix.mitao.activity.shop.OrderDetailsActivity;
import com.brasanix.mitao.activity.shop.RefundDetailsActivity;
import com.brasanix.mitao.activity.shop.RefundExpressActivity;
import com.brasanix.mitao.activity.shop.RefundListActivity;
import com.brasanix.mitao.utils.helper.SharedPrefs;
import com.fensato.www.custom.port.LoopView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A refund of a received order. The form picks type, reason and goods (the amount is
 * reckoned by the server) and refuses to go without a type; after-sales agrees, the return
 * parcel is sent, the warehouse receives it and the money is back on the balance.
 */
@RunWith(RobolectricTestRunner.class)
public class RefundTest extends ShopTest {

    /**
     * The seeded order the refund is applied to.
     */
    static final String RECEIVED = "SO202512200002";

    @Test
    public void applySendTheParcelAndGetTheMoneyBack() {
        logIn(PEACH);
        // The details screen is opened without extras; the order it shows is set through
        // SharedPrefs under order_id.
        SharedPrefs.putString(app(), "order_id", RECEIVED);
        OrderDetailsActivity details = open(OrderDetailsActivity.class);
        waitUntil(() -> "申请退款".equals(text(details, R.id.orderbtn_dotwo)));
        tap(details, R.id.orderbtn_dotwo);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton));
        ApplyRefundActivity form = next(details, ApplyRefundActivity.class);
        // The contact phone is prefilled with PEACH's number once the form has loaded.
        waitUntil(() -> "13800000001".equals(text(form, R.id.et_refund_phone)));

        int shown = toasts();
        tap(form, R.id.tv_apply_refund);
        // Applying with no refund type only toasts and opens no dialog.
        assertEquals("请选择退款类型", toastAfter(shown));

        // Position 0 of the type wheel is 退货退款, as the next assertion shows.
        pick(form, R.id.refund_type_layout, 0);
        assertEquals("退货退款", text(form, R.id.tv_refund_type));
        pick(form, R.id.refund_reason_layout, 1);
        tap(form, R.id.refund_good_layout);
        PopupWindow goods = latestPopup();
        waitUntil(() -> ((android.widget.ListView) goods.getContentView().findViewById(R.id.lv_refund_good)).getAdapter().getCount() == 3);
        android.widget.ListView goodsList = goods.getContentView().findViewById(R.id.lv_refund_good);
        // getView builds a row for position 2 and taps it; the form then reports three goods
        // chosen.
        tap(goodsList.getAdapter().getView(2, null, goodsList));
        tap(goods.getContentView().findViewById(R.id.tv_complete));
        // The amount is filled in from the server, so the test waits for it instead of asserting a
        // value.
        waitUntil(() -> text(form, R.id.tv_refund_money).length() > 0);
        assertEquals("已选3件商品", text(form, R.id.tv_refund_good));

        tap(form, R.id.tv_apply_refund);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton));
        RefundDetailsActivity applied = next(form, RefundDetailsActivity.class);
        waitUntil(() -> "退款申请中".equals(text(applied, R.id.tv_refund_Status)));
        // After the application the stored status of the order is 40.
        assertEquals(40, orders().statusOf(RECEIVED));

        // The review is done on the server, so the refund details are opened fresh to show it.
        orders().reviewRefund(RECEIVED, true, "");
        RefundDetailsActivity agreed = open(RefundDetailsActivity.class, "orderId", RECEIVED);
        waitUntil(() -> "退款待发货".equals(text(agreed, R.id.tv_refund_Status)));
        RefundExpressActivity parcel = open(RefundExpressActivity.class, "refundOrderId", "RF1", "orderId", RECEIVED);
        // Keeping the dialog that was latest before the tap lets picker tell the new wheel apart
        // from it.
        Dialog before = ShadowDialog.getLatestDialog();
        tap(parcel, R.id.express_type_layout);
        // The wheel's initial item is confirmed as the express company.
        tap(picker(before).findViewById(R.id.tv_complete));
        type(parcel.findViewById(R.id.et_express_num), "SF5550001");
        tap(parcel, R.id.tv_apply_express);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton));
        // After the parcel is sent the order's status becomes 43.
        waitUntil(() -> orders().statusOf(RECEIVED) == 43);

        orders().receiveReturn(RECEIVED);
        // The warehouse receipt puts 247 back, so the balance goes from 500 to 747.
        assertEquals(500.0 + 247.0, pay().balanceOf("10001"), 0.001);
        RefundListActivity list = open(RefundListActivity.class);
        RecyclerView refunds = list.findViewById(R.id.base_recycler);
        waitUntil(() -> refunds.getAdapter().getItemCount() == 1);
        assertTrue(texts(rows(refunds).get(0)).contains("退款成功"));
    }

    /** The wheel dialog that opens after the one given. */
    static Dialog picker(Dialog before) {
        // The latest dialog must be a new one and hold the loop view, so a confirm dialog that is
        // still latest is not taken for the wheel.
        waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_loopview) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Opens a picker of the form and confirms the item at that position. */
    static void pick(ApplyRefundActivity form, int field, int position) {
        // Reading the latest dialog before tapping lets picker wait for the one the tap opens.
        Dialog before = ShadowDialog.getLatestDialog();
        tap(form, field);
        Dialog picker = picker(before);
        ((LoopView) picker.findViewById(R.id.dialog_loopview)).setInitPosition(position);
        // The wheel's position is set just before confirming, so the form takes the item at that
        // position.
        tap(picker.findViewById(R.id.tv_complete));
    }
}
