package com.brasanix.mitao.login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.brasanix.mitao.entity.ReturnData;
import com.brasanix.mitao.entity.center.UserInfoData;
import com.brasanix.mitao.server.FilesApi;
import com.brasanix.mitao.server.MitaoServer;
import com.fensato.www.config.ServerUrls;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.BaseRequestTask;
import com.fensato.www.http.ImageUploadTask;
import com.fensato.www.http.request.ErrorRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * The request layer's error paths, for ApiRequest (main API) and BaseRequestTask (user centre):
 * a refusal reaches onRequestError/onError with the server's text, an empty body or a dead server
 * is a timeout ErrorRequest, an unreadable answer reaches onException; and an upload to the file
 * server (files.example) through ImageUploadTask.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestLayerTest extends StandInTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set by whichever hook fires; it must be reset to null before each further call, because the
     * helpers wait only for it to become non-null.
     */
    private Object outcome;

    @Test
    public void refusalsReachTheErrorHooks() {
        api("api/personal/queryUserInfo");
        assertEquals("您的账号已在另一台设备上登录，请重新登录", ((ErrorRequest) outcome).getErrMsg());

        outcome = null;
        // A two-digit phone is refused with the format message, which reaches onError.
        uc("api/uc/auth/login/account/exist.json", "phone", "12");
        assertEquals("手机号格式不正确", ((ErrorRequest) outcome).getErrMsg());
    }

    @Test
    public void emptyBodyOrDeadServerIsATimeout() {
        // HTTP 200 with zero bytes of body.
        server.routes().on("test/empty", call -> new MitaoServer.Raw(200, "text/plain", new byte[0]));
        api("test/empty");
        // An empty body counts as a timeout; the tag is spelled "tiemout" in the request layer.
        assertEquals("tiemout", ((ErrorRequest) outcome).getTag());

        String address = server.url();
        MitaoServer.stop();
        // The address is kept and the server is stopped, and the setting points the request at the
        // dead address so the connection fails.
        System.setProperty(ServerUrls.SETTING, address);
        outcome = null;
        uc("api/uc/auth/login/account/exist.json", "phone", "13800000001");
        assertEquals("请求服务器超时", ((ErrorRequest) outcome).getErrMsg());
        // Cleared, so the dead address does not carry into later requests.
        System.clearProperty(ServerUrls.SETTING);
    }

    @Test
    public void unreadableAnswerReachesOnException() {
        byte[] page = "<html>502 Bad Gateway</html>".getBytes(StandardCharsets.UTF_8);
        // A 502 whose body is HTML, not JSON.
        server.routes().on("test/gateway", call -> new MitaoServer.Raw(502, "text/html", page));
        api("test/gateway");
        // The unparsable answer must come through onException as a plain exception, not as an
        // ErrorRequest.
        assertTrue(outcome instanceof Exception && !(outcome instanceof ErrorRequest));
    }

    @Test
    public void uploadedFileIsKeptByTheFileServer() throws Exception {
        File photo = File.createTempFile("photo", ".jpg");
        byte[] bytes = "a small photo".getBytes(StandardCharsets.UTF_8);
        Files.write(photo.toPath(), bytes);
        new ImageUploadTask(photo.getPath(), app) {
            @Override
            public void onUploaded(List<String> paths) {
                outcome = paths;
            }
        }.execute();
        waitUntil(() -> outcome != null);
        // The first returned path is the uploaded file's URL on the file server.
        String url = ((List<?>) outcome).get(0).toString();
        assertTrue(url.startsWith("http://files.example/group1/M00/"));
        // The file server keeps exactly the bytes that were written to the temp file.
        assertArrayEquals(bytes, server.area(FilesApi.class).file(url));
    }

    /**
     * Uses UserInfoData as the target type for every path, because only the error hooks matter
     * here.
     */
    private void api(String path) {
        new ApiRequest<UserInfoData>(path, app, UserInfoData.class) {
            @Override
            public void onSuccess(UserInfoData result) {
                outcome = result;
            }

            @Override
            public void onRequestError(ErrorRequest error) {
                outcome = error;
            }

            @Override
            public void onException(Exception exception) {
                outcome = exception;
            }
        }.execute();
        waitUntil(() -> outcome != null);
    }

    private void uc(String path, String key, String value) {
        BaseRequestTask<ReturnData> task = new BaseRequestTask<ReturnData>(false, path, app, ReturnData.class) {
            @Override
            public void onSuccess(ReturnData result) {
                outcome = result;
            }

            @Override
            public void onError(ErrorRequest error) {
                outcome = error;
            }

            @Override
            public void onException(Exception exception) {
                outcome = exception;
            }
        };
        // The parameter is added before execute, so it goes out with the request.
        task.addParam(key, value);
        task.execute();
        waitUntil(() -> outcome != null);
    }
}
