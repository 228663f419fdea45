package com.fensato.www.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * The open screens, oldest first. Every JGActivityBase adds itself when created and removes itself
 * when destroyed, so a forced logout can close them all at once.
 */
public class ActivityStack {

    private static final ActivityStack INSTANCE = new ActivityStack();

    private final List<Activity> activities = new ArrayList<>();

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** Finishes the activity (if it is not already finishing) and forgets it. */
    public static void finishActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        INSTANCE.removeActivity(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    /** Finishes every open screen of the given class. */
    public static void finishActivitiesOfClass(Class<?> cls) {
        for (Activity activity : INSTANCE.snapshot()) {
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    public void finishAllActivities() {
        for (Activity activity : snapshot()) {
            finishActivity(activity);
        }
    }

    public void finishAll() {
        finishAllActivities();
    }

    /** Closes every open screen and starts the app again from its launcher screen in a new task. */
    public void restartApp(Context context) {
        finishAllActivities();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
    }

    private synchronized List<Activity> snapshot() {
        return new ArrayList<>(activities);
    }
}
