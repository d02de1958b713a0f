package com.evrovo.yyb.framework.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * Keeps the app's open activities in the order they were opened, so any of them can be reached
 * or closed from anywhere.
 */
public enum ActivityCollector {
    INSTANCE;

    private final Stack<Activity> stack = new Stack<>();

    /**
     * Adds an activity on top.
     */
    public void push(Activity activity) {
        if (activity != null && !stack.contains(activity)) {
            stack.push(activity);
        }
    }

    /**
     * The activity on top, or null when there is none.
     */
    public Activity peek() {
        return stack.isEmpty() ? null : stack.peek();
    }

    /**
     * The open activities, oldest first. Killing one removes it from this list.
     */
    public Stack<Activity> getStackList() {
        return stack;
    }

    /**
     * Takes the activity out of the list and finishes it if it is still running. An activity
     * that is only being re-created for a configuration change is left alone.
     */
    public void killActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        stack.remove(activity);
        if (!activity.isFinishing() && !activity.isChangingConfigurations()) {
            activity.finish();
        }
    }

    /**
     * Finishes every open activity and empties the list.
     */
    public void clear() {
        while (!stack.isEmpty()) {
            Activity activity = stack.pop();
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
