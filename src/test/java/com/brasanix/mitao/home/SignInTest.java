/*
 * Walks the sign-in screens as a user would and checks the backend after each step. One label,
 * tv_signin_type, both carries the state and takes the taps. It reads "签 到" before signing and
 * "已签到,未抽奖" after signing with the draw still open. After the draw it starts with "已签到，明天可得",
 * which uses a full-width comma unlike the earlier label. The award records and the ledger are
 * both opened from the sign-in page, and the ledger total must equal the backend's peach count.
 */
package com.brasanix.mitao.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.MainActivity;
import com.brasanix.mitao.activity.home.RecordAwardActivity;
import com.brasanix.mitao.activity.home.RewardDialogActivity;
import com.brasanix.mitao.activity.home.SignInActivity;
import com.brasanix.mitao.activity.home.TaoDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * From the health diary tab, sign in on the seventh day, turn the turntable, see the prize
 * among the records and the peaches in the ledger.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest extends HomeTest {

    @Test
    public void signInDrawAndLedger() {
        String user = loginPeach();
        MainActivity main = open(MainActivity.class);
        ((TabLayout) main.findViewById(R.id.main_tab_bar)).getTabAt(3).select();
        // Runs the work posted by the tab switch so the fragment holding the sign-in entry is
        // shown before it is tapped.
        idle();
        tap(main, R.id.tv_mainfragment_sign);
        SignInActivity sign = next(main, SignInActivity.class);
        TextView button = sign.findViewById(R.id.tv_signin_type);
        // The label shows the sign text only once the page has loaded today's state.
        waitUntil(() -> "签 到".equals(button.getText().toString()));

        tap(sign, R.id.tv_signin_type);
        waitUntil(() -> "已签到,未抽奖".equals(button.getText().toString()));
        assertTrue(home().signedToday(user));
        // The draw button does nothing until the prize list has come (requestAward).
        waitUntil(() -> {
            tap(sign, R.id.tv_signin_type);
            return shadowOf(sign).peekNextStartedActivity() != null;
        });
        // The tap that started a screen is taken as the turntable; any earlier taps that started
        // nothing left no intent behind.
        RewardDialogActivity wheel = next(sign, RewardDialogActivity.class);
        tap(wheel, R.id.tv_reward_start);
        TextView result = wheel.findViewById(R.id.tv_reward_result);
        // Advances the main looper's clock ten seconds so the spin and the delayed result it posts
        // can finish.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitUntil(() -> result.getText().toString().startsWith("恭喜获得"));
        waitUntil(() -> button.getText().toString().startsWith("已签到，明天可得"));

        tap(sign, R.id.layout_signin_recordaward);
        RecordAwardActivity records = next(sign, RecordAwardActivity.class);
        RecyclerView list = records.findViewById(R.id.recycler_recordaward);
        // Exactly one record is expected: the prize just drawn.
        waitUntil(() -> list.getAdapter().getItemCount() == 1);

        tap(sign, R.id.layout_signin_taodetails);
        TaoDetailsActivity ledger = next(sign, TaoDetailsActivity.class);
        TextView total = ledger.findViewById(R.id.tv_taodetails_num);
        // The ledger total text must equal the backend count as a plain decimal string, e.g. "25".
        waitUntil(() -> String.valueOf(home().peachesOf(user)).equals(total.getText().toString()));
    }
}
