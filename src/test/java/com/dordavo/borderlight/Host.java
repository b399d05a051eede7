package com.dordavo.borderlight;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;

import unnamed.FlagStore;

/**
 * Does the Android host's part under Robolectric: starts activities from their intents, drives the
 * wallpaper engine as the wallpaper host does, and saves pictures under target/.
 */
public final class Host {
    private Host() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the activity that the intent names, through its whole start-up. */
    public static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static Activity start(Class<? extends Activity> type) throws ClassNotFoundException {
        return start(new Intent(context(), type));
    }

    /** Starts the screen that the activity last asked for, as Android would. */
    public static Activity startNext(Activity from) throws ClassNotFoundException {
        return start(shadowOf(from).getNextStartedActivity());
    }

    public static void setFlag(String key) {
        FlagStore.getInstance().setBoolean(key, true);
    }

    public static SharedPreferences prefs() {
        return context().getSharedPreferences("com.dordavo.borderlight", 0);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void save(View view, String name) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        save(bitmap, name);
    }

    public static void save(Bitmap bitmap, String name) throws IOException {
        try (FileOutputStream out = new FileOutputStream("target/" + name)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The surface the wallpaper draws on: each frame lands in one bitmap. */
    public static final class FrameSurface extends Surface {
        public final Bitmap frame;
        public int frames;

        FrameSurface(int width, int height) {
            frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        @Override
        public Canvas lockHardwareCanvas() {
            return new Canvas(frame);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            frames++;
        }
    }

    /** Creates the engine and makes it visible on a surface of the given size, as the wallpaper host does. */
    public static WallpaperService.Engine showWallpaper(FrameSurface surface) {
        SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(Host.class.getClassLoader(),
                new Class<?>[]{SurfaceHolder.class}, (proxy, method, args) -> method.getName().equals("getSurface") ? surface : null);
        WallpaperService.Engine engine = Robolectric.setupService(NeonLightWallpaperService.class).onCreateEngine();
        engine.onCreate(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, surface.frame.getWidth(), surface.frame.getHeight());
        engine.onVisibilityChanged(true);
        return engine;
    }

    /** Runs the main looper's tasks one by one for the given time, as frames keep re-posting. */
    public static void runFor(long millis) {
        long end = System.nanoTime() + millis * 1_000_000L;
        while (System.nanoTime() < end && !shadowOf(Looper.getMainLooper()).isIdle()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }
}
