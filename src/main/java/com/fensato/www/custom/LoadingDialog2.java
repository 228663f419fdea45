/*
 * Adapts LoadingDialog to the LoadProcess interface. createProcess() builds and shows a new
 * progress dialog, and cancelProcess() dismisses the last one built. Any exception in either
 * method is caught and ignored, including a cancel before any create.
 */
package com.fensato.www.custom;

import android.app.Dialog;
import android.content.Context;

import com.fensato.www.http.JGEntity.LoadProcess;

public class LoadingDialog2 implements LoadProcess {

	private Dialog progressDialog;
	private Context context;
	
	public LoadingDialog2() {
		super();
	}
	public LoadingDialog2(Context context) {
		super();
		this.context = context;
	}
	@Override
	public void createProcess() {
		try{
			progressDialog = LoadingDialog.createProgressDialog(context);
			progressDialog.show();
		}catch(Exception e){
			
		}
	}

	@Override
	public void cancelProcess() {
		try{
			progressDialog.dismiss();
		}catch(Exception e){
			
		}
	}

}
