package com.ralrenix.spirly;

import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.ralrenix.spirly.DB.PresetManager;
import com.ralrenix.spirly.utils.FileHelper;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the tests: Robolectric gives every test a new application and data folder, but
 * the app's singletons (and LocalBroadcastManager's) would keep the previous test's context.
 */
public final class TestSupport {

    public static void resetSingletons() throws Exception {
        set(PresetManager.class, PresetManager.getInstance(), "mDbHelper", null);
        set(FileHelper.class, null, "class_instance", null);
        set(LocalBroadcastManager.class, null, "mInstance", null);
    }

    /** The named field of the object, declared in its class or a superclass. */
    public static Object field(Object target, String name) throws Exception {
        for (Class<?> type = target.getClass(); ; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                if (type.getSuperclass() == null) throw e;
            }
        }
    }

    /** Sets the named field that the type declares, on target (null for a static field). */
    static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /** Lets the main thread run what is due, the given number of times with 50 ms between. */
    public static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    public static Bitmap picture(int color) {
        Bitmap bitmap = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }
}
