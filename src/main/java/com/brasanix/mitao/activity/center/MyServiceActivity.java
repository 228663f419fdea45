/*
 * Lists the user's services from one request in a load-more list and opens a tapped entry as a web
 * page. loadServices shows or hides the no-data layout by the result size and hands the rows to
 * setServices, which builds the adapter on the first call and appends on later ones. onLoadMore
 * fetches nothing and only ends the list's loading state after 100 ms. A tap reads the row's
 * servicePlanId and joins it with the stored token and userID into the URL passed to UrlActivity,
 * with "share" set to "true".
 */
package com.brasanix.mitao.activity.center;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.fensato.www.lib.util.common.ActivityNavigator;
import com.fensato.www.lib.util.common.Logger;
import com.fensato.www.lib.util.common.PrefsHelper;
import com.fensato.www.base.JGActivityBase;
import com.fensato.www.custom.view.JGLoadListView;
import com.fensato.www.custom.view.MapAdapter;
import com.fensato.www.http.ApiRequest;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.home.UrlActivity;
import com.brasanix.mitao.config.H5Urls;
import com.brasanix.mitao.entity.center.ReturnLIstData;

import java.util.List;
import java.util.Map;

public class MyServiceActivity extends JGActivityBase implements JGLoadListView.LoadListener {

	private JGLoadListView listView;
	private MapAdapter adapter;
	private RelativeLayout noDataLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_c_service);
		addFinishBackButton();
		showTitle("我的服务");
		initView();
		initData();
	}
	@Override
	protected void initView() {
		noDataLayout=(RelativeLayout) findViewById(R.id.jgRLnodata);
		listView=(JGLoadListView) findViewById(R.id.jgJGLVlist);
		// Registers this activity as the LoadListener, so the list calls onLoadMore when it wants
		// more rows.
		listView.setInterface(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
										long id) {
				Map<String, Object> item = (Map<String, Object>) parent.getItemAtPosition(position);
				// Example: servicePlanId 7 gives advertisingUrl followed by "id=7&token=", the
				// token and "&userId=" and the user id, both read from preferences at tap time.
				String servicePlanId=item.get("servicePlanId").toString();
				String url = H5Urls.advertisingUrl +"id="+servicePlanId+"&token="
						+ PrefsHelper.getString(getApplicationContext(), "token") +"&userId="+PrefsHelper.getString(getApplicationContext(), "userID");
				ActivityNavigator.start(MyServiceActivity.this, UrlActivity.class, false, true,"url",url,"share","true");
			}

		});
	}
	@Override
	protected void initData() {
		loadServices();
	}

	
	private void loadServices(){
		ApiRequest<ReturnLIstData> apiRequest=new ApiRequest<ReturnLIstData>
				("api/sys/common/meetao_user_services-query-action.json",this,ReturnLIstData.class){
			@Override
			public void onSuccess(ReturnLIstData entity) {
				Logger.info(entity.getResult().size()+"");
				if(entity.getResult().size()>0){
					noDataLayout.setVisibility(View.GONE);
				}else{
					noDataLayout.setVisibility(View.VISIBLE);
				}
				setServices(entity.getResult());

			}
		};
		apiRequest.execute();
	}
	
	@Override
	public void onLoadMore() {
		// The Handler is created on the main thread, so finishLoad runs there 100 ms later, after
		// the current load-more callback has returned.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				listView.finishLoad();
			}
		}, 100);
	}

	
	public void setServices(List<Map<String, Object>> items){
		// Once the adapter exists, later results are appended instead of replacing the list, so
		// calling this twice with the same rows shows them twice.
		if(adapter==null){
			adapter=new MapAdapter(this,items,R.layout.item_c_service,R.id.jgSDhead,"serviceImg");
			listView.setAdapter(adapter);
		}else{
			adapter.addItems(items);
		}
	}
	
}
