/*
 * Runs as a timer task that checks which app is in front. When that is the system settings package
 * and this app's input method is already enabled, it starts AnimeStartHomeActivity in a fresh
 * task. It then cancels itself, so no later run of this task happens. The constructor caches the
 * activity manager that each run queries, and isKeyboardEnabled supplies the enabled check.
 */
package com.ixlefen.fonts.keyboard.blackkeyboard;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.manager.AnimeStartHomeActivity;

import java.util.List;
import java.util.TimerTask;

public class ForegroundAppWatcher extends TimerTask {
    ActivityManager activityManager;
    Context context;

    public ForegroundAppWatcher(Context context, boolean withForce) {
        this.context = context;
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    /**
     * Matches by substring: the package name only has to appear somewhere in the string form of
     * the enabled list.
     */
    private boolean isKeyboardEnabled(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        List<InputMethodInfo> enabledMethods = imm.getEnabledInputMethodList();
        if (enabledMethods.toString().contains(context.getPackageName())) {
            // this keyboard is among the enabled input methods
            return true;
        }
        return false;
    }

    @Override
    public void run() {
        String packageName = null;
        try {
            List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
            if (!taskInfo.isEmpty()) {
                ComponentName topActivity = taskInfo.get(0).topActivity;
                boolean flag = topActivity.getPackageName().equals(this.context.getPackageName());
            }
            // Above KITKAT_WATCH, the name of the first running process is taken as the front app;
            // older releases read the top activity of the most recent task.
            packageName = Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH
                    ? activityManager.getRunningAppProcesses().get(0).processName
                    : activityManager.getRunningTasks(1).get(0).topActivity.getPackageName();
        } catch (Exception e) {
            // If the first lookup throws, the task list is tried again. If that also fails, the
            // settings package is assumed, so the enabled check still runs.
            try {
                packageName = activityManager.getRunningTasks(1).get(0).topActivity.getPackageName();
            } catch (Exception e1) {
                packageName = "com.android.settings";
            }
        }
        if (packageName.equals("com.android.settings")) {
            if (isKeyboardEnabled(context)) {
                Intent homeIntent = new Intent(context, AnimeStartHomeActivity.class);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(homeIntent);
                this.cancel();
            }
        }
    }
}
