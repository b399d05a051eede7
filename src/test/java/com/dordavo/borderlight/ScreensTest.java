/*
 * Opens each settings screen the way a user reaches it and checks that its controls show, and
 * write back, the values in shared preferences under "com.borderlight.borderlight." keys. fromMain
 * sets the REMOVE_ADS flag, clicks a title on the main screen and starts the activity that click
 * launched. storeBars seeds values that checkBars then expects to see on the seek bars, so seeding
 * has to come before a screen opens. The settings screen is reached by resolving the app's own
 * preferences intent, and its ad, privacy-policy and purchase paths are driven through the
 * activity's interstitialAd and consentForm fields.
 */
package com.dordavo.borderlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dordavo.borderlight.eu.Eu_Consent_PrivacyPolicy;
import com.google.android.gms.ads.AdRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;

import unnamed.FlagStore;

/** The screens reached from the main screen and the settings screen with its policy. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /** Opens the screen behind one of the main screen's titles, with ads removed so that no interstitial comes first. */
    private static Activity fromMain(int title) throws Exception {
        Host.setFlag("REMOVE_ADS");
        Activity main = Host.start(BorderMainSettingsActivity.class);
        main.findViewById(title).performClick();
        // The click only asks for the next activity; startNext takes that request from main and
        // actually launches it.
        return Host.startNext(main);
    }

    /**
     * Bar i must show 20 + i, as seeded by storeBars; the third key, for example, shows 22. The
     * bar is then moved to 40 + i, and the saved value is expected at once, with no leaving of the
     * screen. Both arrays must list bars and keys in the same order.
     */
    private static void checkBars(Activity screen, int[] bars, String[] keys) {
        for (int i = 0; i < bars.length; i++) {
            SeekBar bar = screen.findViewById(bars[i]);
            assertEquals(keys[i], 20 + i, bar.getProgress());
            bar.setProgress(40 + i);
            assertEquals(40 + i, Host.prefs().getInt("com.borderlight.borderlight." + keys[i], 0));
        }
    }

    private static void storeBars(String[] keys) {
        for (int i = 0; i < keys.length; i++) {
            // Key i gets 20 + i, the value checkBars expects; the screens read these when they are
            // created.
            Host.prefs().edit().putInt("com.borderlight.borderlight." + keys[i], 20 + i).apply();
        }
    }

    @Test
    public void imageScreenSavesBarsPicksAndDeletesTheImage() throws Exception {
        // Key order matches the order of bar ids passed to checkBars.
        String[] keys = {"imagevisibilitylocked", "imagevisibilityunlocked", "imagedesaturationlocked", "imagedesaturationunlocked"};
        storeBars(keys);
        Activity screen = fromMain(R.id.title_image_effect);
        checkBars(screen, new int[]{R.id.image_transparency_locked, R.id.image_transparency_unlocked,
                R.id.image_desaturation_locked, R.id.image_desaturation_unlocked}, keys);
        screen.findViewById(R.id.select_image).performClick();
        // Picking an image starts a chooser, which the test answers with a content URI whose
        // registered stream returns the PNG bytes.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Uri image = Uri.parse("content://pictures/2");
        shadowOf(screen.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(MainScreenTest.PNG));
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(image));
        // The picked image is copied byte for byte to bg.png in the files directory, and the image
        // flag is turned on.
        assertTrue(new File(screen.getFilesDir(), "bg.png").length() == MainScreenTest.PNG.length);
        assertTrue(Host.prefs().getBoolean("com.borderlight.borderlight.enableimage", false));
        // Deleting removes the file, clears the flag and closes the screen.
        screen.findViewById(R.id.delete_image).performClick();
        assertFalse(new File(screen.getFilesDir(), "bg.png").exists());
        assertFalse(Host.prefs().getBoolean("com.borderlight.borderlight.enableimage", true));
        assertTrue(screen.isFinishing());
        // A freshly started image screen also closes from its back arrow.
        Activity again = Host.start(BorderImageSettingsActivity.class);
        again.findViewById(R.id.backarrow).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void nameScreenSavesNameSizeAndFont() throws Exception {
        // A stored size of 80 shows as progress 8, and progress 12 saves 120, so the bar works in
        // tenths of the stored value.
        Host.prefs().edit().putString("com.borderlight.borderlight.name", "Neon")
                .putInt("com.borderlight.borderlight.namesize", 80).apply();
        Activity screen = fromMain(R.id.title_position_settings);
        EditText name = screen.findViewById(R.id.name);
        SeekBar size = screen.findViewById(R.id.name_size);
        assertEquals("Neon", name.getText().toString());
        assertEquals(8, size.getProgress());
        // The name is saved on each edit.
        name.append("!");
        assertEquals("Neon!", Host.prefs().getString("com.borderlight.borderlight.name", ""));
        size.setProgress(12);
        assertEquals(120, Host.prefs().getInt("com.borderlight.borderlight.namesize", 0));
        GridView fonts = screen.findViewById(R.id.name_font_image_grid);
        assertEquals(12, fonts.getAdapter().getCount());
        // Clicking position 2 stores font type 3, so stored font numbers run one above grid
        // positions; the click also sets the name field's typeface to that font and keeps its
        // text.
        fonts.performItemClick(fonts.getAdapter().getView(2, null, fonts), 2, 2);
        assertEquals(3, Host.prefs().getInt("com.borderlight.borderlight.fonttype", 0));
        assertEquals("abaddon.TTF", shadowOf(name.getTypeface()).getFontDescription().getFamilyName());
        assertEquals("Neon!", name.getText().toString());
    }

    @Test
    public void notchScreenSavesBarsAndCloses() throws Exception {
        String[] keys = {"notchwidth", "notchheight", "notchradiustop", "notchradiusbottom", "notchfullnessbottom"};
        storeBars(keys);
        Activity screen = fromMain(R.id.title_notch_effect);
        checkBars(screen, new int[]{R.id.notch_width, R.id.notch_height, R.id.notch_radius_top,
                R.id.notch_radius_bottom, R.id.notch_fullness_bottom}, keys);
        screen.findViewById(R.id.delete_notch).performClick();
        assertTrue(screen.isFinishing());
        Activity again = Host.start(BorderNotchSettingsActivity.class);
        again.findViewById(R.id.backarrow).performClick();
        assertTrue(again.isFinishing());
    }

    private static SettingActivity openSettings() throws Exception {
        // Resolving through the package manager opens whichever of the app's activities the
        // manifest registers for the preferences action.
        Intent intent = new Intent(Intent.ACTION_APPLICATION_PREFERENCES).setPackage(Host.context().getPackageName());
        return (SettingActivity) Host.start(intent.setComponent(intent.resolveActivity(Host.context().getPackageManager())));
    }

    @Test
    public void settingsScreenRowsPolicyAndBack() throws Exception {
        SettingActivity settings = openSettings();
        // Without the EEA flags the consent row stays hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.second_Row_Container).getVisibility());
        // A loading dialog is shown while the interstitial loads, and a no-fill failure must
        // dismiss it.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        settings.interstitialAd.getAdListener().onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        assertTrue(shadowOf(loading).hasBeenDismissed());
        assertFalse(loading.isShowing());
        assertEquals(1, ((ViewGroup) settings.findViewById(R.id.linearLayout_gdpr)).getChildCount());

        settings.findViewById(R.id.first_Row_Container).performClick();
        // The first row opens the privacy policy screen, whose content root holds a scroll view
        // with the policy text as its first child.
        Activity policy = Host.startNext(settings);
        assertEquals(Eu_Consent_PrivacyPolicy.class, policy.getClass());
        ViewGroup scroll = (ViewGroup) ((ViewGroup) policy.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(policy.getString(R.string.privacy_policy), ((TextView) scroll.getChildAt(0)).getText().toString());
        settings.findViewById(R.id.back_img).performClick();
        assertTrue(settings.isFinishing());

        // With both flags set before the screen is reopened, the consent row becomes visible, and
        // clicking it shows an alert dialog.
        Host.setFlag("EEA_USER");
        Host.setFlag("ADS_CONSENT_SET");
        settings = openSettings();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.second_Row_Container).getVisibility());
        settings.findViewById(R.id.second_Row_Container).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void removeAdsStaysUnpaidUntilThePurchaseIsReported() throws Exception {
        // Clicking the third row and running queued work must not grant REMOVE_ADS; the flag is
        // expected only after reportPurchase for "remove_ads". After that, the notch screen's ad
        // container stays empty.
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.third_Row_Container).performClick();
        Host.idle();
        assertFalse(FlagStore.getInstance().getBoolean("REMOVE_ADS"));
        settings.consentForm.reportPurchase("remove_ads");
        assertTrue(FlagStore.getInstance().getBoolean("REMOVE_ADS"));
        Activity notch = Host.start(BorderNotchSettingsActivity.class);
        assertEquals(0, ((ViewGroup) notch.findViewById(R.id.adMobView)).getChildCount());
    }
}
