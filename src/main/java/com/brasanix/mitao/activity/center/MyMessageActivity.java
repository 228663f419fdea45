/*
 * Builds the message centre: four rows that open the per-kind message screens, each with an unread
 * badge, and a two-tab pager holding MyMessageFragment and SystemMsgFragment. The badges are
 * refreshed in onResume, which runs after onCreate and on every return from a row's screen, with
 * one request per entry of TYPES. Each request's callbacks write only to the badge at their own
 * index, so the four responses can arrive in any order.
 */
package com.brasanix.mitao.activity.center;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.brasanix.mitao.R;
import com.brasanix.mitao.adapter.home.TabFragmentAdapter;
import com.brasanix.mitao.entity.center.MyMessageTypeData;
import com.brasanix.mitao.fragment.center.MyMessageFragment;
import com.brasanix.mitao.fragment.center.SystemMsgFragment;
import com.brasanix.mitao.utils.helper.AppUtils;
import com.fensato.www.base.JGActivityBase;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.fensato.www.lib.util.common.ActivityNavigator;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的消息: the received comments, likes, peach rewards and notices, each row with the number of
 * its unread messages (opening a row reads them), above the message list and the system notices.
 */
public class MyMessageActivity extends JGActivityBase implements View.OnClickListener {

    /** The msgType of each row, in the order of the rows and their counts. */
    static final String[] TYPES = {"comment", "like", "reward", "sysmsg"};

    /**
     * Filled in initView in TYPES order; loadUnread's index addresses both arrays, so the two
     * orders must stay in step.
     */
    private final TextView[] unreadViews = new TextView[TYPES.length];
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_c_message);
        addFinishBackButton();
        showTitle("我的消息");
        initView();
        initData();
    }

    @Override
    protected void initView() {
        findViewById(R.id.layout_message_comment).setOnClickListener(this);
        findViewById(R.id.layout_message_praise).setOnClickListener(this);
        findViewById(R.id.layout_message_mitao).setOnClickListener(this);
        findViewById(R.id.layout_message_system).setOnClickListener(this);
        unreadViews[0] = (TextView) findViewById(R.id.tv_message_comment_unread);
        unreadViews[1] = (TextView) findViewById(R.id.tv_message_praise_unread);
        unreadViews[2] = (TextView) findViewById(R.id.tv_message_mitao_unread);
        unreadViews[3] = (TextView) findViewById(R.id.tv_message_system_unread);
        tabLayout = (TabLayout) findViewById(R.id.tablayout_message);
        viewPager = (ViewPager) findViewById(R.id.viewpager_message);
    }

    @Override
    protected void initData() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new MyMessageFragment());
        fragments.add(new SystemMsgFragment());
        // The tab titles are given in the same order as the fragments: mine first, then system.
        viewPager.setAdapter(new TabFragmentAdapter(getSupportFragmentManager(), fragments,
                new String[]{getString(R.string.home_message_tab_mine), getString(R.string.home_message_tab_system)}));
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from a row, its messages are read: the counts are fetched again.
        for (int i = 0; i < TYPES.length; i++) {
            // Four independent requests on every resume, one per row.
            loadUnread(i);
        }
    }

    /** Counts the unread messages on the first page of one kind. */
    private void loadUnread(final int index) {
        // The final index is captured by the anonymous callbacks, which ties each response to one
        // badge.
        ApiRequest<MyMessageTypeData> request = new ApiRequest<MyMessageTypeData>("api/personal/queryMyUnreadMsg",
                this, MyMessageTypeData.class) {
            @Override
            public void onSuccess(MyMessageTypeData data) {
                // Counts results whose getIsRead is 0. For three messages with isRead 0, 1, 0 the
                // badge shows 2. A null result or no unread messages gives 0, which hides the
                // badge.
                int unread = 0;
                if (data.getResult() != null) {
                    for (MyMessageTypeData.ResultBean message : data.getResult()) {
                        if (message.getIsRead() == 0) {
                            unread++;
                        }
                    }
                }
                unreadViews[index].setText(String.valueOf(unread));
                unreadViews[index].setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onRequestError(ErrorRequest error) {
                // On any failure the badge is hidden rather than left showing an old count.
                unreadViews[index].setVisibility(View.GONE);
                // Only this exact server message, the one for a login on another device, sends the
                // user to the login screen; other errors just hide the badge.
                if (error.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")) {
                    AppUtils.openLoginSplash(MyMessageActivity.this);
                }
            }

            @Override
            public void onException(Exception exception) {
                unreadViews[index].setVisibility(View.GONE);
            }
        };
        // msgType comes from TYPES at the same index as the badge being filled.
        request.addParam("msgType", TYPES[index]);
        request.addParam("page", 1);
        request.execute();
    }

    @Override
    public void onClick(View v) {
        // No badge is cleared here; the onResume after returning fetches the new counts.
        switch (v.getId()) {
            case R.id.layout_message_comment:
                ActivityNavigator.startActivity(this, CommentsReceivedActivity.class, false, true);
                break;
            case R.id.layout_message_praise:
                ActivityNavigator.startActivity(this, PraiseReceivedActivity.class, false, true);
                break;
            case R.id.layout_message_mitao:
                ActivityNavigator.startActivity(this, MitaoReceivedActivity.class, false, true);
                break;
            case R.id.layout_message_system:
                ActivityNavigator.startActivity(this, SystemMsgActivity.class, false, true);
                break;
            default:
                break;
        }
    }
}
