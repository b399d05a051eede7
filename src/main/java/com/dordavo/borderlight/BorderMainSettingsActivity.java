/*
 * Lets the user edit how the border light looks and behaves: six border colors, five slider values
 * and three switches. Most of these are written to the "com.dordavo.borderlight" preferences as
 * soon as they change. onCreate reads the stored values into fields and views and then attaches
 * listeners that write back. The preferences file is therefore the shared state between this
 * screen, the settings screens it opens, and the clipboard export and import actions. Two menu
 * entries may first show an interstitial ad; pendingAdTarget records which screen to open once
 * that ad closes or fails to load. A successful clipboard import restarts the activity so the
 * views show the new values.
 */
package com.dordavo.borderlight;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

import unnamed.AlertController;
import unnamed.ConsentHelper;
import unnamed.FlagStore;
import unnamed.ImageSaver;
import unnamed.SettingsImporter;
import unnamed.ec;
import unnamed.gc;
import unnamed.hc;
import unnamed.ic;
import unnamed.r;

public class BorderMainSettingsActivity extends AppCompatActivity {
    /**
     * Class names that importSettings lets its object stream resolve. Any other class makes
     * resolveClass throw InvalidClassException, so the import returns false. Number must be listed
     * because reading an Integer, Float or Long also resolves the descriptor of its superclass.
     */
    private static final Set<String> IMPORTABLE_SETTING_CLASSES = new HashSet<>(Arrays.asList(
            "java.util.HashMap",
            "java.util.LinkedHashMap",
            "java.util.HashSet",
            "java.util.LinkedHashSet",
            "java.lang.String",
            "java.lang.Boolean",
            "java.lang.Number",
            "java.lang.Integer",
            "java.lang.Float",
            "java.lang.Long"));
    /**
     * Set to this activity in onCreate and passed to ConsentHelper.requestConsent next to this.
     */
    public static Activity currentActivity;
    public AdRequest adRequest;
    /**
     * Which screen to open after an interstitial: 1 opens notch settings and 2 opens name
     * settings. The two title click handlers set it before showInterstitialAd, and the ad
     * listener's onAdClosed and onAdFailedToLoad read it. With any other value, including the
     * initial 0, nothing opens.
     */
    public int pendingAdTarget = 0;
    public InterstitialAd interstitialAd;
    /**
     * Shown while the interstitial loads. The ad listener dismisses it on load, on close and on
     * failure.
     */
    public ProgressDialog progressDialog;
    public SharedPreferences settings;
    /**
     * Each swatch's background shows the matching borderColor field, and tapping a swatch opens
     * the dialog for that color.
     */
    public ImageView colorSwatch1;
    public ImageView colorSwatch2;
    public ImageView colorSwatch3;
    public ImageView colorSwatch4;
    public ImageView colorSwatch5;
    public ImageView colorSwatch6;
    public LinearLayout adContainer;
    public AdView bannerAdView;
    /**
     * In-memory copies of the six bordercolor preferences. Each copy seeds its swatch's dialog and
     * is updated in the same hc callback that writes the preference.
     */
    public int borderColor1;
    public int borderColor2;
    public int borderColor3;
    public int borderColor4;
    public int borderColor5;
    public int borderColor6;

    /**
     * Adds one smart banner to ad_linear_layout and loads it, but only when the network is up and
     * the container has no children. Because of that check, calling this again does not stack a
     * second banner. When SHOW_NON_PERSONALIZE_ADS is set, the request carries the npa bundle from
     * createAdRequestBundle.
     */
    public void loadBannerAd() {
        final AdRequest adRequest;
        boolean nonPersonalized = FlagStore.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS");
        this.adContainer = (LinearLayout) findViewById(R.id.ad_linear_layout);
        if (isNetworkAvailable() && this.adContainer.getChildCount() <= 0) {
            this.bannerAdView = new AdView(this);
            this.bannerAdView.setAdSize(AdSize.SMART_BANNER);
            this.bannerAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
            if (nonPersonalized) {
                AdRequest.Builder builder = new AdRequest.Builder();
                builder.addNetworkExtrasBundle(AdMobAdapter.class, createAdRequestBundle());
                adRequest = builder.build();
            } else {
                adRequest = new AdRequest.Builder().build();
            }
            this.adContainer.addView(this.bannerAdView);
            this.bannerAdView.loadAd(adRequest);
        }
    }

    /**
     * Extras bundle with "npa" set to "1", the AdMob network extra that asks for non-personalized
     * ads.
     */
    public Bundle createAdRequestBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("npa", "1");
        return bundle;
    }

    /**
     * Builds the screen: it loads preferences into fields and views, may start the banner, and
     * then wires one listener per control. Sliders and switches receive their stored value before
     * their listener is attached, so filling in the views does not write the same values back.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_border_main_setting);
        currentActivity = this;
        ((ImageView) findViewById(R.id.toolbar_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BorderMainSettingsActivity.this.onBackPressed();
            }
        });
        // Mode 0 is MODE_PRIVATE. The export handler and importSettings open the same file name,
        // so all three work on one store.
        this.settings = getSharedPreferences("com.dordavo.borderlight", 0);
        // Each default applies only when its key has never been written. The values are color ints
        // that go straight to setBackgroundColor.
        this.borderColor1 = this.settings.getInt("com.borderlight.borderlight.bordercolor1", -16776961);
        this.borderColor2 = this.settings.getInt("com.borderlight.borderlight.bordercolor2", -65536);
        this.borderColor3 = this.settings.getInt("com.borderlight.borderlight.bordercolor3", -16711936);
        this.borderColor4 = this.settings.getInt("com.borderlight.borderlight.bordercolor4", Color.parseColor("#FF00FF"));
        this.borderColor5 = this.settings.getInt("com.borderlight.borderlight.bordercolor5", Color.parseColor("#000080"));
        this.borderColor6 = this.settings.getInt("com.borderlight.borderlight.bordercolor6", Color.parseColor("#FFFF00"));
        this.colorSwatch1 = (ImageView) findViewById(R.id.color_wheel_1);
        this.colorSwatch2 = (ImageView) findViewById(R.id.color_wheel_2);
        this.colorSwatch3 = (ImageView) findViewById(R.id.color_wheel_3);
        this.colorSwatch4 = (ImageView) findViewById(R.id.color_wheel_4);
        this.colorSwatch5 = (ImageView) findViewById(R.id.color_wheel_5);
        this.colorSwatch6 = (ImageView) findViewById(R.id.color_wheel_6);
        this.colorSwatch1.setBackgroundColor(this.borderColor1);
        this.colorSwatch2.setBackgroundColor(this.borderColor2);
        this.colorSwatch3.setBackgroundColor(this.borderColor3);
        this.colorSwatch4.setBackgroundColor(this.borderColor4);
        this.colorSwatch5.setBackgroundColor(this.borderColor5);
        this.colorSwatch6.setBackgroundColor(this.borderColor6);
        // When REMOVE_ADS is set, no ad is loaded. EEA users get the banner only after
        // ADS_CONSENT_SET; until then ConsentHelper.requestConsent is called instead. Other users
        // get the banner at once. Any exception is printed and the rest of onCreate still runs.
        if (isNetworkAvailable()) {
            try {
                if (!FlagStore.getInstance().getBoolean("REMOVE_ADS") && isNetworkAvailable()) {
                    if (FlagStore.getInstance().getBoolean("EEA_USER")) {
                        if (FlagStore.getInstance().getBoolean("ADS_CONSENT_SET")) {
                            loadBannerAd();
                        } else {
                            ConsentHelper.requestConsent(this, currentActivity);
                        }
                    } else {
                        loadBannerAd();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The six swatch handlers differ only in the color field, swatch and bordercolorN key they
        // use, so a change to one must be repeated in all six. Each tap creates a new ic seeded
        // with the swatch's current color.
        this.colorSwatch1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ic colorPickerDialogBuilder = new ic(BorderMainSettingsActivity.this);
                colorPickerDialogBuilder.a.a.f = "Choose color";
                // Seeding from borderColor1 rather than the preference works because the hc
                // callback below updates both together.
                colorPickerDialogBuilder.a(BorderMainSettingsActivity.this.borderColor1);
                colorPickerDialogBuilder.a(ec.c.FLOWER);
                colorPickerDialogBuilder.c.setDensity(12);
                // This gc callback is empty; storing happens only in the hc callback.
                gc colorSelectedListener = new gc() {
                    @Override
                    public void a(int selectedColor) {
                    }
                };
                colorPickerDialogBuilder.c.a(colorSelectedListener);
                // Writes the chosen color to the preference, the swatch and borderColor1 in one
                // step, so the next tap starts from the value just chosen. apply() queues the
                // write to disk without blocking the UI thread.
                hc onColorChangedListener = new hc() {
                    @Override
                    public void a(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        BorderMainSettingsActivity.this.settings.edit().putInt("com.borderlight.borderlight.bordercolor1", selectedColor).apply();
                        BorderMainSettingsActivity.this.colorSwatch1.setBackgroundColor(selectedColor);
                        BorderMainSettingsActivity.this.borderColor1 = selectedColor;
                    }
                };
                r.a builder = colorPickerDialogBuilder.a;
                ic.a listener = new ic.a(colorPickerDialogBuilder, onColorChangedListener);
                AlertController.b params = builder.a;
                params.i = "ok";
                params.k = listener;
                // The cancel handler does nothing, so the stored color, the swatch and the field
                // all keep their old values.
                DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                };
                AlertController.b params2 = colorPickerDialogBuilder.a.a;
                params2.l = "cancel";
                params2.n = cancelListener;
                colorPickerDialogBuilder.a().show();
            }
        });
        // Same steps as the first swatch, using borderColor2, colorSwatch2 and the bordercolor2
        // key.
        this.colorSwatch2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ic colorPickerDialogBuilder = new ic(BorderMainSettingsActivity.this);
                colorPickerDialogBuilder.a.a.f = "Choose color";
                colorPickerDialogBuilder.a(BorderMainSettingsActivity.this.borderColor2);
                colorPickerDialogBuilder.a(ec.c.FLOWER);
                colorPickerDialogBuilder.c.setDensity(12);
                gc colorSelectedListener = new gc() {
                    @Override
                    public void a(int selectedColor) {
                    }
                };
                colorPickerDialogBuilder.c.a(colorSelectedListener);
                hc onColorChangedListener = new hc() {
                    @Override
                    public void a(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        BorderMainSettingsActivity.this.settings.edit().putInt("com.borderlight.borderlight.bordercolor2", selectedColor).apply();
                        BorderMainSettingsActivity.this.colorSwatch2.setBackgroundColor(selectedColor);
                        BorderMainSettingsActivity.this.borderColor2 = selectedColor;
                    }
                };
                r.a builder = colorPickerDialogBuilder.a;
                ic.a listener = new ic.a(colorPickerDialogBuilder, onColorChangedListener);
                AlertController.b params = builder.a;
                params.i = "ok";
                params.k = listener;
                DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                };
                AlertController.b params2 = colorPickerDialogBuilder.a.a;
                params2.l = "cancel";
                params2.n = cancelListener;
                colorPickerDialogBuilder.a().show();
            }
        });
        // Same steps as the first swatch, using borderColor3, colorSwatch3 and the bordercolor3
        // key.
        this.colorSwatch3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ic colorPickerDialogBuilder = new ic(BorderMainSettingsActivity.this);
                colorPickerDialogBuilder.a.a.f = "Choose color";
                colorPickerDialogBuilder.a(BorderMainSettingsActivity.this.borderColor3);
                colorPickerDialogBuilder.a(ec.c.FLOWER);
                colorPickerDialogBuilder.c.setDensity(12);
                gc colorSelectedListener = new gc() {
                    @Override
                    public void a(int selectedColor) {
                    }
                };
                colorPickerDialogBuilder.c.a(colorSelectedListener);
                hc onColorChangedListener = new hc() {
                    @Override
                    public void a(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        BorderMainSettingsActivity.this.settings.edit().putInt("com.borderlight.borderlight.bordercolor3", selectedColor).apply();
                        BorderMainSettingsActivity.this.colorSwatch3.setBackgroundColor(selectedColor);
                        BorderMainSettingsActivity.this.borderColor3 = selectedColor;
                    }
                };
                r.a builder = colorPickerDialogBuilder.a;
                ic.a listener = new ic.a(colorPickerDialogBuilder, onColorChangedListener);
                AlertController.b params = builder.a;
                params.i = "ok";
                params.k = listener;
                DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                };
                AlertController.b params2 = colorPickerDialogBuilder.a.a;
                params2.l = "cancel";
                params2.n = cancelListener;
                colorPickerDialogBuilder.a().show();
            }
        });
        // Same steps as the first swatch, using borderColor4, colorSwatch4 and the bordercolor4
        // key.
        this.colorSwatch4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ic colorPickerDialogBuilder = new ic(BorderMainSettingsActivity.this);
                colorPickerDialogBuilder.a.a.f = "Choose color";
                colorPickerDialogBuilder.a(BorderMainSettingsActivity.this.borderColor4);
                colorPickerDialogBuilder.a(ec.c.FLOWER);
                colorPickerDialogBuilder.c.setDensity(12);
                gc colorSelectedListener = new gc() {
                    @Override
                    public void a(int selectedColor) {
                    }
                };
                colorPickerDialogBuilder.c.a(colorSelectedListener);
                hc onColorChangedListener = new hc() {
                    @Override
                    public void a(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        BorderMainSettingsActivity.this.settings.edit().putInt("com.borderlight.borderlight.bordercolor4", selectedColor).apply();
                        BorderMainSettingsActivity.this.colorSwatch4.setBackgroundColor(selectedColor);
                        BorderMainSettingsActivity.this.borderColor4 = selectedColor;
                    }
                };
                r.a builder = colorPickerDialogBuilder.a;
                ic.a listener = new ic.a(colorPickerDialogBuilder, onColorChangedListener);
                AlertController.b params = builder.a;
                params.i = "ok";
                params.k = listener;
                DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                };
                AlertController.b params2 = colorPickerDialogBuilder.a.a;
                params2.l = "cancel";
                params2.n = cancelListener;
                colorPickerDialogBuilder.a().show();
            }
        });
        // Same steps as the first swatch, using borderColor5, colorSwatch5 and the bordercolor5
        // key.
        this.colorSwatch5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ic colorPickerDialogBuilder = new ic(BorderMainSettingsActivity.this);
                colorPickerDialogBuilder.a.a.f = "Choose color";
                colorPickerDialogBuilder.a(BorderMainSettingsActivity.this.borderColor5);
                colorPickerDialogBuilder.a(ec.c.FLOWER);
                colorPickerDialogBuilder.c.setDensity(12);
                gc colorSelectedListener = new gc() {
                    @Override
                    public void a(int selectedColor) {
                    }
                };
                colorPickerDialogBuilder.c.a(colorSelectedListener);
                hc onColorChangedListener = new hc() {
                    @Override
                    public void a(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        BorderMainSettingsActivity.this.settings.edit().putInt("com.borderlight.borderlight.bordercolor5", selectedColor).apply();
                        BorderMainSettingsActivity.this.colorSwatch5.setBackgroundColor(selectedColor);
                        BorderMainSettingsActivity.this.borderColor5 = selectedColor;
                    }
                };
                r.a builder = colorPickerDialogBuilder.a;
                ic.a listener = new ic.a(colorPickerDialogBuilder, onColorChangedListener);
                AlertController.b params = builder.a;
                params.i = "ok";
                params.k = listener;
                DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                };
                AlertController.b params2 = colorPickerDialogBuilder.a.a;
                params2.l = "cancel";
                params2.n = cancelListener;
                colorPickerDialogBuilder.a().show();
            }
        });
        // Same steps as the first swatch, using borderColor6, colorSwatch6 and the bordercolor6
        // key.
        this.colorSwatch6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ic colorPickerDialogBuilder = new ic(BorderMainSettingsActivity.this);
                colorPickerDialogBuilder.a.a.f = "Choose color";
                colorPickerDialogBuilder.a(BorderMainSettingsActivity.this.borderColor6);
                colorPickerDialogBuilder.a(ec.c.FLOWER);
                colorPickerDialogBuilder.c.setDensity(12);
                gc colorSelectedListener = new gc() {
                    @Override
                    public void a(int selectedColor) {
                    }
                };
                colorPickerDialogBuilder.c.a(colorSelectedListener);
                hc onColorChangedListener = new hc() {
                    @Override
                    public void a(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        BorderMainSettingsActivity.this.settings.edit().putInt("com.borderlight.borderlight.bordercolor6", selectedColor).apply();
                        BorderMainSettingsActivity.this.colorSwatch6.setBackgroundColor(selectedColor);
                        BorderMainSettingsActivity.this.borderColor6 = selectedColor;
                    }
                };
                r.a builder = colorPickerDialogBuilder.a;
                ic.a listener = new ic.a(colorPickerDialogBuilder, onColorChangedListener);
                AlertController.b params = builder.a;
                params.i = "ok";
                params.k = listener;
                DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                };
                AlertController.b params2 = colorPickerDialogBuilder.a.a;
                params2.l = "cancel";
                params2.n = cancelListener;
                colorPickerDialogBuilder.a().show();
            }
        });
        // The view bar_borderwidth_g is bound to the cyclespeed key. Each slider stores its raw
        // progress under the key passed here.
        bindSeekBar(R.id.bar_borderwidth_g, "com.borderlight.borderlight.cyclespeed");
        bindSeekBar(R.id.bar_bordersize, "com.borderlight.borderlight.bordersize");
        bindSeekBar(R.id.bar_bordersizelockscreen, "com.borderlight.borderlight.bordersizelockscreen");
        bindSeekBar(R.id.bar_radiusbottom, "com.borderlight.borderlight.radiusbottom");
        bindSeekBar(R.id.bar_radiustop, "com.borderlight.borderlight.radiustop");
        // The notch and name switches store their checked state directly, and both default to off
        // when unset.
        Switch notchSwitch = (Switch) findViewById(R.id.switch_notchenable);
        Switch nameSwitch = (Switch) findViewById(R.id.switch_nameenable);
        notchSwitch.setChecked(this.settings.getBoolean("com.borderlight.borderlight.enablenotch", false));
        notchSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                BorderMainSettingsActivity.this.settings.edit().putBoolean("com.borderlight.borderlight.enablenotch", isChecked).apply();
            }
        });
        nameSwitch.setChecked(this.settings.getBoolean("com.borderlight.borderlight.enablename", false));
        nameSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                BorderMainSettingsActivity.this.settings.edit().putBoolean("com.borderlight.borderlight.enablename", isChecked).apply();
            }
        });
        // The image switch writes only when it is turned off, or when it is turned on and bg.png
        // already exists. Turning it on without that file launches an image chooser and leaves the
        // preference unchanged. onActivityResult then sets the preference, and onResume moves the
        // switch to match it.
        Switch imageSwitch = (Switch) findViewById(R.id.switch_imageenable);
        imageSwitch.setChecked(this.settings.getBoolean("com.borderlight.borderlight.enableimage", false));
        imageSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                if (isChecked) {
                    // getFilesDir is the app's internal files directory, and the check looks for
                    // bg.png directly inside it.
                    String filesDir = String.valueOf(BorderMainSettingsActivity.this.getFilesDir());
                    String separator = File.separator;
                    // Without a stored background image, ask the user to pick one first
                    if (!new File(filesDir + separator + "bg.png").exists()) {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction("android.intent.action.GET_CONTENT");
                        // Request code 1 is the only code onActivityResult treats as a possible
                        // success.
                        BorderMainSettingsActivity.this.startActivityForResult(Intent.createChooser(intent, "Select image"), 1);
                        Toast.makeText(BorderMainSettingsActivity.this, "Please select an image first.", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                // Reached when the switch is turned off, or turned on while bg.png already exists.
                BorderMainSettingsActivity.this.settings.edit().putBoolean("com.borderlight.borderlight.enableimage", isChecked).apply();
            }
        });
        ((TextView) findViewById(R.id.title_notch_effect)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before any ad is shown, so the ad listener knows to open notch settings when
                // the ad ends.
                BorderMainSettingsActivity.this.pendingAdTarget = 1;
                if (!FlagStore.getInstance().getBoolean("REMOVE_ADS")) {
                    if (ConsentHelper.canShowAds(BorderMainSettingsActivity.this)) {
                        // MyApps.interstitialCount is static and shared with the position settings
                        // handler, so one limit covers both entries. While the count is 0 to 5, an
                        // ad is shown and the count goes up by one; from 6 on, the screen opens
                        // directly. Example: five notch visits plus one position visit use up all
                        // six ads.
                        int count = MyApps.interstitialCount;
                        // Only the first few visits are preceded by an interstitial
                        if (count < 6) {
                            MyApps.interstitialCount = count + 1;
                            BorderMainSettingsActivity.this.showInterstitialAd();
                        } else {
                            // The screen opens without an ad when the limit is reached, when
                            // ConsentHelper.canShowAds returns false, or when REMOVE_ADS is set.
                            BorderMainSettingsActivity.this.openNotchSettings();
                        }
                    } else {
                        BorderMainSettingsActivity.this.openNotchSettings();
                    }
                } else {
                    BorderMainSettingsActivity.this.openNotchSettings();
                }
            }
        });
        ((TextView) findViewById(R.id.title_image_effect)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Image settings opens at once, with no ad and no pendingAdTarget step.
                Activity activity = BorderMainSettingsActivity.this;
                activity.startActivity(new Intent(activity, BorderImageSettingsActivity.class));
            }
        });
        ((TextView) findViewById(R.id.title_position_settings)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flow as the notch title, but target 2 leads to openNameSettings. The view
                // title_position_settings therefore opens the name settings screen.
                BorderMainSettingsActivity.this.pendingAdTarget = 2;
                if (!FlagStore.getInstance().getBoolean("REMOVE_ADS")) {
                    if (ConsentHelper.canShowAds(BorderMainSettingsActivity.this)) {
                        int count = MyApps.interstitialCount;
                        if (count < 6) {
                            count++;
                            MyApps.interstitialCount = count;
                            BorderMainSettingsActivity.this.showInterstitialAd();
                        } else {
                            BorderMainSettingsActivity.this.openNameSettings();
                        }
                    } else {
                        BorderMainSettingsActivity.this.openNameSettings();
                    }
                } else {
                    BorderMainSettingsActivity.this.openNameSettings();
                }
            }
        });
        ((TextView) findViewById(R.id.export_settings)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the fifteen keys listed below are exported: thirteen ints and two booleans.
                // The six bordercolor keys, radiusbottom and enablename are not among them.
                Context context = BorderMainSettingsActivity.this;
                Set<String> booleanKeys = new HashSet<>();
                Set<String> intKeys = new HashSet<>();
                SharedPreferences preferences = context.getSharedPreferences("com.dordavo.borderlight", 0);
                intKeys.add("com.borderlight.borderlight.bordersize");
                intKeys.add("com.borderlight.borderlight.bordersizelockscreen");
                intKeys.add("com.borderlight.borderlight.cyclespeed");
                intKeys.add("com.borderlight.borderlight.imagedesaturationlocked");
                intKeys.add("com.borderlight.borderlight.imagedesaturationunlocked");
                intKeys.add("com.borderlight.borderlight.imagevisibilitylocked");
                intKeys.add("com.borderlight.borderlight.imagevisibilityunlocked");
                intKeys.add("com.borderlight.borderlight.notchfullnessbottom");
                intKeys.add("com.borderlight.borderlight.notchwidth");
                intKeys.add("com.borderlight.borderlight.notchheight");
                intKeys.add("com.borderlight.borderlight.notchradiusbottom");
                intKeys.add("com.borderlight.borderlight.notchradiustop");
                intKeys.add("com.borderlight.borderlight.radiustop");
                booleanKeys.add("com.borderlight.borderlight.enablenotch");
                booleanKeys.add("com.borderlight.borderlight.enableimage");
                // Settings are written as key:value pairs joined by '_', then gzipped and Base64 encoded
                StringBuilder builder = new StringBuilder();
                // first suppresses the '_' before the first pair. Pairs come out in HashSet
                // iteration order, not the order they were added. A missing int key exports as 0.
                boolean first = true;
                for (String key : intKeys) {
                    if (!first) {
                        builder.append('_');
                    }
                    // The replace target does not occur in any of these keys, so each pair keeps
                    // its full key. Example: "com.borderlight.borderlight.bordersize:40".
                    builder.append(key.replace("com.edgescreen.borderlightlwp", "") + ":"
                            + Integer.toString(preferences.getInt(key, 0)));
                    first = false;
                }
                // Boolean pairs always get a leading '_'. This is correct because the int set is
                // never empty, so an int pair always comes first. Values become "1" or "0", for
                // example "_com.borderlight.borderlight.enablenotch:1".
                for (String key : booleanKeys) {
                    builder.append('_');
                    builder.append(key.replace("com.edgescreen.borderlightlwp", "") + ":"
                            + (preferences.getBoolean(key, false) ? "1" : "0"));
                }
                String plain = builder.toString();
                String exported;
                try {
                    // plain.length() only sets the starting buffer size. The GZIP stream must be
                    // closed before toByteArray so the compressed data and trailer are flushed;
                    // reading the bytes earlier would give a truncated stream.
                    ByteArrayOutputStream byteStream = new ByteArrayOutputStream(plain.length());
                    GZIPOutputStream gzipStream = new GZIPOutputStream(byteStream);
                    gzipStream.write(plain.getBytes());
                    gzipStream.close();
                    byte[] compressed = byteStream.toByteArray();
                    byteStream.close();
                    // NO_WRAP keeps the Base64 text on one line. The surrounding brackets are what
                    // the import handler checks before passing text to SettingsImporter.
                    exported = "[" + new String(Base64.encode(compressed, Base64.NO_WRAP)) + "]";
                } catch (IOException e) {
                    e.printStackTrace();
                    exported = null;
                }
                // exported is null only when compression threw an exception, which leads to the
                // failure toast.
                if (exported != null) {
                    ((ClipboardManager) BorderMainSettingsActivity.this.getSystemService("clipboard"))
                            .setPrimaryClip(ClipData.newPlainText("Borderlight settings", exported));
                    Toast.makeText(BorderMainSettingsActivity.this, "Settings copied to clipboard!", Toast.LENGTH_LONG).show();
                    return;
                }
                Toast.makeText(BorderMainSettingsActivity.this, "Failed to export settings!", Toast.LENGTH_LONG).show();
            }
        });
        ((TextView) findViewById(R.id.import_settings)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // A missing clip, an empty clip or an item with no text throws here, and the
                    // catch below shows the failure toast.
                    String clipText = ((ClipboardManager) BorderMainSettingsActivity.this.getSystemService("clipboard"))
                            .getPrimaryClip().getItemAt(0).getText().toString();
                    // Two formats are accepted. The "BORDERLIGHT_SET" prefix followed by Base64 of
                    // a serialized Map goes to importSettings, and substring(15) drops exactly
                    // that 15-character prefix. Bracketed text, like the export output, goes to
                    // SettingsImporter.
                    if (clipText.startsWith("BORDERLIGHT_SET")) {
                        if (BorderMainSettingsActivity.this.importSettings(clipText.substring(15))) {
                            Toast.makeText(BorderMainSettingsActivity.this,
                                    "Settings successfully imported from clipboard", Toast.LENGTH_LONG).show();
                            // Finishing and restarting with the same intent rebuilds the screen,
                            // so onCreate reads the imported values into the views.
                            Intent intent = BorderMainSettingsActivity.this.getIntent();
                            BorderMainSettingsActivity.this.finish();
                            BorderMainSettingsActivity.this.startActivity(intent);
                            return;
                        }
                        Toast.makeText(BorderMainSettingsActivity.this, "Failed to import settings!", Toast.LENGTH_LONG).show();
                    } else if (clipText.startsWith("[") && clipText.endsWith("]")) {
                        // SettingsImporter receives the full clip text, brackets included.
                        if (new SettingsImporter(BorderMainSettingsActivity.this).importSettings(clipText)) {
                            Toast.makeText(BorderMainSettingsActivity.this,
                                    "Settings successfully imported from clipboard", Toast.LENGTH_LONG).show();
                            Intent intent = BorderMainSettingsActivity.this.getIntent();
                            BorderMainSettingsActivity.this.finish();
                            BorderMainSettingsActivity.this.startActivity(intent);
                        } else {
                            Toast.makeText(BorderMainSettingsActivity.this, "Failed to import settings!", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(BorderMainSettingsActivity.this,
                                "Clipboard does not contain Borderlight settings!", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(BorderMainSettingsActivity.this, "Failed to import settings!", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Sets the slider to its stored value, or 0 if absent, and only then attaches the listener, so
     * this initial setProgress is not written back. Every later change is saved, including
     * programmatic ones, because fromUser is not checked. A drag calls apply() on every step.
     */
    public final void bindSeekBar(int seekBarId, final String key) {
        final SeekBar seekBar = (SeekBar) findViewById(seekBarId);
        seekBar.setProgress(this.settings.getInt(key, 0));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar2, int progress, boolean fromUser) {
                BorderMainSettingsActivity.this.settings.edit().putInt(key, progress).apply();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar2) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar2) {
            }
        });
    }

    /**
     * Opens notch settings with no transition animation. It is called from the notch title
     * directly or from the ad listener.
     */
    public final void openNotchSettings() {
        startActivity(new Intent(this, BorderNotchSettingsActivity.class));
        overridePendingTransition(0, 0);
    }

    /**
     * Opens name settings with no transition animation. It is called from the position title
     * directly or from the ad listener.
     */
    public final void openNameSettings() {
        startActivity(new Intent(this, BorderNameSettingActivity.class));
        overridePendingTransition(0, 0);
    }

    /**
     * Resyncs the image switch with the preference, which onActivityResult may have changed while
     * the chooser was open. If this unchecks the switch, its listener writes false, which matches
     * the preference.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((Switch) findViewById(R.id.switch_imageenable)).setChecked(this.settings.getBoolean("com.borderlight.borderlight.enableimage", false));
    }

    /**
     * The image is saved through ImageSaver and enableimage turned on only for request code 1 with
     * RESULT_OK and non-null data. Any other result, including a cancelled chooser or a save that
     * throws IOException, turns enableimage off. Android calls this before onResume, which then
     * updates the switch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (intent != null) {
                try {
                    new ImageSaver().saveImage(intent.getData(), this);
                    this.settings.edit().putBoolean("com.borderlight.borderlight.enableimage", true).apply();
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    this.settings.edit().putBoolean("com.borderlight.borderlight.enableimage", false).apply();
                    return;
                }
            }
            this.settings.edit().putBoolean("com.borderlight.borderlight.enableimage", false).apply();
            return;
        }
        this.settings.edit().putBoolean("com.borderlight.borderlight.enableimage", false).apply();
    }

    /**
     * Both the system back action and the toolbar arrow reach BackPressHandler.handle().
     * super.onBackPressed is not called here.
     */
    @Override
    public void onBackPressed() {
        BackPressHandler.handle();
    }

    /**
     * Shows a progress dialog, builds a request (non-personalized when SHOW_NON_PERSONALIZE_ADS is
     * set) and loads a new interstitial on each call. The listener then drives what happens next:
     * it shows the ad when it loads, and opens the pendingAdTarget screen when the ad closes or
     * fails.
     */
    public final void showInterstitialAd() {
        // This npa bundle is attached to the request only when SHOW_NON_PERSONALIZE_ADS is set.
        Bundle bundle = new Bundle();
        bundle.putString("npa", "1");
        ProgressDialog progressDialog = new ProgressDialog(this);
        this.progressDialog = progressDialog;
        progressDialog.setMessage("Ads Loading..please wait..");
        this.progressDialog.show();
        if (FlagStore.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")) {
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addNetworkExtrasBundle(AdMobAdapter.class, bundle);
            this.adRequest = builder.build();
        } else {
            this.adRequest = new AdRequest.Builder().build();
        }
        InterstitialAd interstitialAd = new InterstitialAd(this);
        this.interstitialAd = interstitialAd;
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        this.interstitialAd.loadAd(this.adRequest);
        this.interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The dialog is dismissed before the isLoaded check. If isLoaded returns false, no
                // ad is shown and this callback opens no screen.
                BorderMainSettingsActivity.this.progressDialog.dismiss();
                if (BorderMainSettingsActivity.this.interstitialAd.isLoaded()) {
                    BorderMainSettingsActivity.this.interstitialAd.show();
                }
            }

            @Override
            public void onAdClosed() {
                BorderMainSettingsActivity.this.progressDialog.dismiss();
                // Target 1 opens notch settings, target 2 opens name settings, and any other value
                // opens nothing.
                int i = BorderMainSettingsActivity.this.pendingAdTarget;
                if (i != 1) {
                    if (i == 2) {
                        BorderMainSettingsActivity.this.openNameSettings();
                        return;
                    }
                    return;
                }
                BorderMainSettingsActivity.this.openNotchSettings();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The failure path matches onAdClosed, so the user still reaches the screen they
                // tapped when no ad can load.
                BorderMainSettingsActivity.this.progressDialog.dismiss();
                int i2 = BorderMainSettingsActivity.this.pendingAdTarget;
                if (i2 != 1) {
                    if (i2 == 2) {
                        BorderMainSettingsActivity.this.openNameSettings();
                        return;
                    }
                    return;
                }
                BorderMainSettingsActivity.this.openNotchSettings();
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdOpened() {
            }
        });
    }

    /**
     * getActiveNetworkInfo returns null when there is no active network. The resulting
     * NullPointerException, like any other exception here, is caught and reported as false.
     */
    public final boolean isNetworkAvailable() {
        try {
            return ((ConnectivityManager) getSystemService("connectivity")).getActiveNetworkInfo()
                    .isConnectedOrConnecting();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reads a Base64 string holding a serialized Map of setting values, checks every value's type
     * and stores the values in the app's preferences. It returns true only if the whole map is read
     * and every value is a Boolean, String, Integer, Float, Long or Set; then the values are stored.
     * Any failure returns false instead of throwing, and stores nothing.
     */
    public boolean importSettings(String settingString) {
        // Declared outside the try so both catch blocks can close whatever was opened.
        ObjectInputStream input = null;
        ByteArrayInputStream buffer = null;
        // Edits collect in this editor and reach the store only through apply() after the loop. An
        // import that fails partway therefore writes nothing.
        SharedPreferences.Editor editor = getSharedPreferences("com.dordavo.borderlight", 0).edit();
        try {
            try {
                // Flag 0 is Base64.DEFAULT. Malformed Base64 throws IllegalArgumentException,
                // which the outer Throwable catch turns into false.
                buffer = new ByteArrayInputStream(Base64.decode(settingString, 0));
                // resolveClass runs for each class descriptor in the stream, including superclass
                // descriptors. A class outside IMPORTABLE_SETTING_CLASSES stops the read with
                // InvalidClassException, which the IOException catch turns into false.
                input = new ObjectInputStream(buffer) {
                    @Override
                    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                        if (!IMPORTABLE_SETTING_CLASSES.contains(desc.getName())) {
                            throw new InvalidClassException(desc.getName(), "Unexpected class in settings");
                        }
                        return super.resolveClass(desc);
                    }
                };
                // If the top object is not a Map, a ClassCastException is thrown here and caught
                // by the outer block. The streams are closed right after the read because the
                // whole map is already in memory.
                Map<String, ?> entries = (Map) input.readObject();
                try {
                    input.close();
                } catch (IOException ex) {
                }
                try {
                    buffer.close();
                } catch (IOException ex2) {
                }
                // Key order follows the map read from the stream. The first value of an unlisted
                // type ends the walk, before anything is applied.
                for (Map.Entry<String, ?> entry : entries.entrySet()) {
                    // Example: a map of "com.borderlight.borderlight.bordersize" to 40 and
                    // "com.borderlight.borderlight.enablenotch" to true results in one putInt and
                    // one putBoolean. Keys are cast to String, so a key of another type throws
                    // ClassCastException and the import returns false.
                    if (entry.getValue() instanceof Boolean) {
                        editor.putBoolean((String) entry.getKey(), ((Boolean) entry.getValue()).booleanValue());
                    } else if (entry.getValue() instanceof String) {
                        editor.putString((String) entry.getKey(), (String) entry.getValue());
                    } else if (entry.getValue() instanceof Integer) {
                        editor.putInt((String) entry.getKey(), ((Integer) entry.getValue()).intValue());
                    } else if (entry.getValue() instanceof Float) {
                        editor.putFloat((String) entry.getKey(), ((Float) entry.getValue()).floatValue());
                    } else if (entry.getValue() instanceof Long) {
                        editor.putLong((String) entry.getKey(), ((Long) entry.getValue()).longValue());
                    } else if (entry.getValue() instanceof Set) {
                        // The Set is cast unchecked to the Set of String that putStringSet takes.
                        editor.putStringSet((String) entry.getKey(), (Set) entry.getValue());
                    } else {
                        // A nested map used as a value, for example, reaches this branch. The
                        // exception is caught by the outer block and the method returns false.
                        throw new IllegalArgumentException("Type " + entry.getValue().getClass().getName() + " is unknown");
                    }
                }
                editor.apply();
                return true;
            } catch (IOException | ClassNotFoundException e) {
                // Whitelist rejections, truncated or corrupt streams, and classes that cannot be
                // found all end here. Close errors are ignored because the result is already
                // false.
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException ex3) {
                    }
                }
                if (buffer != null) {
                    try {
                        buffer.close();
                    } catch (IOException ex4) {
                    }
                }
                return false;
            }
        } catch (Throwable th) {
            // Catches everything else, including the IllegalArgumentException above,
            // ClassCastException and malformed Base64. The streams may already be closed after a
            // successful read; closing them again is harmless, and any error from it is ignored.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ex5) {
                }
            }
            if (buffer != null) {
                try {
                    buffer.close();
                } catch (IOException ex6) {
                }
            }
            return false;
        }
    }
}
