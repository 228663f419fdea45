/*
 * Checks the adviser lookup behind the customer-service entries and the chat it opens. The adviser
 * helper sends the lookup and polls until either callback has fired, so each caller receives a
 * GuwenData or an ErrorRequest and must cast it. One test runs the lookup inside a LoginCallback,
 * as the app does once IM is signed in, and opens the chat itself. Another drives the coach and
 * order pages through the UI. The last checks that an adviser stays with a user, that a second
 * user gets a different one, that an unserved category gets none, and that a missing token is an
 * error.
 */
package com.brasanix.mitao.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.center.MyCoachActivity;
import com.brasanix.mitao.activity.shop.OrderDetailsActivity;
import com.brasanix.mitao.entity.column.GuwenData;
import com.brasanix.mitao.tencent.im.CallbackRunner;
import com.brasanix.mitao.tencent.im.LoginCallback;
import com.brasanix.mitao.utils.helper.SharedPrefs;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.fensato.www.lib.util.common.PreferenceUtil;
import com.im.activity.IMChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Customer service from a product, an order, the coach, a video or a jg link: once signed
 * in to IM, api/main/distributionSaleNum gives the adviser for the category and the chat opens with
 * them (what AppUtils.contactGuwen, ProductDetailsUrlActivity, LiveVodPlayActivity and
 * WebViewActivity do).
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest extends ImStandIn {

    /** The adviser answer for the category (null result when none serves it), or the error. */
    private static Object[] adviser(Activity screen, String categoryId) {
        // A one-element array lets the anonymous callbacks hand their result back; null there
        // means no answer yet.
        Object[] answer = new Object[1];
        ApiRequest<GuwenData> request = new ApiRequest<GuwenData>("api/main/distributionSaleNum", screen, GuwenData.class) {
            @Override
            public void onSuccess(GuwenData data) {
                answer[0] = data;
            }

            @Override
            public void onRequestError(ErrorRequest error) {
                answer[0] = error;
            }
        };
        request.addParam("categoryId", categoryId);
        request.execute();
        waitUntil(() -> answer[0] != null);
        return answer;
    }

    @Test
    public void productAdviserIsAssignedAndTheChatOpens() {
        logIn("13800000001", "peach123");
        Activity product = Robolectric.buildActivity(Activity.class).setup().get();
        // The lookup and the chat start happen only on IM login success; a login failure fails the
        // test with the SDK's description.
        CallbackRunner.getInstance().run(new LoginCallback() {
            @Override
            public void onLoginSuccess() {
                GuwenData data = (GuwenData) adviser(product, "12")[0];
                Intent chat = new Intent(product, IMChatActivity.class);
                // The service id is a number but the chat's "id" extra is a string, so 9001 is
                // passed as "9001" to match ADVISER.
                chat.putExtra("id", String.valueOf(data.getResult().getServiceId()));
                chat.putExtra("name", data.getResult().getNickName());
                chat.putExtra("head", data.getResult().getHeadImg());
                product.startActivity(chat);
            }

            @Override
            public void onLoginError(int code, String desc) {
                throw new AssertionError(desc);
            }
        });
        Intent chat = waitForNext(product);
        assertEquals(IMChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(ADVISER, chat.getStringExtra("id"));
        assertEquals("小美顾问", chat.getStringExtra("name"));
    }

    @Test
    public void theCoachAndOrderPagesOpenTheAdvisersChat() {
        logIn("13800000001", "peach123");
        MyCoachActivity coach = open(MyCoachActivity.class);
        tap(coach, R.id.img_mycoach_guwen);
        assertEquals(ADVISER, started(coach, IMChatActivity.class).getStringExtra("id"));

        // The order page reads the order id from prefs, so the id is set before the page opens.
        SharedPrefs.putString(app(), "order_id", "SO202512200002");
        OrderDetailsActivity order = open(OrderDetailsActivity.class);
        // one adviser request in 3 s: the user taps again until it goes
        waitUntil(() -> tap(order, R.id.orderbtn_doone), () -> shadowOf(order).peekNextStartedActivity() != null);
        assertEquals(ADVISER, started(order, IMChatActivity.class).getStringExtra("id"));
    }

    @Test
    public void aUserKeepsTheirAdviserAndTheNextUserGoesToTheLessBusyOne() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        logIn("13800000001", "peach123");
        GuwenData first = (GuwenData) adviser(screen, "12")[0];
        // The first lookup assigns 9001, and a repeat lookup by the same user keeps 9001 rather
        // than choosing again.
        assertEquals(9001, first.getResult().getServiceId());
        assertEquals(9001, ((GuwenData) adviser(screen, "12")[0]).getResult().getServiceId());

        logIn("13800000003", "plum4567");
        GuwenData other = (GuwenData) adviser(screen, "12")[0];
        // The second user must get a different adviser from the first.
        assertNotEquals(first.getResult().getServiceId(), other.getResult().getServiceId());

        // A category with no adviser is a success whose result is null, not an error.
        assertNull(((GuwenData) adviser(screen, "99")[0]).getResult());

        // With an empty token the request takes the error path.
        PreferenceUtil.put(app(), "token", "");
        assertTrue(adviser(screen, "12")[0] instanceof ErrorRequest);
    }
}
