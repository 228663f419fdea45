/*
 * Shows the user's unread system messages in a list that loads page by page. The first request is
 * started from initView. Each non-empty page is appended to one shared adapter and advances
 * pageIndex, and the first such page also triggers a call that marks system messages read. An
 * empty or failed first page hides the list and shows the empty layout, while later empty pages
 * change nothing.
 */
package com.brasanix.mitao.activity.center;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.fensato.www.base.JGActivityBase;
import com.fensato.www.custom.view.JGLoadListView;
import com.fensato.www.custom.view.MapAdapter;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.brasanix.mitao.R;
import com.brasanix.mitao.entity.center.ReturnLIstData;
import com.brasanix.mitao.entity.center.ReturnTrueData;
import com.brasanix.mitao.utils.helper.AppUtils;

import java.util.List;
import java.util.Map;

public class SystemMsgActivity extends JGActivityBase implements View.OnClickListener, JGLoadListView.LoadListener {

    private JGLoadListView mListView;
    private LinearLayout emptyLayout;
    private MapAdapter messageAdapter;
    /**
     * The 1-based page to request next. It is incremented only after a non-empty page arrives, so
     * a failed or empty load asks for the same page on the next scroll.
     */
    private int pageIndex = 1;

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentLayout(R.layout.fragment_home_search);
        addFinishBackButton();
        showTitle("通知消息");
        initView();
        initData();
    }

    @Override
    protected void initView() {
        mListView = (JGLoadListView) findViewById(R.id.jgJGLVlist);
        mListView.setInterface(this);
        emptyLayout = (LinearLayout) findViewById(R.id.layout_centermsg_empty);
        loadUnreadMessages();

    }

    /**
     * Sends the current pageIndex, which is still 1 when called from loadUnreadMessages because
     * the increment comes after the call. A request error carrying the other-device login message
     * opens the login screen.
     */
    public void markMessagesRead() {
        ApiRequest<ReturnTrueData> apiRequest = new ApiRequest<ReturnTrueData>("api/personal/readMyMsg", this,ReturnTrueData.class) {
            @Override
            public void onSuccess(ReturnTrueData json) {

            }

            @Override
            public void onException(Exception ex) {
                super.onException(ex);
            }

            @Override
            public void onRequestError(ErrorRequest error) {
                super.onRequestError(error);
                if (error.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")) {
                    AppUtils.openLoginSplash(SystemMsgActivity.this);
                }
            }

        };
        apiRequest.addParam("msgType", "sysmsg");
        apiRequest.addParam("page", pageIndex);
        apiRequest.execute();
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            default:
                break;
        }

    }

    private void loadUnreadMessages() {
        ApiRequest<ReturnLIstData> apiRequest = new ApiRequest<ReturnLIstData>("api/personal/queryMyUnreadMsg", this, ReturnLIstData.class) {

            @Override
            public void onSuccess(ReturnLIstData object) {
                try {
                    // Any exception in this block, such as a null result list, is handled like an
                    // empty first page.
                    if (object.getResult().size() > 0) {
                        if (pageIndex == 1) {
                            markMessagesRead();
                        }
                        pageIndex++;
                        showMessages(object.getResult());
                    } else {
                        if (pageIndex == 1) {
                            emptyLayout.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    if (pageIndex == 1) {
                        mListView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onRequestError(ErrorRequest error) {
                super.onRequestError(error);
                if (pageIndex == 1) {
                    mListView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        };
        apiRequest.addParam("page", pageIndex);
        apiRequest.addParam("msgType", "sysmsg");
        apiRequest.execute();
    }

    private void showMessages(List<Map<String, Object>> messages) {
        if (messageAdapter == null) {
            // The first page's list goes to the adapter's constructor, and later pages are added
            // through addItems.
            messageAdapter = new MapAdapter(this, messages, R.layout.item_center_system_msg, R.id.jgIVheadphoto, "imageUrl");
            mListView.setAdapter(messageAdapter);
        } else {
            messageAdapter.addItems(messages);
            messageAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onLoadMore() {
        // finishLoad runs right after the request is started, not when its response arrives.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadUnreadMessages();
                mListView.finishLoad();
            }
        }, 100);

    }


}
