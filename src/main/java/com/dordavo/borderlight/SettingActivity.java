/*
 * Settings screen that inflates its layout, loads a banner and an interstitial ad when the network
 * is up and flags allow it, and attaches click listeners to the back image and three option rows.
 * The flags REMOVE_ADS, EEA_USER, ADS_CONSENT_SET and SHOW_NON_PERSONALIZE_ADS come from the
 * FlagStore singleton. EEA_USER also decides whether the second row and its divider are shown.
 * When the non-personalised flag is set, both ad requests carry the npa extra.
 */
package com.dordavo.borderlight;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dordavo.borderlight.eu.Eu_Consent_PrivacyPolicy;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import unnamed.FlagStore;
import unnamed.ImageClickListener;
import unnamed.ConsentListener;
import unnamed.FirstRowClickListener;
import unnamed.SecondRowClickListener;
import unnamed.ThirdRowClickListener;
import unnamed.ConsentHelper;
import unnamed.BillingHelper;

public class SettingActivity extends AppCompatActivity{

    /**
     * Set in onCreate and passed to ConsentHelper.requestConsent as the activity to act on.
     */
    public Activity activity = null;
    /**
     * Copied from the EEA_USER flag in onCreate; it only controls the second row's visibility.
     */
    public boolean eeaUser = false;

    //ads
    public LinearLayout adContainer;
    public AdView adView;
    public AdRequest adRequest;

    /**
     * Replaced with a new instance on each call of showInterstitialAd.
     */
    public InterstitialAd interstitialAd;

    public RelativeLayout adContainerTop;
    //Consents
    public RelativeLayout firstRowContainer,secondRowContainer,thirdRowContainer;
    public View firstDiv,secondDiv;

    /**
     * Stays null if onCreate throws before the helper is built; onActivityResult checks for that.
     */
    public BillingHelper consentForm;

    /**
     * Static entry that opens the privacy policy screen through startPrivacyPolicy.
     */
    public static void launchPrivacyPolicy(SettingActivity settingActivity) {
        settingActivity.startPrivacyPolicy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Any exception during setup is printed and swallowed, leaving the screen with whatever
        // was set up before it.
        try {
            setContentView(R.layout.activity_setting);
            activity = this;
            ImageView showAppDetails = findViewById(R.id.back_img);
            // Ads are attempted only when a network is connected or connecting; ad failures never
            // stop the rest of setup.
            if (isNetworkAvailable()) {
                try {
                    loadAdsIfAllowed();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            showAppDetails.setOnClickListener(new ImageClickListener(this));



            String base64Key = "YOUR_LICENSE_KEY";
            consentForm = new BillingHelper(this, base64Key);
            consentForm.a(new ConsentListener(this));


            TextView firstOption = findViewById(R.id.first_option_txt);
            TextView secondOption = findViewById(R.id.second_option_txt);
            TextView thirdOption = findViewById(R.id.third_option_txt);

            firstRowContainer = findViewById(R.id.first_Row_Container);
            secondRowContainer = findViewById(R.id.second_Row_Container);
            thirdRowContainer = findViewById(R.id.third_Row_Container);

            firstDiv = findViewById(R.id.first_diver);
            secondDiv = findViewById(R.id.second_diver);


            // The second option row and its divider are shown only when this flag is true.
            eeaUser = FlagStore.getInstance().getBoolean("EEA_USER");

            if(!eeaUser){
                secondRowContainer.setVisibility(View.GONE);
                secondDiv.setVisibility(View.GONE);
            }else {
                secondRowContainer.setVisibility(View.VISIBLE);
                secondDiv.setVisibility(View.VISIBLE);
            }


            firstRowContainer.setOnClickListener(new FirstRowClickListener(this));
            secondRowContainer.setOnClickListener(new SecondRowClickListener(this));
            thirdRowContainer.setOnClickListener(new ThirdRowClickListener(this));

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // consentForm stays null when onCreate failed before assigning it. Only a result that
        // billing does not handle goes on to the parent.
        if (consentForm != null && consentForm.a(requestCode, resultCode, data))
            return;

        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * load ads if ads not removed from services and allow ads if it is eea user and gdpr consent set*/
    //region AD LOAD
    public final void loadAdsIfAllowed() {
        // Nothing loads when REMOVE_ADS is set or the network is down. EEA users without recorded
        // consent get the consent request instead of ads; everyone else gets the banner and
        // interstitial at once.
        if (!FlagStore.getInstance().getBoolean("REMOVE_ADS") && isNetworkAvailable()) {
            if (FlagStore.getInstance().getBoolean("EEA_USER")) {
                if (FlagStore.getInstance().getBoolean("ADS_CONSENT_SET")) {
                    loadBannerAd();
                    showInterstitialAd(this);
                } else ConsentHelper.requestConsent(this,activity);

            } else {
                loadBannerAd();
                showInterstitialAd(this);
            }
        }
    }

    public final void startPrivacyPolicy() {
        // Opens the privacy policy screen as a new activity on top of this one.
        Intent intent1 = new Intent(this, Eu_Consent_PrivacyPolicy.class);
        startActivity(intent1);
    }

    public void loadBannerAd() {
        boolean showNonPersonalizedAds =
                FlagStore.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS");

        // The container is looked up on each call, so this works whichever path requests the
        // banner.
        adContainer = (LinearLayout) findViewById(R.id.linearLayout_gdpr);
        // A child already in the container means a banner was added earlier, so repeated calls
        // never add a second one.
        if (!isNetworkAvailable() || adContainer.getChildCount() > 0) {
            // Return here if the network is not available or the banner is already added
            return;
        }else {
            adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");

            // Both branches add the view before loading; only the request differs.
            if (showNonPersonalizedAds) {
                // Configure the ad request for non-personalized ads
                AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
                Bundle extras = createAdRequestExtras();
                adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                AdRequest adRequest = adRequestBuilder.build();
                adContainer.addView(adView);
                adView.loadAd(adRequest);

            } else {
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                adContainer.addView(adView);
                adView.loadAd(adRequest);
            }
        }
    }


    public Bundle createAdRequestExtras() {
        Bundle extras = new Bundle();
        // Set "npa" to 1 to request non-personalized ads
        extras.putString("npa", "1");
        return extras;
    }


    /**
     * getActiveNetworkInfo returns null when there is no network, and the resulting exception is
     * caught as no network.
     */
    public final boolean isNetworkAvailable() {
        try {
            ConnectivityManager connectivitymanager = (ConnectivityManager)getSystemService("connectivity");
            boolean flag = connectivitymanager.getActiveNetworkInfo().isConnectedOrConnecting();
            return flag;
        }  catch(Exception exception) {
            return false;
        }
    }


    public void showInterstitialAd(Context context){
        // A loader dialog covers the screen while the interstitial loads.
        Dialog dialog = new Dialog(context);
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.ad_loader);

            // Back cannot dismiss the loader, but a touch outside it can.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            // The size is set after show so the dialog wraps its content.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);

        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean showNonPersonalizedAdsInter =
                FlagStore.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS");

        if (showNonPersonalizedAdsInter) {
            // Configure the ad request for non-personalized ads
            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            Bundle extras = createAdRequestExtras();
            adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            adRequest = adRequestBuilder.build();
        }else {
            adRequest = new AdRequest.Builder()
                    .build();
        }
        // The dialog is closed in onAdClosed, onAdFailedToLoad and onAdLoaded, so a load that
        // neither succeeds nor fails leaves it up until it is touched outside.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                try {
                    dialog.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                try {
                    // A failed load only removes the loader; no retry is made.
                    dialog.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLoaded() {
                dialog.cancel();
                interstitialAd.show();
                if (interstitialAd.isLoaded()){
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdLeftApplication() {

            }
        });

    }

    //endregion

}
