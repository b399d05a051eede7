/*
 * Settings screen with five seek bars for the notch: width, height, top radius, bottom radius and
 * bottom fullness. Each bar is bound by bindSeekBar, which restores its value from the shared
 * preferences file, 0 when unset, and stores every move at once. Back presses go to
 * BackPressHandler.handle. The delete_notch view only closes the screen. The ad check runs after
 * the controls are bound.
 */
package com.dordavo.borderlight;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import unnamed.ConsentHelper;
import unnamed.FlagStore;

public class BorderNotchSettingsActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate before the bindSeekBar calls, which read it.
     */
    public SharedPreferences prefs;
    /**
     * Static reference to the latest created instance, passed to ConsentHelper.
     */
    public static Activity currentActivity;
    public AdView adView;
    public LinearLayout adContainer;


    @Override
    public void onBackPressed() {
        // super is not called, so both the back arrow and the system back key go only to
        // BackPressHandler.handle().
        BackPressHandler.handle();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_border_notch_settings);
        currentActivity = BorderNotchSettingsActivity.this;

        ((ImageView)findViewById(R.id.backarrow)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Must come before the bindings below. Mode 0 is Context.MODE_PRIVATE.
        this.prefs = getSharedPreferences("com.dordavo.borderlight", 0);

        // Each key stores the raw progress of its bar, with no scaling.
        bindSeekBar(R.id.notch_width, "com.borderlight.borderlight.notchwidth");
        bindSeekBar(R.id.notch_height, "com.borderlight.borderlight.notchheight");
        bindSeekBar(R.id.notch_radius_top, "com.borderlight.borderlight.notchradiustop");
        bindSeekBar(R.id.notch_radius_bottom, "com.borderlight.borderlight.notchradiusbottom");
        bindSeekBar(R.id.notch_fullness_bottom, "com.borderlight.borderlight.notchfullnessbottom");


        ((TextView) findViewById(R.id.delete_notch)).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Only finishes the screen. The five stored notch values stay as they are.
                BorderNotchSettingsActivity.this.finish();
            }
        });

        // Offline or REMOVE_ADS means no ad. With EEA_USER set, an ad loads only if
        // ADS_CONSENT_SET is true, and otherwise consent is requested. Exceptions are printed and
        // ignored.
        if (isNetworkAvailable()) {
            try {
                if (!FlagStore.getInstance().getBoolean("REMOVE_ADS") && isNetworkAvailable()) {
                    if (FlagStore.getInstance().getBoolean("EEA_USER")) {
                        if (FlagStore.getInstance().getBoolean("ADS_CONSENT_SET")) {
                            loadAd();
                        } else {
                            ConsentHelper.requestConsent(this, currentActivity);
                        }
                    } else {
                        loadAd();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Progress is restored before the listener is attached, so restoring does not write back.
     * After that, every change is stored with apply.
     */
    public final void bindSeekBar(int seekbar_id, final String key)
    {
        SeekBar seekBar = (SeekBar)findViewById(seekbar_id);
        seekBar.setProgress(this.prefs.getInt(key, 0));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                BorderNotchSettingsActivity.this.prefs.edit().putInt(key, progress).apply();
            }

            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            public void onStopTrackingTouch(SeekBar seekBar)
            {

            }
        });
    }

    /**
     * The child-count check keeps adMobView to one banner. SHOW_NON_PERSONALIZE_ADS adds the
     * extras from createAdExtras to the request.
     */
    public void loadAd(){
        boolean nonPersonAdsEnable = FlagStore.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS");
        adContainer =  findViewById(R.id.adMobView);
        if (isNetworkAvailable() && adContainer.getChildCount() <= 0) {
            adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            if (nonPersonAdsEnable) {
                AdRequest.Builder builder = new AdRequest.Builder();
                builder.addNetworkExtrasBundle(AdMobAdapter.class, createAdExtras());
                AdRequest adRequest = builder.build();
                adContainer.addView(adView);
                adView.loadAd(adRequest);
            }
            else{
                AdRequest adRequest = new AdRequest.Builder().build();
                adContainer.addView(adView);
                adView.loadAd(adRequest);
            }
        }
    }

    /**
     * "npa" set to "1" asks the AdMob adapter for non-personalized ads.
     */
    public Bundle createAdExtras() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }

    /**
     * Returns true only for an active network that is connected or connecting. A null network or
     * any exception counts as offline.
     */
    public final boolean isNetworkAvailable() {
        boolean connected = false;
        try {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService("connectivity")).getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
                connected = true;
            }
        } catch (Exception ignored) {
            // treated as offline
        }
        return connected;
    }
}
