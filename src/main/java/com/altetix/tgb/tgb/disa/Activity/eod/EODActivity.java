/*
 * Shows an end-of-day notice whose text is read from the default shared preferences under
 * "eod_message", beneath a toolbar showing the app name and icon. The layout is inflated in
 * onCreate before setupViews looks up its views. Back leaves the app instead of returning to an
 * earlier screen.
 */
package com.altetix.tgb.tgb.disa.Activity.eod;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.altetix.tgb.tgb.R;

import unnamed.ActivityHelper;
import unnamed.ContextHelper;

public class EODActivity extends AppCompatActivity {

    SharedPreferences preferences;
    TextView message;
    private TextView title;
    ImageView icon;

    @SuppressLint("UseCompatLoadingForDrawables")
    private void setupViews() {
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        message = (TextView) findViewById(R.id.eod_message);
        // An unset key gives an empty message, not null.
        message.setText(preferences.getString("eod_message", ""));
        View view = findViewById(R.id.toolbar);
        icon = (ImageView) view.findViewById(R.id.back_icon);
        title = (TextView) view.findViewById(R.id.toolbar_heading);

        title.setText(R.string.app_name);
        icon.setImageDrawable(getResources().getDrawable(R.drawable.icon));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finishAffinity also finishes the activities below this one that share its affinity, so
        // nothing earlier is shown again.
        finishAffinity();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ContextHelper.wrap(newBase));
        // ActivityHelper.configure runs after the context from ContextHelper.wrap is attached and
        // before onCreate.
        ActivityHelper.configure(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eod);
        setupViews();
    }
}
