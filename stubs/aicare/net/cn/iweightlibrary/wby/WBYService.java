// Stand-in for the aicare iWeight scale SDK's WBYService (a vendor AAR, not in any registry; the
// SDK itself is obfuscated and the app calls its binder by the name b_2). No Bluetooth link is
// made: the binder keeps the user profiles it is sent, and its a() drops the stand-in connection.
package aicare.net.cn.iweightlibrary.wby;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import aicare.net.cn.iweightlibrary.entity.User;

public class WBYService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return new b_2(null);
    }

    /** The binder activities talk to the scale through. */
    public static class b_2 extends Binder {

        private final Runnable onDisconnect;
        private User user;

        /** onDisconnect runs when a() drops the connection (may be null). */
        public b_2(Runnable onDisconnect) {
            this.onDisconnect = onDisconnect;
        }

        /** Sends the user profile to the scale (kept as the current profile). */
        public void a(User user) {
            this.user = user;
        }

        /** Syncs the user profile to the scale (kept as the current profile). */
        public void b(User user) {
            this.user = user;
        }

        /** Disconnects from the scale. */
        public void a() {
            if (onDisconnect != null) {
                onDisconnect.run();
            }
        }
    }
}
