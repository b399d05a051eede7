/*
 * Checks, on every settings screen, that the banner container holds an ad view only when ads are
 * allowed. The first test walks the flags in order: with network and no flags each screen shows
 * one AdView, SHOW_NON_PERSONALIZE_ADS keeps the banner but puts npa=1 into the request,
 * REMOVE_ADS empties every container, and so does a missing network once REMOVE_ADS is cleared.
 * The second sets EEA_USER, expects a consent dialog in place of an ad, then answers it both ways
 * and reads the stored flags.
 */
package com.dordavo.borderlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.FlagStore;

/** Each screen's banner and its gating on the network, REMOVE_ADS and the EEA consent. */
@RunWith(RobolectricTestRunner.class)
public class AdGatingTest {
    /**
     * All five screens; adContainer and the name of the reload method are picked per type from
     * this list.
     */
    private static final Class<?>[] SCREENS = {BorderMainSettingsActivity.class, BorderImageSettingsActivity.class,
            BorderNameSettingActivity.class, BorderNotchSettingsActivity.class, SettingActivity.class};

    private static LinearLayout adContainer(Activity screen) {
        // The main screen and SettingActivity keep their banner in layouts of their own; the other
        // three share adMobView.
        int id = screen instanceof BorderMainSettingsActivity ? R.id.ad_linear_layout
                : screen instanceof SettingActivity ? R.id.linearLayout_gdpr : R.id.adMobView;
        return screen.findViewById(id);
    }

    private static Activity open(Class<?> screen) throws Exception {
        return Host.start(screen.asSubclass(Activity.class));
    }

    @Test
    public void bannerFollowsNetworkAndFlags() throws Exception {
        for (Class<?> type : SCREENS) {
            Activity screen = open(type);
            assertEquals(type.getSimpleName(), 1, adContainer(screen).getChildCount());
            assertTrue(adContainer(screen).getChildAt(0) instanceof AdView);
            // A second load must replace the banner, not add one: the child count stays one. Main
            // and SettingActivity name the method loadBannerAd, the others loadAd.
            type.getMethod(screen instanceof BorderMainSettingsActivity || screen instanceof SettingActivity
                    ? "loadBannerAd" : "loadAd").invoke(screen);
            assertEquals(1, adContainer(screen).getChildCount());
        }
        // With no flags the request carries no AdMob extras, so the ad is not marked
        // non-personalised.
        assertNull(((SettingActivity) open(SettingActivity.class)).adRequest.getNetworkExtrasBundle(AdMobAdapter.class));
        Host.setFlag("SHOW_NON_PERSONALIZE_ADS");
        for (Class<?> type : SCREENS) {
            assertEquals(1, adContainer(open(type)).getChildCount());
        }
        assertEquals("1", ((SettingActivity) open(SettingActivity.class)).adRequest.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        Host.setFlag("REMOVE_ADS");
        for (Class<?> type : SCREENS) {
            assertEquals(0, adContainer(open(type)).getChildCount());
        }
        // REMOVE_ADS is cleared before the network is dropped, so the last loop shows that the
        // missing network alone hides the banner.
        FlagStore.getInstance().setBoolean("REMOVE_ADS", false);
        shadowOf(Host.context().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        for (Class<?> type : SCREENS) {
            assertEquals(0, adContainer(open(type)).getChildCount());
        }
    }

    @Test
    public void eeaUserIsAskedForConsentInsteadOfAnAd() throws Exception {
        Host.setFlag("EEA_USER");
        for (Class<?> type : SCREENS) {
            // Reset so that getLatestDialog returns this screen's dialog, not one left by the
            // screen before.
            ShadowDialog.reset();
            Activity screen = open(type);
            assertEquals(0, adContainer(screen).getChildCount());
            Dialog consent = ShadowDialog.getLatestDialog();
            assertTrue(type.getSimpleName(), consent instanceof AlertDialog && consent.isShowing());
        }
        assertFalse(FlagStore.getInstance().getBoolean("ADS_CONSENT_SET"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Lets the work posted by the click finish on the main looper before the flags are read.
        Host.idle();
        assertTrue(FlagStore.getInstance().getBoolean("ADS_CONSENT_SET"));
        assertTrue(FlagStore.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS"));

        // Once consent is recorded, a screen shows its banner again, and the negative answer
        // carries npa=1 into the request.
        assertEquals(1, adContainer(open(BorderNotchSettingsActivity.class)).getChildCount());
        assertEquals("1", ((SettingActivity) open(SettingActivity.class)).adRequest.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        // Clearing only ADS_CONSENT_SET makes the next screen ask again; the positive answer then
        // stores SHOW_NON_PERSONALIZE_ADS as false.
        FlagStore.getInstance().setBoolean("ADS_CONSENT_SET", false);
        open(BorderMainSettingsActivity.class);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertTrue(FlagStore.getInstance().getBoolean("ADS_CONSENT_SET"));
        assertFalse(FlagStore.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS"));
    }
}
