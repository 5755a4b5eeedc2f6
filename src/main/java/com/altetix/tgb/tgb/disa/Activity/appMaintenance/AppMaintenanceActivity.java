/*
 * Shows a maintenance screen whose message text is read from the default shared preferences under
 * "notification_message", beneath a toolbar showing the app name and icon. onCreate inflates the
 * layout before setupViews, because every view lookup there needs the inflated views. Pressing
 * back leaves the app rather than returning to an earlier screen.
 */
package com.altetix.tgb.tgb.disa.Activity.appMaintenance;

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

public class AppMaintenanceActivity extends AppCompatActivity {

    SharedPreferences preferences;

    ImageView icon;
    TextView message;
    private TextView title;

    private void setupViews() {
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        message = (TextView) findViewById(R.id.server_ma_message);
        // An unset key yields an empty message rather than null.
        message.setText(preferences.getString("notification_message", ""));
        View view = findViewById(R.id.toolbar);
        icon = (ImageView) view.findViewById(R.id.back_icon);
        title = (TextView) view.findViewById(R.id.toolbar_heading);

        title.setText(R.string.app_name);
        icon.setImageDrawable(getResources().getDrawable(R.drawable.icon));
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finishAffinity also finishes the activities below this one in the task that share its
        // affinity, so back does not reveal an earlier screen.
        finishAffinity();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ContextHelper.wrap(newBase));
        // ActivityHelper.configure runs here, after the wrapped context is attached and before
        // onCreate.
        ActivityHelper.configure(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server_ma);
        setupViews();
    }
}
