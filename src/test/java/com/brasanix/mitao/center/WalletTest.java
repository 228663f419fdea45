/*
 * Tests the wallet screen against the pay area of the server. The balance and the remaining
 * withdrawals are waited for, a withdrawal is confirmed in a dialog and authorised on a
 * pay-password screen, and the records screen then lists the movement. The pay-password step
 * always runs the same way: catch the activity the wallet started for a result, build
 * PayPwdActivity from that intent, type into its PasswordView, and hand its result back. A card
 * holder's login shows the payment-order entry, whose drag-to-reorder list is driven through the
 * ItemTouchHelper callback read by reflection.
 */
package com.brasanix.mitao.center;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.center.MyWalletActivity;
import com.brasanix.mitao.activity.center.OrderPaymentActivity;
import com.brasanix.mitao.activity.center.PaymentsDetailsActivity;
import com.brasanix.mitao.activity.shop.PayPwdActivity;
import com.brasanix.mitao.server.PayApi;
import com.brasanix.mitao.views.PasswordView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/** The wallet. 小桃 holds 500.00 (the pay service's seed) and the pay password 123456. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest extends CenterTest {

    /**
     * Both labels come from requests and may arrive separately, so both must be filled before the
     * wallet is used.
     */
    private MyWalletActivity wallet() {
        MyWalletActivity wallet = open(MyWalletActivity.class);
        waitUntil(() -> "¥500.00元".equals(text(wallet, R.id.tv_my_money))
                && "今天还可提现3次".equals(text(wallet, R.id.tv_withdrawals_times)));
        return wallet;
    }

    /** The pay-password screen the wallet asked for, the password typed, its answer handed back. */
    private static void payPassword(Activity from, String password) {
        // A one-element array lets the lambda store the intent it finds, so the wait both polls
        // and captures.
        ShadowActivity.IntentForResult[] asked = new ShadowActivity.IntentForResult[1];
        waitUntil(() -> (asked[0] = shadowOf(from).getNextStartedActivityForResult()) != null);
        assertEquals(PayPwdActivity.class.getName(), asked[0].intent.getComponent().getClassName());
        // setup() runs create through resume, so the PasswordView exists before the password is
        // set on it.
        PayPwdActivity pwd = Robolectric.buildActivity(PayPwdActivity.class, asked[0].intent).setup().get();
        ((PasswordView) pwd.findViewById(R.id.passwordView)).setText(password);
        // The password screen finishes with RESULT_OK only for the right password; a wrong one
        // leaves it CANCELED, as the last test shows.
        waitUntil(() -> shadowOf(pwd).getResultCode() == Activity.RESULT_OK);
        // Forwards the password screen's result to the asking activity with the original intent,
        // as the system does on finish.
        shadowOf(from).receiveResult(asked[0].intent, Activity.RESULT_OK, shadowOf(pwd).getResultIntent());
    }

    @Test
    public void theRedPacketBalanceIsWithdrawnAndShowsInTheRecords() {
        MyWalletActivity wallet = wallet();
        tap(wallet, R.id.tv_withdrawals);
        // The dialog quotes the whole balance as the amount; there is no amount entry.
        assertEquals("您有500.00元可提现,确定需要提现吗？", ((TextView) dialog().findViewById(R.id.message)).getText().toString());
        tap(dialog().findViewById(R.id.positiveButton));
        int shown = toasts();
        payPassword(wallet, "123456");
        // The toast count was taken before the password step, so only a toast raised after it is
        // accepted.
        assertEquals("提现成功", toastAfter(shown));
        waitUntil(() -> "¥0.00元".equals(text(wallet, R.id.tv_my_money))
                && "今天还可提现2次".equals(text(wallet, R.id.tv_withdrawals_times)));
        // The server balance must drop to zero. It is a double, so it is compared within 0.001.
        assertEquals(0.0, server.area(PayApi.class).balanceOf(ME), 0.001);

        tap(wallet, R.id.tv_payment_details);
        PaymentsDetailsActivity details = next(wallet, PaymentsDetailsActivity.class);
        List<Fragment> pages = details.getSupportFragmentManager().getFragments();
        // The details screen holds one top-level fragment. Its child fragments at index 0 and 1
        // hold the income and expense lists.
        assertEquals(1, pages.size());
        List<Fragment> lists = pages.get(0).getChildFragmentManager().getFragments();
        RecyclerView incomes = lists.get(0).getView().findViewById(R.id.base_recycler);
        // Three income rows are expected; the withdrawal appears as the only expense row.
        waitUntil(() -> rows(incomes) == 3);
        // The expense list is read only after its tab has been tapped.
        tap(pages.get(0).getView().findViewById(R.id.my_single_discount_layout));
        RecyclerView expenses = lists.get(1).getView().findViewById(R.id.base_recycler);
        waitUntil(() -> rows(expenses) == 1);
        layOut(details);
        // Laid out first so the holder at position 0 exists. The amount shows with a minus sign
        // and the yuan suffix.
        TextView amount = expenses.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_payment_num);
        assertEquals("-500.00元", amount.getText().toString());
    }

    @Test
    public void aCardHolderOpensThePaymentOrderFromTheWallet() {
        // This account holds a savings card, which is what makes the order-payment entry visible.
        logIn("13800000003", "plum4567");
        MyWalletActivity wallet = open(MyWalletActivity.class);
        // The entry starts hidden and shows once the account data has arrived.
        waitUntil(() -> wallet.findViewById(R.id.tv_order_payment).getVisibility() == View.VISIBLE);
        tap(wallet, R.id.tv_order_payment);
        started(wallet, OrderPaymentActivity.class);
    }

    /** The payment-source order (the wallet offers it to holders of a savings card, hasCartAccount). */
    @Test
    public void theChargedFirstSourceFollowsTheDraggedOrder() {
        OrderPaymentActivity order = open(OrderPaymentActivity.class);
        RecyclerView sources = order.findViewById(R.id.recycler_order_payment);
        waitUntil(() -> rows(sources) == 2);
        layOut(order);
        // Before any drag, the first row is the change (零钱) source.
        assertEquals("零钱支付", ((TextView) sources.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_payment)).getText().toString());

        // a long press and a drag put the member balance on top; the drop saves the order
        android.support.v7.widget.helper.ItemTouchHelper.Callback callback = itemTouchCallback(sources);
        RecyclerView.ViewHolder second = sources.findViewHolderForAdapterPosition(1);
        // onMove followed by clearView stand for the drag and the drop. Moving row 1 above row 0
        // reorders the list, and the drop saves the new order.
        callback.onMove(sources, second, sources.findViewHolderForAdapterPosition(0));
        callback.clearView(sources, second);
        // The server then records source 1 as this account's first choice.
        waitUntil(() -> "1".equals(me().accountFirstOf(ME)));
    }

    @Test
    public void aWrongPayPasswordWithdrawsNothing() {
        MyWalletActivity wallet = wallet();
        tap(wallet, R.id.tv_withdrawals);
        tap(dialog().findViewById(R.id.positiveButton));
        ShadowActivity.IntentForResult[] asked = new ShadowActivity.IntentForResult[1];
        waitUntil(() -> (asked[0] = shadowOf(wallet).getNextStartedActivityForResult()) != null);
        PayPwdActivity pwd = Robolectric.buildActivity(PayPwdActivity.class, asked[0].intent).setup().get();
        // Counted before typing: the wrong password raises a toast, and waiting for it ensures the
        // result code is read only after the check has answered.
        int shown = toasts();
        ((PasswordView) pwd.findViewById(R.id.passwordView)).setText("654321");
        toastAfter(shown);
        // A refused password leaves the screen CANCELED and the server balance at 500.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pwd).getResultCode());
        assertEquals(500.0, server.area(PayApi.class).balanceOf(ME), 0.001);
    }

    /** The drag callback an ItemTouchHelper gave the list (the helper is its item decoration). */
    private static android.support.v7.widget.helper.ItemTouchHelper.Callback itemTouchCallback(RecyclerView list) {
        // ItemTouchHelper attaches itself to the list as an item decoration, so the decorations
        // are scanned for it.
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof android.support.v7.widget.helper.ItemTouchHelper) {
                try {
                    // The callback lives in the support library's private field mCallback, so this
                    // helper depends on that field name.
                    java.lang.reflect.Field field = android.support.v7.widget.helper.ItemTouchHelper.class.getDeclaredField("mCallback");
                    field.setAccessible(true);
                    return (android.support.v7.widget.helper.ItemTouchHelper.Callback) field.get(list.getItemDecorationAt(i));
                } catch (ReflectiveOperationException e) {
                    // If the field cannot be read, the test fails rather than skipping the drag.
                    throw new AssertionError(e);
                }
            }
        }
        // Reached when no drag helper is attached to the list.
        throw new AssertionError("no drag helper");
    }
}
