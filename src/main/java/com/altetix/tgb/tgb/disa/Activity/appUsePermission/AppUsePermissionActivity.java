/*
 * Gates entry to the document list screen. The user must tick the agreement box and hold camera,
 * fine location, coarse location and vibrate permissions before continue opens
 * InstaDigiDocumentRequiredListActivity and closes this screen. Continue goes through
 * launchIfPermitted, which asks for any missing permissions under request code 1 and then stops.
 * The answer arrives in onRequestPermissionsResult, which either explains and asks again or sends
 * the user to the app settings page. The terms and privacy links open their own screens, and close
 * asks for confirmation before finishing the whole task.
 */
package com.altetix.tgb.tgb.disa.Activity.appUsePermission;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.altetix.tgb.tgb.R;
import com.altetix.tgb.tgb.disa.Activity.instaDigiDocumentRequiredList.InstaDigiDocumentRequiredListActivity;
import com.altetix.tgb.tgb.disa.Activity.privacyPolicy.PrivacyPolicyActivity;
import com.altetix.tgb.tgb.disa.Activity.termsOfUse.TermsOfUseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ActivityHelper;
import unnamed.ContextHelper;
import androidx.core.app.ActivityCompat;

public class AppUsePermissionActivity extends AppCompatActivity {

    CheckBox agreeCheckBox;
    SharedPreferences preferences;
    Button closeButton;
    Button continueButton;
    LocationManager locationManager;
    private TextView termsLink;
    private TextView privacyLink;

    private static void dismissDialog(AlertDialog alertDialog, DialogInterface dialogInterface, int i)  {
        alertDialog.dismiss();
    }

    /**
     * Finishes this activity and those below it that share its affinity, then dismisses the
     * dialog.
     */
    private void exitAppFromDialog(AlertDialog alertDialog, DialogInterface dialogInterface, int i) {
        finishAffinity();
        alertDialog.dismiss();
    }

    private void showExitConfirmation(View view) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getResources().getString(R.string.exit_title));
        alertDialog.setIcon(R.drawable.ic_launcher_foreground);
        alertDialog.setMessage(getResources().getString(R.string.logout_message));
        // The positive button closes the whole task. The negative one only dismisses the dialog.
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.ok), (dialogInterface, i) -> exitAppFromDialog(alertDialog, dialogInterface, i));
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.no), (dialogInterface, i) -> dismissDialog(alertDialog, dialogInterface, i));
        alertDialog.show();
    }

    /**
     * Must run after setContentView, since the findViewById calls here only find views once the
     * layout is inflated.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void bindViews() {
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        closeButton = (Button) findViewById(R.id.btn42);
        continueButton = (Button) findViewById(R.id.btn41);
        agreeCheckBox = (CheckBox) findViewById(R.id.check4);
        privacyLink = (TextView) findViewById(R.id.txtPrivacyLink);
        termsLink = (TextView) findViewById(R.id.txtTermsLink);
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        continueButton.setOnClickListener(view -> onContinueClick(view));
        termsLink.setOnClickListener(view -> onTermsClick(view));
        privacyLink.setOnClickListener(view -> onPrivacyClick(view));
        closeButton.setOnClickListener(view -> showExitConfirmation(view));
    }

    /**
     * One listener serves both buttons, and handlePermissionDialogClick tells them apart by the
     * button constant it receives.
     */
    private void showPermissionDialog(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(AppUsePermissionActivity.this)
                .setMessage(message)
                .setPositiveButton(R.string.ok, okListener)
                .setNegativeButton(R.string.cancel, okListener)
                .create()
                .show();
    }

    /**
     * Checks the four permissions and collects only those not yet granted. If any are missing, it
     * starts the system request and returns false at once, because the outcome comes later through
     * onRequestPermissionsResult. It returns true only when all four are already granted. For
     * example, with camera granted and both location permissions denied, the request carries just
     * the two location permissions.
     */
    private boolean requestMissingPermissions() {
        int cameraResult = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int fineLocationResult = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int coarseLocationResult = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        int vibrateResult = ContextCompat.checkSelfPermission(this, Manifest.permission.VIBRATE);
        List<String> permissionsNeeded = new ArrayList<>();
        if (cameraResult != PackageManager.PERMISSION_GRANTED) permissionsNeeded.add(Manifest.permission.CAMERA);
        if (fineLocationResult != PackageManager.PERMISSION_GRANTED)
            permissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        if (coarseLocationResult != PackageManager.PERMISSION_GRANTED)
            permissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        if (vibrateResult != PackageManager.PERMISSION_GRANTED)
            permissionsNeeded.add(Manifest.permission.VIBRATE);
        if (!permissionsNeeded.isEmpty()) {
            // Request code 1 must match the check in onRequestPermissionsResult, or the answer is
            // ignored there.
            ActivityCompat.requestPermissions(this, permissionsNeeded.toArray(new String[permissionsNeeded.size()]), 1);
            return false;
        }
        return true;
    }

    /**
     * Used when the user can no longer be prompted. The positive button opens this app's page in
     * system settings, and the negative one closes this screen.
     */
    private void showSettingsDialog(String message) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(2131888044, (dialogInterface, i) -> openAppSettings(dialogInterface, i))
                .setNegativeButton(R.string.cancel, (dialogInterface, i) -> finishActivity(dialogInterface, i))
                .show();
    }

    private void openAppSettings(DialogInterface dialogInterface, int i) {
        // The "package:" URI names this app, so settings opens its own details page rather than
        // the full app list.
        startActivity(new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName())));
    }

    private void finishActivity(DialogInterface dialogInterface, int i) {
        finish();
    }

    /**
     * Positive asks again for whatever is still missing, which can lead back into
     * onRequestPermissionsResult. Negative closes this screen without continuing.
     */
    private void handlePermissionDialogClick(DialogInterface dialog, int which) {
        switch (which) {
            case AlertDialog.BUTTON_POSITIVE:
                requestMissingPermissions();
                break;
            case AlertDialog.BUTTON_NEGATIVE:
                finish();
                break;
        }
    }

    private static void dismissWarningDialog(AlertDialog alertDialog, DialogInterface dialogInterface, int i)  {
        alertDialog.dismiss();
    }

    /**
     * Without the agreement ticked, only a warning with a single OK button appears, and
     * permissions are not checked.
     */
    private void onContinueClick(View view) {
        if (agreeCheckBox.isChecked()) {
            launchIfPermitted(new Intent(this, InstaDigiDocumentRequiredListActivity.class));
        } else {
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle(getResources().getString(R.string.exit_title));
            alertDialog.setIcon(R.drawable.ic_launcher_foreground);
            alertDialog.setMessage(getResources().getString(R.string.agree_message));
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.ok), (dialogInterface, i) -> dismissWarningDialog(alertDialog, dialogInterface, i));
            alertDialog.show();
        }
    }

    private void onTermsClick(View view) {
        startActivity(new Intent(this, TermsOfUseActivity.class));
    }

    private void onPrivacyClick(View view) {
        startActivity(new Intent(this, PrivacyPolicyActivity.class));
    }

    /**
     * Starts the given screen and finishes this one only when no permission is missing. Otherwise
     * the request is sent and nothing else happens here, so after granting, the user taps continue
     * again to move on.
     */
    public void launchIfPermitted(Intent intent) {
        if (requestMissingPermissions()) {
            startActivity(intent);
            finish();
        }

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ContextHelper.wrap(newBase));
        ActivityHelper.configure(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_use_permission);
        bindViews();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            Map<String, Integer> perms = new HashMap<>();

            // Every tracked permission starts as granted, so one absent from the result arrays
            // does not count as denied. Only the results reported below overwrite these entries.
            perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.ACCESS_COARSE_LOCATION, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.VIBRATE, PackageManager.PERMISSION_GRANTED);
            // An empty result array, which the system delivers when the request is interrupted,
            // leaves everything as it is and shows no dialog.
            if (grantResults.length > 0) {
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }

                // Any one of the four still denied triggers a follow-up dialog. For example,
                // camera reported as denied sets CAMERA to PERMISSION_DENIED in perms, so this
                // branch runs even if the other three are granted. When all four are granted,
                // nothing is shown.
                if (perms.get(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || perms.get(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || perms.get(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED || perms.get(Manifest.permission.VIBRATE) != PackageManager.PERMISSION_GRANTED) {
                    // shouldShowRequestPermissionRationale is true for a permission the user
                    // denied but can still be asked for. If none qualifies, the system no longer
                    // prompts, so the settings page is the only route left.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.VIBRATE)) {
                        showPermissionDialog(getResources().getString(R.string.disa_permission_rationale),
                                (dialog, which) -> handlePermissionDialogClick(dialog, which));
                    } else {
                        showSettingsDialog(getResources().getString(R.string.disa_permission_never_ask));
                    }
                }
            }
        }
    }


}
