package com.brasanix.mitao.utils.pay;

import android.content.Context;

/**
 * The app's payment entry point, one instance over the application context.
 */
public class PayManager {
    private static PayManager instance;
    private final Context context;

    private PayManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PayManager getInstance(Context context) {
        if (instance == null) {
            instance = new PayManager(context);
        }
        return instance;
    }
}
