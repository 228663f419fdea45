/*
 * Shows the "like" notifications the user has received, loaded page by page from
 * api/personal/queryMyUnreadMsg into a RecyclerView. onCreate builds the views, then initData
 * connects the shared messages list to PraiseAdapter and starts the first load. Pull-to-refresh
 * resets page to 1 and load-more increments it; both then call loadUnreadMessages. A first page
 * with results replaces the list and triggers markMessagesRead, while later pages are appended.
 * Taps on list items come back through onViewClick, which picks a detail screen from the item's
 * theme type.
 */
package com.brasanix.mitao.activity.center;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.fensato.www.lib.util.common.ActivityNavigator;
import com.fensato.www.base.JGActivityBase;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.group.QuestionDetailsActivity;
import com.brasanix.mitao.activity.group.SingleDiaryDetailsActivity;
import com.brasanix.mitao.activity.group.TopicDetailsActivity;
import com.brasanix.mitao.adapter.center.PraiseAdapter;
import com.brasanix.mitao.entity.center.MyMessageTypeData;
import com.brasanix.mitao.entity.center.ReturnTrueData;
import com.brasanix.mitao.utils.helper.AppUtils;
import com.brasanix.mitao.utils.listener.OnViewClickListener;

import java.util.ArrayList;
import java.util.List;

public class PraiseReceivedActivity extends JGActivityBase implements OnViewClickListener {

    private RecyclerView recyclerView;
    private SmartRefreshLayout swipeRefresh;
    private ImageView emptyImage;

    /**
     * Page number sent with each request. It starts at 1, is reset to 1 on refresh and is
     * incremented on load-more. It steps back by one when a later-page request fails, so the next
     * pull asks for the same page again.
     */
    private int page = 1;
    /**
     * Backing list shared by reference with the adapter. It is only changed in place (clear and
     * addAll) after initData, so notifyDataSetChanged sees each change.
     */
    private List<MyMessageTypeData.ResultBean> messages;
    private PraiseAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the comments layout, which supplies the swipe_refresh, empty_baseimg and
        // base_recycler views looked up below.
        setContentLayout(R.layout.activity_comments);
        addFinishBackButton();
        showTitle("收到的赞");
        // initView must run before initData, because initData uses recyclerView and the load it
        // starts uses swipeRefresh and emptyImage in its callbacks.
        initView();
        initData();
    }

    @Override
    protected void initView() {
        swipeRefresh = (SmartRefreshLayout) findViewById(R.id.swipe_refresh);
        swipeRefresh.setEnableRefresh(true);
        MaterialHeader mMaterialHeader = new MaterialHeader(this);
        // The same color is given twice, so the spinner shows a single color.
        mMaterialHeader.setColorSchemeColors(getResources().getColor(R.color.color_31D2D0),getResources().getColor(R.color.color_31D2D0));
        swipeRefresh.setRefreshHeader(mMaterialHeader);
        BallPulseFooter mBallPulseFooter = new BallPulseFooter(this);
        ClassicsFooter mClassicsFooter = new ClassicsFooter(this);
        swipeRefresh.setRefreshFooter(mBallPulseFooter);
        swipeRefresh.setHeaderHeight(50.0F);
        swipeRefresh.autoRefresh();
        swipeRefresh.setEnableHeaderTranslationContent(true);
        swipeRefresh.setEnableLoadMore(true);

        //空图片
        emptyImage = (ImageView) findViewById(R.id.empty_baseimg);


        // One listener serves both gestures. Each one sets page first, because loadUnreadMessages
        // reads page when it builds the request and again in its failure callbacks.
        swipeRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                //上拉加载更多
                page++;
                loadUnreadMessages();
            }
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                //下拉刷新
                page = 1;
                loadUnreadMessages();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.base_recycler);
    }

    @Override
    protected void initData() {
        messages = new ArrayList<>();
        // The adapter receives the same list instance that the load callbacks fill, so no copy has
        // to be handed over later.
        adapter = new PraiseAdapter(this, messages);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
        loadUnreadMessages();

    }

    //消息已读
    public void markMessagesRead() {
        // Tells the server the like messages are read. Success needs no handling here; only the
        // forced-logout error is acted on, by sending the user to the login screen.
        ApiRequest<ReturnTrueData> request = new ApiRequest<ReturnTrueData>("api/personal/readMyMsg", this, new Class[]{ReturnTrueData.class}) {

            @Override
            public void onSuccess(ReturnTrueData data) {
            }

            @Override
            public void onException(Exception ex) {
                super.onException(ex);
            }

            @Override
            public void onRequestError(ErrorRequest error) {
                super.onRequestError(error);
                // Only an exact match of this server text (account signed in on another device)
                // triggers re-login; any other error wording is left to the base handling.
                if (error.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")) {
                    AppUtils.openLoginSplash(PraiseReceivedActivity.this);
                }
            }
        };
        request.addParam("msgType", "like");
        request.execute();

    }

    //获取用户未读消息列表
    private void loadUnreadMessages() {

        // Requests one page of like messages for the current page value. Every callback closes
        // both the refresh and the load-more indicators, because the same method serves both
        // gestures.
        ApiRequest<MyMessageTypeData> request = new ApiRequest<MyMessageTypeData>("api/personal/queryMyUnreadMsg", this, new Class[]{MyMessageTypeData.class}) {

            @Override
            public void onSuccess(MyMessageTypeData data) {
                swipeRefresh.finishRefresh();
                swipeRefresh.finishLoadMore();
                emptyImage.setVisibility(View.GONE);
                // An empty response leaves the list untouched. An empty refresh therefore keeps
                // the old items on screen, and an empty later page adds nothing.
                if (data.getResult().size() > 0) {
                    // Page 1 replaces the contents. For example, refreshing with 3 items shown and
                    // 2 returned leaves 2, and those are then marked read on the server.
                    if (page == 1) {
                        messages.clear();
                        messages.addAll(data.getResult());
                        markMessagesRead();
                    } else {
                        messages.addAll(data.getResult());
                    }
                    adapter.notifyDataSetChanged();
                }
                // The placeholder is hidden above and shown again only when no items remain after
                // this response is merged.
                if (messages.size() == 0) {
                    emptyImage.setVisibility(View.VISIBLE);
                    emptyImage.setImageResource(R.drawable.empty_conten);
                }

            }

            @Override
            public void onException(Exception ex) {
                super.onException(ex);
                swipeRefresh.finishRefresh();
                swipeRefresh.finishLoadMore();
                // Undoes the load-more increment so a retry requests the failed page. Page 1 is
                // never decremented, so page stays at least 1.
                if (page > 1) {
                    page--;
                }
            }

            @Override
            public void onRequestError(ErrorRequest error) {
                super.onRequestError(error);
                swipeRefresh.finishRefresh();
                swipeRefresh.finishLoadMore();
                if (page > 1) {
                    page--;
                }
                if (error.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")) {
                    AppUtils.openLoginSplash(PraiseReceivedActivity.this);
                }
            }
        };
        request.addParam("msgType", "like");
        request.addParam("page", page);
        request.execute();
    }


    @Override
    public void onViewClick(View view, int position) {
        // Dispatches on the id of the child view tapped inside the row at position.
        switch (view.getId()) {
            case R.id.iv_head:
                // sendFrom is concatenated with an empty string so the id is passed as a String.
                AppUtils.openUserDiaryList(this, "" + messages.get(position).getSendFrom());
                break;
            case R.id.iv_play:
            case R.id.iv_diary:
                // themeType picks the target. "note" opens diary details with comeType "2", noteId
                // and goodsCode; "topic" opens topic details with secondTitle as content; any
                // other value opens question details with content.
                if (messages.get(position).getThemeType().equals("note")) {
                    startActivityWithExtras(SingleDiaryDetailsActivity.class, false, false, "comeType", "2", "noteId",
                            "" + messages.get(position).getThemeId(), "goodsCode", messages.get(position).getGoodsCode());

                } else if (messages.get(position).getThemeType().equals("topic")) {
                    ActivityNavigator.start(this, TopicDetailsActivity.class, false, true, "referenceUserId",
                            messages.get(position).getAuthorId(), "themeId", messages.get(position).getThemeId(),
                            "themeName", messages.get(position).getThemeName(), "title", messages.get(position).getTitle(), "content", messages.get(position).getSecondTitle());


                } else {
                    ActivityNavigator.start(this, QuestionDetailsActivity.class, false, true, "referenceUserId",
                            messages.get(position).getAuthorId(), "themeId", messages.get(position).getThemeId(),
                            "themeName", messages.get(position).getThemeName(), "title", messages.get(position).getTitle(), "content",  messages.get(position).getContent());

                }
                break;

            default:
                break;
        }

    }
}
