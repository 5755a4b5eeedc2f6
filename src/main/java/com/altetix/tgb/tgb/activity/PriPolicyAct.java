/*
 * Shows a web page in a WebView, picked by the "FromWhichPage" intent extra, with a loader over it
 * until content appears. "PRIVACY_POLICY" selects the terms page, and any other value selects the
 * interest-rates page. The client set last keeps every link inside the WebView. It hides the
 * loader when the first content becomes visible or when an error arrives, and sets loadFailed on
 * error.
 */
package com.altetix.tgb.tgb.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import unnamed.LoaderUtil;

public class PriPolicyAct extends AppCompatActivity {
    Context context;
    Boolean loadFailed = Boolean.FALSE;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(2131558799);
        this.context = this;
        LoaderUtil.showLoader(this);
        WebView webView = (WebView) findViewById(2131364723);
        webView.requestFocus();
        // The extra must be present; a null value throws at the first equalsIgnoreCase call.
        String page = getIntent().getStringExtra("FromWhichPage");
        page.equalsIgnoreCase("Privacypolicy");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        page.equalsIgnoreCase("FD_RD_PRIVACY_POLICY");
        String url;
        if (page.equalsIgnoreCase("PRIVACY_POLICY")) {
            url = "https://portal.example/online/acceptTermsAndCondition";
        } else {
            url = "https://bank.example/interest-rates";
        }
        Log.i("RR", "url**" + url);
        webView.loadUrl(url);
        // Replaces the plain client above; because it is set in the same main-thread pass as
        // loadUrl, it still receives the first page's callbacks.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
                // Hides the loader once the page's first content can be drawn. An error hides it
                // in onReceivedError.
                LoaderUtil.hideLoader();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap bitmap) {
                super.onPageStarted(view, url, bitmap);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(view, webResourceRequest, webResourceError);
                PriPolicyAct.this.loadFailed = Boolean.TRUE;
                LoaderUtil.hideLoader();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the URL here keeps links in this WebView instead of
                // handing them to another app.
                view.loadUrl(url);
                return true;
            }
        });
    }
}
