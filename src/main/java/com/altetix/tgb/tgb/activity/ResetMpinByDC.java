/*
 * Runs a staged MPIN reset. The user first enters card number, account, expiry and current MPIN,
 * which a card-validation call checks. If that succeeds, an OTP is requested and then verified,
 * and only then is the new MPIN sent. Every network result comes back through the single
 * responseListener, which tells the calls apart by their api key string and moves the screen from
 * requestLayout to otpLayout to mpinLayout. Each of the three submit buttons first needs location
 * permission and an enabled location provider, and starts a location refresh before making its
 * call. onCreate decrypts the bank code, IMEI, customer number and mobile number that the requests
 * and response checks rely on, so these are set before any click is handled.
 */
package com.altetix.tgb.tgb.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Looper;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.altetix.tgb.tgb.R;
import com.altetix.tgb.tgb.autologout1.AutoLogoutActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import unnamed.ApiCallback;
import unnamed.ApiTask;
import unnamed.AppUtil;
import unnamed.CryptoHelper;
import unnamed.LoaderUtil;
import unnamed.NetworkUtil;
import unnamed.PrefsStore;
import unnamed.RequestParams;
import unnamed.ThemeHelper;
import unnamed.ValidationUtil;

public class ResetMpinByDC extends AutoLogoutActivity implements View.OnClickListener {
	EditText expiryDateField, cardNumberField, accountField, mpinField;
	/**
	 * These are captured from the input fields only when validateCardDetails passes every check.
	 * expiryValue holds the reordered YYMM form that is sent to the server.
	 */
	String accountNumber, mpinValue, expiryValue, cardNumberValue;
	/**
	 * imeiNumber is decrypted in onCreate. maskedMobile is built from the decrypted mobile number.
	 * otpRequestTime comes from the sendOTPServer_MOB response and is echoed back in verifyOtp.
	 */
	String imeiNumber, maskedMobile, otpRequestTime;
	Button validateButton;
	/**
	 * Only one countdown is kept at a time: startOtpTimer cancels the previous timer before
	 * creating a new one, and onDestroy and the back or cancel path also cancel it.
	 */
	CountDownTimer otpTimer = null;
	private LinearLayout mpinLayout, otpLayout;
	RelativeLayout requestLayout;
	private EditText otpField, newMpinField, confirmMpinField;
	private TextView titleText, otpMessageText;
	private AlertDialog alertDialog;
	/**
	 * Counts OTP verification responses that came back with OtpSuccess false. verifyOtp refuses to
	 * send once the count reaches 3, and the shown code only ever increments it.
	 */
	private int otpAttempts = 0;
	private CoordinatorLayout coordinatorLayout;
	private ApiTask apiTask;
	private NetworkUtil connectivityChecker;
	private ImageView showNewMpinIcon, hideNewMpinIcon, showConfirmMpinIcon, hideConfirmMpinIcon;
	ImageView hideOtpIcon, showOtpIcon;
	private LinearLayout restartLayout;
	private Button changeMpinButton, verifyOtpButton;
	private String newMpin, otpValue, customerNumber, bankCode, mobileNumber;
	private Context activityContext;
	private AppUtil appHelper;
	FusedLocationProviderClient fusedLocationClient;
	TextView timerText;
	private LocationManager locationManager;
	Location lastLocation;
	/**
	 * Hold the latest coordinates as plain strings; saveLocation fills them just before storing
	 * their encrypted forms.
	 */
	private String latitude = "", longitude = "";
	/**
	 * Starts empty, and saveLocation persists it only when it is non-empty.
	 */
	private String savedLocation = "";
	private final ApiCallback responseListener = new ApiCallback() {
		// Serves every ApiTask started in this class, so it first re-enables both submit buttons
		// and hides the loader whichever call finished. apiKey tells it which request the body
		// answers.
		@Override
		public void onResponse(String responseString, String apiKey) {
			validateButton.setEnabled(true);
			changeMpinButton.setEnabled(true);
			LoaderUtil.hide();
			// Splits at the first space into at most two parts, and the ALERT branch shows the
			// last part. For example, "ALERT: Card blocked" gives ["ALERT:", "Card blocked"]. A
			// reply with no space gives one element, the whole string.
			String[] values = responseString.split(" ", 2);
			// The keyword checks below look only at a short prefix: the first 5 characters when
			// the reply is exactly 5 long, otherwise up to the first 7. For example, "SUCCESS_OK"
			// gives "SUCCESS", "ERROR" stays "ERROR", and an empty reply stays empty and falls
			// through to the api-key branches.
			String summary = responseString.length() > 0
					? (responseString.length() == 5
					? responseString.substring(0, 5)
					: responseString.substring(0, Math.min(7, responseString.length())))
					: responseString;
			if (summary.toLowerCase().contains("SUCCESS".toLowerCase())) {
				// Only a successful card validation chains on to requestOtp. Any other success
				// shows a SUCCESS dialog, and its OK button opens LoginActivity2.
				if (!apiKey.equalsIgnoreCase("cardValdiationDetails_MOB")) {
					showMessageDialog(activityContext, getString(2131887691), "SUCCESS");
				} else requestOtp();
			} else if (responseString.contains("cardHotList") && responseString.contains("responseMessage")) {
				try {
					JSONObject root = new JSONObject(responseString);
					// getJSONObject throws if cardHotList is present but is not an object, and
					// that exception lands in the catch below, where no dialog is shown.
					JSONObject detailObj = root.has("cardHotList") ? root.getJSONObject("cardHotList") : null;
					if (detailObj != null && detailObj.has("responseMessage")) {
						showMessageDialog(activityContext, detailObj.optString("responseMessage"), "ERROR");
					} else {
						showMessageDialog(activityContext, root.optString("responseMessage"), "ERROR");
					}
				} catch (Exception e) {
					e.getMessage();
				}
			} else if (summary.toLowerCase().contains("OTP".toLowerCase())) {
				// OTP responses need no handling here
			} else if (summary.toLowerCase().contains("ALERT".toLowerCase())) {
				// Clears both new-MPIN fields so the user has to type them again after the alert.
				newMpinField.setText("");
				confirmMpinField.setText("");
				showMessageDialog(activityContext, values[values.length - 1].replace(":", ""), "ALERT");
			} else if (summary.toLowerCase().contains("ERROR".toLowerCase())) {
				showMessageDialog(activityContext, responseString, "ERROR");
			} else {
				// What is left are JSON bodies. For each api key, the reply counts as success only
				// if the values it echoes match the state this screen holds.
				if (apiKey.equalsIgnoreCase("updateMPIN_NEW_MOB")) {
					try {
						JSONObject detailObj = new JSONObject(responseString);
						// All three echoed values must equal the stored customer number, the
						// decrypted IMEI and the newMpin that updateMpin sent, compared without
						// regard to case. Any mismatch or parse failure shows the same generic
						// error.
						if (customerNumber.equalsIgnoreCase(detailObj.optString("cifNumber")) &&
								imeiNumber.equalsIgnoreCase(detailObj.optString("imeiNumber")) &&
								newMpin.equalsIgnoreCase(detailObj.optString("pin"))) {
							showMessageDialog(activityContext, getString(2131887675), "SUCCESS");
						} else {
							showMessageDialog(activityContext, getString(2131887613), "ERROR");
						}
					} catch (Exception e) {
						showMessageDialog(activityContext, getString(2131887613), "ERROR");
					}
				} else if (apiKey.equalsIgnoreCase("sendOTPServer_MOB")) {
					try {
						JSONObject root = new JSONObject(responseString);
						// getJSONObject throws when mobUserOTP is missing, so a malformed reply
						// ends in the catch with the generic error.
						JSONObject detailObj = root.getJSONObject("mobUserOTP");
						if (customerNumber.equalsIgnoreCase(detailObj.optString("bankCustomerNumber"))) {
							// Kept because verifyOtp sends this time value back in the device id
							// slot.
							otpRequestTime = detailObj.optString("requestOTPTime");
							// Switches to the OTP panel, restarts the countdown and clears any OTP
							// typed for an earlier request.
							requestLayout.setVisibility(View.GONE);
							otpLayout.setVisibility(View.VISIBLE);
							startOtpTimer();
							otpField.setText("");
						} else {
							showMessageDialog(activityContext, getString(2131887613), "ERROR");
						}
					} catch (Exception e) {
						showMessageDialog(activityContext, getString(2131887613), "ERROR");
					}
				} else if (apiKey.equalsIgnoreCase("sendOTP_New_MOB")) {
					try {
						JSONObject root = new JSONObject(responseString);
						JSONObject detailObj = root.getJSONObject("mobUserOTP");
						if (customerNumber.equalsIgnoreCase(detailObj.optString("bankCustomerNumber"))) {
							// This variant stores the returned userOtp in otpValue instead of
							// recording a request time; the panel switch is otherwise the same.
							otpValue = detailObj.optString("userOtp");
							requestLayout.setVisibility(View.GONE);
							otpLayout.setVisibility(View.VISIBLE);
							startOtpTimer();
							otpField.setText("");
						} else {
							showMessageDialog(activityContext, getString(2131887613), "ERROR");
						}
					} catch (Exception e) {
						showMessageDialog(activityContext, getString(2131887613), "ERROR");
					}
				} else if (apiKey.equalsIgnoreCase("verifyOTP_MOB")) {
					try {
						JSONObject root = new JSONObject(responseString);
						// getBoolean throws if OtpSuccess is missing or not a boolean, so a parse
						// failure shows the error without counting as an attempt. On true, the
						// verify button is disabled and the MPIN panel replaces the OTP panel.
						if (root.getBoolean("OtpSuccess")) {
							appHelper.hideKeyboard(activityContext);
							verifyOtpButton.setEnabled(false);
							titleText.setText(getString(2131887831));
							mpinLayout.setVisibility(View.VISIBLE);
							otpLayout.setVisibility(View.GONE);
						} else {
							// Only an explicit false result uses up one of the three attempts
							// verifyOtp allows.
							otpAttempts++;
							showMessageDialog(activityContext, getString(2131887613), "ERROR");
						}
					} catch (Exception e) {
						showMessageDialog(activityContext, getString(2131887613), "ERROR");
					}
				}
			}
		}

		// Does the same cleanup as onResponse so that a failed call never leaves the buttons
		// disabled or the loader showing, then shows the raw error text.
		@Override
		public void onError(String error) {
			LoaderUtil.hide();
			validateButton.setEnabled(true);
			changeMpinButton.setEnabled(true);
			showMessageDialog(activityContext, error, "ERROR");
		}
	};
	private String themeName, themeColor;
	private TextWatcher expiryDateWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable editable) {
		}

		@Override
		public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
		}

		// before == 0 means characters were inserted rather than deleted. Worked example: typing 0
		// then 7 gives "07", month 7 is in range, and the field becomes "07/". That setText runs
		// this watcher again with "07/", length 3, which sets the error. The outer call then
		// continues with isValid true and clears it again.
		@Override
		public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
			String text = charSequence.toString();
			int length = text.length();
			boolean isValid = false;
			if (length == 2 && before == 0) {
				// "00" or "13" leaves isValid false, so no slash is added and the error stays.
				if (Integer.parseInt(text) >= 1 && Integer.parseInt(text) <= 12) {
					String withSlash = text + "/";
					expiryDateField.setText(withSlash);
					expiryDateField.setSelection(withSlash.length());
					isValid = true;
				}
			} else {
				// When the fifth character is typed, only the year after the slash is checked,
				// against the current two-digit year, so a year part smaller than it fails. A
				// length of 5 reached by deletion counts as valid, and every other length shows
				// the error.
				if (charSequence.length() == 5 && before == 0) {
					String yearPart = text.substring(3);
					String format = new SimpleDateFormat("yy").format(Calendar.getInstance().getTime());
					int currentYear = Integer.parseInt(format);
					format.substring(2, 2);
					if (Integer.parseInt(yearPart) >= currentYear) {
						isValid = true;
					}
				} else if (charSequence.length() == 5) {
					isValid = true;
				}
			}
			expiryDateField.setError(!isValid ? "Enter a valid date: MM/YY" : null);
		}
	};
	/**
	 * Receives the single fix requested by requestLocationUpdates, then stores and reports it the
	 * same way fetchLastLocation does for a cached fix.
	 */
	private LocationCallback locationCallback = new LocationCallback() {
		@Override
		public void onLocationResult(LocationResult locationResult) {
			lastLocation = locationResult.getLastLocation();
			Log.i("Location_Details_2", " Latitude : " + lastLocation.getLatitude() + "" + "" + "  Longitude:  " + lastLocation.getLongitude());
			saveLocation(lastLocation);
			AppUtil.updateLocation(ResetMpinByDC.this, lastLocation.getLatitude(), lastLocation.getLongitude());
		}
	};

	/**
	 * Does nothing unless the stored flag equals YES, ignoring case. The stored duration string is
	 * parsed and used directly as milliseconds, with one tick per second.
	 */
	private void startOtpTimer() {
		if (PrefsStore.getOtpTimerEnabled(activityContext).equalsIgnoreCase("YES")) {
			long duration = Integer.parseInt(PrefsStore.getOtpTimerDuration(activityContext));
			otpField.setError(null);
			if (this.otpTimer != null) {
				this.otpTimer.cancel();
			}
			this.timerText.setVisibility(View.VISIBLE);
			this.otpTimer = new CountDownTimer(duration, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					// Shows minutes within the hour and seconds within the minute. For example,
					// 125000 ms gives 2 minutes and 125 - 120 = 5 seconds, so "02:05".
					ResetMpinByDC.this.timerText.setText("" + String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
				}

				@Override
				public void onFinish() {
					otpValue = "1";
					ResetMpinByDC.this.timerText.setVisibility(View.GONE);
				}
			}.start();
		}
	}

	/**
	 * Shows one modal message at a time. The icon depends on type: ALERT, ERROR, or any other type
	 * such as SUCCESS or INTERNET. A dialog that is already showing is closed first, and nothing
	 * is shown while the activity is finishing, because a dialog shown for a finishing activity
	 * can fail.
	 */
	private void showMessageDialog(Context context, String message, final String type) {
		View dialogView = View.inflate(context, 2131558471, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(false);
		builder.setView(dialogView);
		TextView textView = (TextView) dialogView.findViewById(R.id.tv_message);
		textView.setText(message);
		ImageView imageView = (ImageView) dialogView.findViewById(R.id.iv_image);
		if (type.equalsIgnoreCase("ALERT")) {
			imageView.setBackgroundResource(2131230860);
		} else if (type.equalsIgnoreCase("ERROR")) {
			imageView.setBackgroundResource(2131230939);
		} else {
			imageView.setBackgroundResource(2131231334);
		}
		Button button = (Button) dialogView.findViewById(R.id.ok_button);
		appHelper.styleButton(button, themeColor);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts only while the tracked dialog is still showing. Only the SUCCESS type goes
				// on to the login screen after the dialog closes.
				if (alertDialog != null && alertDialog.isShowing()) {
					alertDialog.dismiss();
					alertDialog.cancel();
					if (type.equalsIgnoreCase("SUCCESS")) {
						Intent intent = new Intent(ResetMpinByDC.this, LoginActivity2.class);
						startActivity(intent);
					}
				}
			}
		});
		if (this.alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
			alertDialog.cancel();
		}
		if (!((Activity) activityContext).isFinishing()) {
			alertDialog = builder.create();
			alertDialog.show();
		}
	}

	/**
	 * A connectivity result of 0 is the only one that proceeds. The four validators then run in
	 * order, and the first failure ends the chain without a request.
	 */
	private void validateCardDetails() {
		if (this.connectivityChecker.checkConnectivity(this.activityContext) == 0) {
			if (ValidationUtil.validateCardNumber(this.cardNumberField, this.activityContext, this.coordinatorLayout)) {
				if (ValidationUtil.validateAccountNumber(this.accountField, this.activityContext, this.coordinatorLayout)) {
					if (ValidationUtil.validateExpiryDate(this.expiryDateField, this.activityContext, this.coordinatorLayout)) {
						if (ValidationUtil.validateMpin(this.mpinField, this.activityContext, this.coordinatorLayout)) {
							cardNumberValue = cardNumberField.getText().toString().trim();
							mpinValue = mpinField.getText().toString().trim();
							accountNumber = this.accountField.getText().toString().trim();
							// For example, "07/27" becomes "0727", giving month "07" and year
							// "27", so expiryValue is "2707". The fixed substrings depend on
							// validateExpiryDate having passed.
							String expiryDigits = expiryDateField.getText().toString().trim().replaceAll("/", "");
							String month = expiryDigits.substring(0, 2);
							String year = expiryDigits.substring(2, 4);
							// MMYY is sent as YYMM
							this.expiryValue = year + month;
							// The button stays disabled until responseListener's onResponse or
							// onError re-enables it, which blocks duplicate submissions.
							this.validateButton.setEnabled(false);
							this.appHelper.hideKeyboard(this.activityContext);
							LoaderUtil.show(activityContext);
							RequestParams requestParams = new RequestParams();
							requestParams.setCustomerNumber(this.customerNumber);
							requestParams.setCardNumber(this.cardNumberValue);
							requestParams.setAccountNumber(this.accountNumber);
							requestParams.setMpin(mpinValue);
							requestParams.setExpiryDate(expiryValue);
							requestParams.setRequestType("MPIN");
							// The api key passed here must match the string responseListener
							// compares against, or the reply will go unhandled.
							apiTask = new ApiTask(activityContext, this.responseListener, "https://bank.example/OnlineBanking/cardValdiationDetails_MOB", "cardValdiationDetails_MOB", requestParams);
							apiTask.execute();
						}
					}
				}
			}
		} else {
			showMessageDialog(this.activityContext, getString(2131887139), "INTERNET");
		}
	}

	/**
	 * Called after a successful card validation and again from the resend link. The message shows
	 * the masked mobile number, and the reply is handled in the sendOTPServer_MOB branch. No
	 * button is disabled here; only the loader is shown.
	 */
	private void requestOtp() {
		if (this.connectivityChecker.checkConnectivity(this.activityContext) == 0) {
			otpMessageText.setText(getString(2131886855, maskedMobile));
			RequestParams requestParams = new RequestParams();
			requestParams.setMobileNumber(mobileNumber);
			requestParams.setCustomerNumber(customerNumber);
			LoaderUtil.show(activityContext);
			requestParams.setImei(this.imeiNumber);
			requestParams.setDeviceId(AppUtil.getDeviceId());
			requestParams.setAction("FORGETMPIN");
			apiTask = new ApiTask(this.activityContext, this.responseListener, "https://bank.example/OnlineBanking/sendOTPServer_MOB", "sendOTPServer_MOB", requestParams);
			apiTask.execute();
		} else {
			showMessageDialog(this.activityContext, getString(2131887139), "INTERNET");
		}
	}

	/**
	 * Always runs the new-MPIN check and the confirm check. The match and pattern checks are
	 * skipped for one specific bank code. newMpin is stored before the call because the response
	 * branch compares the echoed pin with it.
	 */
	private void updateMpin() {
		if (this.connectivityChecker.checkConnectivity(this.activityContext) == 0) {
			if (ValidationUtil.validateNewMpin(this.newMpinField, this.activityContext, this.coordinatorLayout)) {
				if (!bankCode.equalsIgnoreCase("KESCB")) {
					if (!ValidationUtil.validateMpinMatch(this.newMpinField, this.confirmMpinField, this.activityContext, this.coordinatorLayout)) {
						return;
					}
					if (!ValidationUtil.validateMpinPattern(this.newMpinField, this.confirmMpinField, this.activityContext, this.coordinatorLayout)) {
						return;
					}
				}
				if (ValidationUtil.validateConfirmMpin(this.newMpinField, this.confirmMpinField, this.activityContext, this.coordinatorLayout)) {
					this.newMpin = this.newMpinField.getText().toString().trim();
					this.appHelper.hideKeyboard(this.activityContext);
					this.changeMpinButton.setEnabled(false);
					LoaderUtil.show(activityContext);
					RequestParams requestParams = new RequestParams();
					requestParams.setNewMpin(this.newMpin);
					requestParams.setCustomerNumber(this.customerNumber);
					apiTask = new ApiTask(this.activityContext, this.responseListener, "https://bank.example/OnlineBanking/updateMPIN_NEW_MOB", "updateMPIN_NEW_MOB", requestParams);
					apiTask.execute();
				}
			}
		} else {
			showMessageDialog(this.activityContext, getString(2131887139), "INTERNET");
		}
	}

	/**
	 * The attempt limit is checked before the field is read. An empty OTP and one shorter than 6
	 * characters get different messages. For example, "12345" is rejected locally, while "123456"
	 * is sent along with otpRequestTime in the device id slot.
	 */
	private void verifyOtp() {
		if (this.connectivityChecker.checkConnectivity(this.activityContext) == 0) {
			if (otpAttempts < 3) {
				String otp = otpField.getText().toString().trim();
				if (otp.isEmpty()) {
					ValidationUtil.markInvalid(this.otpField, this.activityContext);
					otpField.setError(getString(2131886729));
					return;
				} else if (otp.length() >= 6) {
					RequestParams requestParams = new RequestParams();
					requestParams.setMobileNumber(mobileNumber);
					requestParams.setCifNumber(customerNumber);
					requestParams.setOtp(otp);
					LoaderUtil.show(activityContext);
					requestParams.setImei(this.imeiNumber);
					requestParams.setDeviceId(otpRequestTime);
					requestParams.setAction("FORGETMPIN");
					apiTask = new ApiTask(this.activityContext, this.responseListener, "https://bank.example/OnlineBanking/verifyOTP_MOB", "verifyOTP_MOB", requestParams);
					apiTask.execute();
					return;
				} else {
					ValidationUtil.markInvalid(this.otpField, this.activityContext);
					otpField.setError(getString(2131886730));
					return;
				}
			} else {
				showMessageDialog(this.activityContext, getString(2131886749), "ALERT");
				return;
			}
		} else {
			showMessageDialog(this.activityContext, getString(2131887139), "INTERNET");
		}
	}

	/**
	 * True only when both fine and coarse location are granted.
	 */
	private boolean hasLocationPermission() {
		return androidx.core.content.ContextCompat.checkSelfPermission(activityContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
				androidx.core.content.ContextCompat.checkSelfPermission(activityContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Passes this activity as both the context and the activity that hosts any resolution dialog.
	 */
	private void requestLocationSettings() {
		checkLocationSettings(activityContext, this);
	}

	/**
	 * Uses the provider's cached fix when there is one. If the task failed or returned null, it
	 * asks for one fresh update. Without permission, it requests permission instead.
	 */
	@SuppressLint("MissingPermission")
	private void fetchLastLocation() {
		if (hasLocationPermission()) {
			fusedLocationClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
				@Override
				public void onComplete(Task<Location> task) {
					lastLocation = task.isSuccessful() ? task.getResult() : null;
					if (lastLocation == null) {
						requestLocationUpdates();
					} else {
						Log.i("Location_Details_1", " Latitude : " + lastLocation.getLatitude() + "" + "" + "  Longitude:  " + lastLocation.getLongitude());
						saveLocation(lastLocation);
						AppUtil.updateLocation(ResetMpinByDC.this, lastLocation.getLatitude(), lastLocation.getLongitude());
					}
				}
			});
		} else {
			requestLocationPermission();
		}
	}

	/**
	 * The fused client must exist before fetchLastLocation, which uses it straight away.
	 */
	private void initLocation() {
		fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		fetchLastLocation();
	}

	/**
	 * Either the GPS provider or the network provider being on is enough.
	 */
	private boolean isLocationEnabled() {
		LocationManager lm = (LocationManager)
				getSystemService(Context.LOCATION_SERVICE);
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
				lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	/**
	 * Request code 100 is also used for the settings resolution, and both result handlers act only
	 * on 100.
	 */
	private void requestLocationPermission() {
		ActivityCompat.requestPermissions(this, new String[]{
						Manifest.permission.ACCESS_FINE_LOCATION,
						Manifest.permission.ACCESS_COARSE_LOCATION
				},
				100);
	}

	/**
	 * Asks for exactly one high-accuracy update, so the provider stops after delivering it. The
	 * callback runs on the looper of the calling thread.
	 */
	@SuppressLint("MissingPermission")
	private void requestLocationUpdates() {
		LocationRequest locationRequest = new LocationRequest();
		locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		locationRequest.setInterval(5);
		locationRequest.setFastestInterval(0);
		locationRequest.setNumUpdates(1);
		fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
		fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
	}

	/**
	 * Each value is encrypted with a key derived from the stored salt and the hashed device key
	 * before it is stored. Any exception is swallowed, so a storage failure never interrupts the
	 * reset flow.
	 */
	private void saveLocation(Location location) {
		CryptoHelper cryptoHelper = new CryptoHelper();
		try {
			if (!savedLocation.isEmpty()) {
				String encrypted = cryptoHelper.encrypt(savedLocation, CryptoHelper.deriveKey(PrefsStore.getSalt(activityContext), AppUtil.hash(AppUtil.getDeviceKey(activityContext))));
				PrefsStore.saveSavedLocation(activityContext, encrypted);
			}
			latitude = String.valueOf(location.getLatitude());
			String encryptedLatitude = cryptoHelper.encrypt(latitude, CryptoHelper.deriveKey(PrefsStore.getSalt(activityContext), AppUtil.hash(AppUtil.getDeviceKey(activityContext))));
			PrefsStore.saveLatitude(activityContext, encryptedLatitude);
			longitude = String.valueOf(location.getLongitude());
			String encryptedLongitude = cryptoHelper.encrypt(longitude, CryptoHelper.deriveKey(PrefsStore.getSalt(activityContext), AppUtil.hash(AppUtil.getDeviceKey(activityContext))));
			PrefsStore.saveLongitude(activityContext, encryptedLongitude);
		} catch (Exception e) {
		}
	}

	/**
	 * Opens a short-lived GoogleApiClient and asks whether a high-accuracy request (10 s interval,
	 * 5 s fastest) can be met. setAlwaysShow(true) asks for the dialog to be shown regardless.
	 * SUCCESS starts location, RESOLUTION_REQUIRED shows the system dialog whose result comes back
	 * as code 100, and SETTINGS_CHANGE_UNAVAILABLE is only logged.
	 */
	@Override
	public void checkLocationSettings(Context context, final Activity activity) {
		final GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context).addApi(LocationServices.API).build();
		googleApiClient.connect();
		final LocationRequest mLocationRequest = LocationRequest.create();
		mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		mLocationRequest.setInterval(10000);
		mLocationRequest.setFastestInterval(5000);
		final LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);
		builder.setAlwaysShow(true);
		LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build()).setResultCallback(new ResultCallback<LocationSettingsResult>() {
			@Override
			public void onResult(LocationSettingsResult locationSettingsResult) {
				googleApiClient.disconnect();
				final Status status = locationSettingsResult.getStatus();
				switch (status.getStatusCode()) {
					case LocationSettingsStatusCodes.SUCCESS:
						initLocation();
						Log.i("location_Permission", "All location settings are satisfied.");
						break;
					case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
						Log.i("Permission", "Location settings are not satisfied. Show the user a dialog to upgrade location settings ");
						try {
							status.startResolutionForResult(activity, 100);
						} catch (IntentSender.SendIntentException e) {
							Log.i("Location", "PendingIntent unable to execute request.");
						}
						break;
					case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
						Log.i("Location", "Location settings are inadequate, and cannot be fixed here. Dialog not created.");
						break;
				}
			}
		});
	}

	/**
	 * After the settings dialog returns, location is checked again. If it is still off, the
	 * settings check runs again; otherwise the location fetch starts.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100) {
			if (!isLocationEnabled()) {
				requestLocationSettings();
			} else initLocation();
		}
	}

	/**
	 * Each submit button passes through the same gate: permission, then enabled location, then
	 * initLocation, then its request. If the gate fails, the click is used up and the user has to
	 * tap again once the problem is resolved. Unrecognised ids return, and only back and cancel
	 * reach the bottom of the method.
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		// input type 146 shows the digits, 18 masks them
		if (id != R.id.changeMpinButton) {
			if (id != R.id.verifyOtpButton) {
				if (id != R.id.validateButton) {
					if (id != R.id.hideNewMpinIcon) {
						if (id != R.id.showNewMpinIcon) {
							if (id != R.id.hideConfirmMpinIcon) {
								if (id != R.id.showConfirmMpinIcon) {
									if (id == R.id.tv_resend) {
										requestOtp();
										restartLayout.setVisibility(View.GONE);
										return;
									} else if (id != R.id.rel_back && id != R.id.cancelButton) {
										if (id == R.id.showOtpIcon) {
											this.hideOtpIcon.setVisibility(View.VISIBLE);
											this.showOtpIcon.setVisibility(View.GONE);
											this.otpField.setInputType(18);
											return;
										} else if (id == R.id.hideOtpIcon) {
											this.hideOtpIcon.setVisibility(View.GONE);
											this.showOtpIcon.setVisibility(View.VISIBLE);
											this.otpField.setInputType(146);
											return;
										} else {
											return;
										}
									}
								} else {
									this.hideConfirmMpinIcon.setVisibility(View.VISIBLE);
									this.showConfirmMpinIcon.setVisibility(View.GONE);
									this.confirmMpinField.setInputType(18);
									return;
								}
							} else {
								this.hideConfirmMpinIcon.setVisibility(View.GONE);
								this.showConfirmMpinIcon.setVisibility(View.VISIBLE);
								this.confirmMpinField.setInputType(146);
								return;
							}
						} else {
							this.hideNewMpinIcon.setVisibility(View.VISIBLE);
							this.showNewMpinIcon.setVisibility(View.GONE);
							this.newMpinField.setInputType(18);
							return;
						}
					} else {
						this.hideNewMpinIcon.setVisibility(View.GONE);
						this.showNewMpinIcon.setVisibility(View.VISIBLE);
						this.newMpinField.setInputType(146);
						return;
					}
				} else {
					// Card validation runs only once permission and a location provider are both
					// available. The location fetch it starts runs asynchronously alongside the
					// request.
					if (!hasLocationPermission()) {
						requestLocationPermission();
						return;
					}
					if (!isLocationEnabled()) {
						requestLocationSettings();
						return;
					} else initLocation();
					validateCardDetails();
					return;
				}
			} else {
				// This is the same gate as for card validation, placed in front of OTP
				// verification.
				if (!hasLocationPermission()) {
					requestLocationPermission();
					return;
				}
				if (!isLocationEnabled()) {
					requestLocationSettings();
					return;
				} else initLocation();
				verifyOtp();
				return;
			}
		} else {
			// This is the same gate again, placed in front of the new-MPIN update.
			if (!hasLocationPermission()) {
				requestLocationPermission();
				return;
			}
			if (!isLocationEnabled()) {
				requestLocationSettings();
				return;
			} else initLocation();
			updateMpin();
			return;
		}
		// Reached only from rel_back or cancelButton. Stops the countdown before leaving the
		// screen.
		if (otpTimer != null) otpTimer.cancel();
		finish();
	}

	/**
	 * Binds the views and decrypts the stored identity values. Decryption failures are swallowed,
	 * which leaves those fields unset.
	 */
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(2131558457);
		activityContext = this;
		this.appHelper = new AppUtil();
		ThemeHelper themeHelper = new ThemeHelper();
		connectivityChecker = new NetworkUtil();
		String fromWhichPage = getIntent().getStringExtra("FromWhichPage");
		this.themeName = PrefsStore.getThemeName(this.activityContext);
		this.themeColor = PrefsStore.getThemeColor(this.activityContext);
		this.expiryDateField = (EditText) findViewById(R.id.expiryDateField);
		this.cardNumberField = (EditText) findViewById(R.id.cardNumberField);
		this.mpinField = (EditText) findViewById(R.id.mpinField);
		this.accountField = (EditText) findViewById(R.id.accountField);
		this.validateButton = (Button) findViewById(R.id.validateButton);
		this.coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
		this.otpLayout = (LinearLayout) findViewById(R.id.otpLayout);
		this.mpinLayout = (LinearLayout) findViewById(R.id.mpinLayout);
		this.requestLayout = (RelativeLayout) findViewById(R.id.layout_request);
		this.otpField = (EditText) findViewById(R.id.otpField);
		this.timerText = (TextView) findViewById(R.id.timerText);
		this.verifyOtpButton = (Button) findViewById(R.id.verifyOtpButton);
		Button cancelButton = (Button) findViewById(R.id.cancelButton);
		this.otpMessageText = (TextView) findViewById(R.id.otpMessageText);
		this.showNewMpinIcon = (ImageView) findViewById(R.id.showNewMpinIcon);
		this.hideNewMpinIcon = (ImageView) findViewById(R.id.hideNewMpinIcon);
		this.showConfirmMpinIcon = (ImageView) findViewById(R.id.showConfirmMpinIcon);
		this.hideConfirmMpinIcon = (ImageView) findViewById(R.id.hideConfirmMpinIcon);
		this.changeMpinButton = (Button) findViewById(R.id.changeMpinButton);
		this.newMpinField = (EditText) findViewById(R.id.newMpinField);
		this.restartLayout = (LinearLayout) findViewById(R.id.restartLayout);
		this.confirmMpinField = (EditText) findViewById(R.id.confirmMpinField);
		TextView resendText = (TextView) findViewById(R.id.tv_resend);
		this.showOtpIcon = (ImageView) findViewById(R.id.showOtpIcon);
		this.hideOtpIcon = (ImageView) findViewById(R.id.hideOtpIcon);
		RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.rel_header);
		RelativeLayout backLayout = (RelativeLayout) findViewById(R.id.rel_back);
		this.titleText = (TextView) findViewById(R.id.tv_title);
		ImageView headerLogo = (ImageView) findViewById(R.id.img_logo);
		ImageView headerIcon = (ImageView) findViewById(R.id.header_icon);
		TextView bankNameText = (TextView) findViewById(R.id.textView);
		ImageView bankLogo = (ImageView) findViewById(R.id.imageView);
		RelativeLayout bankHeaderLayout = (RelativeLayout) findViewById(R.id.rel_apgvb_header);
		RelativeLayout defaultHeaderLayout = (RelativeLayout) findViewById(R.id.rel_default_header);
		TextView existingText = (TextView) findViewById(R.id.tv_existing);
		// Expects the FromWhichPage extra to be present, because contains is called on it
		// directly.
		if (fromWhichPage.contains("ResetByDebitCard")) {
			this.titleText.setText("Reset Mpin By Debit Card");
		}
		bankNameText.setTextColor(Color.parseColor(this.themeColor));
		CryptoHelper cryptoHelper = new CryptoHelper();
		try {
			bankCode = cryptoHelper.decrypt(PrefsStore.getBankCode(activityContext), CryptoHelper.deriveKey(PrefsStore.getSalt(activityContext), AppUtil.hash(AppUtil.getDeviceKey(activityContext))));
			themeHelper.applyBankLogo(bankCode, headerLogo, this.activityContext, headerIcon);
			bankNameText.setText(cryptoHelper.decrypt(PrefsStore.getBankName(activityContext), CryptoHelper.deriveKey(PrefsStore.getSalt(activityContext), AppUtil.hash(AppUtil.getDeviceKey(activityContext)))));
			imeiNumber = cryptoHelper.decrypt(PrefsStore.getImei(activityContext), CryptoHelper.deriveKey(PrefsStore.getSalt(activityContext), AppUtil.hash(AppUtil.getDeviceKey(activityContext))));
			customerNumber = cryptoHelper.decrypt(PrefsStore.getCustomerNumber(activityContext), CryptoHelper.deriveKey(PrefsStore.getSalt(activityContext), AppUtil.hash(AppUtil.getDeviceKey(activityContext))));
		} catch (Exception e) {
		}
		if (!(PrefsStore.getMobileNumber(activityContext) == null || PrefsStore.getMobileNumber(activityContext).isEmpty())) {
			try {
				mobileNumber = cryptoHelper.decrypt(PrefsStore.getMobileNumber(activityContext), CryptoHelper.deriveKey(PrefsStore.getSalt(activityContext), AppUtil.hash(AppUtil.getDeviceKey(activityContext))));
			} catch (Exception e) {
			}
			// Replaces characters 2 to 7 through a regex replaceAll, so every occurrence of that
			// six-character run is masked. For example, "0123456789" becomes "01xxxxxx89".
			String maskedDigits = this.mobileNumber.substring(2, 8);
			maskedMobile = this.mobileNumber.replaceAll(maskedDigits, "xxxxxx");
		}
		backLayout.setOnClickListener(this);
		this.validateButton.setOnClickListener(this);
		this.verifyOtpButton.setOnClickListener(this);
		this.changeMpinButton.setOnClickListener(this);
		resendText.setOnClickListener(this);
		this.showNewMpinIcon.setOnClickListener(this);
		this.hideNewMpinIcon.setOnClickListener(this);
		this.showConfirmMpinIcon.setOnClickListener(this);
		this.hideConfirmMpinIcon.setOnClickListener(this);
		this.showOtpIcon.setOnClickListener(this);
		this.hideOtpIcon.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		appHelper.applyThemeName(activityContext, themeName);
		headerLayout.setBackgroundColor(Color.parseColor(this.themeColor));
		resendText.setTextColor(Color.parseColor(this.themeColor));
		this.appHelper.styleButton(this.verifyOtpButton, this.themeColor);
		existingText.setTextColor(Color.parseColor(themeColor));
		this.appHelper.styleButton(this.validateButton, this.themeColor);
		this.appHelper.styleButton(this.changeMpinButton, this.themeColor);
		// The watcher is attached only after every field it touches has been bound.
		expiryDateField.addTextChangedListener(this.expiryDateWatcher);
		themeHelper.applyHeaderStyle(existingText);
		// One specific bank code switches to its own header layout and logo and hides the bank
		// name text.
		if (this.bankCode.equalsIgnoreCase("APGVB")) {
			bankHeaderLayout.setVisibility(View.VISIBLE);
			defaultHeaderLayout.setVisibility(View.GONE);
			bankNameText.setVisibility(View.GONE);
			bankLogo.setImageResource(2131230816);
		}
		AppUtil.applyScreenSettings(this);
	}

	/**
	 * Cancels the timer so onTick no longer updates views after the activity is destroyed, closes
	 * any open dialog, and releases the loader.
	 */
	@Override
	protected void onDestroy() {
		if (otpTimer != null) otpTimer.cancel();
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
			alertDialog.cancel();
		}
		LoaderUtil.hide();
		LoaderUtil.release();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Only grantResults[0], the fine-location result, is inspected. On a grant, location starts,
	 * but the button that asked for permission has to be tapped again. On a denial with a
	 * rationale, a dialog asks again. On a permanent denial, a dialog offers to open the app
	 * settings page.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == 100 && grantResults.length > 0) {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				initLocation();
			} else if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
				LoaderUtil.showDialog(activityContext, getString(2131887134), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						requestPermissions(new String[]{
								Manifest.permission.ACCESS_FINE_LOCATION,
								Manifest.permission.ACCESS_COARSE_LOCATION
						}, 100);
					}
				});
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
				builder.setTitle(2131887250);
				builder.setMessage(2131886912);
				builder.setPositiveButton(getString(2131887590), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						// At this point alertDialog is this settings dialog, so it is closed
						// before the settings screen opens.
						if (alertDialog != null && alertDialog.isShowing()) {
							alertDialog.dismiss();
							alertDialog.cancel();
						}
						Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						Uri uri = Uri.fromParts("package", activityContext.getPackageName(), null);
						intent.setData(uri);
						startActivityForResult(intent, 7);
					}
				});
				// Stored in the shared field so that showMessageDialog and onDestroy can close it
				// as well.
				alertDialog = builder.create();
				alertDialog.show();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
