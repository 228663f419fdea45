/*
 * Robolectric tests for the parcel tracking screen, run against the test server's orders. The
 * first test reads a seeded shipped order's two courier steps, newest first, and its tracking
 * number. It then places, pays and ships a new order in that order, so that the new order has a
 * courier and number and shows one step. The second test pays an order without shipping it and
 * checks that the screen still shows the address and product picture, with an empty status.
 */
package com.brasanix.mitao.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.shop.ExpressDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Tracking a parcel (job 6): the courier's steps, newest first, and the parcel's number; an order
 * the warehouse sends later shows its first step.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest extends ShopTest {

    @Test
    public void stepsOfAShippedOrder() throws Exception {
        logIn(PEACH);
        // The screen takes the order id as a string extra named "orderId".
        ExpressDetailsActivity tracking = open(ExpressDetailsActivity.class, "orderId", "SO202601050001");
        RecyclerView steps = tracking.findViewById(R.id.recycler_expressdetails);
        waitUntil(() -> steps.getAdapter().getItemCount() == 2);
        assertTrue(text(tracking, R.id.tv_expressdetails_num).contains("SF1234567890"));
        // The first row is the newest step, the parcel out for delivery.
        assertTrue(texts(rows(steps).get(0)).contains("正在派送"));

        // Places an unpaid order for one unit of S1003A; paying from balance and then shipping
        // must follow in this order before tracking shows a step.
        String order = orders().placeUnpaid("10001", "S1003A", 1, "2");
        pay().payFromBalance(order);
        // Shipping gives the order a courier and the number YT0001, which the screen then shows.
        orders().ship(order, "圆通速递", "YT0001");
        ExpressDetailsActivity sent = open(ExpressDetailsActivity.class, "orderId", order);
        RecyclerView first = sent.findViewById(R.id.recycler_expressdetails);
        // A freshly shipped order has exactly one step.
        waitUntil(() -> first.getAdapter().getItemCount() == 1);
        assertEquals(true, text(sent, R.id.tv_expressdetails_num).contains("YT0001"));
    }

    @Test
    public void aPaidOrderWithNoStepsYetStillShowsItsGoods() throws Exception {
        logIn(PEACH);
        String order = orders().placeUnpaid("10001", "S1003A", 1, "2");
        pay().payFromBalance(order);
        ExpressDetailsActivity tracking = open(ExpressDetailsActivity.class, "orderId", order);
        // The address fills in once the order has loaded, even with no courier steps.
        waitUntil(() -> !text(tracking, R.id.tv_expressdetails_address).isEmpty());
        // With no steps the status text stays empty, while the product picture still gets a
        // drawable.
        assertEquals("", text(tracking, R.id.tv_expressdetails_status));
        assertNotNull(((ImageView) tracking.findViewById(R.id.iv_expressdetails_product)).getDrawable());
    }
}
