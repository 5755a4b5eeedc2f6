/*
 * Contact screen that fills support mail and contact fields from encrypted bank settings kept in
 * preferences. Each encrypted value (the logo URL, the powered-by text and the bank config JSON)
 * is decrypted with a key built from the stored seed and a digest of the device key. Nested try
 * blocks let a failing decryption or parse skip only its own part. onClick finishes the screen
 * when the back layout is tapped.
 */
package com.altetix.tgb.tgb.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import org.json.JSONObject;

import unnamed.AppUtil;
import unnamed.CryptoHelper;
import unnamed.NetworkUtil;
import unnamed.PrefsStore;
import unnamed.ThemeHelper;

public class ContactUs extends Activity implements View.OnClickListener {
    private TextView contactUsText;
    private Context context;
    private RelativeLayout ivCallLayoutBack;
    private ImageView ivHomeLogo;
    private AppUtil loginSession;
    private String logoUrl;
    private NetworkUtil networkChecking;
    private CoordinatorLayout rlMain;
    private RelativeLayout rlMainTitle;
    private String secondaryColor;
    private TextView supportEmailText;
    private TextView supportMailText;
    private String poweredByText;
    private TextView textViewPoweredBy;
    private String themecolor;
    private TextView titleText;
    private ThemeHelper themeHelper;

    @Override
    public void onClick(View view) {
        // The activity is registered only on the back layout, so any other id is ignored.
        if (view.getId() != 2131362608) {
            return;
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // If anything in this block throws, the rest of it is skipped. The back listener and
        // footer styling further down are still set.
        try {
            super.onCreate(bundle);
            setContentView(2131558435);
            this.context = this;
            this.loginSession = new AppUtil();
            this.themeHelper = new ThemeHelper();
            this.networkChecking = new NetworkUtil();
            this.secondaryColor = PrefsStore.getSecondaryColor(this.context);
            this.themecolor = PrefsStore.getThemeColor(this.context);
            this.supportMailText = (TextView) findViewById(2131364403);
            this.rlMain = (CoordinatorLayout) findViewById(2131362191);
            this.rlMainTitle = (RelativeLayout) findViewById(2131363314);
            this.ivCallLayoutBack = (RelativeLayout) findViewById(2131362608);
            this.supportEmailText = (TextView) findViewById(2131362934);
            this.contactUsText = (TextView) findViewById(2131362935);
            this.titleText = (TextView) findViewById(2131364108);
            this.ivHomeLogo = (ImageView) findViewById(2131362636);
            ImageView ivHomeLogo1 = (ImageView) findViewById(2131362155);
            this.textViewPoweredBy = (TextView) findViewById(2131363906);
            ImageView ivBankLogo = (ImageView) findViewById(2131362657);
            this.titleText.setText(getString(2131886488));
            CryptoHelper cryptoHelper = new CryptoHelper();
            try {
                // Logo and powered-by share this try, so a logo decryption failure also leaves the
                // powered-by text as the layout set it.
                this.logoUrl = cryptoHelper.decrypt(PrefsStore.getEncryptedLogoUrl(this.context), CryptoHelper.buildKey(PrefsStore.getEncryptionSeed(this.context), AppUtil.digest(AppUtil.getDeviceKey(this.context))));
                this.themeHelper.loadImage(this.logoUrl, this.ivHomeLogo, this.context, ivHomeLogo1);
                this.poweredByText = cryptoHelper.decrypt(PrefsStore.getEncryptedPoweredBy(this.context), CryptoHelper.buildKey(PrefsStore.getEncryptionSeed(this.context), AppUtil.digest(AppUtil.getDeviceKey(this.context))));
                this.textViewPoweredBy.setText(this.poweredByText);
            } catch (Exception unused) {
            }
            this.loginSession.applyStatusBarColor(this.context, this.themecolor);
            // themecolor must parse as a colour; a bad value throws to the outer catch, which
            // skips the bank config block below.
            this.rlMainTitle.setBackgroundColor(Color.parseColor(this.themecolor));
            String encryptedConfig = PrefsStore.getEncryptedBankConfig(this.context);
            try {
                // The decrypted text must be a JSON object holding a "bankURLs" object; otherwise
                // the JSONException is caught and both mail fields and the contact field keep
                // their layout text.
                JSONObject bankUrls = new JSONObject(cryptoHelper.decrypt(encryptedConfig, CryptoHelper.buildKey(PrefsStore.getEncryptionSeed(this.context), AppUtil.digest(AppUtil.getDeviceKey(this.context))))).getJSONObject("bankURLs");
                if (bankUrls.has("supportMailId")) {
                    // A comma-separated value holds two addresses; a single one fills both fields
                    String supportMailId = bankUrls.optString("supportMailId");
                    if (supportMailId.contains(",")) {
                        // A value ending in a comma, such as "a@x,", leaves the second field empty.
                        // Text after a second comma is dropped.
                        this.supportMailText.setText(supportMailId.split(",")[0]);
                        this.supportEmailText.setText(supportMailId.split(",", -1)[1]);
                    } else {
                        this.supportMailText.setText(supportMailId);
                        this.supportEmailText.setText(supportMailId);
                    }
                }
                if (bankUrls.has("contactUs")) {
                    String contactUs = bankUrls.optString("contactUs");
                    if (contactUs.contains(",")) {
                        // Only the text before the first comma is shown, so "111,222" displays
                        // "111"; a value of only commas throws here and the catch leaves the field
                        // as it was.
                        this.contactUsText.setText(contactUs.split(",")[0]);
                    } else {
                        this.contactUsText.setText(contactUs);
                    }
                }
            } catch (Exception unused) {
            }
        } catch (Exception unused) {
        }
        try {
            // This needs the views looked up in the first block. If that block failed before the
            // lookups, the null field throws here and this catch skips the footer styling as well.
            this.ivCallLayoutBack.setOnClickListener(this);
            this.loginSession.styleFooterText(this.context, this.textViewPoweredBy);
            this.textViewPoweredBy.setTextColor(Color.parseColor(this.themecolor));
        } catch (Exception unused) {
        }
    }
}
