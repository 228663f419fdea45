/*
 * Static OkHttp helpers: a form POST that returns the reply text, single- and multi-image
 * multipart uploads, and the image preparation those uploads use. uploadFiles first runs each path
 * through compressImage, which decodes the picture, turns it upright using readRotation and
 * rotateBitmap, and rewrites it as JPEG. It then wraps the whole multipart body in a
 * ProgressRequestBody, so a caller's ProgressListener hears percentage updates while bytes are
 * written. Each request builds a fresh OkHttpClient with the ServerUrls.route() interceptor and
 * blocks until the reply arrives, so callers belong off the main thread.
 */
package com.fensato.www.http;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.fensato.www.lib.util.common.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.fensato.www.config.ServerUrls;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class HttpUtils {

    public static final MediaType FORM_MEDIA_TYPE
            = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");


    public static final MediaType MARKDOWN_MEDIA_TYPE
            = MediaType.parse("text/x-markdown; charset=utf-8");


    /**
     * json is sent as-is as the form body, so it must already be a "k=v&k=v" string such as
     * RequestParams.buildQuery produces.
     */
    public static String postForm(String url, String json) {
        Logger.info("@  请求链接：-->    " + url + "?" + json + "\n");
        // Connect timeout is 10 s and read timeout 20 s; a timeout or any other IOException is
        // caught below and yields an empty string.
        OkHttpClient mOkHttpClient = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).addInterceptor(ServerUrls.route()).build();
        RequestBody formBody = RequestBody.create(FORM_MEDIA_TYPE, json);
        Request request = new Request.Builder().url(url).addHeader("Content-Type", "application/x-www-form-urlencoded;charset=utf-8").post(formBody).build();
        request.headers().names();
        String str = "";
        try {
            Response response = mOkHttpClient.newCall(request).execute();
            // The body is decoded as UTF-8 regardless of the declared charset, and an HTTP error
            // status still returns its body text.
            str = new String(response.body().bytes(), "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return str;
    }


    /**
     * 上传单个文件，返回服务器响应
     */
    public static String uploadFile(String path) throws IOException {

        String imgPath = path;
        //创建一个Request
        File file = new File(imgPath);

        // The file is read when the request is written, so a missing path surfaces as an
        // IOException from execute.
        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), file);

        MultipartBody requstbody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("imgFile", "test.jpg", body)
                .build();
        Logger.debug("http://files.example/fdfs/uploadMulti");
        Request request = new Request.Builder()
                .url("http://files.example/fdfs/uploadMulti")
                .post(requstbody)
                .build();
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(ServerUrls.route()).build();
        Response response = null;
        try {
            // If execute throws, the IOException is passed on to the caller.
            response = client.newCall(request).execute();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        // A non-success status is only logged; the body is still read and returned.
        if (!response.isSuccessful())
            try {
                throw new IOException("Unexpected code " + response);
            } catch (IOException e) {
                e.printStackTrace();
            }

        return response.body().string();
    }


    /**
     * 压缩并上传多个图片文件，返回服务器响应
     */
    public static String uploadFiles(List<String> path,ProgressListener listener) throws IOException {

        String imgPath = "";
        //创建一个Request
        File file;

        MultipartBody.Builder requstbody1 = new MultipartBody.Builder();
        requstbody1.setType(MultipartBody.FORM);
        for(int i=0;i<path.size();i++){
            imgPath = path.get(i);


            // Compressed copies go to fixed paths indexed by position, so each call overwrites the
            // img_0.jpg, img_1.jpg and so on left by earlier calls.
            String toPath = "/sdcard/imagecache/compress/img_" + i + ".jpg";
            String presspath =compressImage(imgPath, toPath, 60);
            Logger.info("presspath====" + presspath);

            // compressImage returns an empty path for images 800 px tall or less, for undecodable
            // files, or when writing fails; the original file is then uploaded unchanged.
            if(!presspath.isEmpty()) {
                file = new File(presspath);
            }else{
                file = new File(path.get(i));
            }

            RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), file);

            // Every image is added under the same part name, so the server receives a repeated
            // imgFile field in list order.
            requstbody1.addFormDataPart("imgFile", "test.jpg", body);
        }
        RequestBody body;

        // 创建ProgressRequestBody对象，用来包装完整的RequestBody
        ProgressRequestBody progressRequestBody = new ProgressRequestBody(requstbody1.build()) {
            // 重写调用实现上传进度的回掉
            @Override
            public void onProgress(long bytesRead, long contentLength, boolean done) {
                if (listener != null) {
                    // Forwards percent values: bytesRead runs from 0 to 100 and contentLength is
                    // always 100, not byte counts.
                    listener.onProgress(bytesRead, contentLength, done);

                }
                Logger.debug("uploadprogress", bytesRead+"/"+contentLength+"  done :"
                        +done);
            }

        };
        /** 设置带进度的RequestBody**/
        body = progressRequestBody;


        Logger.debug("http://files.example/fdfs/uploadMulti");
        Request request = new Request.Builder()
                .url("http://files.example/fdfs/uploadMulti")
                .post(body)
                .build();
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(ServerUrls.route()).build();
        Response response = null;
        try {
            response = client.newCall(request).execute();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        // As in uploadFile, a non-success status is logged and the body is still returned.
        if (!response.isSuccessful())
            try {
                throw new IOException("Unexpected code " + response);
            } catch (IOException e) {
                e.printStackTrace();
            }

        return response.body().string();
    }


    /**
     * 监听进度的接口
     */
    public interface ProgressListener {
        /**
         * Called on the thread that writes the request, which for these blocking calls is the
         * thread running execute, not the UI thread.
         */
        void onProgress(long bytesRead, long contentLength, boolean done);
    }

    /**
     * 重写RequestBody实现带进度的RequestBody
     */
    public static abstract class ProgressRequestBody extends RequestBody {

        /**
         * 实际的待包装请求体
         */
        private final RequestBody body;

        /**
         * Created on the first writeTo and reused for later writes.
         */
        private BufferedSink bufferedSink;




        public ProgressRequestBody(RequestBody body) {

            this.body = body;
        }

        /**
         * 重写调用实际的请求体的contentType
         */
        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        /**
         * 重写调用实际的请求体的contentLength
         */
        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }



        /**
         * 重写进行写入
         *
         * @param sink BufferedSink
         */
        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            if(bufferedSink==null){
                bufferedSink = Okio.buffer(wrapSink(sink));
            }
            //写入
            body.writeTo(bufferedSink);
            //必须调用flush，否则最后一部分数据可能不会被写入
            bufferedSink.flush();
        }

        /**
         * 包装Sink，统计写入进度
         */
        private Sink wrapSink(Sink sink){
            return new ForwardingSink(sink) {
                //当前写入字节数
                long bytesWritten = 0L;
                //总字节长度，避免多次调用contentLength()方法
                long contentLength = 0L;
                int percent = 0;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    if (contentLength == 0) {
                        //获得contentLength的值，后续不再调用
                        contentLength = contentLength();
                    }
                    //增加当前写入的字节数
                    bytesWritten += byteCount;
                    //计算已写入的百分比
                    int newPercent = (int) (bytesWritten*100/contentLength);

                    // Only a rise of at least one whole percent triggers a callback, so an upload
                    // yields at most 100 calls, and done is true only when bytesWritten equals
                    // contentLength exactly.
                    if(percent < newPercent){
                        //回调上传接口
                        onProgress(newPercent, 100, contentLength ==bytesWritten);
                        percent =  newPercent;

                    }

                }
            };
        }


        /**
         * 抽象方法进行回调
         * @param byteCount 已写入的百分比
         * @param contentLength 总量，固定为100
         */
        public abstract void onProgress(long byteCount, long contentLength, boolean done);
    }


    @SuppressLint("NewApi")
    public static String compressImage(String fromPath, String toPath, int quality) {
        String presspath = "";
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This is a full decode rather than a bounds-only one, so the whole image is loaded into
        // memory just to read its height.
        options.inJustDecodeBounds = false;
//读取bitmap
        Bitmap bitmap = BitmapFactory.decodeFile(fromPath, options);
        // Only images taller than 800 px are rewritten; their pixel size is kept and only JPEG
        // quality and orientation change, while smaller or undecodable images return "".
        if (bitmap != null && bitmap.getHeight() > 800) {//判定 bitmap 大于 800的设为压缩对象
//读一次 压缩一次
            Bitmap curBitmap = BitmapFactory.decodeFile(fromPath, options);

            bitmap.recycle();

            int degree = readRotation(fromPath);//获取相片拍摄角度
            if (degree != 0) {//旋转照片角度
                // The rotated copy replaces curBitmap, so the saved JPEG is upright.
                curBitmap = rotateBitmap(curBitmap, degree);
            }

            File file = new File(toPath);
            try {
                // Parent directories are created only when the file is absent; an existing file is
                // deleted and then recreated by the stream.
                if (!file.exists()) {
                    file.getParentFile().mkdirs();
                } else
                    file.delete();

                FileOutputStream outputStream;
                // The stream is never closed. On any exception no path is returned.
                outputStream = new FileOutputStream(file);

                curBitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);

                Logger.info("bitmap_height===" + curBitmap.getHeight() + "bitmap_width===" + curBitmap.getWidth());
            } catch (Exception e) {
                e.printStackTrace();
                return presspath;
            }

            // Reached only after a successful write; a non-empty path tells uploadFiles to send
            // this copy.
            presspath = file.getPath();

        }
        return presspath;
    }

    public static int readRotation(String path) {
// 读取旋转角度
        int rotation = 0;
        ExifInterface exif;
        try {
            exif = new ExifInterface(path);
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotations map to degrees; normal, flipped or transposed
            // orientations and a missing tag all give 0.
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }
        } catch (IOException e) {
            // An unreadable file also yields 0, so the image is left unrotated.
            e.printStackTrace();
        }
        return rotation;
    }


    public static Bitmap rotateBitmap(Bitmap bitmap, int rotation) {
// 照片旋转对应的角度处理
        Bitmap returnBm = bitmap;
        // A null bitmap passes through unchanged.
        if (bitmap != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            // A rotation of 90 or 270 swaps width and height in the new bitmap, and filter true
            // smooths the result.
            returnBm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
        }
        return returnBm;
    }

}
