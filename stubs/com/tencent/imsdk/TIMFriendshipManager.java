// Stand-in for the old Tencent IM SDK (TIM API, not served in this form): profiles. Only the
// signed-in user's own profile is asked for.
package com.tencent.imsdk;

public class TIMFriendshipManager {

    private static final TIMFriendshipManager instance = new TIMFriendshipManager();

    private TIMFriendshipManager() {
    }

    public static TIMFriendshipManager getInstance() {
        return instance;
    }

    /** The profile of the user this device is signed in as; error 6014 when no one is. */
    public void getSelfProfile(final TIMValueCallBack<TIMUserProfile> callback) {
        final String user = TIMManager.getInstance().getLoginUser();
        IMCloud.post(new Runnable() {
            @Override
            public void run() {
                if (user.isEmpty()) {
                    callback.onError(IMCloud.ERR_NOT_LOGGED_IN, "not logged in");
                } else {
                    callback.onSuccess(IMCloud.profile(user));
                }
            }
        });
    }
}
