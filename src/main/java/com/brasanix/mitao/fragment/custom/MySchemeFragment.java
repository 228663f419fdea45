/*
 * Fetches the full plan list from api/user/queryPlanListAll in a single request, with no paging
 * parameters, once the view is created. It filters the rows by schemeType and shows them in a
 * MapAdapter. setSchemeType has to run before the response reaches showSchemes, otherwise type 0
 * applies. Tapping a row builds a detail URL from the row's schemeId and opens it in UrlActivity.
 * Load-more does nothing because everything arrives in one call.
 */
package com.brasanix.mitao.fragment.custom;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONObject;
import com.fensato.www.lib.util.common.ActivityNavigator;
import com.fensato.www.lib.util.common.ListViewUtil;
import com.fensato.www.lib.util.common.Logger;
import com.fensato.www.lib.util.common.ToastUtil;
import com.fensato.www.custom.view.JGLoadListView;
import com.fensato.www.custom.view.MapAdapter;
import com.fensato.www.http.ApiRequest;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.home.UrlActivity;
import com.brasanix.mitao.config.H5Urls;
import com.brasanix.mitao.entity.center.ReturnLIstData;
import com.brasanix.mitao.utils.helper.ShareDialogs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MySchemeFragment extends Fragment implements View.OnClickListener, JGLoadListView.LoadListener{

    private JGLoadListView listView;
    private MapAdapter adapter;
    /**
     * Choosing the rows to show: 0 means all rows, 1 keeps rows whose categoryName equals "减肥",
     * and 2 keeps rows whose categoryName equals "美妆". Any other value shows an empty list.
     */
    private int schemeType;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_myscheme, container,false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * This only affects the next showSchemes call. A list already on screen is not filtered again.
     */
    public void setSchemeType(int schemeType) {
        this.schemeType = schemeType;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = (JGLoadListView) view.findViewById(R.id.jgJGLVlist);
        listView.setInterface(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any exception while building the URL is swallowed, so a bad row makes the tap do
                // nothing instead of crashing.
                try {
                    Map<String, Object> map = (Map<String, Object>) parent.getItemAtPosition(position);
                    // fastjson serialises the value, so a numeric schemeId 42 gives "42" and the
                    // URL ends in "schemeId=42".
                    String schemeId = JSONObject.toJSONString(map.get("schemeId"));
                    String url = H5Urls.planDetailsUrl +"schemeId=" + schemeId;
                    // The URL with user parameters appended by ShareDialogs is what UrlActivity
                    // receives as "url".
                    String addParams = ShareDialogs.appendUserParams(url, getActivity());
                    ActivityNavigator.startWithStringExtra(getActivity(), UrlActivity.class, false, true, "url", addParams);
                } catch (Exception e) {
                }
            }
        });
        loadSchemes();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    private void loadSchemes(){
        // Only onSuccess is overridden, so failures get no handling here beyond what ApiRequest
        // does by default.
        ApiRequest<ReturnLIstData> request = new ApiRequest<ReturnLIstData>("api/user/queryPlanListAll", getContext(), new Class[]{ReturnLIstData.class}) {
            @Override
            public void onSuccess(ReturnLIstData returnData) {
                showSchemes(returnData.getResult());
            }
        };
        request.execute();
    }

    public void showSchemes(List<Map<String,Object>> listDatas1){
        // This starts as a fresh empty list, so types 1 and 2 never change the server's list. Type
        // 0 uses the server's list directly.
        List<Map<String,Object>> listDatas = new ArrayList<>();
        // With no plans at all, a toast is shown and the list view and adapter are left unchanged.
        if (listDatas1.size() == 0) {
            ToastUtil.show(getContext(), "亲。没有定制方案！");
        } else {
            Logger.debug("" + schemeType);
            switch (schemeType) {
                case 0:
                    listDatas = listDatas1;
                    break;
                case 1:
                    Logger.debug("11111111111111");
                    for (Map<String,Object> map : listDatas1) {
                        Logger.debug(map.get("categoryName").toString());
                        // This is an exact string match, so any other category, or a difference in
                        // spacing, is excluded.
                        if (map.get("categoryName").toString().equals("减肥")) {
                            listDatas.add(map);
                        }
                    }
                    break;
                case 2:
                    Logger.debug("22222222222222");
                    for (Map<String,Object> map : listDatas1) {
                        Logger.debug(map.get("categoryName").toString());
                        if (map.get("categoryName").toString().equals("美妆")) {
                            Logger.debug("add");
                            // Inserting at index size appends, so rows keep their server order.
                            listDatas.add(listDatas.size(), map);
                        }
                    }
                    break;
            }
            Logger.debug("" + listDatas.size());
            //没有适配器，就新建一个
            adapter = new MapAdapter(getContext(), listDatas, R.layout.item_scheme_list, R.id.jgIVheadphoto, "imgUrl");
            listView.setAdapter(adapter);
            // This is called after setAdapter so the height is computed from the new rows.
            ListViewUtil.resetHeight(listView);
        }
    }

    /**
     * Left empty because loadSchemes already fetches every plan in one request.
     */
    @Override
    public void onLoadMore() {

    }
}
