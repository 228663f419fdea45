/*
 * Uploads to a fixed url through HttpUtils.uploadFile on a background thread. When the server's
 * FileData status is "success", the returned path list goes to onUploaded; any other reply or
 * exception shows a failure toast. A task cancelled in onPreExecute for lack of network never
 * reaches onPostExecute.
 */
package com.fensato.www.http;

import android.content.Context;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.fensato.www.lib.util.common.Logger;
import com.fensato.www.lib.util.common.NetworkUtils;
import com.fensato.www.lib.util.common.ToastUtil;
import com.fensato.www.custom.LoadingDialog2;
import com.fensato.www.http.JGEntity.FileData;
import com.fensato.www.http.JGEntity.LoadProcess;

import java.util.List;

/**
 * 文件异步上传
 * onUploaded 正确的响应数据
 *
 */

public abstract class ImageUploadTask extends AsyncTask {

    private Context context;
    private String url;
    private LoadProcess loadProcess;
    private String responseText = "";

    public ImageUploadTask(String url, Context context) {
        this.loadProcess = new LoadingDialog2(context);
        this.url = url;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtil.show(context, "访问失败，请检查网络连接！");
            cancel(true);
        }
    }

    @Override
    protected void onPostExecute(Object o) {
        //正确的路径集合
        if (o instanceof List) {
            onUploaded((List<String>) o);
        } else {
            ToastUtil.show(context, "上传失败！");
        }
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        try {
            responseText = HttpUtils.uploadFile(url);
            FileData fileData = JSON.parseObject(responseText, FileData.class);
            if (fileData.getStatus().equals("success")) {
                return fileData.getData();
            } else {
                Logger.print("抛异常");
                Logger.print("返回数据");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Failure paths return the response text, or "" if the upload threw first; either is not a
        // List, so onPostExecute reports failure.
        return responseText;
    }

    public abstract void onUploaded(List<String> path);

}
