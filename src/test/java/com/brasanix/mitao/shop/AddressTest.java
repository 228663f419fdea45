/*
 * Adds an order address through the form the address list starts for a result, then makes it the
 * default from the list. The test builds the form from the captured request intent so it receives
 * the same extras. After saving, it returns the result to the list, which reloads its rows. It
 * then checks the default both on the server and through each row's mark drawable.
 */
package com.brasanix.mitao.shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.address.AddressListActivity;
import com.brasanix.mitao.activity.address.NewAddAddressActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Addresses. The order set: a new address is saved with its region from the picker (the
 * asset address_data.json) and made the default.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressTest extends ShopTest {

    @Test
    public void addAnOrderAddressAndMakeItTheDefault() {
        logIn(PEACH);
        AddressListActivity list = open(AddressListActivity.class);
        RecyclerView rows = list.findViewById(R.id.recycler_addresslist);
        // The user begins with exactly one address.
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);

        tap(list, R.id.tv_address_add);
        ShadowActivity.IntentForResult asked = waitForResultRequest(list, NewAddAddressActivity.class);
        // Built from the captured request, so the form gets the extras the list sent.
        NewAddAddressActivity form = org.robolectric.Robolectric.buildActivity(NewAddAddressActivity.class, asked.intent).setup().get();
        type((EditText) form.findViewById(R.id.edit_address_name), "桃小二");
        type((EditText) form.findViewById(R.id.edit_address_phone), "13912345678");
        tap(form, R.id.tv_address_local);
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        // The region label joins province, city and district with no separator.
        assertEquals("北京市北京市东城区", text(form, R.id.tv_address_local));
        type((EditText) form.findViewById(R.id.edit_address_detailslocal), "长安街8号");
        int shown = toasts();
        tapText(form, "保存");
        assertEquals("添加成功", toastAfter(shown));
        // RESULT_OK without data tells the list to reload; the wait below confirms the second row
        // appears.
        returnResult(list, asked.intent, Activity.RESULT_OK, null);
        waitUntil(() -> rows.getAdapter().getItemCount() == 2);

        // The new address comes second, after the existing one.
        View added = rows(rows).get(1);
        assertEquals("桃小二", text(added, R.id.itemtv_address_name));
        tap(added.findViewById(R.id.layout_address_setdefault));
        waitUntil(() -> "桃小二".equals(defaultAddressName()));
        // The mark redraws after the server call, so the test waits for it instead of asserting at
        // once.
        waitUntil(() -> R.drawable.icon_address_true == markOf(rows(rows).get(1)));
        assertEquals(R.drawable.icon_address_false, markOf(rows(rows).get(0)));
    }

    /** The drawable the row's default mark shows: its picture, or its background where it has none. */
    private static int markOf(View row) {
        ImageView mark = row.findViewById(R.id.itemimg_address_selector);
        // Falls back to the background when no image is set, since a row may show its mark either
        // way; getCreatedFromResId identifies which drawable resource it came from.
        return shadowOf(mark.getDrawable() != null ? mark.getDrawable() : mark.getBackground()).getCreatedFromResId();
    }

    /** The name of the user's default order address, as the order form loads it. */
    private String defaultAddressName() {
        // Read straight from the server, independent of what the list shows.
        return orders().defaultAddressOf("10001");
    }
}
