package com.pridefen.cameratime.common.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stack of the activities that are alive. Activities push themselves in onCreate and remove
 * themselves in onDestroy; the top of the stack is the activity pushed last.
 */
public class ActivityStack {

    private final List<Activity> activities = new ArrayList<>();

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Adds the activity on top. An activity already on the stack is moved to the top instead of
     * being added twice.
     */
    public synchronized void push(Activity activity) {
        if (activity == null) {
            return;
        }
        activities.remove(activity);
        activities.add(activity);
    }

    /** Same as {@link #push}. */
    public void addActivity(Activity activity) {
        push(activity);
    }

    /**
     * Takes the activity off the stack without finishing it; a missing activity is ignored.
     */
    public synchronized void removeActivity(Activity activity) {
        if (activity != null) {
            activities.remove(activity);
        }
    }

    /**
     * Finishes the activity on top and takes it off the stack. Nothing happens when the stack is
     * empty.
     */
    public void finishTopActivity() {
        Activity top;
        synchronized (this) {
            if (activities.isEmpty()) {
                return;
            }
            top = activities.remove(activities.size() - 1);
        }
        finish(top);
    }

    /**
     * Finishes every activity on the stack that is an instance of exactly this class.
     */
    public void finishActivityByClass(Class<?> cls) {
        if (cls == null) {
            return;
        }
        List<Activity> matches = new ArrayList<>();
        synchronized (this) {
            for (Activity activity : activities) {
                if (activity.getClass().equals(cls)) {
                    matches.add(activity);
                }
            }
            activities.removeAll(matches);
        }
        for (Activity activity : matches) {
            finish(activity);
        }
    }

    /**
     * Finishes all activities, top first, and leaves the stack empty.
     */
    public void finishAll() {
        List<Activity> all;
        synchronized (this) {
            all = new ArrayList<>(activities);
            activities.clear();
        }
        for (int i = all.size() - 1; i >= 0; i--) {
            finish(all.get(i));
        }
    }

    private static void finish(Activity activity) {
        // The list is already updated, so the activity's own removeActivity in onDestroy finds
        // nothing left to remove.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    private static class InstanceHolder {
        private static final ActivityStack instance = new ActivityStack();
    }
}
