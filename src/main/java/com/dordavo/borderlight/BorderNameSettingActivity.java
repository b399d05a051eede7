/*
 * Settings screen for a displayed name: a text field, a size seek bar and a grid of fonts. Each
 * edit goes straight to the shared preferences file. Size is stored as ten times the bar's
 * progress, and the font as a 1-based index into the font_paths array. Choosing a font re-renders
 * the field in that typeface. A banner ad may load first, depending on connectivity and flags read
 * from FlagStore.
 */
package com.dordavo.borderlight;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import unnamed.ConsentHelper;
import unnamed.FlagStore;
import unnamed.FontAdapter;

public class BorderNameSettingActivity extends AppCompatActivity
{

    /**
     * Static reference to the latest created instance, passed to ConsentHelper.
     */
    public static Activity currentActivity;
    public AdView adView;
    public LinearLayout adContainer;
    public EditText nameEditText;
    public SeekBar sizeSeekBar;
    public GridView fontGrid;
    /**
     * Asset path of the current font, taken from FontAdapter.fontPaths in onCreate and again on
     * each grid click.
     */
    public String fontPath = "";
    /**
     * name and size hold only the values read in onCreate. The listeners write to prefs directly
     * and never update these fields.
     */
    public String name;
    public int size;
    public SharedPreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_border_name_setting);

        currentActivity=BorderNameSettingActivity.this;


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

        ((ImageView)findViewById(R.id.backarrow)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Must be set before the reads below. Mode 0 is Context.MODE_PRIVATE.
        this.prefs = getSharedPreferences("com.dordavo.borderlight", 0);
        this.nameEditText = (EditText) findViewById(R.id.name);
        this.sizeSeekBar = (SeekBar)findViewById(R.id.name_size);
        this.fontGrid = (GridView) findViewById(R.id.name_font_image_grid);

        // Defaults when nothing is stored: size 80, name "Border Light", font type 1, the first
        // path.
        this.size = this.prefs.getInt("com.borderlight.borderlight.namesize", 80);
        this.name = this.prefs.getString("com.borderlight.borderlight.name", "Border Light");
        int fontType = this.prefs.getInt("com.borderlight.borderlight.fonttype", 1);


        this.nameEditText.setText(this.name);
        // The bar counts in tens. A stored 80 shows as progress 8, and integer division also turns
        // a stored 85 into 8.
        this.sizeSeekBar.setProgress(this.size / 10);

        // The adapter's fontPaths array is indexed by grid position, so position and path stay
        // aligned.
        final FontAdapter fontAdapter = new FontAdapter(this, getResources().getStringArray(R.array.font_paths));

        this.fontGrid.setAdapter(fontAdapter);
        // The stored font is 1-based, as the grid's click listener below writes it.
        this.fontPath = fontAdapter.fontPaths[fontType - 1];
        // Loads the stored font from assets so the field previews it when the screen opens.
        this.nameEditText.setTypeface(Typeface.createFromAsset(getAssets(), this.fontPath));

        this.sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Stores progress times ten. For example, progress 12 saves 120.
                BorderNameSettingActivity.this.prefs.edit().putInt("com.borderlight.borderlight.namesize", progress * 10).apply();
            }

            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            public void onStopTrackingTouch(SeekBar seekBar)
            {

            }
        });
        this.nameEditText.addTextChangedListener(new TextWatcher()
        {
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Each change saves the whole current text. Clearing the field saves an empty
                // name, and the default in onCreate does not replace it because the key then
                // exists.
                BorderNameSettingActivity.this.prefs.edit().putString("com.borderlight.borderlight.name", s.toString()).apply();
            }

            public void afterTextChanged(Editable s)
            {

            }
        });
        this.fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Adds one to the 0-based position to keep the 1-based value that onCreate
                // subtracts from. For example, the third cell is position 2, which stores 3, and
                // the next launch reads fontPaths[2].
                BorderNameSettingActivity.this.prefs.edit().putInt("com.borderlight.borderlight.fonttype", position + 1).apply();
                BorderNameSettingActivity.this.fontPath = fontAdapter.fontPaths[position];
                // The text is read before the typeface changes and set back after it. With the
                // invalidate call, this makes the field redraw its current content in the new
                // font.
                Editable text = BorderNameSettingActivity.this.nameEditText.getText();
                BorderNameSettingActivity.this.nameEditText.setTypeface(Typeface.createFromAsset(BorderNameSettingActivity.this.getAssets(), BorderNameSettingActivity.this.fontPath));
                BorderNameSettingActivity.this.nameEditText.setText(text);
                BorderNameSettingActivity.this.nameEditText.invalidate();
            }
        });
    }

    /**
     * The child-count check keeps adMobView to one banner. SHOW_NON_PERSONALIZE_ADS selects a
     * request with the extras from createAdExtras.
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
     * "npa" set to "1" is the AdMob adapter extra for non-personalized ads.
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
