/*
 * Uploads a list of local files through HttpUtils.uploadFiles, optionally reporting progress to a
 * listener. The server reply is parsed as FileData, and a "success" status passes its path list to
 * onUploaded; anything else, including an exception, leads to a failure toast. The network check
 * in onPreExecute cancels the task, and then onPostExecute is not called.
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
 * 文件异步上传2
 */

public abstract class ImageUploadTask2 extends AsyncTask {

    private Context context;

    private LoadProcess loadProcess;
    private String responseText = "";
    private List<String> filePaths;
    private HttpUtils.ProgressListener listener;

    /**
     * Of the two constructors, only this one builds a loading dialog, and it leaves the progress
     * listener null for uploadFiles.
     */
    public ImageUploadTask2(List<String> filePaths, Context context) {
        this.loadProcess = new LoadingDialog2(context);
        this.filePaths = filePaths;
        this.context = context;
    }


    public ImageUploadTask2(List<String> filePaths, Context context, HttpUtils.ProgressListener listener) {
        this.listener = listener;
        this.filePaths = filePaths;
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
        Logger.print("onPostExecute:     -->返回\n" + String.valueOf(o));
        if (o instanceof List) {
            //noinspection unchecked
            onUploaded((List<String>) o);
        } else {
            ToastUtil.show(context, "上传失败！");
        }
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        try {
            responseText = HttpUtils.uploadFiles(filePaths, this.listener);
            Logger.print("返回数据    -->\n" + responseText);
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
        // Returns the raw reply, or "" if uploadFiles threw, so a non-List result always ends in
        // the failure toast.
        return responseText;
    }


    public abstract void onUploaded(List<String> path);

}
