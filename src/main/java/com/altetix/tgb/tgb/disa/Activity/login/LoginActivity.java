/*
 * Logs a customer in by mobile number and opens OTP verification, while keeping the device's last
 * known location. A number of exactly 10 characters triggers a login request. On an HTTP 200 whose
 * decoded status_code is "1", the number is saved under "mobile_no" and
 * CustomerOTPVerificationActivity starts for a result. Location is fetched in onCreate and again
 * in every onStart, and it is kept both in the latitude/longitude fields and as strings in default
 * SharedPreferences. onActivityResult turns the OTP screen's result code into the next step, and
 * initViews must run first because every callback writes through the preferences it sets up.
 */
package com.altetix.tgb.tgb.disa.Activity.login;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationResult;
import com.altetix.tgb.tgb.R;
import com.altetix.tgb.tgb.activity.SS;
import com.altetix.tgb.tgb.disa.Activity.customerOtpVerification.CustomerOTPVerificationActivity;
import com.altetix.tgb.tgb.disa.Activity.mainScreenState.MainScreenStateActivity;
import com.altetix.tgb.tgb.disa.Activity.privacyPolicy.PrivacyPolicyActivity;
import com.altetix.tgb.tgb.disa.Activity.termsOfUse.TermsOfUseActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActivityInitializer;
import retrofit2.Call;
import retrofit2.Callback;
import unnamed.ApiClient;
import retrofit2.Response;
import unnamed.AppToast;
import unnamed.ContextWrapperHelper;
import unnamed.DataCodec;

public class LoginActivity extends AppCompatActivity {

    private FusedLocationProviderClient locationClient;
    private LocationCallback locationCallback;
    private LocationRequest locationRequest;
    /**
     * Compared in onRequestPermissionsResult; results for any other code are ignored.
     */
    private final int permissionRequestCode = 1000;

    private EditText mobileInput;
    private Button loginButton;
    private ImageView iconView;
    private TextView headerText;
    private TextView termsText;
    private TextView privacyText;
    /**
     * Reassigned with preferences.edit() before each write, so every write batch uses a fresh
     * editor.
     */
    SharedPreferences.Editor prefsEditor;
    SharedPreferences preferences;

    Intent otpIntent;

    /**
     * Stay 0 until a location callback fills them.
     */
    private double latitude = 0, longitude = 0;
    private final String defaultValue = "";

    /**
     * A progress dialog stays up until one of the callbacks dismisses it, and the number is sent
     * exactly as typed.
     */
    private void performLogin() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setView(R.layout.screen_progress);
        AlertDialog dialog = builder.create();
        // A transparent window background leaves only the progress layout visible.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        ApiClient api = new ApiClient();
        Map<String, String> urlParams = new HashMap<>();
        urlParams.put("lat", String.valueOf(latitude));
        urlParams.put("lon", String.valueOf(longitude));

        Map<String, String> map = new HashMap<>();
        map.put("data", DataCodec.encode(urlParams));

        Call<String> call = api.sendLoginRequest(mobileInput.getText().toString());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.i("JHHGJGH", String.valueOf(response.code()));
                dialog.dismiss();
                int code = response.code();
                // Branches on the HTTP status: 200 parses the body, 400 and 401 leave this screen,
                // and any other code shows a network error.
                switch (code) {
                    case 200:
                        String body = response.body();
                        JSONObject jsonObject;
                        try {
                            // The body is JSON whose "data" string DataCodec decodes into a second
                            // JSON object with "status_code" and "message". A malformed layer or a
                            // missing key throws JSONException, which shows the generic error
                            // toast.
                            jsonObject = new JSONObject(body);
                                String decode=   DataCodec.decode(jsonObject.getString("data")) ;


                                jsonObject= new JSONObject(decode);

                                String status_code = jsonObject.getString("status_code");
                                // The status is compared as text, so only "1" counts as success
                                // and any other value shows the server's message.
                                if (status_code.equalsIgnoreCase("1")) {

                                    prefsEditor = preferences.edit();
                                    prefsEditor.putString("mobile_no", mobileInput.getText().toString());
                                    prefsEditor.apply();

                                    otpIntent = new Intent(LoginActivity.this, CustomerOTPVerificationActivity.class);
                                    otpIntent.putExtra("otp", "");
                                    // The OTP screen's result returns through onActivityResult,
                                    // which checks only resultCode and not this request code.
                                    startActivityForResult(otpIntent, 2);

                                }else {
                                    AppToast.createFromText(LoginActivity.this,jsonObject.getString("message"),Toast.LENGTH_LONG,true).show();

                            }
                        } catch (JSONException ex) {
                            AppToast.createFromText(LoginActivity.this,getResources().getString(R.string.error_message),Toast.LENGTH_LONG,true).show();
                        }
                        break;
                    case 400:
                        // Returns result 4 to whatever started this screen and closes it.
                        setResult(4);
                        finish();
                        break;
                    case 401:
                        // Commits any pending edits on the shared editor, then starts SS with
                        // FLAG_ACTIVITY_CLEAR_TOP, which closes activities above an existing
                        // instance in the task.
                        prefsEditor.apply();
                        Intent intent = new Intent(LoginActivity.this, SS.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        break;

                    default:
                        AppToast.createFromText(LoginActivity.this,getResources().getString(R.string.default_network_error),Toast.LENGTH_LONG,true).show();

                        break;
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                dialog.dismiss();
                AppToast.createFromText(LoginActivity.this,getResources().getString(R.string.default_network_error),Toast.LENGTH_LONG,true).show();
            }
        });
    }

    private void fetchLastLocation() {
        // Returns silently when neither fine nor coarse location is granted. The listener is bound
        // to this activity, so Play services drops it once the activity stops.
        if (ContextCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        locationClient.getLastLocation().addOnSuccessListener(this, this::saveLocationOrFetch);
    }

    /**
     * A non-null location is saved. A null one calls fetchLastLocation again, which issues another
     * getLastLocation request.
     */
    private void saveLocationOrFetch(Location location) {
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();


            prefsEditor = preferences.edit();
            // Saved as decimal strings through String.valueOf; for example, 12.5 is stored as
            // "12.5".
            prefsEditor.putString("latitude", String.valueOf(latitude));
            prefsEditor.putString("longitude", String.valueOf(longitude));
            prefsEditor.apply();

        } else {
            fetchLastLocation();
        }
    }

    /**
     * Used after a permission grant; it saves the same way as saveLocationOrFetch but simply
     * ignores a null location.
     */
    private void storeLocation(Location location) {
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();


            prefsEditor = preferences.edit();
            prefsEditor.putString("latitude", String.valueOf(latitude));
            prefsEditor.putString("longitude", String.valueOf(longitude));
            prefsEditor.apply();

        }
    }

    private void openTermsOfUse(View view) {
        startActivity(new Intent(this, TermsOfUseActivity.class));
    }

    private void openPrivacyPolicy(View view) {
        startActivity(new Intent(this, PrivacyPolicyActivity.class));
    }

    private void onLoginClicked(View view) {
        // Only the length is checked. For example, 9 characters sets an error on the field and
        // moves focus back to it instead of logging in.
        if (mobileInput.length() == 10) {
            performLogin();
        } else {
            mobileInput.setError(getString(R.string.login_invalid_number));
            mobileInput.requestFocus();
        }
    }

    @SuppressLint({"CommitPrefEdits", "UseCompatLoadingForDrawables", "SetTextI18n"})
    private void initViews() {
        // Both preferences and the editor exist before any listener or location callback can use
        // them.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = preferences.edit();

        //editText and button
        mobileInput = findViewById(R.id.mobile_input);
        loginButton = findViewById(R.id.login_btn);
        // Puts the cursor in the number field when the screen opens.
        mobileInput.requestFocus();

        //terms of use and privacy policy
        termsText = findViewById(R.id.terms_of_use);
        privacyText = findViewById(R.id.privacy_policy);

        //version number
        View root = findViewById(R.id.root_pre_login);
        TextView version = root.findViewById(R.id.version);
        version.setText("v-28(1.3.8)");

        //toolbar
        View header = findViewById(R.id.custom_app_bar);
        iconView = header.findViewById(R.id.app_bar_icon);
        headerText = header.findViewById(R.id.sub_header_text);
        headerText.setText(R.string.insta_to_digi_header);

        iconView.setImageDrawable(getResources().getDrawable(R.drawable.ic_exit_to_app));

        // Terms and privacy pages start as ordinary activities, and returning from them triggers
        // onResume.
        termsText.setOnClickListener(this::openTermsOfUse);
        privacyText.setOnClickListener(this::openPrivacyPolicy);
        loginButton.setOnClickListener(this::onLoginClicked);


    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ContextWrapperHelper.wrap(newBase));
        ActivityInitializer.init(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 2) {

            try {
                Intent intent = new Intent(LoginActivity.this, MainScreenStateActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } catch (Exception e) {
                finish();
            }

        } else if (resultCode == 0) {
            onResume();
        } else if (resultCode == 4) {
            AppToast.createFromResource(LoginActivity.this, R.string.fcm_error, Toast.LENGTH_LONG, true).show();
        } else {
            finish();
        }
    }


    @Override
    public void onBackPressed() {
        // Closes without setting a result, so the caller receives the default RESULT_CANCELED.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        locationClient = LocationServices.getFusedLocationProviderClient(this);
        locationRequest = LocationRequest.create();
        // High accuracy, with a requested update interval of 20000 ms, which is 20 seconds.
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(20000);

        // Each location in a batch overwrites the fields and preferences in turn, so the last one
        // in the list is kept.
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult == null) {
                    return;
                }
                for (Location location : locationResult.getLocations()) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();

                    prefsEditor = preferences.edit();
                    prefsEditor.putString("latitude", String.valueOf(latitude));
                    prefsEditor.putString("longitude", String.valueOf(longitude));
                    prefsEditor.apply();
                }
            }
        };
        // onStart runs right after onCreate, so a fresh launch asks for the last location twice.
        fetchLastLocation();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == permissionRequestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (ContextCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                locationClient.getLastLocation().addOnSuccessListener(this, this::storeLocation);
            } else {
                AppToast.createFromResource(this, R.string.location_denied, Toast.LENGTH_LONG, true).show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the number every time the screen returns to the foreground, including after the
        // OTP screen and the terms and privacy pages.
        mobileInput.setText("");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshes the stored location each time the activity becomes visible again.
        fetchLastLocation();
    }
}
