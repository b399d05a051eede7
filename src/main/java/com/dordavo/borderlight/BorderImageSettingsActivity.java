/*
 * Settings screen for a background image: the user picks an image, it is saved through ImageSaver,
 * and four seek bars set its transparency and desaturation for the locked and unlocked states.
 * Each seek bar writes its value to the shared preferences file as it moves. Picking starts a
 * chooser with request code 1, and onActivityResult handles only that code, saves the image and
 * sets the enable flag. Deleting removes bg.png from the files directory, clears the flag and
 * closes the screen. A banner ad may load first, depending on connectivity and flags read from
 * FlagStore.
 */
package com.dordavo.borderlight;

import android.app.Activity;
import android.content.Intent;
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

import java.io.File;
import java.io.IOException;

import unnamed.ConsentHelper;
import unnamed.FlagStore;
import unnamed.ImageSaver;

public class BorderImageSettingsActivity extends AppCompatActivity {

    /**
     * Set in onCreate before any seek bar is bound, because bindSeekBar and the listeners read it.
     */
    public SharedPreferences prefs;
    /**
     * Static reference to the latest created instance, set in onCreate and passed to
     * ConsentHelper.
     */
    public static Activity currentActivity;
    public AdView adView;
    public LinearLayout adContainer;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or missing data leaves the stored image and the flag unchanged.
        if(requestCode == 1 && resultCode == RESULT_OK && data != null)
        {
            try {
                (new ImageSaver()).saveImage(data.getData(), this);
                // Set only after saveImage returns without an IOException, so a failed save leaves
                // the flag as it was.
                this.prefs.edit().putBoolean("com.borderlight.borderlight.enableimage", true).apply();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back arrow, which calls this method, and the system back key
        // both go only to BackPressHandler.handle().
        BackPressHandler.handle();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_border_image_settings);

        currentActivity=BorderImageSettingsActivity.this;

        // No ad loads when offline or when REMOVE_ADS is set. With EEA_USER set, an ad loads only
        // if ADS_CONSENT_SET is true, and otherwise consent is requested. Any exception is printed
        // and the screen carries on without an ad.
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

        ((ImageView)findViewById(R.id.backarrow)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Mode 0 is Context.MODE_PRIVATE. This has to come before the bindSeekBar calls below.
        this.prefs = getSharedPreferences("com.dordavo.borderlight", 0);

        // Each call restores a bar from its key, 0 when unset, and stores every change under the
        // same key.
        bindSeekBar(R.id.image_transparency_locked, "com.borderlight.borderlight.imagevisibilitylocked");
        bindSeekBar(R.id.image_transparency_unlocked, "com.borderlight.borderlight.imagevisibilityunlocked");
        bindSeekBar(R.id.image_desaturation_locked, "com.borderlight.borderlight.imagedesaturationlocked");
        bindSeekBar(R.id.image_desaturation_unlocked, "com.borderlight.borderlight.imagedesaturationunlocked");

        ((TextView)findViewById(R.id.select_image)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // Request code 1 is the value onActivityResult checks for.
                BorderImageSettingsActivity.this.startActivityForResult(Intent.createChooser(intent,"Select image"), 1);
            }
        });

        ((TextView)findViewById(R.id.delete_image)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the stored image and turns it off, so the wallpaper stops drawing it.
                new File(getFilesDir(), "bg.png").delete();
                BorderImageSettingsActivity.this.prefs.edit().putBoolean("com.borderlight.borderlight.enableimage", false).apply();
                BorderImageSettingsActivity.this.finish();
            }
        });
    }

    /**
     * Progress is set before the listener is attached, so restoring the stored value does not
     * write it back. After that, each change is stored with apply, and the stored int follows the
     * bar.
     */
    public final void bindSeekBar(int seekbar_id, final String key) {
        SeekBar seekBar = (SeekBar)findViewById(seekbar_id);
        seekBar.setProgress(this.prefs.getInt(key, 0));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                BorderImageSettingsActivity.this.prefs.edit().putInt(key, progress).apply();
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
     * The child-count check keeps adMobView to a single banner if this runs again. With
     * SHOW_NON_PERSONALIZE_ADS set, the request carries the extras from createAdExtras. Otherwise
     * it is a plain request.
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
     * The AdMob adapter reads "npa" set to "1" as a request for non-personalized ads.
     */
    public Bundle createAdExtras() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }

    /**
     * Returns true only when an active network exists and is connected or connecting. A null
     * network or any exception counts as offline.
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
