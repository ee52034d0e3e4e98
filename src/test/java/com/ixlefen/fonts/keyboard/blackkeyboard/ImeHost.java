package com.ixlefen.fonts.keyboard.blackkeyboard;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.CompletableFuture;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * Shows the keyboard on a text field as the system does: creates AnimeSimpleIME, starts input on
 * the field's InputConnection (InputMethod.startInput) and shows its window, which creates and
 * starts the input view. Two hidden framework parts are set by reflection: the window's token
 * (SoftInputWindow.setToken; attachToken needs a display area Robolectric lacks) and the
 * privileged operations, where the system's answer to requestHideSelf hides the window.
 */
public class ImeHost {

    /** Shows the keyboard on this field; AnimeSimpleIME.inputService is the new service. */
    public static View show(EditText field) throws Exception {
        final AnimeSimpleIME ime = Robolectric.buildService(AnimeSimpleIME.class).create().get();
        Object window = hidden(ime, "mWindow");
        Method setToken = window.getClass().getDeclaredMethod("setToken", IBinder.class);
        setToken.setAccessible(true);
        setToken.invoke(window, new Binder());
        Class<?> opsClass = Class.forName("com.android.internal.inputmethod.IInputMethodPrivilegedOperations");
        Object ops = Proxy.newProxyInstance(opsClass.getClassLoader(), new Class<?>[]{opsClass}, (proxy, method, args) -> {
            if (method.getName().equals("hideMySoftInput"))
                ime.hideWindow();
            for (int i = 0; args != null && i < args.length; i++)
                if (args[i] instanceof CompletableFuture)
                    ((CompletableFuture<Object>) args[i]).complete(null);
            return method.getName().equals("asBinder") ? new Binder() : null;
        });
        Object privOps = hidden(ime, "mPrivOps");
        privOps.getClass().getMethod("set", opsClass).invoke(privOps, ops);
        EditorInfo info = new EditorInfo();
        field.requestFocus();
        ((InputMethod) ime.onCreateInputMethodInterface()).startInput(field.onCreateInputConnection(info), info);
        ime.showWindow(true);
        idle();
        return ime.inputView;
    }

    private static Object hidden(InputMethodService ime, String name) throws Exception {
        Field field = InputMethodService.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(ime);
    }

    /** Taps the key with this code on the keys shown, as a finger does. */
    public static void press(int code) {
        KeyboardView view = ((AnimeSimpleIME) AnimeSimpleIME.inputService).keyboardView;
        for (Keyboard.Key key : view.getKeyboard().getKeys())
            if (key.codes[0] == code) {
                long now = SystemClock.uptimeMillis();
                float x = key.x + key.width / 2f, y = key.y + key.height / 2f;
                view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                view.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, x, y, 0));
                idle();
                return;
            }
        throw new AssertionError("no key " + code);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until done, for work on background threads (filters, tasks, servers). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean() && i < 500; i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
