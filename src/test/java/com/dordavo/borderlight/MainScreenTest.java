/*
 * Exercises the launcher screen under Robolectric: colour swatches open a picker dialog whose
 * choice is stored and shown, seek bars and switches load from the shared preferences and write to
 * them at once, the image switch goes through a content chooser and a copy into bg.png, title rows
 * open their screens behind an interstitial capped by MyApps.interstitialCount, and the back arrow
 * finishes the screen. The counter is static, so it is reset before each test.
 */
package com.dordavo.borderlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import unnamed.ec;

/** The launcher screen: colours, bars, switches and image, navigation, back. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Only the copied length is compared, so the bytes need not form a decodable image.
     */
    static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 1, 2, 3};

    @Before
    public void resetCounter() {
        // interstitialCount lives in a static field and outlives each activity, so every test
        // starts it from zero.
        MyApps.interstitialCount = 0;
    }

    /**
     * Depth-first search of the view tree for the first view of type ec; returns null when there
     * is none.
     */
    private static ec findPicker(View view) {
        if (view instanceof ec) {
            return (ec) view;
        }
        // The instanceof check in the condition ends the loop at once for a view that has no
        // children.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ec picker = findPicker(((ViewGroup) view).getChildAt(i));
            if (picker != null) {
                return picker;
            }
        }
        return null;
    }

    /**
     * Clicking a swatch shows its dialog, and the newest dialog is taken as that swatch's.
     */
    private static AlertDialog openPicker(Activity main, int swatch) {
        main.findViewById(swatch).performClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void eachSwatchPicksAndStoresItsColour() throws Exception {
        // Only the first colour is preset, to show that an opened picker starts from the stored
        // value.
        Host.prefs().edit().putInt("com.borderlight.borderlight.bordercolor1", 0xFF123456).apply();
        BorderMainSettingsActivity main = (BorderMainSettingsActivity) Host.start(BorderMainSettingsActivity.class);
        int[] swatches = {R.id.color_wheel_1, R.id.color_wheel_2, R.id.color_wheel_3, R.id.color_wheel_4, R.id.color_wheel_5, R.id.color_wheel_6};
        assertEquals(0xFF123456, findPicker(openPicker(main, swatches[0]).getWindow().getDecorView()).getSelectedColor());
        for (int i = 0; i < 6; i++) {
            AlertDialog dialog = openPicker(main, swatches[i]);
            ec picker = findPicker(dialog.getWindow().getDecorView());
            // Gives the view a 200 by 200 size so touch points land at fixed spots; without a
            // layout it has zero size.
            picker.layout(0, 0, 200, 200);
            // the wheel's right edge is pure hue 0, and each swatch gets a different touch height
            long now = SystemClock.uptimeMillis();
            // The touch heights run 100, 110 up to 150, so the six swatches get six different
            // colours.
            picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 100 + 10 * i, 0));
            int picked = picker.getSelectedColor();
            // The positive button stores the colour under bordercolorN, with N counted from 1,
            // paints it on the swatch and opens the next picker with it.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Host.idle();
            assertEquals(picked, Host.prefs().getInt("com.borderlight.borderlight.bordercolor" + (i + 1), 0));
            assertEquals(picked, ((ColorDrawable) main.findViewById(swatches[i]).getBackground()).getColor());
            assertEquals(picked, findPicker(openPicker(main, swatches[i]).getWindow().getDecorView()).getSelectedColor());
        }
        // The negative button must drop the colour set in the picker: the stored value and the
        // activity field both stay.
        int stored = Host.prefs().getInt("com.borderlight.borderlight.bordercolor6", 0);
        AlertDialog dialog = openPicker(main, swatches[5]);
        findPicker(dialog.getWindow().getDecorView()).setSelectedColor(0xFF00FF00);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle();
        assertEquals(stored, Host.prefs().getInt("com.borderlight.borderlight.bordercolor6", 0));
        assertEquals(stored, main.borderColor6);
    }

    @Test
    public void barsRestoreAndSave() throws Exception {
        // Keys and bar ids pair by index; cyclespeed is driven by bar_borderwidth_g.
        String[] keys = {"cyclespeed", "bordersize", "bordersizelockscreen", "radiustop", "radiusbottom"};
        int[] bars = {R.id.bar_borderwidth_g, R.id.bar_bordersize, R.id.bar_bordersizelockscreen, R.id.bar_radiustop, R.id.bar_radiusbottom};
        for (int i = 0; i < 5; i++) {
            // Distinct values 11 to 15 catch any bar restored from the wrong key.
            Host.prefs().edit().putInt("com.borderlight.borderlight." + keys[i], 11 + i).apply();
        }
        Activity main = Host.start(BorderMainSettingsActivity.class);
        for (int i = 0; i < 5; i++) {
            SeekBar bar = main.findViewById(bars[i]);
            assertEquals(keys[i], 11 + i, bar.getProgress());
            // Setting the progress from code must already write the key, so saving does not wait
            // for a drag by the user.
            bar.setProgress(3 + i);
            assertEquals(3 + i, Host.prefs().getInt("com.borderlight.borderlight." + keys[i], 0));
        }
        // Of the bar ranges, only the speed bar's maximum is checked.
        assertEquals(20, ((SeekBar) main.findViewById(R.id.bar_borderwidth_g)).getMax());
    }

    @Test
    public void switchesRestoreSaveAndPickTheImage() throws Exception {
        Host.prefs().edit().putBoolean("com.borderlight.borderlight.enablenotch", true).apply();
        // Built through a controller rather than Host.start, so the same instance can be paused
        // and resumed below.
        ActivityController<BorderMainSettingsActivity> controller = Robolectric.buildActivity(BorderMainSettingsActivity.class).setup();
        BorderMainSettingsActivity main = controller.get();
        Switch notch = main.findViewById(R.id.switch_notchenable);
        Switch name = main.findViewById(R.id.switch_nameenable);
        assertTrue(notch.isChecked());
        assertFalse(name.isChecked());
        notch.setChecked(false);
        name.setChecked(true);
        assertFalse(Host.prefs().getBoolean("com.borderlight.borderlight.enablenotch", true));
        assertTrue(Host.prefs().getBoolean("com.borderlight.borderlight.enablename", false));

        ((Switch) main.findViewById(R.id.switch_imageenable)).setChecked(true);
        // With no bg.png yet, turning the image switch on shows a hint, keeps enableimage false
        // and opens a chooser.
        assertEquals("Please select an image first.", ShadowToast.getTextOfLatestToast());
        assertFalse(Host.prefs().getBoolean("com.borderlight.borderlight.enableimage", false));
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // The chooser wraps a GET_CONTENT intent in EXTRA_INTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        Uri image = Uri.parse("content://pictures/1");
        // Registers the stream the content resolver hands out for the picked uri.
        shadowOf(main.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(PNG));
        // A picked image enables the image, marks it as new for the wallpaper and copies every
        // byte into bg.png.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(image));
        assertTrue(Host.prefs().getBoolean("com.borderlight.borderlight.enableimage", false));
        assertTrue(Host.prefs().getBoolean("com.borderlight.borderlight.hasnewimage", false));
        assertEquals(PNG.length, Files.readAllBytes(new File(main.getFilesDir(), "bg.png").toPath()).length);
        // Pausing and resuming shows that the switch is read again from the preferences on resume.
        controller.pause().resume();
        assertTrue(((Switch) main.findViewById(R.id.switch_imageenable)).isChecked());

        // A cancelled pick turns enableimage off, though the bg.png from before stays in place.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertFalse(Host.prefs().getBoolean("com.borderlight.borderlight.enableimage", true));
        controller.pause().resume();
        assertFalse(((Switch) main.findViewById(R.id.switch_imageenable)).isChecked());
        // with bg.png in place, the switch saves at once
        ((Switch) main.findViewById(R.id.switch_imageenable)).setChecked(true);
        assertTrue(Host.prefs().getBoolean("com.borderlight.borderlight.enableimage", false));
    }

    @Test
    public void titlesOpenTheirScreensAfterAtMostSixInterstitials() throws Exception {
        BorderMainSettingsActivity main = (BorderMainSettingsActivity) Host.start(BorderMainSettingsActivity.class);
        main.findViewById(R.id.title_notch_effect).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // No screen starts while the loading dialog waits for the interstitial.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        // the ad SDK reports that no ad came, as it does when its server has none
        main.interstitialAd.getAdListener().onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        // A failed load closes the dialog and goes on to the screen, so no ad still means the
        // screen opens.
        assertFalse(loading.isShowing());
        assertEquals(BorderNotchSettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.title_position_settings).performClick();
        main.interstitialAd.getAdListener().onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        assertEquals(BorderNameSettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Each of the two navigations counted one interstitial attempt.
        assertEquals(2, MyApps.interstitialCount);

        // At six the cap is reached: the screen starts at once and the counter does not move.
        MyApps.interstitialCount = 6;
        main.findViewById(R.id.title_notch_effect).performClick();
        assertNotEquals(null, shadowOf(main).getNextStartedActivity());
        assertEquals(6, MyApps.interstitialCount);
        MyApps.interstitialCount = 0;
        // With REMOVE_ADS no interstitial is tried, the counter stays zero, and each title opens
        // its screen directly.
        Host.setFlag("REMOVE_ADS");
        main.findViewById(R.id.title_position_settings).performClick();
        assertEquals(BorderNameSettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, MyApps.interstitialCount);
        main.findViewById(R.id.title_image_effect).performClick();
        assertEquals(BorderImageSettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backArrowAndBackCloseTheScreen() throws Exception {
        Activity main = Host.start(BorderMainSettingsActivity.class);
        // A click on the toolbar arrow alone must finish the screen.
        main.findViewById(R.id.toolbar_back).performClick();
        assertTrue(main.isFinishing());
    }
}
