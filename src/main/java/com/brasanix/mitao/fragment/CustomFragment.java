/*
 * Fragment that shows a list of plans fetched from the server and two entries leading to the
 * history and scheme screens. onViewCreated binds the views, registers itself as click and
 * load-more listener, and starts loadPlanList, whose success callback hands the result list to
 * showList, which builds a MapAdapter over it. Tapping a row turns the row's status into one of
 * three web page URLs carrying the stored user id and token plus the row id, and opens it in
 * UrlActivity. A load-more request waits briefly and repeats the same request.
 */
package com.brasanix.mitao.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.fensato.www.lib.util.common.ActivityNavigator;
import com.fensato.www.lib.util.common.Logger;
import com.fensato.www.lib.util.common.PrefsHelper;
import com.fensato.www.custom.view.JGLoadListView;
import com.fensato.www.custom.view.MapAdapter;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.custom.CustomHistoryActivity;
import com.brasanix.mitao.activity.custom.MySchemeActivity;
import com.brasanix.mitao.activity.home.UrlActivity;
import com.brasanix.mitao.config.H5Urls;
import com.brasanix.mitao.entity.center.ReturnLIstData;
import com.brasanix.mitao.utils.helper.AppUtils;

import java.util.List;
import java.util.Map;

public class CustomFragment extends Fragment implements View.OnClickListener, JGLoadListView.LoadListener {


    private View rootView;
    private RelativeLayout historyLayout;
    private RelativeLayout schemeLayout;
    private com.fensato.www.custom.view.JGLoadListView listView;
    private MapAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_custom, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        historyLayout= (RelativeLayout) view.findViewById(R.id.jgRLmyhhistory);
        historyLayout.setOnClickListener(this);

        schemeLayout= (RelativeLayout) view.findViewById(R.id.jgRLmyscheme);
        schemeLayout.setOnClickListener(this);

        listView= (JGLoadListView) view.findViewById(R.id.jgJGLVlist);
        listView.setInterface(this);
        // Each row is a map from the list given to showList; its status and id keys drive the URL
        // built below.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {




                Map<String,Object> itemMap= (Map<String, Object>) parent.getItemAtPosition(position);


                String url="";

                // The status is read via toString and parsed, so a missing status key throws
                // NullPointerException and a non-numeric value throws NumberFormatException.
                switch (Integer.valueOf(itemMap.get("status").toString())){

                    case 1:

                        // Query pairs are appended directly to the base URL; with userID 42, token
                        // abc and row id 7 the result is depthUrl followed by
                        // userId=42&token=abc&quizId=7.
                        url= H5Urls.depthUrl+"userId="+PrefsHelper.get(getContext(),"userID")+"&token="+PrefsHelper.get(getContext(),"token")+"&quizId="+itemMap.get("id");

                        break;

                    case 2:

                        url=H5Urls.shallowExerciseUrl+"userId="+PrefsHelper.get(getContext(),"userID")+"&token="+PrefsHelper.get(getContext(),"token")+"&quizId="+itemMap.get("id");

                        break;

                    case 3:

                        // The extra t parameter is the current time in milliseconds, so each tap
                        // produces a different URL for this page.
                        url=H5Urls.loseWeightMessageUrl+"userId="+PrefsHelper.get(getContext(),"userID")+"&token="+PrefsHelper.get(getContext(),"token")+"&quizId="+itemMap.get("id")+"&t="+System.currentTimeMillis();

                        break;

                    default:

                        // Any other status leaves the URL empty, and the navigation below still
                        // runs with that empty value.
                        url="";

                        break;

                }


                // the session token is masked before logging
                Logger.debug(url.replaceAll("token=[^&]*", "token=***"));


                ActivityNavigator.navigate(getActivity(), UrlActivity.class, false,
                        true,"url",url);


            }
        });

        loadPlanList();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.jgRLmyhhistory:

                ActivityNavigator.navigate(getActivity(), CustomHistoryActivity.class, false, true);

                break;

            case R.id.jgRLmyscheme:

                ActivityNavigator.navigate(getActivity(), MySchemeActivity.class, false, true);

                break;





        }
    }


    private void loadPlanList(){
        // The request carries no paging parameters, so each call fetches the same list and the
        // success path replaces whatever was shown.
        ApiRequest<ReturnLIstData> listDataRequest=new ApiRequest<ReturnLIstData>("api/user/queryPlanListInfo",getContext(),new Class[]{ReturnLIstData.class}) {
            @Override
            public void onSuccess(ReturnLIstData returnLIstData) {

                showList(returnLIstData.getResult());

            }

            @Override
            public void onRequestError(ErrorRequest errorRequest) {
                super.onRequestError(errorRequest);

                // Only this exact server message, reporting the account signed in on another
                // device, sends the user to the login screen; other errors are left to the base
                // handler.
                if(errorRequest.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")){

                    AppUtils.openLoginSplash(getActivity());
                }


            }
        };
        listDataRequest.execute();
    }


    public void showList(List<Map<String,Object>> list){


        // The adapter is created from the first result. Later calls build a new adapter from the
        // returned list and attach it.
        if(adapter==null){

            adapter=new MapAdapter(getContext(),list,R.layout.item_customlist,R.id.jgIVheadphoto,"quizPic");

            listView.setAdapter(adapter);

        }else {

            adapter=new MapAdapter(getContext(),list,R.layout.item_customlist,R.id.jgIVheadphoto,"quizPic");
            listView.setAdapter(adapter);
        }

    }

    @Override
    public void onLoadMore() {

        // new Handler() binds to the calling thread's Looper, so the reload runs on that thread
        // about 100 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                loadPlanList();

                listView.finishLoad();
            }
        },100);
    }
}
