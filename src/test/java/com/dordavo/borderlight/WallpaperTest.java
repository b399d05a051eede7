/*
 * Runs the live wallpaper engine against an offscreen frame surface from Host and checks both
 * engine fields and drawn pixels. The @Before method seeds shared preferences with six border
 * colours, border sizes, corner radii, a notch, the name "Hi" in font 5 and an enabled background
 * image, and writes a 100-pixel red PNG as bg.png. show() attaches the engine to a surface, and
 * Host.runFor advances time so frames get drawn. Later preference changes reach the running
 * engine, which the tests see as rebuilt paths, reloaded images and new paint sizes. Native
 * graphics mode lets Bitmap, Path and Region do real pixel work.
 */
package com.dordavo.borderlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The live wallpaper as its host drives it: the frame, following the settings, its colours. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {
    /**
     * The portrait surface is 300 by 600; landscape tests swap the two.
     */
    private static final int W = 300;
    private static final int H = 600;

    /**
     * Writes a solid red square of the given side to bg.png in the files directory, the file the
     * engine reads its background from; PNG is lossless, so the quality argument has no effect.
     */
    private static void writeImage(int size) throws Exception {
        Bitmap image = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(new File(Host.context().getFilesDir(), "bg.png"))) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Before
    public void settings() throws Exception {
        int[] colours = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA};
        for (int i = 0; i < 6; i++) {
            Host.prefs().edit().putInt("com.borderlight.borderlight.bordercolor" + (i + 1), colours[i]).apply();
        }
        // The unlocked border size is 40 and the lock-screen size is 10, the two ends of the blend
        // checked later.
        Host.prefs().edit().putInt("com.borderlight.borderlight.bordersize", 40)
                .putInt("com.borderlight.borderlight.bordersizelockscreen", 10)
                .putInt("com.borderlight.borderlight.radiustop", 60)
                .putInt("com.borderlight.borderlight.radiusbottom", 30)
                .putBoolean("com.borderlight.borderlight.enablenotch", true)
                .putInt("com.borderlight.borderlight.notchwidth", 40)
                .putInt("com.borderlight.borderlight.notchheight", 50)
                .putBoolean("com.borderlight.borderlight.enablename", true)
                .putInt("com.borderlight.borderlight.fonttype", 5)
                .putString("com.borderlight.borderlight.name", "Hi")
                .putBoolean("com.borderlight.borderlight.enableimage", true).apply();
        writeImage(100);
    }

    private static NeonLightWallpaperService.WallpaperEngine show(Host.FrameSurface surface) {
        return (NeonLightWallpaperService.WallpaperEngine) Host.showWallpaper(surface);
    }

    private static boolean inside(Path path, int x, int y) {
        Region outline = new Region();
        // The clip square spans -10 to H + 10 on both axes; since H exceeds W, it covers the path
        // in either orientation.
        outline.setPath(path, new Region(-10, -10, H + 10, H + 10));
        return outline.contains(x, y);
    }

    /** Counts the pixels in the rectangle that differ from the given colour. */
    private static int otherPixels(Bitmap frame, int colour, int left, int top, int right, int bottom) {
        int count = 0;
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                count += frame.getPixel(x, y) != colour ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    public void drawsTheFrame() {
        Host.FrameSurface surface = new Host.FrameSurface(W, H);
        NeonLightWallpaperService.WallpaperEngine engine = show(surface);
        // 1.5 s of driven time must yield more than 10 frames.
        Host.runFor(1500);
        assertTrue(surface.frames > 10);
        RectF bounds = new RectF();
        engine.borderPath.computeBounds(bounds, true);
        // The border path is expected to reach one pixel past the surface on every side.
        assertEquals(new RectF(-1, -1, W + 1, H + 1), bounds);

        Bitmap frame = surface.frame;
        // Black marks pixels outside the path: the corner rounded off by the 60 radius, and the
        // top centre cut out by the notch.
        assertEquals(Color.BLACK, frame.getPixel(1, 1));
        assertEquals(Color.BLACK, frame.getPixel(W / 2, 20));
        int border = frame.getPixel(5, H / 2);
        assertTrue(Color.alpha(border) == 255 && border != Color.BLACK);
        // Inside the frame the surface stays fully transparent.
        assertEquals(0, Color.alpha(frame.getPixel(60, 100)));
        // the red image, half desaturated and at half visibility, behind the name
        int image = frame.getPixel(105, 255);
        assertTrue(Color.alpha(image) == 255 && Color.red(image) > 2 * Color.green(image) && Color.red(image) < 200);
        assertTrue(otherPixels(frame, image, 105, 270, 195, 330) > 50);
        // With namesize unset, the text size is 48.
        assertEquals(48, engine.textPaint.getTextSize(), 0);
    }

    @Test
    public void notchOnlyInPortraitAndLandscapeTurned() {
        NeonLightWallpaperService.WallpaperEngine engine = show(new Host.FrameSurface(W, H));
        // The top centre lies in the 50-high notch, a point below it is inside the path, and a
        // point 50 pixels to the side is beside the notch.
        assertFalse(inside(engine.borderPath, W / 2, 20));
        assertTrue(inside(engine.borderPath, W / 2, 60));
        assertTrue(inside(engine.borderPath, W / 2 - 50, 20));
        engine.onDestroy();

        // The +land qualifier plus a 600 by 300 surface give a landscape engine whose screenWidth
        // is the shorter side, W; no notch is cut, so the top centre is inside the path.
        RuntimeEnvironment.setQualifiers("+land");
        Host.FrameSurface landscape = new Host.FrameSurface(H, W);
        engine = show(landscape);
        assertTrue(engine.landscape);
        assertEquals(W, engine.screenWidth);
        assertTrue(inside(engine.borderPath, W / 2, 20));
        Host.runFor(1500);
        // drawn turned by a quarter: the portrait frame's left edge runs along the surface's bottom
        assertTrue(Color.alpha(landscape.frame.getPixel(H / 2, W - 5)) == 255);
        // 40 pixels in from that edge lies past the border, in the transparent interior.
        assertEquals(0, Color.alpha(landscape.frame.getPixel(H / 2, W - 40)));
        // the name stays centred on the image, turned the same way
        int image = landscape.frame.getPixel(255, 195);
        assertTrue(Color.red(image) > 2 * Color.green(image));
        assertTrue(otherPixels(landscape.frame, image, 270, 105, 330, 195) > 50);
    }

    @Test
    public void followsSettingsWhileRunning() throws Exception {
        Host.FrameSurface surface = new Host.FrameSurface(W, H);
        NeonLightWallpaperService.WallpaperEngine engine = show(surface);
        // A preference change while running replaces the path object; with the top radius at 0,
        // corner point (3, 3) falls inside.
        Path before = engine.borderPath;
        assertFalse(inside(before, 3, 3));
        Host.prefs().edit().putInt("com.borderlight.borderlight.radiustop", 0).apply();
        assertNotSame(before, engine.borderPath);
        assertTrue(inside(engine.borderPath, 3, 3));
        Host.prefs().edit().putBoolean("com.borderlight.borderlight.enablenotch", false).apply();
        assertTrue(inside(engine.borderPath, W / 2, 20));

        // The new file is read only once hasnewimage is set; the engine then loads the 50-pixel
        // image and clears the flag.
        writeImage(50);
        Host.prefs().edit().putBoolean("com.borderlight.borderlight.hasnewimage", true).apply();
        assertEquals(50, engine.background.getWidth());
        assertFalse(Host.prefs().getBoolean("com.borderlight.borderlight.hasnewimage", true));

        // A name size of 100 yields text size 60, and that size is still expected after the name
        // is disabled.
        Host.prefs().edit().putInt("com.borderlight.borderlight.namesize", 100).apply();
        Host.prefs().edit().putBoolean("com.borderlight.borderlight.enablename", false).apply();
        assertEquals(60, engine.textPaint.getTextSize(), 0);

        Host.runFor(100);
        // Once hidden, the engine draws no more frames and leaves nothing queued on the main
        // looper; onDestroy leaves it idle too.
        engine.onVisibilityChanged(false);
        int frames = surface.frames;
        Host.runFor(100);
        assertEquals(frames, surface.frames);
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        engine.onVisibilityChanged(true);
        engine.onDestroy();
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }

    @Test
    public void lockScreenSizeBlendsToUnlockedSize() {
        KeyguardManager keyguard = Host.context().getSystemService(KeyguardManager.class);
        // The shadow keyguard then reports restricted input, the lock-screen state, so the
        // lock-screen size of 10 applies.
        shadowOf(keyguard).setinRestrictedInputMode(true);
        NeonLightWallpaperService.WallpaperEngine engine = show(new Host.FrameSurface(W, H));
        Host.runFor(1600);
        assertEquals(10, engine.strokePaint.getStrokeWidth(), 0);
        shadowOf(keyguard).setinRestrictedInputMode(false);
        // Leaving the lock screen blends the stroke: 150 ms later it lies strictly between 10 and
        // 40, and after a further 800 ms it reaches 40.
        Host.runFor(150);
        float blending = engine.strokePaint.getStrokeWidth();
        assertTrue(blending + " between", blending > 10 && blending < 40);
        Host.runFor(800);
        assertEquals(40, engine.strokePaint.getStrokeWidth(), 0);
    }

    @Test
    public void reportsColoursOfTheBundledImage() {
        NeonLightWallpaperService.WallpaperEngine engine = show(new Host.FrameSurface(W, H));
        // The expected primary colour is a fixed value, not the red of the seeded bg.png.
        assertEquals(0xFFE020A0, engine.onComputeColors().getPrimaryColor().toArgb());
    }
}
