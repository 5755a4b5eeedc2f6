/*
 * Drives SIM binding for registration. onCreate asks for phone, SMS and location permissions,
 * clears the registered flag, stores an encrypted SIM serial and shows whether a SIM is present.
 * Pressing register checks for mobile data, the location setting and permissions, then picks a SIM
 * subscription. registerSim saves the location, decrypts the stored SIM identifiers and posts them
 * encrypted to the SIM token endpoint, and the response fills simInfo. Dialog choices come back
 * through onAction, which can send the verification SMS over the chosen subscription and, two
 * seconds later, open SimBindingStatusVerification. Every stored value uses one key derived from
 * the stored secret and a hash of the device id.
 */
package com.altetix.tgb.tgb.sim_binding.activity;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.altetix.tgb.tgb.R;
import com.altetix.tgb.tgb.activity.SS;
import com.altetix.tgb.tgb.sim_binding.broadcast_receiver.SmsDeliveredReceiver;
import com.altetix.tgb.tgb.sim_binding.broadcast_receiver.SmsSentReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import unnamed.ApiService;
import unnamed.ApiUrls;
import unnamed.AppUtil;
import unnamed.CryptoHelper;
import com.google.gson.JsonParser;
import unnamed.LoaderUtil;
import androidx.core.app.ActivityCompat;
import unnamed.PrefsStore;
import unnamed.SimInfo;
import unnamed.SimListener;
import com.google.gson.JsonObject;
import unnamed.ThemeHelper;

public class SimBinding extends AppCompatActivity implements View.OnClickListener, SimListener {

    // ---- State ---------------------------------------------------------
    private final SimInfo simInfo      = new SimInfo();
    private final ThemeHelper logoLoader = new ThemeHelper();
    /**
     * The shared instance used by setupSimStatusUi and registerSim; onCreate makes a local
     * instance of its own to encrypt the serial.
     */
    CryptoHelper cryptoHelper = new CryptoHelper();
    private Context appContext;

    /**
     * Built once in onCreate from a string resource and the bank-selected extra, then passed as
     * the title extra to the verification screen.
     */
    private String screenTitle;
    private String bankCode;
    private String headerText;
    private Button registerButton;
    /**
     * Set in onStop and not reset in this class, so every resume after the screen has left the
     * foreground shows the A1-110 alert.
     */
    private boolean wasStopped = false;
    private String errorMessage = "";
    private String lastAction = "";

    // ---- Lifecycle -----------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The permission request does not block, so the layout and SIM status are set up whatever
        // the user answers; onClick and checkSmsPermissionAndSend check the grants again with
        // checkSelfPermission.
        requestPermissions();
        setContentView(R.layout.sim_binding);

        screenTitle =  getString(R.string.sim_binding_for) + " " +  getIntent().getStringExtra(getString(R.string.bank_selected));
        appContext = this;
        String simToken = AppUtil.getSimSerial(this);
        // Not registered until the binding is verified (PrefsStore.saveMobile marks it).
        PrefsStore.setRegistered(this, false);
        CryptoHelper cryptoHelper = new CryptoHelper();
        try {
            // If encryption throws, no token is saved and the screen still builds.
            String encryptedToken = cryptoHelper.encrypt(simToken,
                    CryptoHelper.deriveKey(PrefsStore.getSecretKey(appContext),
                            AppUtil.hashOf(AppUtil.getDeviceId(appContext))));
            PrefsStore.saveSimToken(appContext, encryptedToken);
        } catch (Exception e) {
           //ignore
        }
        setupSimStatusUi();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (wasStopped) {
            LoaderUtil.showAlert(appContext, "",
                    "A1-110 : " + getString(R.string.alert_generic), getString(R.string.alert_neg_yes), R.drawable.ic_instant);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        wasStopped = true;
    }

    // ---- Setup helpers -------------------------------------------------
    private void requestPermissions() {
        String [] neededPermissions = {
               Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.SEND_SMS,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        };
        // Request code 0 is passed here; this class reads the grants later through
        // checkSelfPermission, not from a result callback.
        ActivityCompat.requestPermissions(this, neededPermissions, 0);
    }

    private void redirectAfterDelay() {
        // Runs on the main looper two seconds after sendSms returns, whether or not the send went
        // through.
        new Handler().postDelayed(this::openVerificationScreen, 2000);
    }

    private void openVerificationScreen() {
        LoaderUtil.hideLoader();
        Intent intent = new Intent(this, SimBindingStatusVerification.class);
        intent.putExtra(getString(R.string.title), screenTitle);
        // CLEAR_TOP removes any activities above an existing SimBindingStatusVerification in the
        // task, and finish then takes this screen off the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        LoaderUtil.hideLoader();
        startActivity(intent);
        finish();
    }

    private void checkSmsPermissionAndSend() {
        boolean permissionGranted = androidx.core.content.ContextCompat.checkSelfPermission(
                this, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED;

        if (permissionGranted) {
            // The recipient and the text come from simInfo, which the token response in
            // registerSim filled.
            sendSms(simInfo.getMobileNumber(), simInfo.getMessage(), appContext);
        } else {
            // The dialog's action is the permission string, which onAction turns into the app
            // details settings screen.
            LoaderUtil.showDialog(appContext,
                    getString(R.string.sim_permission), "We Require SMS permission to send a verification message",
                    getString(R.string.alert_neg_no), R.drawable.ic_instant, getString(R.string.permission));
        }
    }

    private void sendSms(String number, String message, Context context) {
        LoaderUtil.showLoader(this);
        ArrayList<PendingIntent> sentIntents = new ArrayList<>();
        ArrayList<PendingIntent> deliveredIntents = new ArrayList<>();

        // Both PendingIntents use request code 0 and FLAG_IMMUTABLE. The same pair is reused for
        // every message part, so each receiver gets one broadcast per part.
        PendingIntent sentIntent = PendingIntent.getBroadcast(
                context, 0, new Intent(this, SmsSentReceiver.class),
                PendingIntent.FLAG_IMMUTABLE);
        PendingIntent deliveredIntent = PendingIntent.getBroadcast(
                context, 0, new Intent(context, SmsDeliveredReceiver.class),
                PendingIntent.FLAG_IMMUTABLE);
        try {
            SmsManager smsManager = SmsManager.
                getSmsManagerForSubscriptionId(Integer.parseInt(PrefsStore.getSubscriptionId(this)));
            // divideMessage splits text that is longer than one SMS. A 200-character GSM text, for
            // example, becomes two parts, and each part needs its own sent and delivered intent in
            // the lists.
            ArrayList<String> parts = smsManager.divideMessage(message);
            for (int i = 0; i < parts.size(); i++) {
                sentIntents.add(i, sentIntent);
                deliveredIntents.add(i, deliveredIntent);
            }
            smsManager.sendMultipartTextMessage(
                    number, null, parts, sentIntents, deliveredIntents);
        } catch (Exception ignore){}
        // Reached even when sending threw, so the flow always moves on to verification after the
        // delay.
        redirectAfterDelay();
    }

    // ---- UI -------------------------------------------------------------
    private void setupSimStatusUi() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        ImageView logoView     = findViewById(R.id.imageBack);
        ImageView headerImage     = findViewById(R.id.imageIcon);
        TextView  titleText    = findViewById(R.id.title);
        TextView txtHeader    = findViewById(R.id.simCardStatus);
        TextView  txtMessage     = findViewById(R.id.simCardMessage);
        TextView simWarning      = findViewById(R.id.txtSIMWarning);
        registerButton     = findViewById(R.id.btnRegister);

         try {
            // The value stored via getEncryptedBank becomes bankCode and is passed to
            // applyBranding. If decryption fails, both fields keep their previous values, null on
            // first run, and are used anyway.
            bankCode = cryptoHelper.decrypt(PrefsStore.getEncryptedBank(appContext),
                    CryptoHelper.deriveKey(PrefsStore.getSecretKey(appContext),
                            AppUtil.hashOf(AppUtil.getDeviceId(appContext))));
            headerText = cryptoHelper.decrypt(PrefsStore.getEncryptedTitle(appContext),
                    CryptoHelper.deriveKey(PrefsStore.getSecretKey(appContext),
                            AppUtil.hashOf(AppUtil.getDeviceId(appContext))));
        } catch (Exception e) {
            //ignore
        }

        logoLoader.applyBranding(bankCode, logoView, appContext, headerImage);
        titleText.setText(headerText);

        // Only SIM_STATE_ABSENT disables registration. Other states, such as a PIN-locked SIM,
        // fall into the enabled branch, and onClick then checks the active subscriptions.
        boolean simAbsent = tm.getSimState() == TelephonyManager.SIM_STATE_ABSENT;

        if (simAbsent) {
            txtHeader.setText(R.string.no_sim_detected);
            txtHeader.setTextColor(getColor(R.color.colorWarning));
            txtMessage.setText(R.string.insert_sim_card);
            simWarning.setVisibility(View.GONE);
            txtMessage.setTextColor(getColor(R.color.colorWarning));
            registerButton .setBackground(getDrawable(R.drawable.btn_disable));
            registerButton .setAlpha(.3f);
            // This branch sets no click listener, so taps on the greyed button do nothing.
            registerButton .setClickable(false);
        } else {
            txtHeader.setTextColor(getColor(R.color.textColorPrimary));
            txtHeader.setText(R.string.sim_card_detected);
            txtMessage.setTextColor(getColor(R.color.textColorPrimary));
            txtMessage.setText(R.string.sim_register_caution);
            simWarning.setVisibility(View.VISIBLE);
            simWarning.setTextColor(getColor(R.color.colorBsHighlightSecondary));
            simWarning.setText(R.string.sim_caution_point_1);
            registerButton .setBackground(getDrawable(R.drawable.btn_custom));
            registerButton .setAlpha(1);
            registerButton .isClickable();
            // Only this branch registers the listener, so onClick runs only when a SIM was present
            // at setup.
            registerButton .setOnClickListener(this);
        }
    }

    private void registerSim() {
        PrefsStore.saveSimIdentity(this);
        // 1. Call fetchLocation to retrieve location data
        AppUtil.fetchLocation(this, new AppUtil.LocationCallback() {
            @Override
            public void onLocation(boolean granted, String latitude, String longitude) {
                // The location is only saved to preferences; it is not added to the token request
                // body built below.
                if (granted) {
                    try {
                        // Encrypt latitude and longitude
                        String encryptedLatitude = cryptoHelper.encrypt(latitude, CryptoHelper.deriveKey(PrefsStore.getSecretKey(appContext), AppUtil.hashOf(AppUtil.getDeviceId(appContext))));
                        String encryptedLongitude = cryptoHelper.encrypt(longitude, CryptoHelper.deriveKey(PrefsStore.getSecretKey(appContext), AppUtil.hashOf(AppUtil.getDeviceId(appContext))));

                        // Save the encrypted latitude and longitude to SharedPreferences
                        PrefsStore.saveLatitude(SimBinding.this, encryptedLatitude);  // Store encrypted latitude
                        PrefsStore.saveLongitude(SimBinding.this, encryptedLongitude);  // Store encrypted longitude
                    } catch (Exception e) {
                        // Progress is hidden here only when saving the location fails or access is
                        // denied; the token request below goes ahead in every case.
                        AppUtil.hideProgress(SimBinding.this);
                        Log.e("Error", "Failed to encrypt and save location", e);
                    }
                } else {
                    AppUtil.hideProgress(SimBinding.this);
                }
            }
        });

        // Initialize variables
        String serialNumber = "";
        String imsi = "";
        String imei = "";
        String simNumber = "";

        try {
            // Show loader or progress indicator
            AppUtil.showProgress(SimBinding.this);

            // Retrieve and decrypt necessary data from SharedPreferences
            try {
                // The serial, IMSI and IMEI share one try. A failure at one leaves it and the ones
                // after it as "", while the earlier ones keep their decrypted values; the SIM
                // number has a try of its own.
                serialNumber = cryptoHelper.decrypt(PrefsStore.getEncryptedSerial(appContext),
                        CryptoHelper.deriveKey(PrefsStore.getSecretKey(appContext),
                                AppUtil.hashOf(AppUtil.getDeviceId(appContext))));
                imsi = cryptoHelper.decrypt(PrefsStore.getEncryptedImsi(appContext),
                        CryptoHelper.deriveKey(PrefsStore.getSecretKey(appContext),
                                AppUtil.hashOf(AppUtil.getDeviceId(appContext))));
                imei = cryptoHelper.decrypt(PrefsStore.getEncryptedImei(appContext),
                        CryptoHelper.deriveKey(PrefsStore.getSecretKey(appContext),
                                AppUtil.hashOf(AppUtil.getDeviceId(appContext))));
            } catch (Exception ignore) {}

            try {
                simNumber = cryptoHelper.decrypt(PrefsStore.getEncryptedSimNumber(appContext),
                        CryptoHelper.deriveKey(PrefsStore.getSecretKey(appContext),
                                AppUtil.hashOf(AppUtil.getDeviceId(appContext))));
            }catch (Exception ignore) {}

            // Prepare the API body with the data
            ApiService api = new ApiService();
            String body = "";
            // The parameter names come from string resources. JSONObject(Map) builds a flat object
            // from them, which encryptBody turns into the request body; if encryption throws, body
            // stays "" and the request is still posted.
            Map<String, String> params = new HashMap<>();
            params.put(getString(R.string.imsi_api), imsi);
            params.put(getString(R.string.imei_api), imei);
            params.put(getString(R.string.serial_api), serialNumber);
            params.put(getString(R.string.simNum_api), simNumber);

            try {
                JSONObject json = new JSONObject(params);
                body = cryptoHelper.encryptBody(json.toString());
            } catch (Exception ne){
                //ignore
            }

            // Call API to generate SIM Token
            api.post(ApiUrls.getUrl("simTokenGeneration", appContext), body)
                    .enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            // Only status 200 is parsed. Any other status, including other 2xx
                            // codes, shows A1-104.
                            if (response.code() == 200) {
                                String responseBody = response.body();
                                JsonParser parser = new JsonParser();
                                JsonObject simResponse;
                                String decryptedBody = cryptoHelper.decryptBody(responseBody);
                                try {
                                     // A parse error, or valid JSON that is not an object, which
                                     // makes the cast fail, shows A1-100 and stops processing.
                                     simResponse = (JsonObject) parser.parse(decryptedBody);
                                } catch (Exception e) {
                                    LoaderUtil.showAlert(SimBinding.this, getString(R.string.sim_permission),
                                            "A1-100 : " + getString(R.string.alert_sys),
                                            getString(R.string.alert_pos_ok), R.drawable.ic_instant);
                                    return;
                                }

                                // Process response fields
                                simInfo.setNumber(simResponse.get(getString(R.string.sim1)) != null ?
                                        simResponse.get(getString(R.string.sim1)).getAsString() : "");
                                // Each field falls back to "" when its key is missing, so the
                                // checks below see empty strings rather than null.
                                simInfo.setSim(simResponse.get(getString(R.string.sim2)) != null ?
                                        simResponse.get(getString(R.string.sim2)).getAsString() : "");
                                simInfo.setToken(simResponse.get(getString(R.string.token)) != null ?
                                        simResponse.get(getString(R.string.token)).getAsString() : "");
                                simInfo.setErrorCode(simResponse.get(getString(R.string.errorCode)) != null ?
                                        simResponse.get(getString(R.string.errorCode)).getAsString() : "");


                                // Handle errors or warnings in the response
                                if (simInfo.getErrorCode() != null && !simInfo.getErrorCode().isEmpty()) {
                                    // With a non-empty error code, the alert shows the text from
                                    // simInfo.getErrorMessage().
                                    LoaderUtil.showAlert(SimBinding.this, getString(R.string.sim_permission),
                                              simInfo.getErrorCode() != null && !simInfo.getErrorCode().isEmpty()? simInfo.getErrorMessage(): getString(R.string.error_msg),
                                            getString(R.string.alert_pos_ok), R.drawable.ic_instant);
                                } else if (simInfo.getMobileNumber() != null && !simInfo.getMobileNumber().isEmpty()) {
                                    // This is the success path: a number came back with no error
                                    // code, and from here on taps on register are ignored.
                                    registerButton.setClickable(false);
                                    LoaderUtil.showAlert(SimBinding.this, "",
                                            simInfo.getErrorMessage() != null && !simInfo.getErrorMessage().isEmpty() ? simInfo.getErrorMessage() : getString(R.string.some_issue),
                                            getString(R.string.alert_pos_obscure), 0);
                                } else {
                                    // No usable data in the response
                                    LoaderUtil.showAlert(SimBinding.this, getString(R.string.sim_permission),
                                            "A1-103 : " + getString(R.string.alert_sys),
                                            getString(R.string.alert_neg_yes), R.drawable.ic_instant);
                                }
                            } else {
                                // Handle server error scenarios
                                LoaderUtil.showAlert(appContext, getString(R.string.session_data),
                                        "A1-104 : " + getString(R.string.alert_sys),
                                        getString(R.string.alert_neg_yes), R.drawable.ic_instant);
                            }
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                            // Reached on network or conversion failure; the code shown, A1-106 or
                            // A1-105, depends on whether errorMessage is blank.
                            if (errorMessage != null && !errorMessage.trim().isEmpty()) {
                                LoaderUtil.showAlert(appContext, getString(R.string.session_data),
                                        "A1-106 : " + getString(R.string.alert_sys) +"...",
                                        getString(R.string.alert_neg_yes), R.drawable.ic_instant);
                            } else {
                                LoaderUtil.showAlert(appContext, "",
                                        "A1-105 : " + getString(R.string.alert_gen),
                                        getString(R.string.alert_neg_yes), R.drawable.ic_instant);
                            }
                        }
                    });
        } catch (Exception e) {
            //ignore
        }
    }

    // ---- Dialog callbacks ----------------------------------------------
    @Override
    public void onAction(String action) {

        Intent next;

        // Action strings are compared case-insensitively with string resources, so each branch
        // matches the label passed when its dialog was shown; for example, the permission dialogs
        // pass getString(R.string.permission).
        if (action.equalsIgnoreCase(getString(R.string.alert_neg_yes))) {
            // Leaves the binding flow for SS. finishAffinity also closes the activities below this
            // one in the task that share its affinity.
            next = new Intent(this, SS.class);
            next.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(next);
            finish();
            finishAffinity();
        } else if (action.equalsIgnoreCase(getString(R.string.alert_neg_no))) {
            LoaderUtil.showLoader(this);
            // The number from the token response decides the branch: a non-empty number sends the
            // verification SMS, and an empty one leaves for SS.
            boolean noSimDetected = simInfo.getMobileNumber().isEmpty();
            if (!noSimDetected) {
                checkSmsPermissionAndSend();
            }
            else {
                next = new Intent(this, SS.class);
                next.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(next);
                finish();
                finishAffinity();
            }
        } else if (action.equalsIgnoreCase(getString(R.string.sim_register))) {
            registerSim();
        } else if (action.equalsIgnoreCase(getString(R.string.permission))) {
            next = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The package URI opens this app's own details page, where denied permissions can be
            // granted.
            next.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(next);
        } else if (action.equalsIgnoreCase(getString(R.string.switch_to_mobile_btn))) {
            // If mobile data is already active nothing happens; otherwise the Wi-Fi settings
            // screen opens so that Wi-Fi can be turned off.
            if (isMobileDataConnected()) return;
            next = new Intent(Settings.ACTION_WIFI_SETTINGS);
            startActivity(next);
        } else if (action.equalsIgnoreCase(getString(R.string.location_disabled))) {
            AppUtil.requestLocation(this, this);
        }
    }

    public boolean isMobileDataConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // True only for a connected cellular network; Wi-Fi, Ethernet or no network all return
        // false, and onClick treats false as a block.
        return info != null && info.isConnected()
                && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    // ---- UI listener ----------------------------------------------------
    @Override
    public void onClick(View v) {
        // The checks run in order: mobile data, then the location setting, then permissions. The
        // first failure shows its dialog and returns, so a user on Wi-Fi who lacks permissions
        // sees only the Wi-Fi dialog at first.
        if (v.getId() != R.id.btnRegister) return;

        if (!isMobileDataConnected()) {
            LoaderUtil.showDialog(appContext, getString(R.string.sim_permission),
                    "Registration is not allowed on Wi-Fi, please change to mobile data to proceed", getString(R.string.alert_neg_no),
                    R.drawable.ic_instant, getString(R.string.switch_to_mobile_btn));
            return;
        }

        if (!AppUtil.isLocationEnabled(this)) {
            LoaderUtil.showDialog(appContext, getString(R.string.sim_permission),
                    "Please Enable location data to proceed",getString(R.string.alert_neg_no),
                    R.drawable.ic_instant,getString(R.string.location_disabled));
            return;
        }
       // SEND_SMS, ACCESS_COARSE_LOCATION and READ_PHONE_STATE must all be granted. A single
       // missing grant shows the dialog whose action opens app settings.
       if (!(androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED && androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)){
           LoaderUtil.showDialog(appContext,  getString(R.string.sim_permission), "Registration needs Phone, SMS and Location permission, please provide the required permission and reinitiate the Application", getString(R.string.alert_neg_no), R.drawable.ic_instant,
                   getString(R.string.permission));
           return;
        }

        final SubscriptionManager globalSubscriptionManager = SubscriptionManager.from(this);
        // Reading the active subscriptions requires READ_PHONE_STATE, which the check above
        // ensures, and the list can come back null, which is handled next.
        List<SubscriptionInfo> simCardInformationList = globalSubscriptionManager.getActiveSubscriptionInfoList();

        // With more than one active SIM the chooser takes over. With one, its subscription id is
        // stored for sendSms and registration starts at once. With none (a locked SIM, say) the
        // SIM must be made usable first.
        if (simCardInformationList == null || simCardInformationList.isEmpty()) {
            LoaderUtil.showAlert(appContext, getString(R.string.no_sim_detected), getString(R.string.insert_sim_card),
                    getString(R.string.alert_pos_ok), R.drawable.ic_instant);
        } else if (simCardInformationList.size() > 1) {
            LoaderUtil.showSimChooser(this, simCardInformationList);
        } else {
            // Stored as a string, for example id 3 as "3"; sendSms parses it back with
            // Integer.parseInt.
            PrefsStore.setSubscriptionId(this, String.valueOf(simCardInformationList.get(0).getSubscriptionId()));
            registerSim();
        }
    }
}
