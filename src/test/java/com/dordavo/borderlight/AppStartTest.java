package com.dordavo.borderlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: the launcher activity found through the manifest, and the wallpaper as its
 * host drives it, each saved as a picture under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    @Test
    public void startsLikeAndroid() throws Exception {
        Context context = Host.context();
        Activity main = Host.start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        assertEquals(BorderMainSettingsActivity.class, main.getClass());
        Host.idle();
        Host.save(main.getWindow().getDecorView(), "screen-main.png");

        Host.FrameSurface surface = new Host.FrameSurface(1080, 1920);
        Host.showWallpaper(surface);
        Host.runFor(1000);
        assertTrue(surface.frames > 1);
        Host.save(surface.frame, "wallpaper-frame.png");
    }
}
