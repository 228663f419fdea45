package com.brasanix.mitao.plans;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.custom.CustomHistoryActivity;
import com.brasanix.mitao.entity.login.SuccessLoginData;
import com.brasanix.mitao.utils.helper.LoginHelper;
import com.fensato.www.custom.view.JGLoadListView;
import com.fensato.www.lib.util.common.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The history loads page by page: an empty page after the last one says so; no history at all shows the empty picture. */
@RunWith(RobolectricTestRunner.class)
public class HistoryPagesTest extends PlansTestBase {

    @Test
    public void scrollingPastTheLastPageSaysThereIsNoMore() {
        CustomHistoryActivity history = open(CustomHistoryActivity.class, new Intent(app, CustomHistoryActivity.class));
        JGLoadListView list = (JGLoadListView) rows(history.getWindow().getDecorView(), R.id.jgJGLVlist, 2);
        int toasts = ShadowToast.shownToastCount();
        list.onScroll(list, 0, 3, 3);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("亲，您没有更多评测历史记录了！", ShadowToast.getTextOfLatestToast());
        assertEquals(2, list.getAdapter().getCount() - list.getFooterViewsCount());
    }

    @Test
    public void noHistoryShowsTheEmptyPicture() {
        final SuccessLoginData[] session = new SuccessLoginData[1];
        LoginHelper login = LoginHelper.getInstance();
        login.setPhone("13800000003");
        login.setPassword(login.encodePassword("plum4567"));
        login.login(app, data -> session[0] = data);
        waitUntil(() -> session[0] != null);
        PrefsHelper.put(app, "token", session[0].getResult().getData().getAccess_token());

        CustomHistoryActivity history = open(CustomHistoryActivity.class, new Intent(app, CustomHistoryActivity.class));
        waitUntil(() -> history.findViewById(R.id.imgEmpty_history).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, history.findViewById(R.id.jgJGLVlist).getVisibility());
        assertEquals("亲，您还没有评测历史！", ShadowToast.getTextOfLatestToast());
    }
}
