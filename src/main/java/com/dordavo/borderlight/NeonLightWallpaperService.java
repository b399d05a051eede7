/*
 * Draws an animated live wallpaper: a rounded, optionally notched frame stroked with a spinning
 * six-colour sweep gradient. It can also draw a centred multi-line name and a dimmed, desaturated
 * background image read from app storage. onSurfaceChanged reads the SharedPreferences file,
 * builds the paints, gradient and border path, and registers a listener that rebuilds the path,
 * reloads the image or refreshes the text when matching keys change. While visible, drawRunnable
 * draws one frame and posts itself again, so frames follow one another until the wallpaper is
 * hidden. The lock state is polled every frame, and getTransition blends each locked setting into
 * its unlocked value after an unlock.
 */
package com.dordavo.borderlight;

import android.app.KeyguardManager;
import android.app.WallpaperColors;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import android.view.animation.OvershootInterpolator;

import java.io.File;

/**
 * Each wallpaper instance gets its own engine, and all drawing state lives in that engine.
 */
public class NeonLightWallpaperService extends WallpaperService {
    @Override
    public WallpaperService.Engine onCreateEngine() {
        return new WallpaperEngine();
    }

    public class WallpaperEngine extends WallpaperService.Engine {
        public boolean visible;
        public Handler handler;
        /**
         * One frame per run; it relies on onSurfaceChanged having already created the paints,
         * gradient, paths and prefs.
         */
        public Runnable drawRunnable = new Runnable() {
            @Override
            public void run() {
                WallpaperEngine wallpaperEngine = WallpaperEngine.this;
                // A hidden engine neither draws nor reposts, so a post still queued when
                // visibility drops ends the loop here.
                if (wallpaperEngine.visible) {
                    wallpaperEngine.checkKeyguard();
                    Canvas canvas = wallpaperEngine.holder.getSurface().lockHardwareCanvas();
                    // In landscape, screenWidth holds the surface height. The rotation by -90°
                    // maps portrait point (x, y) to (y, -x), and the shift by screenWidth then
                    // gives (y, screenWidth - x), so all later drawing can use portrait
                    // coordinates.
                    if (wallpaperEngine.landscape) {
                        Matrix rotation = new Matrix();
                        rotation.preRotate(-90.0f);
                        rotation.postTranslate(0.0f, wallpaperEngine.screenWidth);
                        canvas.setMatrix(rotation);
                    }

                    // Milliseconds since the wallpaper became visible, after a 300 ms delay
                    int elapsed = (int) ((System.nanoTime() - (wallpaperEngine.visibleSince + 300000000L)) / 1000000L);
                    // Clamped to 0..1000 ms: progress is 0 for the first 300 ms after becoming
                    // visible, then grows for one second and stays at 1000.
                    int limited = Math.min(elapsed, 1000);
                    int progress = Math.max(limited, 0);
                    // Blends the lock-screen size into the unlocked size as the transition runs
                    // from 0 to 1.
                    float borderSize = wallpaperEngine.lerp(
                            wallpaperEngine.prefs.getInt("com.borderlight.borderlight.bordersizelockscreen", 20),
                            wallpaperEngine.prefs.getInt("com.borderlight.borderlight.bordersize", 20),
                            wallpaperEngine.getTransition());
                    // Grows from 0 past borderSize and settles back to exactly borderSize at
                    // progress 1000.
                    float strokeWidth = new OvershootInterpolator().getInterpolation(progress / 1000f) * borderSize;
                    // Clears the whole surface so nothing from the previous frame remains.
                    canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                    if (wallpaperEngine.background != null && wallpaperEngine.prefs.getBoolean("com.borderlight.borderlight.enableimage", false)) {
                        // Integer division centres the bitmap; a bitmap larger than the screen
                        // gets a negative offset and is cropped equally on both sides.
                        float left = (wallpaperEngine.screenWidth - wallpaperEngine.background.getWidth()) / 2;
                        float top = (wallpaperEngine.screenHeight - wallpaperEngine.background.getHeight()) / 2;
                        // A desaturation of 50 gives saturation 0.5, and 100 gives a fully grey
                        // image.
                        float saturationLocked = 1f - wallpaperEngine.prefs.getInt("com.borderlight.borderlight.imagedesaturationlocked", 50) / 100f;
                        float saturationUnlocked = 1f - wallpaperEngine.prefs.getInt("com.borderlight.borderlight.imagedesaturationunlocked", 50) / 100f;
                        float brightness = wallpaperEngine.lerp(
                                wallpaperEngine.prefs.getInt("com.borderlight.borderlight.imagevisibilitylocked", 50) / 100f,
                                wallpaperEngine.prefs.getInt("com.borderlight.borderlight.imagevisibilityunlocked", 50) / 100f,
                                wallpaperEngine.getTransition());
                        // setSaturation resets colorMatrix each frame, so the brightness scale
                        // below is applied once per frame rather than piling up.
                        wallpaperEngine.colorMatrix.setSaturation(wallpaperEngine.lerp(saturationLocked, saturationUnlocked, wallpaperEngine.getTransition()));
                        // Multiplies red, green and blue by brightness and leaves alpha alone; a
                        // visibility of 50 halves each channel.
                        wallpaperEngine.scaleMatrix.setScale(brightness, brightness, brightness, 1f);
                        wallpaperEngine.colorMatrix.postConcat(new ColorMatrix(wallpaperEngine.scaleMatrix));
                        wallpaperEngine.imagePaint.setColorFilter(new ColorMatrixColorFilter(wallpaperEngine.colorMatrix));
                        canvas.drawBitmap(wallpaperEngine.background, left, top, wallpaperEngine.imagePaint);
                    }

                    // With the default speed of 10 the divisor is 11^1.3 ≈ 22.6, so the gradient
                    // turns about 44° per second. A speed of 20 gives a divisor of 1, which is 1°
                    // per millisecond.
                    double cycleDivisor = Math.pow(21f - wallpaperEngine.prefs.getInt("com.borderlight.borderlight.cyclespeed", 10), 1.3);
                    Matrix gradientRotation = new Matrix();
                    // Uses the unclamped elapsed time, so the colours keep spinning after the
                    // stroke animation has settled.
                    gradientRotation.preRotate((float) (elapsed / cycleDivisor), wallpaperEngine.screenWidth / 2, wallpaperEngine.screenHeight / 2);
                    wallpaperEngine.gradient.setLocalMatrix(gradientRotation);
                    wallpaperEngine.strokePaint.setStrokeWidth(strokeWidth);
                    // The centre is taken in portrait coordinates, as the rotation above expects.
                    int centerX = wallpaperEngine.screenWidth / 2;
                    float centerY = wallpaperEngine.screenHeight / 2;
                    float descent = wallpaperEngine.textPaint.descent();
                    // ascent is negative, so this centres the first line vertically: with ascent
                    // -80 and descent 20 the baseline sits 30 px below the centre.
                    int baseline = (int) (centerY - (wallpaperEngine.textPaint.ascent() + descent) / 2f);
                    // Skips the stroke while its width is still about zero at the start of the
                    // animation.
                    if (strokeWidth > 0.001f) {
                        canvas.drawPath(wallpaperEngine.borderPath, wallpaperEngine.strokePaint);
                    }

                    // Re-reads name, size and font every frame, so name edits show without a
                    // listener.
                    wallpaperEngine.updateTextPaint();
                    wallpaperEngine.textPaint.setStrokeWidth(strokeWidth);
                    if (wallpaperEngine.prefs.getBoolean("com.borderlight.borderlight.enablename", false)) {
                        canvas.translate(0.0f, 0.0f);
                        // The first line is centred on screen and each later line is drawn below
                        // it.
                        String[] lines = wallpaperEngine.name.split("\n");
                        for (String line : lines) {
                            float lineY = baseline;
                            canvas.drawText(line, centerX, lineY, wallpaperEngine.textPaint);
                            float ascent = -wallpaperEngine.textPaint.ascent();
                            // Moves down one line height (descent minus ascent); with ascent -80
                            // and descent 20 that is 100 px.
                            baseline = (int) (wallpaperEngine.textPaint.descent() + ascent + lineY);
                        }
                    }

                    // Inverse even-odd fill paints black everywhere outside the frame shape, which
                    // hides anything beyond the rounded corners and notch.
                    canvas.drawPath(wallpaperEngine.maskPath, wallpaperEngine.borderPaint);
                    wallpaperEngine.holder.getSurface().unlockCanvasAndPost(canvas);
                    // Queues the next frame at once; the loop stops only through the visibility
                    // check above or removeCallbacks.
                    wallpaperEngine.handler.post(wallpaperEngine.drawRunnable);
                }
            }
        };
        public Paint borderPaint;
        public Path borderPath;
        /**
         * The six gradient colours are read only in onSurfaceChanged, so colour changes take
         * effect on the next surface change.
         */
        public int borderColor1;
        public int borderColor2;
        public int borderColor3;
        public int borderColor4;
        public int borderColor5;
        public int borderColor6;
        public ColorMatrix colorMatrix;
        public ColorMatrixColorFilter colorFilter;
        public int fontType;
        public SurfaceHolder holder;
        /**
         * nanoTime of the last locked-to-unlocked change, or 0 when shown while already unlocked.
         */
        public long unlockedSince;
        public Paint imagePaint;
        public String name;
        public int nameTextSize;
        public Path maskPath;
        public SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;
        /**
         * Set from the keyguard state on each frame and on each visibility change.
         */
        public boolean locked;
        public SharedPreferences prefs;
        /**
         * True when the wallpaper became visible already unlocked; getTransition then returns 1 at
         * once.
         */
        public boolean skipTransition;
        public Bitmap background;
        public Paint strokePaint;
        public ColorMatrix scaleMatrix;
        /**
         * screenWidth and screenHeight are always portrait sizes; in landscape they are swapped
         * relative to the surface.
         */
        public int screenWidth;
        public Paint textPaint;
        public int screenHeight;
        /**
         * nanoTime when the wallpaper last became visible; it starts the stroke animation and the
         * gradient angle.
         */
        public long visibleSince;
        public SweepGradient gradient;
        /**
         * Decides whether frames are rotated and whether the notch is drawn.
         */
        public boolean landscape;

        /**
         * The handler binds to the looper of the thread that creates the engine, and drawRunnable
         * runs on that thread.
         */
        public WallpaperEngine() {
            this.visibleSince = 0L;
            this.unlockedSince = 0L;
            this.handler = new Handler();
        }

        /**
         * Static wrappers through which the preference listener reaches the engine's update
         * methods.
         */
        public static void refreshBorderPath(WallpaperEngine engine) {
            engine.updateBorderPath();
        }

        public static void refreshTextPaint(WallpaperEngine engine) {
            engine.updateTextPaint();
        }

        // 0 while locked, rising to 1 after unlocking
        public final float getTransition() {
            if (this.locked) {
                return 0.0f;
            }
            if (this.skipTransition) {
                return 1.0f;
            }
            // Faster fade when unlocked right after becoming visible
            if (this.unlockedSince - this.visibleSince < 200000000L) {
                // After a quick unlock the fade lasts 120 ms: 60 ms after unlocking it returns
                // 0.5.
                return Math.min(1.0f, (System.nanoTime() - this.unlockedSince) / 1000000L / 120.0f);
            }
            // The usual fade lasts 500 ms: 250 ms after unlocking it returns 0.5.
            return Math.min(1.0f, (System.nanoTime() - this.unlockedSince) / 1000000L / 500.0f);
        }

        /**
         * Reads bg.png from the app's files directory; if the file is missing the field becomes
         * null and no image is drawn.
         */
        public final void loadBackground() {
            Context v0 = NeonLightWallpaperService.this.getApplicationContext();
            if(!new File(v0.getFilesDir() + File.separator + "bg.png").exists()) {
                this.background = null;
            }
            else {
                this.background = BitmapFactory.decodeFile(v0.getFilesDir() + File.separator + "bg.png");
            }
        }

        /**
         * Only the change from locked to unlocked stamps unlockedSince. Repeated calls while
         * unlocked return early, so the fade keeps counting from the first unlock.
         */
        public final void checkKeyguard() {
            if(((KeyguardManager)NeonLightWallpaperService.this.getApplicationContext().getSystemService("keyguard")).inKeyguardRestrictedInputMode()) {
                this.locked = true;
            }
            else {
                if(!this.locked) {
                    return;
                }

                this.locked = false;
                this.unlockedSince = System.nanoTime();
            }
        }

        @Override
        public WallpaperColors onComputeColors() {
            // Reports wallpaper colours taken from a bundled bitmap resource, not from the live
            // frame or the user image.
            return WallpaperColors.fromBitmap(BitmapFactory.decodeResource(NeonLightWallpaperService.this.getResources(), 2131558400));
        }

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);
            this.holder = holder;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            this.handler.removeCallbacks(this.drawRunnable);
            // Stops following the settings, too.
            NeonLightWallpaperService.this.getSharedPreferences("com.dordavo.borderlight", 0)
                    .unregisterOnSharedPreferenceChangeListener(this.preferenceListener);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            super.onSurfaceChanged(surfaceHolder, format, width, height);
            // Orientation 2 is landscape; the sizes are swapped so the rest of the engine works in
            // portrait.
            if(NeonLightWallpaperService.this.getResources().getConfiguration().orientation == 2) {
                this.screenWidth = height;
                this.screenHeight = width;
                this.landscape = true;
            }
            else {
                this.screenWidth = width;
                this.screenHeight = height;
                this.landscape = false;
            }

            // Paints and matrices are rebuilt on every surface change, which discards any earlier
            // filter or shader.
            this.borderPaint = new Paint();
            this.borderPaint.setAntiAlias(true);
            this.textPaint = new Paint();
            this.borderPaint.setStyle(Paint.Style.FILL);
            this.borderPaint.setColor(-16777216);
            this.strokePaint = new Paint();
            this.strokePaint.setAntiAlias(true);
            this.strokePaint.setStyle(Paint.Style.STROKE);
            this.strokePaint.setColor(-1);
            this.imagePaint = new Paint();
            this.imagePaint.setColor(-1);
            this.colorMatrix = new ColorMatrix();
            this.scaleMatrix = new ColorMatrix();
            // Both matrices start as identity, so the first filter leaves the image unchanged.
            this.colorMatrix.postConcat(this.scaleMatrix);
            this.colorFilter = new ColorMatrixColorFilter(this.colorMatrix);
            this.imagePaint.setColorFilter(this.colorFilter);
            this.prefs = NeonLightWallpaperService.this.getSharedPreferences("com.dordavo.borderlight", 0);
            // Drops the listener of an earlier surface change (none the first time).
            this.prefs.unregisterOnSharedPreferenceChangeListener(this.preferenceListener);
            this.preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                    // Any of these geometry keys rebuilds the frame path.
                    boolean keyExists = key.equals("com.borderlight.borderlight.enablenotch") ||
                            key.equals("com.borderlight.borderlight.radiustop") ||
                            key.equals("com.borderlight.borderlight.radiusbottom") ||
                            key.equals("com.borderlight.borderlight.notchwidth") ||
                            key.equals("com.borderlight.borderlight.notchheight") ||
                            key.equals("com.borderlight.borderlight.notchradiustop") ||
                            key.equals("com.borderlight.borderlight.notchradiusbottom") ||
                            key.equals("com.borderlight.borderlight.notchfullnessbottom");

                    if(keyExists) {
                        synchronized(this) {
                            WallpaperEngine.refreshBorderPath(WallpaperEngine.this);
                        }

                        return;
                    }

                    keyExists = key.equals("com.borderlight.borderlight.hasnewimage");
                    if(keyExists) {
                        // Only a true flag reloads the image. Writing false back fires this
                        // listener again, and that call falls through harmlessly.
                        boolean usesNewImage = WallpaperEngine.this.prefs.getBoolean("com.borderlight.borderlight.hasnewimage", false);
                        if(usesNewImage) {
                            WallpaperEngine.this.prefs.edit().putBoolean("com.borderlight.borderlight.hasnewimage", false).apply();
                            WallpaperEngine.this.loadBackground();
                            return;
                        }
                    }

                    // Toggling the name reloads text size and font at once.
                    keyExists = key.equals("com.borderlight.borderlight.enablename");
                    if(keyExists) {
                        WallpaperEngine.refreshTextPaint(WallpaperEngine.this);
                        return;
                    }
                }
            };
            // The preference values win; the defaults here are opaque blue, red, green, magenta,
            // navy and yellow.
            this.borderColor1 = this.prefs.getInt("com.borderlight.borderlight.bordercolor1", -16776961);
            this.borderColor2 = this.prefs.getInt("com.borderlight.borderlight.bordercolor2", -65536);
            this.borderColor3 = this.prefs.getInt("com.borderlight.borderlight.bordercolor3", -16711936);
            this.borderColor4 = this.prefs.getInt("com.borderlight.borderlight.bordercolor4", Color.parseColor("#FF00FF"));
            this.borderColor5 = this.prefs.getInt("com.borderlight.borderlight.bordercolor5", Color.parseColor("#000080"));
            this.borderColor6 = this.prefs.getInt("com.borderlight.borderlight.bordercolor6", Color.parseColor("#FFFF00"));
            // Positions are null, so the six colours are spread evenly around the portrait centre
            // of the screen.
            this.gradient = new SweepGradient(this.screenWidth / 2, this.screenHeight / 2, new int[]{this.borderColor1, this.borderColor2, this.borderColor3, this.borderColor4, this.borderColor5, this.borderColor6}, null);
            this.strokePaint.setShader(this.gradient);
            this.textPaint.setTextAlign(Paint.Align.CENTER);
            this.textPaint.setShader(this.gradient);
            this.textPaint.setColor(-1);
            // The listener is kept in a field so it can be unregistered on the next surface change
            // or in onDestroy.
            this.prefs.registerOnSharedPreferenceChangeListener(this.preferenceListener);
            // Must run after the sizes, landscape flag and prefs are set, since the path is built
            // from all three.
            this.updateBorderPath();
            this.loadBackground();
            this.updateTextPaint();
        }

        @Override
        public void onVisibilityChanged(boolean available) {
            // Becoming visible restarts the stroke animation and re-reads the lock state before
            // the first frame is posted.
            this.visible = available;
            if(available) {
                this.visibleSince = System.nanoTime();
                this.checkKeyguard();
                // Shown while unlocked, the unlocked values apply at once; shown on the lock
                // screen, unlocking fades to them.
                this.skipTransition = !this.locked;
                if(this.skipTransition) {
                    this.unlockedSince = 0L;
                }

                this.handler.post(this.drawRunnable);
                return;
            }

            // Hiding removes the queued frame; together with the visible flag this stops the loop.
            this.handler.removeCallbacks(this.drawRunnable);
        }

        /**
         * Traces the frame clockwise from the right end of the top edge with relative moves,
         * bending into a notch in the top edge when it is enabled. It then closes the path and
         * keeps a copy as an inverse-filled mask.
         */
        public final void updateBorderPath() {
            float radiusTop = this.prefs.getInt("com.borderlight.borderlight.radiustop", 0);
            float radiusBottom = this.prefs.getInt("com.borderlight.borderlight.radiusbottom", 0);
            float notchHeight = this.prefs.getInt("com.borderlight.borderlight.notchheight", 0);
            // The setting is half the notch width.
            float notchWidth = this.prefs.getInt("com.borderlight.borderlight.notchwidth", 0) * 2;
            float notchRadiusTop = this.prefs.getInt("com.borderlight.borderlight.notchradiustop", 0);
            float notchRadiusBottom = this.prefs.getInt("com.borderlight.borderlight.notchradiusbottom", 0);
            float notchFullness = this.prefs.getInt("com.borderlight.borderlight.notchfullnessbottom", 0) / 100f;
            // The extra 2 px place the path 1 px beyond every screen edge: the rectangle runs from
            // (-1, -1) to (screenWidth+1, screenHeight+1).
            float width = this.screenWidth + 2;
            float height = this.screenHeight + 2;
            float topEdge = width - (radiusTop + radiusTop);
            // Length of flat top edge left on each side of the notch. The notch branch moves left
            // by 2·notchSide + notchWidth in total, which equals topEdge, the same as the plain
            // branch.
            float notchSide = (topEdge - notchWidth) / 2f;
            // Shapes the notch's bottom corners. Fullness 100 puts the control point on the outer
            // corner, giving a rounded curve; 50 puts it on the chord, giving a straight bevel; 0
            // bends the curve the other way.
            float notchCurve = (1f - notchFullness) * notchRadiusBottom;
            this.borderPath = new Path();
            this.borderPath.moveTo(width - 1f, -1f + radiusTop);
            this.borderPath.rQuadTo(0f, -radiusTop, -radiusTop, -radiusTop);
            // The notch is drawn only in portrait, even when enabled.
            if(!this.landscape && this.prefs.getBoolean("com.borderlight.borderlight.enablenotch", false)) {
                this.borderPath.rLineTo(-notchSide + notchRadiusTop, 0f);
                this.borderPath.rQuadTo(-notchRadiusTop, 0f, -notchRadiusTop, notchRadiusTop);
                this.borderPath.rLineTo(0f, notchHeight - notchRadiusTop - notchRadiusBottom);
                this.borderPath.rQuadTo(-notchCurve, notchRadiusBottom - notchCurve, -notchRadiusBottom, notchRadiusBottom);
                this.borderPath.rLineTo(-notchWidth + notchRadiusBottom + notchRadiusBottom, 0f);
                this.borderPath.rQuadTo(notchCurve + -notchRadiusBottom, -notchCurve, -notchRadiusBottom, -notchRadiusBottom);
                this.borderPath.rLineTo(0f, -notchHeight + notchRadiusTop + notchRadiusBottom);
                this.borderPath.rQuadTo(0f, -notchRadiusTop, -notchRadiusTop, -notchRadiusTop);
                this.borderPath.rLineTo(-notchSide + notchRadiusTop, 0f);
            }
            else {
                this.borderPath.rLineTo(-topEdge, 0f);
            }

            this.borderPath.rQuadTo(-radiusTop, 0f, -radiusTop, radiusTop);
            // Height of the straight vertical edges between the top and bottom corner curves; the
            // right edge climbs the same distance back.
            float sideLength = height - (radiusTop + radiusBottom);
            this.borderPath.rLineTo(0f, sideLength);
            this.borderPath.rQuadTo(0f, radiusBottom, radiusBottom, radiusBottom);
            this.borderPath.rLineTo(width - (radiusBottom + radiusBottom), 0f);
            this.borderPath.rQuadTo(radiusBottom, 0f, radiusBottom, -radiusBottom);
            this.borderPath.rLineTo(0f, -sideLength);
            this.borderPath.close();
            // The copy shares the outline but fills everything outside it, which makes it the
            // black mask drawn over each frame.
            this.maskPath = new Path(this.borderPath);
            this.maskPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
        }

        /**
         * Sets name, size and typeface from prefs; the drawn size is 60% of the setting, converted
         * from dp to pixels.
         */
        public final void updateTextPaint() {
            this.nameTextSize = this.prefs.getInt("com.borderlight.borderlight.namesize", 80);
            this.name = this.prefs.getString("com.borderlight.borderlight.name", "Edge");
            this.fontType = this.prefs.getInt("com.borderlight.borderlight.fonttype", 1);
            int font = this.fontType;
            // Font types 1 to 12 select bundled assets.
            if(font == 1) {
                this.textPaint.setTypeface(Typeface.createFromAsset(NeonLightWallpaperService.this.getAssets(), "A HandMade Font.otf"));
                this.textPaint.setTextSize(dpToPx((float) (this.nameTextSize * 0.6)));
            }
            else if(font == 2) {
                this.textPaint.setTypeface(Typeface.createFromAsset(NeonLightWallpaperService.this.getAssets(), "A Sweet Melody My Lady.ttf"));
                this.textPaint.setTextSize(dpToPx((float) (this.nameTextSize * 0.6)));
            }
            else if(font == 3) {
                this.textPaint.setTypeface(Typeface.createFromAsset(NeonLightWallpaperService.this.getAssets(), "abaddon.TTF"));
                this.textPaint.setTextSize(dpToPx((float) (this.nameTextSize * 0.6)));
            }
            else if(font == 4) {
                this.textPaint.setTypeface(Typeface.createFromAsset(NeonLightWallpaperService.this.getAssets(), "adam_gorry_inline.otf"));
                this.textPaint.setTextSize(dpToPx((float) (this.nameTextSize * 0.6)));
            }
            else if(font == 5) {
                this.textPaint.setTypeface(Typeface.createFromAsset(NeonLightWallpaperService.this.getAssets(), "adam_gorry_lights.otf"));
                this.textPaint.setTextSize(dpToPx((float) (this.nameTextSize * 0.6)));
            }
            else if(font == 6) {
                this.textPaint.setTypeface(Typeface.createFromAsset(NeonLightWallpaperService.this.getAssets(), "Adore You.ttf"));
                this.textPaint.setTextSize(dpToPx((float) (this.nameTextSize * 0.6)));
            }
            else if(font == 7) {
                this.textPaint.setTypeface(Typeface.createFromAsset(NeonLightWallpaperService.this.getAssets(), "Adventure Hollow.otf"));
                this.textPaint.setTextSize(dpToPx((float) (this.nameTextSize * 0.6)));
            }
            else if(font == 8) {
                this.textPaint.setTypeface(Typeface.createFromAsset(NeonLightWallpaperService.this.getAssets(), "AfterWork.ttf"));
                this.textPaint.setTextSize(dpToPx((float) (this.nameTextSize * 0.6)));
            }
            else if(font == 9) {
                this.textPaint.setTypeface(Typeface.createFromAsset(NeonLightWallpaperService.this.getAssets(), "Akodia.ttf"));
                this.textPaint.setTextSize(dpToPx((float) (this.nameTextSize * 0.6)));
            }
            else if(font == 10) {
                this.textPaint.setTypeface(Typeface.createFromAsset(NeonLightWallpaperService.this.getAssets(), "SAMARN_.TTF"));
                this.textPaint.setTextSize(dpToPx((float) (this.nameTextSize * 0.6)));
            }
            else if(font == 11) {
                this.textPaint.setTypeface(Typeface.createFromAsset(NeonLightWallpaperService.this.getAssets(), "OldLondon.ttf"));
                this.textPaint.setTextSize(dpToPx((float) (this.nameTextSize * 0.6)));
            }
            else {
                if(font == 12) {
                    this.textPaint.setTypeface(Typeface.createFromAsset(NeonLightWallpaperService.this.getAssets(), "Sketch 3D.otf"));
                    this.textPaint.setTextSize(dpToPx((float) (this.nameTextSize * 0.6)));
                    return;
                }

                // Any other font value falls back to the same font as type 12.
                this.textPaint.setTypeface(Typeface.createFromAsset(NeonLightWallpaperService.this.getAssets(), "Sketch 3D.otf"));
                this.textPaint.setTextSize(dpToPx((float) (this.nameTextSize * 0.6)));
            }
        }

        /**
         * Truncates toward zero: the default size 80 gives 48 dp, and at density 3 that is 144 px.
         */
        public int dpToPx(float dp) {
            return (int) (NeonLightWallpaperService.this.getResources().getDisplayMetrics().density * dp);
        }

        /**
         * Linear blend: from 10, to 30 and amount 0.25 give 15; amount 0 returns from and 1
         * returns to.
         */
        public final float lerp(float from, float to, float amount) {
            return (to - from) * amount + from;
        }
    }

}
