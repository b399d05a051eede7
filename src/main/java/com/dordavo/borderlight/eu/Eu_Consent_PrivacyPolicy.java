package com.dordavo.borderlight.eu;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dordavo.borderlight.R;

/**
 * Shows the privacy policy text, opened from the settings screen's first row.
 */
public class Eu_Consent_PrivacyPolicy extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
    }
}
