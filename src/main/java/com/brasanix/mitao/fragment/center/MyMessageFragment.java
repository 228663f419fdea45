/*
 * Shows the user's message notices in a JGLoadListView, asking the server for ten at a time.
 * onViewCreated registers this fragment for load-more and item clicks, then fetches the first page
 * directly. Each non-empty response advances page and goes to showMessages, which creates the
 * adapter once and appends on later pages. Tapping a comment or reply row opens a plan or note
 * detail screen chosen by themeType. The adapter's own click callback opens the sender's diary
 * list.
 */
package com.brasanix.mitao.fragment.center;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.fensato.www.lib.util.common.ActivityNavigator;
import com.fensato.www.custom.view.JGLoadListView;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.group.NewNoteDetailsActivity;
import com.brasanix.mitao.activity.home.UserAnliPlanNewActivity;
import com.brasanix.mitao.adapter.center.MessageListAdapter;
import com.brasanix.mitao.entity.center.ReturnLIstData;
import com.brasanix.mitao.utils.helper.AppUtils;
import com.brasanix.mitao.utils.listener.OnViewClickListener;

import java.util.List;
import java.util.Map;

public class MyMessageFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, JGLoadListView.LoadListener {

    private JGLoadListView listView;
    /**
     * Next page to request. It advances only after a non-empty response, so an empty or failed
     * load-more asks for the same page again next time.
     */
    private int page = 1;
    private LinearLayout emptyLayout;

    private MessageListAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the fragment_home_search layout, which must contain the jgJGLVlist list and the
        // layout_centermsg_empty view looked up in onViewCreated.
        return inflater.inflate(R.layout.fragment_home_search, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (JGLoadListView) view.findViewById(R.id.jgJGLVlist);
        // This fragment is passed as the list's load listener, whose onLoadMore is implemented
        // below.
        listView.setInterface(this);
        listView.setOnItemClickListener(this);
        emptyLayout = (LinearLayout) view.findViewById(R.id.layout_centermsg_empty);
        // The first page loads as soon as the view exists, with page still 1.
        loadMessages();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * 加载通知信息
     */
    private void loadMessages() {
        // Every branch below either shows rows or, only on page 1, swaps in the empty placeholder.
        ApiRequest<ReturnLIstData> request = new ApiRequest<ReturnLIstData>("api/sys/common/myMsgList.json", getContext(), new Class[]{ReturnLIstData.class}) {
            @Override
            public void onSuccess(ReturnLIstData obj) {
                try {
                    // A null result throws here and falls into the catch, which handles it like an
                    // empty result.
                    if (obj.getResult().size() > 0) {
                        emptyLayout.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        page++;
                        showMessages(obj.getResult());
                    } else {
                        // An empty later page leaves existing rows visible. Only an empty first
                        // page shows the placeholder.
                        if (page == 1) {
                            emptyLayout.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    if (page == 1) {
                        listView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onRequestError(ErrorRequest error) {
                super.onRequestError(error);
                // A request error blanks the screen only while nothing has been loaded yet (page
                // still 1).
                if (page == 1) {
                    listView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        };
        // Sends isDel 0, the current page and a limit of 10 with each request.
        request.addParam("isDel", 0);
        request.addParam("page", page);
        request.addParam("limit", 10);
        request.execute();
    }

    private void showMessages(final List<Map<String, Object>> messages) {
        // The first non-empty page creates the adapter with the row layout, the header image view
        // id and the "senderHeadImgUrl" key. Later pages go to addItems instead.
        if (adapter == null) {
            adapter = new MessageListAdapter(getContext(), messages, R.layout.item_center_message_my, R.id.jgIVheadphoto, "senderHeadImgUrl");
            listView.setAdapter(adapter);
            adapter.setItemClickListener(new OnViewClickListener() {
                @Override
                public void onViewClick(View v, int position) {
                    // The sender's diary list opens only when the row holds a non-empty sendFrom
                    // value.
                    if (messages.get(position).containsKey("sendFrom") && !messages.get(position).get("sendFrom").toString().isEmpty())
                        AppUtils.openMyDiaryList(getActivity(), messages.get(position).get("sendFrom").toString());
                }
            });
        } else {
            adapter.addItems(messages);
        }
    }

    @Override
    public void onLoadMore() {
        // The load runs after a 100 ms delay through a Handler on the calling thread's looper.
        // finishLoad is called right after the request starts, not when its response arrives.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                loadMessages();
                listView.finishLoad();
            }
        }, 100);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows are maps. msgType and themeType are cast to String, so the entries must be strings
        // or absent.
        Map<String, Object> item = (Map<String, Object>) parent.getItemAtPosition(position);
        String msgType = (String) item.get("msgType");   //msgType  ：  评论：comment     回复：reply
        String themeType = (String) item.get("themeType");//themeType   case   note
        // Only comment and reply messages navigate. themeId is parsed from its string form, so 42
        // and "42" both become 42, and a non-numeric value throws NumberFormatException.
        if (msgType.equals("comment") || msgType.equals("reply")) {
            int detailsId = Integer.parseInt(item.get("themeId").toString());
            // "case" opens the plan screen with planId, "note" opens the note screen with noteId,
            // and any other theme does nothing.
            if (themeType.equals("case"))
                ActivityNavigator.startActivity(getActivity(), UserAnliPlanNewActivity.class, false, true, "planId", detailsId);
            else if (themeType.equals("note"))
                ActivityNavigator.startActivity(getActivity(), NewNoteDetailsActivity.class, false, true, "noteId", detailsId);
        }
    }
}
