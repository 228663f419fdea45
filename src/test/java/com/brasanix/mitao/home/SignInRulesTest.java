/*
 * Exercises the sign-in rules through direct API calls, with no screens involved. A fresh account
 * signs once and a second sign-in on the same day is refused. That one sign-in shows up as one
 * peach in the fruit ledger, and the draw is refused before the seventh consecutive day. The
 * seeded account's seventh day opens exactly one draw, whose prize lands in the award record.
 * Refusals are compared word for word with the server's message text, so changing a server message
 * breaks these tests.
 */
package com.brasanix.mitao.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brasanix.mitao.entity.ReturnData;
import com.brasanix.mitao.entity.home.AwardData;
import com.brasanix.mitao.entity.home.AwardRecordData;
import com.brasanix.mitao.entity.home.SigninData;
import com.brasanix.mitao.entity.home.TaoDetailsData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules under daily sign-in, the turntable draw, the reminder switch and the peach ledger (job 5). */
@RunWith(RobolectricTestRunner.class)
public class SignInRulesTest extends HomeTest {

    @Test
    public void oneSignInADayItsRewardInTheLedgerAndNoDrawBeforeTheSeventhDay() {
        String user = login("13800000003", "plum4567");
        // An account that has not signed today reports its sign flag as "0".
        assertEquals("0", ok("api/sign/querySignByUserId", SigninData.class).getSign());

        ok("api/sign/UserSign", ReturnData.class);
        assertEquals("今天已经签到过了", refusal("api/sign/UserSign"));
        SigninData state = ok("api/sign/querySignByUserId", SigninData.class);
        assertEquals("1", state.getSign());
        assertEquals(1, state.getDayNumber());
        // Result holds one entry per day of the week's run: the first is complete and the second
        // is not yet.
        assertEquals("1", state.getResult().get(0).getComplete());
        assertEquals("0", state.getResult().get(1).getComplete());
        assertFalse(state.isTurntable());
        assertEquals("连续签到7天才能抽奖", refusal("api/sign/turntableDraw"));

        TaoDetailsData.result ledger = ok("api/tree/getTreeFruitsUseRecord.json", TaoDetailsData.class, "page", 1).getResult();
        // The first day's reward is one peach, and it must agree in both the ledger total and the
        // backend's peach count.
        assertEquals("1", ledger.getFruitTotal());
        assertEquals("签到奖励", ledger.getList().get(0).getEventType());
        assertEquals(1, home().peachesOf(user));
    }

    @Test
    public void theSeventhDayOpensOneDrawWhosePrizeIsRecorded() {
        String user = loginPeach();
        // This account is expected to have six consecutive days behind it, so this sign-in is day
        // 7 and pays 5 peaches: 20 before means a taoNum of 25.
        int before = home().peachesOf(user);
        ok("api/sign/UserSign", ReturnData.class);
        SigninData state = ok("api/sign/querySignByUserId", SigninData.class);
        assertEquals(7, state.getDayNumber());
        assertTrue(state.isTurntable());
        assertEquals(before + 5, state.getTaoNum());

        AwardData draw = ok("api/sign/turntableDraw", AwardData.class);
        // The server picks the prize by index into the returned prize list, and that entry is what
        // the record must hold.
        AwardData.result prize = draw.getResult().get(draw.getPrizeIndex());
        // A second draw is refused with the same message used before day seven, and the turntable
        // flag is cleared.
        assertEquals("连续签到7天才能抽奖", refusal("api/sign/turntableDraw"));
        assertFalse(ok("api/sign/querySignByUserId", SigninData.class).isTurntable());

        AwardRecordData.result record = ok("api/sign/queryAwardRecord", AwardRecordData.class).getResult().get(0);
        assertEquals(prize.getName(), record.getDetail());
        // A goods prize is recorded with status 2, and any other prize type with status 3.
        assertEquals(prize.getType().equals("goods") ? 2 : 3, record.getStatus());
    }

    @Test
    public void theReminderSwitchTakesOnlyOnOrOff() {
        loginPeach();
        // Any value other than 0 or 1 is refused, for example 2.
        assertEquals("isPushNotify只能是0或1", refusal("api/personal/setSignPushMessage.json", "isPushNotify", 2));
        ok("api/personal/setSignPushMessage.json", AwardData.class, "isPushNotify", 1);
        assertEquals(1, ok("api/sign/querySignByUserId", SigninData.class).getIsPushNotify());
    }

    @Test
    public void signInNeedsASession() {
        // With no login at all the server answers with its signed-in-elsewhere message.
        assertEquals("您的账号已在另一台设备上登录，请重新登录", refusal("api/sign/querySignByUserId"));
    }
}
