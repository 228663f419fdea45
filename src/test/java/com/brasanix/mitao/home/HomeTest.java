package com.brasanix.mitao.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brasanix.mitao.AppTestSupport;
import com.brasanix.mitao.entity.login.SuccessLoginData;
import com.brasanix.mitao.server.HomeApi;
import com.brasanix.mitao.server.MitaoServer;
import com.brasanix.mitao.utils.helper.LoginHelper;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.fensato.www.lib.util.common.PrefsHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The home area's tests: a fresh stand-in each, a user logged in through the app's own login
 * (LoginHelper), calls through ApiRequest, and screens driven as a user does.
 */
public abstract class HomeTest extends AppTestSupport {

    protected final Context app = RuntimeEnvironment.getApplication();

    protected HomeApi home() {
        return server.area(HomeApi.class);
    }

    /** Logs in with phone and password as LoginNewActivity does, and keeps the session as it does. */
    protected String login(String phone, String password) {
        final SuccessLoginData[] done = new SuccessLoginData[1];
        LoginHelper helper = LoginHelper.getInstance();
        helper.setPhone(phone);
        helper.setLoginType("3");
        helper.setPassword(helper.encodePassword(password));
        helper.login(app, data -> done[0] = data);
        waitUntil(() -> done[0] != null);
        String userId = done[0].getResult().getData().getUniqueCode();
        PrefsHelper.put(app, "isLogin", true);
        PrefsHelper.put(app, "token", done[0].getResult().getData().getAccess_token());
        PrefsHelper.put(app, "userID", userId);
        PrefsHelper.put(app, "user_nickname", MitaoServer.accounts().user(userId).getString("nickName"));
        PrefsHelper.put(app, "user_tel", phone);
        return userId;
    }

    /** 小桃, who signed in six days in a row up to yesterday and follows 营养师小李. */
    protected String loginPeach() {
        return login("13800000001", "peach123");
    }

    /** Calls the main API as the screens do: the answer's data, or the ErrorRequest it was refused with. */
    protected <T> Object call(String path, Class<T> type, Object... params) {
        final Object[] outcome = new Object[1];
        ApiRequest<T> request = new ApiRequest<T>(path, app, type) {
            @Override
            public void onSuccess(T result) {
                outcome[0] = result;
            }

            @Override
            public void onRequestError(ErrorRequest error) {
                outcome[0] = error;
            }

            @Override
            public void onException(Exception exception) {
                outcome[0] = exception;
            }
        };
        for (int i = 0; i + 1 < params.length; i += 2) {
            request.addParam(params[i].toString(), params[i + 1]);
        }
        request.execute();
        waitUntil(() -> outcome[0] != null);
        return outcome[0];
    }

    @SuppressWarnings("unchecked")
    protected <T> T ok(String path, Class<T> type, Object... params) {
        Object outcome = call(path, type, params);
        if (outcome instanceof Exception) {
            throw new AssertionError(path + ": " + outcome, (Exception) outcome);
        }
        return (T) outcome;
    }

    protected String refusal(String path, Object... params) {
        Object outcome = call(path, com.brasanix.mitao.entity.ReturnData.class, params);
        if (!(outcome instanceof ErrorRequest)) {
            throw new AssertionError(path + " was not refused: " + outcome);
        }
        return ((ErrorRequest) outcome).getErrMsg();
    }

    protected static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /** Opens the screen this one started, once it has, as the system would. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("opened " + intent.getComponent().getClassName());
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
