/*
 * Hosts the positive pay screen: a themed header with bank branding above a PpayFragment placed in
 * fragmentContainer. onCreate decrypts the stored bank code and header title with a key derived
 * from the stored secret and a hash of the device id, and the bank code picks the bank name and
 * logo. A three-minute inactivity timer runs on a Handler, and every user interaction restarts it.
 * When the timer fires, the screen closes only if setFinishRequested(true) was called before.
 * onDestroy removes the pending callback.
 */
package com.altetix.tgb.tgb.ppay.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.altetix.tgb.tgb.R;

import unnamed.AppUtil;
import unnamed.CryptoHelper;
import unnamed.LocaleHelper;
import unnamed.PpayFragment;
import unnamed.PrefsStore;
import unnamed.ThemeHelper;

public class PpayMainActivity extends AppCompatActivity {
    private String themeColor;
    private String accentColor;
    private Context context;
    private String selectedBank;
    Handler handler;
    Runnable timeoutRunnable;
    private AppUtil helper;
    String bankCode = "";
    public ImageView bankLogoView;
    TextView titleView;
    public TextView subtitleView;
    public TextView bankNameView;
    /**
     * Read only when the timeout fires, so setting it does not close the screen right away; the
     * close happens at the next timeout.
     */
    public boolean finishRequested = false;
    public ImageButton actionButton;
    public ImageButton secondActionButton;
    private void finishIfRequested() {
        if (finishRequested) {
            finish();
        }
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // The context returned by LocaleHelper.wrap becomes the base from which this activity
        // resolves its resources and strings.
        super.attachBaseContext(LocaleHelper.wrap(newBase));
    }
    public void setFinishRequested(boolean finishRequested) {
        this.finishRequested = finishRequested;
    }
    public void scheduleTimeout() {
        // 3 * 60 * 1000 = 180000 ms, or three minutes. handler and timeoutRunnable are created in
        // onCreate, so this must not be called before that point.
        handler.postDelayed(timeoutRunnable,   3 * 60 * 1000);
    }

    public void cancelTimeout() {
        handler.removeCallbacks(timeoutRunnable);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ppay_fragment_main);

        RelativeLayout relative = findViewById(R.id.relativeMainHeader);
        context = this;


        helper = new AppUtil();
        ThemeHelper themeHelper = new ThemeHelper();

        accentColor =PrefsStore.getAccentColor(context);


        themeColor =PrefsStore.getThemeColor(context);

        TextView headerTextView = findViewById(R.id.textRewardsTitle);
        titleView = findViewById(R.id.textMobile);
        titleView.setText("Positive Pay");

        headerTextView.setTextColor(Color.parseColor(themeColor));
        ImageView imageBack=findViewById(R.id.imageBack);
        ImageView imageIcon=findViewById(R.id.imageIcon);

        RelativeLayout layoutBack = findViewById(R.id.layoutBack);
        layoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        CryptoHelper cryptoHelper = new CryptoHelper();

        try {
            String encryptedBank = PrefsStore.getEncryptedBank(context);
            // If any decrypt or the branding call throws, the rest of the block is skipped:
            // bankCode stays "" and the header keeps the text from the layout.
            selectedBank = cryptoHelper.decrypt(encryptedBank,
                    CryptoHelper.deriveKey(PrefsStore.getSecretKey(context),
                            AppUtil.hashOf(AppUtil.getDeviceId(context))));
            bankCode = selectedBank;
            themeHelper.applyBranding(selectedBank, imageBack, context, imageIcon);
            String encryptedTitle = PrefsStore.getEncryptedTitle(context);
            String decryptedTitle = cryptoHelper.decrypt(encryptedTitle,
                    CryptoHelper.deriveKey(PrefsStore.getSecretKey(context),
                            AppUtil.hashOf(AppUtil.getDeviceId(context))));
            headerTextView.setText( decryptedTitle);
        } catch (Exception e) {
            //ignore
        }
       helper.applyTheme(context,themeColor);
        relative.setBackgroundColor(Color.parseColor(themeColor));

        try {
            // Inactivity timer: finishes the screen when a finish was requested
            handler  = new Handler();
            // The no-argument Handler binds to the looper of the thread that runs onCreate, the
            // main thread, so finishIfRequested runs there.
            timeoutRunnable = () -> {
                finishIfRequested();
            };
            // The sequence schedule, cancel, schedule leaves one pending callback, the same state
            // that onUserInteraction produces.
            scheduleTimeout();
            cancelTimeout();
            scheduleTimeout();

            View appNotificationCard = findViewById(R.id.topHeaderLayout);
            subtitleView = appNotificationCard.findViewById(R.id.textLabelWho);
            actionButton = appNotificationCard.findViewById(R.id.imageButton1);
            secondActionButton = appNotificationCard.findViewById(R.id.imageButton2);
            bankLogoView = appNotificationCard.findViewById(R.id.imageLogo);
            bankNameView = appNotificationCard.findViewById(R.id.textNameWho);
        } catch (Exception ignore){}


        // These views are looked up in the try block above and are null if that block threw. The
        // stored bank picks the name and logo; without one no case matches and the layout defaults stay.
        switch (bankCode) {
            case "CEDGE":
                bankNameView.setText("Gamma Example Systems");
                bankLogoView.setBackground(getDrawable(R.drawable.ppay_logo_cedge));
                break;
            case "APCOB":
                bankNameView.setText("Beta Example Credit Union");
                bankLogoView.setBackground(getDrawable(R.drawable.ppay_logo_apcob));
                break;
            case "AJMSB":
                bankNameView.setText("Alpha Example Credit Union");
                bankLogoView.setBackground(getDrawable(R.drawable.ppay_logo_ajmsb));
                break;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Show the positive pay fragment in the container
        PpayFragment fragment = new PpayFragment();
        // replace removes whatever fragment the container already holds and then adds this one.
        transaction.replace(R.id.fragmentContainer, fragment);

        transaction.commit();
    }

    @Override
    protected void onDestroy() {
        // Removing the pending callback stops finishIfRequested from running after the activity
        // has been destroyed.
        cancelTimeout();
        super.onDestroy();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // user interacted: restart the inactivity timer
        cancelTimeout();
        scheduleTimeout();
    }
}
