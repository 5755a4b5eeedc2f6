/*
 * Shows the privacy policy. It fills the shared title bar with the app name and logo, then renders
 * the HTML held in a string resource inside a WebView.
 */
package com.altetix.tgb.tgb.disa.Activity.privacyPolicy;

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
import unnamed.BaseContextWrapper;

public class PrivacyPolicyActivity extends AppCompatActivity {
    private WebView policyWebView;
    SharedPreferences prefs;
    String bankName;
    private TextView titleView;
    ImageView logoView;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(BaseContextWrapper.wrap(newBase));
        ActivityHelper.onAttachBaseContext(this);
    }

    @SuppressLint({"SetJavaScriptEnabled", "UseCompatLoadingForDrawables"})
    private void loadPolicyPage() {
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        bankName = prefs.getString("bank_name", "");

        policyWebView = findViewById(R.id.privacy_policy_webview);

        View includedView = findViewById(R.id.title_bar);
        logoView = includedView.findViewById(R.id.logo_view);
        titleView = includedView.findViewById(R.id.title_textview);

        // JavaScript is switched on before the content loads, so any script inside the policy HTML
        // runs.
        policyWebView.getSettings().setJavaScriptEnabled(true);
        titleView.setText(R.string.app_name);
        logoView.setImageDrawable(getResources().getDrawable(R.drawable.logo));
        String policyText = getResources().getString(R.string.content_privacy_policy);

        // The markup comes from the string resource, not from a network fetch. Both URL arguments
        // are null, so no base URL or history URL is set for the page.
        policyWebView.loadDataWithBaseURL(null, policyText, "text/html", "utf-8", null);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_policy_activity);
        // loadPolicyPage needs the layout set first, because it looks up the WebView and the title
        // bar by id.
        loadPolicyPage();
    }
}
