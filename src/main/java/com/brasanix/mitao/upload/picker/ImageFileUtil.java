/*
 * Builds the target path for a photo by encoding a given string into a png file name inside the
 * directory named by DbPaths. The directory is created on demand, and an empty string comes back
 * when the input is empty or external storage is not mounted.
 */
package com.brasanix.mitao.upload.picker;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.brasanix.mitao.upload.storage.DbPaths;

import java.io.File;

class ImageFileUtil {

    /* 根据给定字符串生成图片文件路径
     *
     * @params timeStap 用于生成文件名的字符串
     * @return 图片文件路径；输入为空或没有存储卡时返回空串
     */
    static String getImageFilePath(String timeStap){
        String filePath = "";
        String path = "";
        // Empty or null input skips all work and yields the empty string, which callers then turn
        // into a File.
        if(!TextUtils.isEmpty(timeStap)){
            String status = Environment.getExternalStorageState();
            // Although the directory comes from DbPaths, the result still depends on the external
            // storage state.
            if(status.equals(Environment.MEDIA_MOUNTED)){
                path = DbPaths.databasePath;
                File file = new File(path);
                if(!file.exists()){
                    file.mkdirs();
                }

                // For input s the result is DbPaths.databasePath, a separator,
                // NameEncoder.encode(s) and ".png".
                filePath = path + File.separator + NameEncoder.encode(timeStap) + ".png";
            }else{
                Log.i("copyfile--->", "failed,no sdcard");
            }
        }
        return filePath;
    }
}
