/*
 * Every public method passes its five arguments untouched to navigateTo. navigateTo builds the
 * Intent, copies the extras pair by pair through putExtra, starts the screen, and then applies the
 * animation and finish flags. Those last two steps only take effect when the context is an
 * Activity. From any other context the new screen opens in a new task and both flags are ignored.
 */
package com.fensato.www.lib.util.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

/**
 * Starts a screen. Every method has the same shape and does the same thing:
 * (context, target activity class, finishCurrent, animate, key1, value1, key2, value2, ...).
 * <ul>
 * <li>finishCurrent: the calling activity is finished after the new one is started (used when
 * leaving a flow for good, e.g. to MainActivity after login, or to the result screen of a payment);
 * a jump to the caller's own class keeps it open (MainActivity, singleTask, takes the intent);
 * </li>
 * <li>animate: the new screen fades in over the old one; without it the platform's default window
 * transition is used;</li>
 * <li>the key/value pairs become Intent extras: keys are Strings; values String, int, boolean and
 * long keep their type, other Serializable values are put as Serializable, anything else as its
 * text. A trailing key without a value is ignored.</li>
 * </ul>
 * The method names differ only because the screens were written at different times.
 */
public class ActivityNavigator {

    public static void start(Context context, Class<?> cls, boolean finishCurrent, boolean animate,
            Object... extras) {
        navigateTo(context, cls, finishCurrent, animate, extras);
    }

    public static void startActivity(Context context, Class<?> cls, boolean finishCurrent, boolean animate,
            Object... extras) {
        navigateTo(context, cls, finishCurrent, animate, extras);
    }

    public static void open(Context context, Class<?> cls, boolean finishCurrent, boolean animate,
            Object... extras) {
        navigateTo(context, cls, finishCurrent, animate, extras);
    }

    public static void navigate(Context context, Class<?> cls, boolean finishCurrent, boolean animate,
            Object... extras) {
        navigateTo(context, cls, finishCurrent, animate, extras);
    }

    public static void launch(Context context, Class<?> cls, boolean finishCurrent, boolean animate,
            Object... extras) {
        navigateTo(context, cls, finishCurrent, animate, extras);
    }

    public static void openActivity(Context context, Class<?> cls, boolean finishCurrent, boolean animate,
            Object... extras) {
        navigateTo(context, cls, finishCurrent, animate, extras);
    }

    public static void startActivityWithExtras(Context context, Class<?> cls, boolean finishCurrent, boolean animate,
            Object... extras) {
        navigateTo(context, cls, finishCurrent, animate, extras);
    }

    public static void startWithExtra(Context context, Class<?> cls, boolean finishCurrent, boolean animate,
            Object... extras) {
        navigateTo(context, cls, finishCurrent, animate, extras);
    }

    public static void startWithExtras(Context context, Class<?> cls, boolean finishCurrent, boolean animate,
            Object... extras) {
        navigateTo(context, cls, finishCurrent, animate, extras);
    }

    public static void startWithStringExtra(Context context, Class<?> cls, boolean finishCurrent, boolean animate,
            Object... extras) {
        navigateTo(context, cls, finishCurrent, animate, extras);
    }

    public static void startWithIntExtra(Context context, Class<?> cls, boolean finishCurrent, boolean animate,
            Object... extras) {
        navigateTo(context, cls, finishCurrent, animate, extras);
    }

    public static void openActivityWithExtras(Context context, Class<?> cls, boolean finishCurrent, boolean animate,
            Object... extras) {
        navigateTo(context, cls, finishCurrent, animate, extras);
    }

    public static void startActivityWithFade(Context context, Class<?> cls, boolean finishCurrent,
            boolean animate, Object... extras) {
        navigateTo(context, cls, finishCurrent, animate, extras);
    }

    private static void navigateTo(Context context, Class<?> cls, boolean finishCurrent,
            boolean animate, Object... extras) {
        Intent intent = new Intent(context, cls);
        if (extras != null) {
            // Walks the array two by two and stops once no value follows a key. For ("id", 5,
            // "name", "x", "flag") it runs i = 0 and i = 2; at i = 4 the test 4 + 1 < 5 fails, so
            // "flag" is dropped. Keys pass through String.valueOf, so a key 7 becomes "7" and a
            // null key becomes "null".
            for (int i = 0; i + 1 < extras.length; i += 2) {
                putExtra(intent, String.valueOf(extras[i]), extras[i + 1]);
            }
        }
        // Starting an activity from a context that is not an Activity, such as the application,
        // requires this new-task flag.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // overridePendingTransition has to come right after startActivity, so it sits after
            // the start and before finish.
            if (animate) {
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
            // Finishing only after the start keeps a screen on show the whole time. The class
            // check means a jump to the caller's own screen never closes it, even when
            // finishCurrent is true.
            if (finishCurrent && activity.getClass() != cls) {
                activity.finish();
            }
        }
    }

    private static void putExtra(Intent intent, String key, Object value) {
        // The order of the checks matters. String, Integer, Boolean and Long are all Serializable,
        // so testing Serializable first would store them as Serializable, and a receiver calling
        // getIntExtra would get its default. A null value is stored as a null String extra.
        if (value == null || value instanceof String) {
            intent.putExtra(key, (String) value);
        } else if (value instanceof Integer) {
            // Unboxing picks the int overload of putExtra, so the receiver reads the value with
            // getIntExtra.
            intent.putExtra(key, (int) (Integer) value);
        } else if (value instanceof Boolean) {
            intent.putExtra(key, (boolean) (Boolean) value);
        } else if (value instanceof Long) {
            intent.putExtra(key, (long) (Long) value);
        } else if (value instanceof Serializable) {
            intent.putExtra(key, (Serializable) value);
        } else {
            intent.putExtra(key, String.valueOf(value));
        }
    }
}
