/*
 * Loads the user's system messages from a server endpoint in pages of ten and shows them in a list
 * that asks for more when scrolled to the end. Each page is requested with the current pageNumber,
 * and a successful non-empty page advances that counter and either creates the adapter or appends
 * to it. The empty placeholder replaces the list only when nothing could be shown on the first
 * page. Load-more requests reach loadMessages through a short Handler delay.
 */
package com.brasanix.mitao.fragment.center;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fensato.www.custom.view.JGLoadListView;
import com.fensato.www.custom.view.MapAdapter;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.brasanix.mitao.R;
import com.brasanix.mitao.entity.center.ReturnLIstData;

import java.util.List;
import java.util.Map;

public class SystemMsgFragment extends Fragment implements View.OnClickListener, JGLoadListView.LoadListener {

    private LinearLayout emptyLayout;
    private JGLoadListView listView;
    private MapAdapter msgAdapter;
    /**
     * Next page to request, starting at 1. It rises only when a page comes back with rows, so an
     * empty or failed page is asked for again on the next load-more. While it is still 1, nothing
     * has been shown yet.
     */
    private int pageNumber = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout inflated here must contain jgJGLVlist and layout_centermsg_empty, because
        // onViewCreated looks both up by id.
        View v = inflater.inflate(R.layout.fragment_home_search,container,false);

        return v;
    }



    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * 加载好各种item之后，进行事件绑定
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (JGLoadListView) view.findViewById(R.id.jgJGLVlist);
        // Registers this fragment as the list's load listener, which is how onLoadMore gets
        // called.
        listView.setInterface(SystemMsgFragment.this);

        emptyLayout = (LinearLayout) view.findViewById(R.id.layout_centermsg_empty);
        // The first load starts only after the views exist, because its callbacks write to
        // listView and emptyLayout.
        loadMessages();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
        }

    }

    /**
     * 加载
     */
    private void loadMessages(){
       final ApiRequest<ReturnLIstData> request = new ApiRequest<ReturnLIstData>("api/sys/common/meetao_msg_sys-queryByUserId.json",getContext(),ReturnLIstData.class) {
           @Override
           public void onSuccess(ReturnLIstData result) {
               try {
                   // A null result list makes size() throw, and the catch below treats that the
                   // same as an empty page.
                   if (result.getResult().size()>0){
                       pageNumber ++;
                       showMessages(result.getResult());
                   }
                   else {
                       // An empty later page leaves the rows already shown. Only on page 1 is the
                       // list swapped for the empty placeholder.
                       if (pageNumber == 1){
                           emptyLayout.setVisibility(View.VISIBLE);
                           listView.setVisibility(View.GONE);
                       }
                   }
               } catch (Exception e) {
                   if (pageNumber == 1){
                       listView.setVisibility(View.GONE);
                       emptyLayout.setVisibility(View.VISIBLE);
                   }
               }
           }

           @Override
           public void onRequestError(ErrorRequest e) {
               super.onRequestError(e);
               // Request errors follow the same rule: the placeholder appears only if no page has
               // loaded yet.
               if (pageNumber == 1){
                   listView.setVisibility(View.GONE);
                   emptyLayout.setVisibility(View.VISIBLE);
               }
           }
       };
       request.addParam("isDel",0);
       request.addParam("page",pageNumber);
       request.addParam("limit",10);
       request.execute();
    }

    private void showMessages(List<Map<String,Object>> list){
        // The first non-empty page creates the adapter with the row layout, the image view id and
        // the map key "imageUrl". Later pages go through addItems, so earlier rows are kept.
        if (msgAdapter == null){
            msgAdapter = new MapAdapter(getContext(),list,R.layout.item_center_system_msg,R.id.jgIVheadphoto,"imageUrl");
            listView.setAdapter(msgAdapter);
        }
        else {
            msgAdapter.addItems(list);
        }
    }

    @Override
    public void onLoadMore() {
        //延迟100毫秒加载
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMessages();
                listView.finishLoad();
            }
        },100);
    }

}
