/*
 * Shows a block of HTML kept in the default shared preferences under "tmc_url" in a
 * JavaScript-enabled WebView, beneath a header with the welcome title and the logo.
 * attachBaseContext wraps the base context with LocaleHelper before the activity is created.
 * onCreate then inflates the layout and calls setupViews, which looks up the views in that layout.
 */
package com.altetix.tgb.tgb.disa.Activity.termsOfUse;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.altetix.tgb.tgb.R;

import unnamed.ActivityHelper;
import unnamed.LocaleHelper;

public class TermsOfUseActivity extends AppCompatActivity {
    private WebView webView;
    private TextView titleText;
    ImageView logoImage;

    SharedPreferences preferences;

    /**
     * initialize view controls
     */
    @SuppressLint({"SetJavaScriptEnabled", "UseCompatLoadingForDrawables"})
    private void setupViews() {
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        webView = findViewById(R.id.tmc_view);
        View headerLayout = findViewById(R.id.header);

        logoImage = (ImageView) headerLayout.findViewById(R.id.imgLogo);
        titleText = (TextView) headerLayout.findViewById(R.id.txtNotifyTypeTitle);
        titleText.setText(R.string.label_welcome_name);
        logoImage.setImageDrawable(getResources().getDrawable(R.drawable.logo));

        webView.getSettings().setJavaScriptEnabled(true);
        // The stored string is passed in as the page's markup rather than opened as an address, so
        // it must hold HTML; if the key is missing, a blank page is shown.
        webView.loadDataWithBaseURL("", preferences.getString("tmc_url", ""), "text/html", "UTF-8", "");
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrap(newBase));
        ActivityHelper.setup(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tmc);
        // This must come after setContentView, because the view lookups in setupViews search the
        // layout inflated just before.
        setupViews();
    }
}
