package com.brasanix.mitao.shop;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.center.MyOrderAllActivity;
import com.brasanix.mitao.activity.shop.OrderDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Job 6: my orders in four tabs. Receipt is confirmed and an unpaid order cancelled from the list;
 * the cancelled order's page deletes it.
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
        waitUntil(() -> all.getAdapter().getItemCount() == 3);
        assertEquals(4, tabs.size());

        View shipped = rows(all).get(1);
        assertEquals("待收货", text(shipped, R.id.itemtv_order_status));
        tap(shipped.findViewById(R.id.orderbtn_dothree));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton));
        waitUntil(() -> orders().statusOf("SO202601050001") == 30 && "已完成".equals(text(rows(all).get(1), R.id.itemtv_order_status)));

        tap(rows(all).get(0).findViewById(R.id.orderbtn_dotwo));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton));
        waitUntil(() -> orders().statusOf(unpaid) == 31 && "已取消".equals(text(rows(all).get(0), R.id.itemtv_order_status)));

        tap(((android.view.ViewGroup) rows(all).get(0).findViewById(R.id.layoutitem_pay_content)).getChildAt(0).findViewById(R.id.itemlayout_pay_details));
        OrderDetailsActivity details = next(screen, OrderDetailsActivity.class);
        waitUntil(() -> "删除".equals(text(details, R.id.orderbtn_dotwo)));
        tap(details, R.id.orderbtn_dotwo);
        Dialog delete = ShadowDialog.getLatestDialog();
        tap(delete.findViewById(R.id.positiveButton));
        waitUntil(details::isFinishing);
        waitUntil(() -> all.getAdapter().getItemCount() == 2);
    }
}
