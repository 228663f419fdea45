/*
 * Checks the validation and saving of two address forms against the shop server. Each refused save
 * is detected by counting toasts before the tap and reading the one raised after it. The server is
 * then queried directly, which shows whether anything was stored. Both forms set their region
 * through an alert dialog, whose positive button accepts the preselected region.
 */
package com.brasanix.mitao.shop;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.address.NewAddAddressActivity;
import com.brasanix.mitao.activity.center.AddAdressActivity;
import com.brasanix.mitao.activity.center.AddressHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The address forms' rules (job 8): an empty name, then an empty phone, is refused by the form's
 * own checks before anything is sent; a complete address is stored and becomes the default of a
 * book that had none. The prize book (AddressHomeActivity) lists its addresses and adds one through
 * its own form, which refuses an empty name as well.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressFormTest extends ShopTest {

    @Test
    public void orderAddressNeedsANameAndAPhone() {
        logIn(PLUM);
        // Opened directly, with no caller waiting for its result.
        NewAddAddressActivity form = open(NewAddAddressActivity.class);
        int shown = toasts();
        tapText(form, "保存");
        assertEquals("请输入收件人信息", toastAfter(shown));
        type((EditText) form.findViewById(R.id.edit_address_name), "李子");
        shown = toasts();
        tapText(form, "保存");
        assertEquals("请输入收件人手机号", toastAfter(shown));
        // No default exists yet, which confirms the two refused saves stored nothing.
        assertEquals(null, orders().defaultAddressOf("10003"));

        type((EditText) form.findViewById(R.id.edit_address_phone), "13800000003");
        tap(form, R.id.tv_address_local);
        // The region picker is the most recent dialog; accepting it leaves its initial selection
        // in place.
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        type((EditText) form.findViewById(R.id.edit_address_detailslocal), "王府井1号");
        shown = toasts();
        tapText(form, "保存");
        assertEquals("添加成功", toastAfter(shown));
        // The user had no address, so the first saved address becomes the default.
        assertEquals("李子", orders().defaultAddressOf("10003"));
    }

    @Test
    public void prizeAddressesListAndAddOne() {
        logIn(PEACH);
        AddressHomeActivity home = open(AddressHomeActivity.class);
        ListView list = home.findViewById(R.id.jgJGLVlist);
        // Waits until the existing prize address has loaded before adding another.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 1);
        tapText(home, "添加");
        AddAdressActivity form = next(home, AddAdressActivity.class);
        int shown = toasts();
        tapText(form, "保存");
        assertEquals("请输入收件人信息", toastAfter(shown));
        type((EditText) form.findViewById(R.id.jgETinputName), "小桃");
        type((EditText) form.findViewById(R.id.jgETinputTel), "13800000001");
        tap(form, R.id.jgTVaddChoose);
        tap(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        type((EditText) form.findViewById(R.id.jgETinputAddress), "人民路2号");
        shown = toasts();
        tapText(form, "保存");
        assertEquals("添加成功", toastAfter(shown));
        // Two means the address already in the book plus the new one.
        assertEquals(2, orders().prizeAddressCount("10001"));
        // A freshly opened list must load both addresses from the server, not from the earlier
        // screen.
        AddressHomeActivity again = open(AddressHomeActivity.class);
        ListView reloaded = again.findViewById(R.id.jgJGLVlist);
        waitUntil(() -> reloaded.getAdapter() != null && reloaded.getAdapter().getCount() >= 2);
    }
}
