package com.ixlefen.fonts.keyboard.blackkeyboard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;

import stubserver.StubServer;

/**
 * The README's start command, not part of the test run: the host's part and no more. With the stub
 * server running it creates the manifest's launcher activity, runs the main looper, grants what a user
 * grants when asked, follows each activity that the app starts, prints each screen reached and saves a
 * PNG of each under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    static final String STOCK_KEYBOARD = "com.android.inputmethod.latin/.LatinIME";
    private final Application app = RuntimeEnvironment.getApplication();
    private final File screens = new File("target/screens");
    private final ArrayDeque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private int shots;
    private Dialog lastDialog;
    private ShadowActivity.PermissionsRequest lastAsked;

    @Test
    public void start() throws Exception {
        StubServer.start();
        screens.mkdirs();
        // the system installs the manifest's providers as the process starts
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, app.getPackageName() + ".lifecycle-process");
        // a device comes with its stock keyboard as the default input method
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, STOCK_KEYBOARD);
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (next != null || !stack.isEmpty()) {
            if (next != null)
                open(next);
            next = settle();
            if (next == null && !finishTop())
                break;
        }
        showKeyboard();
    }

    /** As the system does on a text field of another app: creates the keyboard service and shows its view. */
    private void showKeyboard() throws Exception {
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        EditText field = new EditText(other);
        other.setContentView(field);
        View keys = ImeHost.show(field);
        System.out.println("Keyboard: AnimeSimpleIME on a text field of another app");
        save("AnimeSimpleIME", keys);
    }

    private void open(Intent intent) throws Exception {
        ComponentName component = intent.resolveActivity(app.getPackageManager());
        if (component == null || !component.getPackageName().equals(app.getPackageName())) {
            System.out.println("Outside the app: " + intent);
            return;
        }
        Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        controller.windowFocusChanged(true);
        stack.push(controller);
        System.out.println("Screen: " + type.getSimpleName());
    }

    /**
     * Runs the looper until the app starts an activity (returned) or goes quiet for five seconds; its
     * clock moves no faster than real time, so that the stub server's answers come in time.
     */
    private Intent settle() throws Exception {
        int quiet = 0;
        while (quiet < 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            quiet++;
            if (stack.isEmpty())
                return null;
            Activity top = stack.peek().get();
            ShadowActivity.PermissionsRequest asked = shadowOf(top).getLastRequestedPermission();
            if (asked != null && asked != lastAsked) {
                lastAsked = asked;
                grant(top, asked);
                quiet = 0;
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
                lastDialog = dialog;
                System.out.println("Dialog on " + top.getClass().getSimpleName());
                save("dialog", dialog.getWindow().getDecorView());
            }
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.getAction())) {
                save(top.getClass().getSimpleName(), top.getWindow().getDecorView());
                return started;
            }
            if (top.isFinishing())
                break;
        }
        Activity top = stack.peek().get();
        if (!top.isFinishing())
            save(top.getClass().getSimpleName(), top.getWindow().getDecorView());
        return null;
    }

    private void grant(Activity activity, ShadowActivity.PermissionsRequest asked) {
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        System.out.println("Granted: " + String.join(", ", asked.requestedPermissions));
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
    }

    /** Closes the top screen once it has finished itself; false when it waits for the user. */
    private boolean finishTop() {
        Activity top = stack.peek().get();
        if (!top.isFinishing())
            return false;
        stack.pop().pause().stop().destroy();
        if (!stack.isEmpty())
            stack.peek().resume().windowFocusChanged(true);
        return true;
    }

    private void save(String name, View view) throws Exception {
        int width = view.getWidth() > 0 ? view.getWidth() : 720, height = view.getHeight() > 0 ? view.getHeight() : 1280;
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, width, height = Math.max(1, view.getMeasuredHeight()));
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(screens, String.format("%02d-%s.png", ++shots, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  saved " + file);
    }
}
