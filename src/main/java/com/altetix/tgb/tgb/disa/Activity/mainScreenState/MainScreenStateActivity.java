/*
 * Routes a launch to the screen named by the intent's "screen_state" extra. Most values swap a
 * fragment into R.id.container, a few start another activity, and a missing extra shows
 * StartFragment. After routing, initScreen requests any still-denied camera, fine-location and
 * vibrate permissions. It then opens a device-specific auto-start settings screen, unless a stored
 * flag says this was already done. Whether a branch put a fragment on the back stack decides what
 * onBackPressed does later.
 */
package com.altetix.tgb.tgb.disa.Activity.mainScreenState;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.altetix.tgb.tgb.R;
import com.altetix.tgb.tgb.activity.SS;
import com.altetix.tgb.tgb.disa.Activity.appMaintenance.AppMaintenanceActivity;
import com.altetix.tgb.tgb.disa.Activity.appUsePermission.AppUsePermissionActivity;
import com.altetix.tgb.tgb.disa.Activity.eod.EODActivity;
import com.altetix.tgb.tgb.disa.Activity.welcome.WelcomeActivity;
import com.altetix.tgb.tgb.disa.Fragment.PersonalDetails.digiNonAadhaarBasedFlow.NonAadhaarFlowFragment;
import com.altetix.tgb.tgb.disa.Fragment.PersonalDetails.instaDigiAadhaarBasedFlow.AadhaarFlowFragment;
import com.altetix.tgb.tgb.disa.Fragment.documentUpload.DocumentUploadFragment;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityHelper;
import unnamed.BaseContextWrapper;
import unnamed.InstaToDigitalFragment;
import unnamed.LivenessFragment;
import unnamed.OfflineKycFragment;
import androidx.core.app.ActivityCompat;
import unnamed.PreferenceStore;
import unnamed.ResultFragment;
import unnamed.SelfieFragment;
import unnamed.SelfieUpdateFragment;
import unnamed.StartFragment;
import unnamed.VideoKycFragment;

public class MainScreenStateActivity extends AppCompatActivity {
    /**
     * Reused by openStartScreen to hold whichever start intent it picks.
     */
    Intent intent;
    @SuppressLint("StaticFieldLeak")
    public Context appContext;
    /**
     * Static, so each instance overwrites it in initScreen and the most recently created one wins;
     * it holds the system notification service.
     */
    public static NotificationManager notificationManager;
    ImageView logoView;
    SharedPreferences prefs;
    String instaToDigitalFlag;
    private TextView titleView;

    /**
     * Returns true only when camera, fine location and coarse location are all granted. With
     * checkOnly false it also requests the missing ones under request code 1; with true it only
     * checks. A null argument throws on unboxing.
     */
    private boolean checkPermissions(Boolean checkOnly) {

        int fineLoc, coarseLoc, camera;
        camera = androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        fineLoc = androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        coarseLoc = androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        List<String> needPermissions = new ArrayList<>();
        if (camera != PackageManager.PERMISSION_GRANTED) {
            needPermissions.add(Manifest.permission.CAMERA);
        }

        if (fineLoc != PackageManager.PERMISSION_GRANTED) {
            needPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (coarseLoc != PackageManager.PERMISSION_GRANTED) {
            needPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }

        // Example: camera granted and both location permissions denied gives a two-element list,
        // so with checkOnly true the method returns false and requests nothing.
        if (!needPermissions.isEmpty()) {
            if (!checkOnly) {
                ActivityCompat.requestPermissions(this, needPermissions.toArray(new String[needPermissions.size()]), 1);
            }
            return false;
        }
        return true;
    }

    /**
     * Chooses a screen by checking permissions without asking for them: if any of the three is
     * missing it picks AppUsePermissionActivity, otherwise WelcomeActivity.
     */
    private void openStartScreen() {
        if (!checkPermissions(true)) {
            intent = new Intent(MainScreenStateActivity.this,
                    AppUsePermissionActivity.class);
        } else {
            intent = new Intent(MainScreenStateActivity.this,
                    WelcomeActivity.class);
        }
        startActivity(intent);
        // finishAffinity closes this activity and those below it in the task that share its
        // affinity, so back cannot return here from the new screen.
        finishAffinity();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The incoming context is passed through BaseContextWrapper.wrap before the superclass
        // stores it as this activity's base context.
        super.attachBaseContext(BaseContextWrapper.wrap(newBase));
        ActivityHelper.onAttachBaseContext(this);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void initScreen() {
        // appContext must be set here, before checkAutoStartPermission runs at the end, because
        // that method reaches the package manager through it.
        appContext = getApplicationContext();
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        prefs.getString("isMPin", "");
        // Kept as a string. Only a case-insensitive "true" selects the InstaToDigitalFragment
        // branch for state "22", and an absent key reads as "false".
        instaToDigitalFlag = prefs.getString("is_insta_to_digital", "false");

        View includedView = findViewById(R.id.title_bar);
        logoView = includedView.findViewById(R.id.logo_view);
        titleView = includedView.findViewById(R.id.title_textview);
        titleView.setText(R.string.app_name);
        logoView.setImageDrawable(getResources().getDrawable(R.drawable.logo));
        // The extra is compared case-insensitively against fixed codes in order, and this outer
        // check keeps null out of the chain. A non-null value that matches none of the codes adds
        // no fragment to the container.
        if (getIntent().getStringExtra("screen_state") != null) {
            if (getIntent().getStringExtra("screen_state").equalsIgnoreCase("11")) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, new DocumentUploadFragment())
                        .commit();
            } else if (getIntent().getStringExtra("screen_state").equalsIgnoreCase("12")) {
                // This branch, along with those for "22", "32" and the null case, adds one
                // back-stack entry, so a single back press then opens SS. Branches without
                // addToBackStack leave the count at zero, and back falls through to the default
                // handling.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, new AadhaarFlowFragment())
                        .addToBackStack(null)
                        .commit();
            } else if (getIntent().getStringExtra("screen_state").equalsIgnoreCase("13")) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, new SelfieUpdateFragment())
                        .commit();
            } else if (getIntent().getStringExtra("screen_state").equalsIgnoreCase("50") ||
                    getIntent().getStringExtra("screen_state").equalsIgnoreCase("51")) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, new ResultFragment())
                        .commit();
            } else if (getIntent().getStringExtra("screen_state").equalsIgnoreCase("0000")) {
                // Unlike the fragment branches, this one leaves the activity, through
                // openStartScreen's finishAffinity.
                openStartScreen();
            } else if (getIntent().getStringExtra("screen_state").equalsIgnoreCase("21")) {
                // Document Upload
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, new DocumentUploadFragment())
                        .commit();
            } else if (getIntent().getStringExtra("screen_state").equalsIgnoreCase("22")) {
                if (instaToDigitalFlag.equalsIgnoreCase("true")){
                    // Uses add rather than replace, so InstaToDigitalFragment is layered over
                    // whatever the container already holds.
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.container, new InstaToDigitalFragment())
                            .addToBackStack(null)
                            .commit();
                }else{
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container, new AadhaarFlowFragment())
                            .addToBackStack(null)
                            .commit();
                }
            } else if (getIntent().getStringExtra("screen_state").equalsIgnoreCase("23")) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, new SelfieFragment())
                        .commit();
            } else if (getIntent().getStringExtra("screen_state").equalsIgnoreCase("24")) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, new LivenessFragment())
                        .commit();
            } else if (getIntent().getStringExtra("screen_state").equalsIgnoreCase("25")) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, new VideoKycFragment())
                        .commit();
            } else if (getIntent().getStringExtra("screen_state").equalsIgnoreCase("26")) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, new OfflineKycFragment())
                        .commit();
            } else if (getIntent().getStringExtra("screen_state").equalsIgnoreCase("31")) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, new DocumentUploadFragment())
                        .commit();
            } else if (getIntent().getStringExtra("screen_state").equalsIgnoreCase("32")) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, new NonAadhaarFlowFragment())
                        .addToBackStack(null)
                        .commit();
            }else if (getIntent().getStringExtra("screen_state").equalsIgnoreCase("33")) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, new SelfieFragment())
                        .commit();
            } else if (getIntent().getStringExtra("screen_state").equalsIgnoreCase("34")) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, new LivenessFragment())
                        .commit();
            }else if (getIntent().getStringExtra("screen_state").equalsIgnoreCase("35")) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, new VideoKycFragment())
                        .commit();
            } else if (getIntent().getStringExtra("screen_state").equalsIgnoreCase("36")) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, new OfflineKycFragment())
                        .commit();
            } else if (getIntent().getStringExtra("screen_state").equalsIgnoreCase("99")) {
                // The maintenance and EOD screens start on top of this activity without finishing
                // it, so back returns here with no fragment in the container.
                Intent intent = new Intent(MainScreenStateActivity.this, AppMaintenanceActivity.class);
                startActivity(intent);
            } else if (getIntent().getStringExtra("screen_state").equalsIgnoreCase("98")) {
                Intent intent = new Intent(MainScreenStateActivity.this, EODActivity.class);
                startActivity(intent);
            }
        } else {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new StartFragment())
                    .addToBackStack(null)
                    .commit();
        }

        // Runs for every screen state, independent of the routing above. It uses its own list,
        // which includes VIBRATE but not coarse location, and request code 101 instead of the 1
        // used by checkPermissions.
        ArrayList arrPerm = new ArrayList();

        arrPerm.add(Manifest.permission.CAMERA);
        arrPerm.add(Manifest.permission.ACCESS_FINE_LOCATION);
        arrPerm.add(Manifest.permission.VIBRATE);

        ArrayList<String> permListRemained = new ArrayList<>();
        for (Object aArrPerm : arrPerm) {
            int perm = androidx.core.content.ContextCompat.checkSelfPermission(getApplicationContext(), aArrPerm.toString());

            // Only denied entries are collected; if all three are granted the list stays empty and
            // no request is made.
            if (perm == PackageManager.PERMISSION_DENIED) {
                permListRemained.add(aArrPerm.toString());
            }
        }

        if (permListRemained.size() > 0) {
            ActivityCompat.requestPermissions(MainScreenStateActivity.this, permListRemained.toArray(new String[permListRemained.size()]), 101);
        }
        // Called last, after appContext was set at the start of initScreen.
        checkAutoStartPermission();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initScreen runs, because initScreen looks up the title bar
        // and its child views by id.
        setContentView(R.layout.content_main_screen_state);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        initScreen();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // Opens the manufacturer's auto-start settings screen once, where it resolves, and remembers
    // that it was done.
    public void checkAutoStartPermission() {
        try {
            PreferenceStore preferenceManager = new PreferenceStore(getApplicationContext());
            // Once the flag has been stored as true, every later call skips the whole block.
            if (!preferenceManager.getBoolean("doNotShowAgain")) {
                // Build.MANUFACTURER is compared case-insensitively. Six of the names set an
                // explicit component on the intent; the other listed names, and any unlisted
                // manufacturer, leave the intent without a component.
                String manufacturer = Build.MANUFACTURER;
                Intent intent = new Intent();
                if ("xiaomi".equalsIgnoreCase(manufacturer)) {
                    intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
                } else if ("oppo".equalsIgnoreCase(manufacturer)) {
                    intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"));
                } else if ("vivo".equalsIgnoreCase(manufacturer)) {
                    intent.setComponent(new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
                } else if ("oneplus".equalsIgnoreCase(manufacturer)) {
                    intent.setComponent(new ComponentName("com.oneplus.security", "com.oneplus.security.chainlaunch.view.ChainLaunchAppListActivity"));
                } else if ("huawei".equalsIgnoreCase(manufacturer)) {
                    intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"));
                } else if ("samsung".equalsIgnoreCase(manufacturer)) {
                    intent.setComponent(new ComponentName("com.samsung.android.sm", "com.samsung.android.sm.ui.battery.BatteryActivity"));
                } else if ("asus".equalsIgnoreCase(manufacturer)) {

                } else if ("sony".equalsIgnoreCase(manufacturer)) {

                } else if ("htc".equalsIgnoreCase(manufacturer)) {

                } else if ("lenovo".equalsIgnoreCase(manufacturer)) {

                }
                // The queryIntentActivities check guards startActivity. Where no activity matches
                // the intent, the list is empty and nothing is started, instead of startActivity
                // throwing ActivityNotFoundException.
                if (appContext.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) startActivity(intent);

                // The flag is written whether or not a screen opened, so the attempt happens only
                // once. If anything above throws, the catch skips this write and the next call
                // tries again.
                new PreferenceStore(getApplicationContext()).putBoolean("doNotShowAgain", true);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        // With one entry on the back stack, back opens SS instead of the default handling.
        // FLAG_ACTIVITY_CLEAR_TOP finishes activities above an existing SS in the task.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            Intent intent = new Intent(MainScreenStateActivity.this, SS.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            super.onBackPressed();
        }
    }
}
