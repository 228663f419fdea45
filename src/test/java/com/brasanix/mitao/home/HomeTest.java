/*
 * Shared base for the home-area tests: it gives direct access to the server's home state, logs a
 * user in and stores the session prefs, and turns an expected refusal into its error message.
 */
package com.brasanix.mitao.home;

import android.content.Context;

import com.brasanix.mitao.AppTestSupport;
import com.brasanix.mitao.server.HomeApi;
import com.brasanix.mitao.server.MitaoServer;
import com.fensato.www.http.request.ErrorRequest;
import com.fensato.www.lib.util.common.PrefsHelper;

import org.robolectric.RuntimeEnvironment;

/**
 * The home area's tests: a fresh stand-in each, a user logged in through the app's own login
 * (LoginHelper), calls through ApiRequest, and screens driven as a user does.
 */
public abstract class HomeTest extends AppTestSupport {

    /**
     * This is the application context the login prefs are written to.
     */
    protected final Context app = RuntimeEnvironment.getApplication();

    /**
     * Reads the home area of the server's state directly, so tests can check what their calls
     * changed.
     */
    protected HomeApi home() {
        return server.area(HomeApi.class);
    }

    /** Logs in with phone and password as LoginNewActivity does, and keeps the session as it does. */
    protected String login(String phone, String password) {
        String userId = logIn(phone, password);
        // The nickname is looked up from the server's accounts for this user and stored in prefs
        // along with the phone.
        PrefsHelper.put(app, "user_nickname", MitaoServer.accounts().user(userId).getString("nickName"));
        PrefsHelper.put(app, "user_tel", phone);
        return userId;
    }

    /** 小桃, who signed in six days in a row up to yesterday and follows 营养师小李. */
    protected String loginPeach() {
        return login("13800000001", "peach123");
    }

    protected String refusal(String path, Object... params) {
        // A refusal comes back from call as an ErrorRequest, and any other outcome fails the test
        // with the path and what came back.
        Object outcome = call(path, com.brasanix.mitao.entity.ReturnData.class, params);
        if (!(outcome instanceof ErrorRequest)) {
            throw new AssertionError(path + " was not refused: " + outcome);
        }
        return ((ErrorRequest) outcome).getErrMsg();
    }
}
