/*
 * Lists the user's saved addresses and lets a tap make one the default. onResume reloads the list
 * from the server each time the screen becomes visible, including after returning from
 * AddAdressActivity, which the add button opens. Tapping a row posts its id as the new default,
 * sets the h5_change_address preference to true and closes the screen. An empty result, a failed
 * load or a binding error shows the empty image instead of the list.
 */
package com.brasanix.mitao.activity.center;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.fensato.www.lib.util.common.ActivityNavigator;
import com.fensato.www.lib.util.common.Logger;
import com.fensato.www.lib.util.common.PrefsHelper;
import com.fensato.www.base.JGActivityBase;
import com.fensato.www.custom.view.JGLoadListView;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.brasanix.mitao.R;
import com.brasanix.mitao.adapter.center.AddressAdapter;
import com.brasanix.mitao.entity.center.ReturnLIstData;
import com.brasanix.mitao.entity.center.ReturnTrueData;

import java.util.List;
import java.util.Map;

/**
 * 地址管理
 */
public class AddressHomeActivity extends JGActivityBase implements JGLoadListView.LoadListener{

	private ImageView emptyView;
	private JGLoadListView listView;

	private int page = 1;
	private AddressAdapter adapter;

	private String tree = "Y";

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentLayout(R.layout.activity_h_address);
		addFinishBackButton();
		showTitle("地址管理");
		tree = this.getIntent().getStringExtra("tree");
		showTextButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the add screen in store mode by passing isStore "true"; the new entry is
				// shown because onResume reloads on return.
				ActivityNavigator.startActivity(AddressHomeActivity.this,
						AddAdressActivity.class, false, true, "isStore", "true");
			}
		}, 35, "添加");
		initView();
		initData();
	}

	@Override
	protected void initView() {
		listView = (JGLoadListView) findViewById(R.id.jgJGLVlist);
		listView.setInterface(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Each row item is a map from the list response, and its "id" value is the address
				// id posted as the new default.
				Map<String, Object> map = (Map<String, Object>) parent.getItemAtPosition(position);
				String addId = map.get("id").toString();
				Logger.log(map.get("id").toString());
				setDefaultAddress(addId);
			}
		});
	}

	@Override
	protected void initData() {
		emptyView = (ImageView) findViewById(R.id.img_emptyaddress);
	}

	private void setDefaultAddress(final String id) {
		ApiRequest<ReturnTrueData> req = new ApiRequest<ReturnTrueData>(
				"api/address/updateDefaultAddress",
				true,
				AddressHomeActivity.this,
				new Class[]{ReturnTrueData.class}) {
			@Override
			public void onSuccess(ReturnTrueData object) {
				// Reloads the list and records the change in preferences before finish closes the
				// screen.
				loadAddresses();
				PrefsHelper.putBoolean(AddressHomeActivity.this,"h5_change_address",true);
				finish();
			}
		};
		req.addParam("id", id);
		req.execute();

	}

	@Override
	protected void onResume() {
		super.onResume();
		loadAddresses();
	}

	private void loadAddresses() {
		// Detaching the old adapter empties the list while the request runs. It also leaves
		// adapter null, so showAddresses builds a new adapter for this load.
		adapter = null;
		listView.setAdapter(adapter);
		ApiRequest<ReturnLIstData> request = new ApiRequest<ReturnLIstData>("api/address/queryAddressByUser", this, new Class[] {ReturnLIstData.class}) {
			@Override
			public void onSuccess(ReturnLIstData object) {
				showAddresses(object.getResult());
			}

			@Override
			public void onError(ErrorRequest errorRequest) {
				emptyView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}

			@Override
			public void onException(Exception exception) {
				emptyView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
		};
		request.execute();
	}

	public void showAddresses(List<Map<String , Object>> list){
		try{
			// A null or empty list, or any exception while binding, shows the empty image and
			// hides the list.
			if(list != null && list.size() > 0){
				emptyView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				if(adapter == null){
					adapter = new AddressAdapter(this, list, R.layout.item_h_address);
					listView.setAdapter(adapter);
				}else{
					adapter.setData(list);
				}
			}else {
				emptyView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
		}catch (Exception e){
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onLoadMore() {
		// No further page is fetched; the load-more indicator is simply closed after 100 ms.
		new Handler().postDelayed(new Runnable(){
			public void run() {
				listView.finishLoad();
			}
		}, 100);
	}
}
