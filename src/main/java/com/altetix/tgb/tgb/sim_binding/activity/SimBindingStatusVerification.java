/*
 * Polls a server to learn whether this device's SIM binding has completed, showing progress on a
 * bar and a status line. onCreate schedules the first check. Each check refreshes the stored
 * location, encrypts the stored phone number, SIM serial and subscriber ID, and posts them as a
 * "bindingStatus" request. A bound reply with an encrypted SIM value saves the mobile number and
 * moves on to RA. An unbound reply retries every three seconds until the retry limit, while an
 * HTTP error or network failure shows an error dialog. The paused flag, set in onStop, blocks that
 * navigation and makes onResume show a security dialog.
 */
package com.altetix.tgb.tgb.sim_binding.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.altetix.tgb.tgb.R;
import com.altetix.tgb.tgb.activity.RA;
import com.altetix.tgb.tgb.activity.SS;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import unnamed.LoaderUtil;
import retrofit2.Response;
import unnamed.ResultListener;
import retrofit2.Call;
import com.google.gson.JsonObject;
import unnamed.BindingState;
import retrofit2.Callback;
import unnamed.AppUtil;
import unnamed.PrefsStore;
import unnamed.CryptoHelper;
import unnamed.ApiRequest;
import unnamed.ApiClient;
import com.google.gson.JsonParser;

public class SimBindingStatusVerification extends AppCompatActivity implements ResultListener {
    private ProgressBar progressBar;
    private TextView statusText;
    /**
     * Incremented once per check, before the request is sent; an unbound reply after more than
     * four checks ends polling with an error.
     */
    private int retryCount = 0;
    private Context context;
    private String intentPayload;
    private final BindingState bindingState = new BindingState();
    /**
     * Starts at 50 and rises by 10 per check, so successive checks show 50, 60, 70 and so on;
     * ProgressBar clamps anything above the max of 100.
     */
    private int progressValue = 50;
    /**
     * Set true in onStop and never reset here, so once the activity has stopped, navigation to RA
     * is skipped and every later resume shows the security dialog.
     */
    private boolean paused = false;
    private final CryptoHelper cipher = new CryptoHelper();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sim_binding_status_verification);

        progressBar = findViewById(R.id.progressBar);
        statusText = findViewById(R.id.status_text);

        statusText.setTextColor(getColor(R.color.status_text_default));
        progressBar.setMax(100);
        progressBar.setProgress(progressValue);
        context = this;

        Intent intent = getIntent();
        intentPayload = intent.getStringExtra(getString(R.string.intent_serial_key));
        // The first status check runs two seconds after the screen is created.
        postStatusCheck(2000);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if(paused){
            LoaderUtil.showDialog(context,"", "A1-109 : " + getString(R.string.security_issue), getString(R.string.exit_text), R.drawable.green_alert);
        }
    }

    private void postStatusCheck(int delay) {
        // new Handler() binds to the calling thread's looper; callers are onCreate and Retrofit's
        // Android callbacks, both on the main thread, so checkBindingStatus can touch views.
        new Handler().postDelayed(this::checkBindingStatus, delay);
    }

    @Override
    protected void onStop() {
        super.onStop();
        paused = true;
    }

    private void checkBindingStatus() {
        // The location lookup is asynchronous and its outcome does not hold back the request
        // below; the coordinates arrive encrypted and are decrypted with the key derived from the
        // stored salt and app secret before saving.
        AppUtil.fetchLocationInfo(this, (couldFetchLocation, latitude, longitude) -> {
            if (couldFetchLocation) {
                try {
                    String decryptedLatitude = cipher.decrypt(latitude, CryptoHelper.deriveKey(PrefsStore.getSalt(context), AppUtil.toKey(AppUtil.getSecret(context))));
                    String decryptedLongitude = cipher.decrypt(longitude, CryptoHelper.deriveKey(PrefsStore.getSalt(context), AppUtil.toKey(AppUtil.getSecret(context))));
                    PrefsStore.saveLocationLat(this, decryptedLatitude);
                    PrefsStore.saveLocationLng(this, decryptedLongitude);

                } catch (Exception e) {
                    AppUtil.onLocationFailure(this);
                    Log.e("Error", "Failed to encrypt and save location", e);
                }
            } else {
                AppUtil.onLocationFailure(this);
            }
        });

        // The bar is set before the increment, so the first check shows 50 and the fourth shows
        // 80.
        progressBar.setProgress(progressValue);
        progressValue += 10;
        retryCount++;

        // If any encryption throws, the remaining values stay empty strings and the request is
        // still sent.
        String mobileEncrypted = "", simSlot0Enc = "", simSlot1Enc = "";
        try {
            mobileEncrypted = cipher.encryptWithKey(PrefsStore.getPhoneNumber(context), CryptoHelper.deriveKey(PrefsStore.getSalt(context), AppUtil.toKey(AppUtil.getSecret(context))));
            simSlot0Enc = cipher.encryptWithKey(PrefsStore.getSimSerial(context),CryptoHelper.deriveKey(PrefsStore.getSalt(context), AppUtil.toKey(AppUtil.getSecret(context))));
            simSlot1Enc = cipher.encryptWithKey(PrefsStore.getSubscriberId(context), CryptoHelper.deriveKey(PrefsStore.getSalt(context), AppUtil.toKey(AppUtil.getSecret(context))));
        } catch (Exception ignored) {}

        ApiClient apiClient = new ApiClient();
        Map<String, String> payload = new HashMap<>();
        payload.put(getString(R.string.key_sim_slot_0), simSlot0Enc);
        payload.put(getString(R.string.key_sim_slot_1), simSlot1Enc);
        payload.put(getString(R.string.key_mobile), mobileEncrypted);

        String payloadStr = "";
        try {
            // The whole map is serialized to JSON and encrypted again with the cipher's own key;
            // if that fails, an empty body is sent.
            payloadStr = cipher.encrypt(new JSONObject(payload).toString());
        } catch (Exception ignored) {}

        Call<String> call = apiClient.send(ApiRequest.create("bindingStatus", context), payloadStr);

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                int code = response.code();
                if (code == 200) {
                    String body = response.body();
                    JsonParser parser = new JsonParser();
                    // The body is decrypted, then parsed as a JSON object. A missing status counts
                    // as unbound, and a missing mobileNumber becomes an empty string.
                    JsonObject json = (JsonObject) parser.parse(cipher.decrypt(body));

                    boolean isBound = json.get("status") != null && json.get("status").getAsBoolean();
                    bindingState.setBound(isBound);

                    bindingState.setMobileNumber(json.get("mobileNumber") != null ? json.get("mobileNumber").getAsString() : "");

                    if (bindingState.isBound()) {
                        // Bound alone does not finish: the encrypted SIM value held in
                        // bindingState must also be non-empty. Otherwise polling continues every
                        // three seconds, and this branch does not check retryCount.
                        if (bindingState.getEncryptedSim() != null && !bindingState.getEncryptedSim().isEmpty()) {
                            progressBar.setProgress(100);
                            statusText.setText(R.string.sim_bound_success);
                            statusText.setTextColor(getColor(R.color.teal_700));
                            String decryptedMobileNumber = "";
                            try {
                                // If decryption throws, the stack trace is printed and an empty
                                // string is saved as the mobile number.
                                decryptedMobileNumber = cipher.decrypt(bindingState.getEncryptedSim(), CryptoHelper.deriveKey(PrefsStore.getSalt(context), AppUtil.toKey(AppUtil.getSecret(context))));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // saving mobile number
                            PrefsStore.saveMobile(SimBindingStatusVerification.this, decryptedMobileNumber);
                            scheduleNavigation();
                        } else {
                            postStatusCheck(3000);
                        }
                    } else {
                        // Because retryCount rises before each request, this limit trips on the
                        // fifth unbound reply.
                        if (retryCount > 4) {
                            showErrorDialog("A1-106 : ");
                            return;
                        }
                        postStatusCheck(3000);
                    }

                } else {
                    // Any HTTP code other than 200 ends polling with an error dialog.
                    showErrorDialog("A1-107 : ");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                showErrorDialog("A1-108 : ");
            }
        });
    }

    private void scheduleNavigation() {
        // The 500 ms delay keeps the success text and full bar on screen briefly before leaving.
        new Handler().postDelayed(this::navigateToRa, 500);
    }

    private void navigateToRa() {
        // Skipped once the activity has stopped, so the user stays here and onResume shows the
        // security dialog instead.
        if (!paused) {
            Intent i = new Intent(this, RA.class);
            startActivity(i);
            finish();
            // Also finishes activities below this one in the task that share its affinity, so
            // going back from RA does not return to earlier screens.
            this.finishAffinity();
        }
    }


    private void showErrorDialog(String message) {
        if (statusText != null && progressBar != null) {
            statusText.setText(R.string.default_error);
            statusText.setTextColor(getColor(R.color.error_red));
            progressBar.setProgress(100);
        }
        // The dialog's only button is labelled with the exit text that onButtonClick matches.
        LoaderUtil.showDialog(this, getString(R.string.failure_title), message + getString(R.string.try_again), getString(R.string.exit_text), R.drawable.green_alert);
    }

    @Override
    public void onButtonClick(String keyValue) {
        // The exit-text label opens SS with CLEAR_TOP and then calls finishAffinity. A label equal
        // to the exit string only calls finishAffinity, and any other label returns without
        // action.
        if (keyValue.equalsIgnoreCase(getString(R.string.exit_text))) {
            Intent intent = new Intent(this, SS.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();

        } else if (!keyValue.equalsIgnoreCase(getString(R.string.exit))) {
            return;
        }
        this.finishAffinity();
    }
}
