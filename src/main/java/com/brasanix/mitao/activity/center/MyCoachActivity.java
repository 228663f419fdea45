/*
 * Shows the user's adviser contact and lets them save one when none exists. loadCoach queries the
 * adviser: when a record comes back, its "phone" value is shown as read-only text and the
 * title-bar button is removed. When there is no record, or the request fails, a save button is
 * shown that calls saveCoach. A successful save runs loadCoach again, so the screen switches to
 * the read-only view. Tapping the background hides the soft keyboard, and tapping the adviser
 * image contacts the adviser through AppUtils.
 */
package com.brasanix.mitao.activity.center;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fensato.www.lib.util.common.Logger;
import com.fensato.www.lib.util.common.ToastUtil;
import com.fensato.www.base.JGActivityBase;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.brasanix.mitao.R;
import com.brasanix.mitao.entity.center.ReturnLIstData;
import com.brasanix.mitao.entity.center.ReturnTrueData;
import com.brasanix.mitao.utils.helper.AppUtils;

import java.util.Map;

public class MyCoachActivity extends JGActivityBase implements View.OnClickListener {

	private EditText wechatInput;
	private TextView wechatText;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_c_mycoach);
		addFinishBackButton();
		showTitle("\u6211\u7684\u987e\u95ee");
		// Stored before initView, since onClick uses it to hide the keyboard.
		inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE); 
		initView();
		initData();
	}

	@Override
	protected void initView() {
		findViewById(R.id.layout_mycoach).setOnClickListener(this);
		findViewById(R.id.img_mycoach_guwen).setOnClickListener(this);
		wechatInput = (EditText) findViewById(R.id.jgTVtel);
		wechatText = (TextView) findViewById(R.id.jgTVtelshow);
	}
	
	@Override
	protected void initData() {
		loadCoach();
	}
	
	// 查询顾问信息
	private void loadCoach() {
		// Any earlier title-bar button is cleared first, so a reload after saving does not leave a
		// stale save button.
		removeNormalButton();
		new ApiRequest<ReturnLIstData >("api/personal/queryCoach", this, ReturnLIstData.class) {

			@Override
			public void onSuccess(ReturnLIstData data) {
				try{
					// Only the first record's "phone" value is shown; a null result list or a
					// missing "phone" key throws into the catch, which falls back to the editable
					// input with a save button.
					if(data.getResult().size()>0){
						Logger.info("111111");
						removeNormalButton();//隐藏按钮
						wechatInput.setVisibility(View.GONE);
						wechatText.setVisibility(View.VISIBLE);	
						Map<String, Object> map = data.getResult().get(0);
						wechatText.setText(map.get("phone").toString());
					}else if(data.getResult().size()==0){
						Logger.info("22222222");
						showTextButton(new View.OnClickListener() {
							public void onClick(View v) {
								saveCoach();
							}
						}, Gravity.CENTER, "\u4fdd\u5b58");	
					}	
				}catch(Exception e){
					Logger.info("33333333");
					wechatInput.setVisibility(View.VISIBLE);
					wechatText.setVisibility(View.GONE);
					showTextButton(new View.OnClickListener() {
						public void onClick(View v) {
							saveCoach();
						}
					}, Gravity.CENTER, "\u4fdd\u5b58");	
				}		      
			};
			@Override
			public void onRequestError(ErrorRequest request) {
				Logger.info("ooooiiiioooo");
				wechatInput.setVisibility(View.VISIBLE);
				wechatText.setVisibility(View.GONE);
				// Both failure callbacks show the input and a save button, and also replace the
				// title with a different string from the one set in onCreate.
				showTitle("\u6211\u7684\u6559\u7ec3");
				showTextButton(new View.OnClickListener() {
					public void onClick(View v) {
						saveCoach();
					}
				}, Gravity.CENTER, "\u4fdd\u5b58");	
			}  
	        
			@Override
			public void onException(Exception e) {
				Logger.info("Exception");
				wechatInput.setVisibility(View.VISIBLE);
				wechatText.setVisibility(View.GONE);
				showTitle("\u6211\u7684\u6559\u7ec3");
				showTextButton(new View.OnClickListener() {
					public void onClick(View v) {
						saveCoach();
					}
				}, Gravity.CENTER, "\u4fdd\u5b58");							
			}
         
        }.execute();
    }

	private void saveCoach() {
        String wechat = wechatInput.getText().toString().trim();
        // Input shorter than 4 characters after trimming, such as "abc", shows a toast and sends
        // no request.
        if(wechat.trim().length() < 4){
            ToastUtil.show(this, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u5fae\u4fe1\u53f7");
            return;
        }
		ApiRequest<ReturnTrueData> request = new ApiRequest<ReturnTrueData>("api/personal/saveCoach", this, ReturnTrueData.class) {

			@Override
			public void onSuccess(ReturnTrueData data) {
				removeNormalButton();
				setNormalButtonVisibility(View.GONE);
              	Logger.info(data.isResult()+"");
				ToastUtil.show(getApplicationContext(), "\u4fdd\u5b58\u6210\u529f");
				// Re-querying after the save shows the stored value in read-only form.
				loadCoach();
			}

			@Override
			public void onRequestError(ErrorRequest request) {
				super.onRequestError(request);
				removeNormalButton();
			}
      
    	};
        request.addParam("phone", wechat);
		request.execute();
   }



	private long delayMillis = 3000;
	private long startTime = 0;
	private InputMethodManager inputMethodManager;

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.layout_mycoach:
				// Hides the keyboard for the input field only when the input method manager
				// reports it is active.
				if(inputMethodManager.isActive()){
					inputMethodManager.hideSoftInputFromWindow(wechatInput.getWindowToken(),0);
				}
				break;
			case R.id.img_mycoach_guwen:
				AppUtils.contactGuwen(this);
				break;
			default:
				break;
		}
	}
}
