package com.brasanix.mitao.shop;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.address.NewAddAddressActivity;
import com.brasanix.mitao.activity.center.AddAdressActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The address forms' rules (job 8): an empty name, then an empty phone, is refused by the form's
 * own checks before anything is sent; a complete address is stored and becomes the default of a
 * book that had none. The prize form keeps its own book.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressFormTest extends ShopTest {

    @Test
    public void orderAddressNeedsANameAndAPhone() {
        logIn(PLUM);
        NewAddAddressActivity form = open(NewAddAddressActivity.class);
        int shown = toasts();
        tapText(form, "保存");
        assertEquals("请输入收件人信息", toastAfter(shown));
        type((EditText) form.findViewById(R.id.edit_address_name), "李子");
        shown = toasts();
        tapText(form, "保存");
        assertEquals("请输入收件人手机号", toastAfter(shown));
        assertEquals(null, orders().defaultAddressOf("10003"));

        type((EditText) form.findViewById(R.id.edit_address_phone), "13800000003");
        tap(form, R.id.tv_address_local);
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        type((EditText) form.findViewById(R.id.edit_address_detailslocal), "王府井1号");
        shown = toasts();
        tapText(form, "保存");
        assertEquals("添加成功", toastAfter(shown));
        assertEquals("李子", orders().defaultAddressOf("10003"));
    }

    @Test
    public void prizeAddressNeedsANameToo() {
        logIn(PLUM);
        AddAdressActivity form = open(AddAdressActivity.class, "isStore", "true");
        int shown = toasts();
        tapText(form, "保存");
        assertEquals("请输入收件人信息", toastAfter(shown));
        type((EditText) form.findViewById(R.id.jgETinputName), "李子");
        type((EditText) form.findViewById(R.id.jgETinputTel), "13800000003");
        tap(form, R.id.jgTVaddChoose);
        tap(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        type((EditText) form.findViewById(R.id.jgETinputAddress), "人民路2号");
        shown = toasts();
        tapText(form, "保存");
        assertEquals("添加成功", toastAfter(shown));
        assertEquals(1, orders().prizeAddressCount("10003"));
    }
}
