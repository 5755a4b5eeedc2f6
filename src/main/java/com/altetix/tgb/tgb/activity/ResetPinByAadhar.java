/*
 * Runs a two-step PIN reset screen. The user first proves control of the registered mobile number
 * with a one-time code, then enters and confirms a new PIN. Every server call goes through ApiTask
 * with a request code string, and the shared apiCallback routes each reply by that code, so
 * requestOtp, verifyOtp and updateMpin all meet in one handler. Customer number, device
 * identifier, mobile number and bank code are decrypted from stored preferences in onCreate and
 * reused by every request and by the checks on server replies. Results appear in one reusable
 * message dialog, and the OK button of a success dialog opens the login screen.
 */
package com.altetix.tgb.tgb.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.altetix.tgb.tgb.R;
import com.altetix.tgb.tgb.autologout1.AutoLogoutActivity;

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

/**
 * Registers itself as the click listener for every button and eye icon, and dispatches on the view
 * id in onClick.
 */
public class ResetPinByAadhar extends AutoLogoutActivity implements View.OnClickListener{

    /**
     * Read from preferences and handed to uiHelper.initSession in onCreate.
     */
    private String sessionToken;
    private AppUtil uiHelper;
    private Context activityContext;
    /**
     * Holds the most recently shown message dialog; showMessageDialog replaces it, and the OK
     * handler and onDestroy dismiss it.
     */
    private AlertDialog messageDialog;
    private Button verifyOtpButton, submitButton;

    private EditText otpField, mpinField, confirmMpinInput;
    ImageView otpEyeClosed, otpEyeOpen;
    /**
     * mpin keeps the PIN sent by updateMpin so the reply can be compared with the echoed pin;
     * userOtp is filled from a sendOTP_New_MOB reply and set to "1" when the countdown ends.
     */
    private String mpin, userOtp;
    TextView timerText;
    /**
     * Only one countdown runs at a time: startOtpTimer cancels the previous one before creating a
     * new one, and back, cancel and onDestroy also cancel it.
     */
    CountDownTimer otpTimer = null;
    private LinearLayout otpLayout, resendLayout;
    private CoordinatorLayout rootLayout;
    /**
     * Decrypted in onCreate, sent with code requests and compared with the imeiNumber echoed by
     * the PIN update reply.
     */
    String imeiNumber;
    private ImageView mpinEyeOpen,mpinEyeClosed,confirmEyeOpen,confirmEyeClosed;
    /**
     * All three are decrypted in onCreate; customerNumber must match the customer number in every
     * code and PIN update reply for that reply to be accepted.
     */
    private String bankCode, mobileNumber, customerNumber;
    /**
     * Counts verification replies with OtpSuccess false; verifyOtp stops sending once it reaches
     * 3, and nothing in this class lowers it.
     */
    private int retryCount = 0;
    private NetworkUtil connectivityChecker;
    private String themeColor;
    private TextView titleText;
    /**
     * Mobile number with six middle digits masked, shown in the "code sent" message.
     */
    String maskedMobile;
    RelativeLayout otpContainer;
    private ApiTask apiTask;
    /**
     * Request time returned by the sendOTPServer_MOB reply; verifyOtp sends it back with the
     * entered code.
     */
    String otpRequestTime;
    private TextView messageText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pin_aadhar);

        activityContext = this;
        uiHelper = new AppUtil();
        ThemeHelper themeHelper = new ThemeHelper();
        connectivityChecker = new NetworkUtil();

        // The caller says which PIN is being reset; the title is picked by substring match and
        // stays at the layout default if neither marker is present.
        String page = getIntent().getStringExtra("FromWhichPage");
        sessionToken = PrefsStore.getSessionToken(activityContext);
        themeColor = PrefsStore.getThemeColor(activityContext);

        rootLayout = findViewById(R.id.mpin_frame_layout);
        otpContainer = findViewById(R.id.rl_otp_section);
        otpLayout = findViewById(R.id.otpLayout);
        otpField = findViewById(R.id.et_otp);
        timerText = findViewById(R.id.tv_otp_timer);
        verifyOtpButton = findViewById(R.id.btn_verify_otp);
        Button btnCancel = findViewById(R.id.btn_mpin_cancel);
        messageText = findViewById(R.id.tv_otp_message);
        mpinEyeOpen = findViewById(R.id.iv_main_mpin_eye_open);
        mpinEyeClosed = findViewById(R.id.iv_main_mpin_eyeClose);
        confirmEyeOpen = findViewById(R.id.iv_reMpin_eye_open);
        confirmEyeClosed = findViewById(R.id.iv_reMpin_eyeClose);
        submitButton = findViewById(R.id.btn_mpinSubmit);
        mpinField = findViewById(R.id.et_mpin);
        resendLayout = findViewById(R.id.ll_btnResend);
        confirmMpinInput = findViewById(R.id.et_reMpin);
        TextView btnResend = findViewById(R.id.btn_resend);
        otpEyeClosed = findViewById(R.id.iv_eyeClose);
        otpEyeOpen = findViewById(R.id.iv_eye_open);


        RelativeLayout btnBack = findViewById(R.id.backButton);

        RelativeLayout headerLayout =findViewById(R.id.header_line);
        titleText = findViewById(R.id.heading_tittle);
        ImageView headerLogo = findViewById(R.id.companyLogoAfterLogin);
        ImageView poweredByImage = findViewById(R.id.poweredByImage);
        TextView bankNameText = findViewById(R.id.bankNameText);
        ImageView bankLogo = findViewById(R.id.bankLogo);
        RelativeLayout bankHeaderLayout = findViewById(R.id.h_apgvb);
        RelativeLayout defaultHeaderLayout = findViewById(R.id.h_default);
        TextView footerText = findViewById(R.id.footerText);

        if (page.contains("MpinByAadharCard")) {
            titleText.setText("Reset Mpin By Aadhar Validation");
        }
        else if (page.contains("TpinByAadharCard")) {
            titleText.setText("Reset Tpin By Aadhar Validation");

        }

        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so the
        // stored theme colour must be a valid colour string such as a hex value.
        bankNameText.setTextColor(Color.parseColor(themeColor));

        // Each value below is decrypted with a key derived the same way from the stored key seed
        // and encoded key material; an exception anywhere skips the remaining decryptions in the
        // block and leaves those fields null.
        CryptoHelper cryptoHelper = new CryptoHelper();
        try {
            bankCode = cryptoHelper.decrypt(PrefsStore.getEncryptedBankCode(activityContext), CryptoHelper.generateKey(
                    PrefsStore.getKeySeed(activityContext),
                    AppUtil.encodeKeyMaterial(AppUtil.getKeyMaterial(activityContext))));
            themeHelper.setBankLogos(bankCode, headerLogo, activityContext, poweredByImage);

            bankNameText.setText(cryptoHelper.decrypt(PrefsStore.getEncryptedBankName(activityContext), CryptoHelper.generateKey(
                    PrefsStore.getKeySeed(activityContext),
                    AppUtil.encodeKeyMaterial(AppUtil.getKeyMaterial(activityContext)))));
            imeiNumber = cryptoHelper.decrypt(PrefsStore.getEncryptedImei(activityContext), CryptoHelper.generateKey(
                    PrefsStore.getKeySeed(activityContext),
                    AppUtil.encodeKeyMaterial(AppUtil.getKeyMaterial(activityContext))));
            customerNumber = cryptoHelper.decrypt(PrefsStore.getEncryptedCustomerNumber(activityContext), CryptoHelper.generateKey(
                    PrefsStore.getKeySeed(activityContext),
                    AppUtil.encodeKeyMaterial(AppUtil.getKeyMaterial(activityContext))));

        } catch (Exception ignored) {}

        // Decrypts only when a stored value is present; masking then keeps the first two
        // characters and everything from index 8 on.
        if (PrefsStore.getEncryptedMobileNumber(activityContext) != null && !PrefsStore.getEncryptedMobileNumber(activityContext).isEmpty()) {
            try {
                mobileNumber = cryptoHelper.decrypt(PrefsStore.getEncryptedMobileNumber(activityContext), CryptoHelper.generateKey(
                        PrefsStore.getKeySeed(activityContext),
                        AppUtil.encodeKeyMaterial(AppUtil.getKeyMaterial(activityContext))));
            } catch (Exception e) {
            }
            // For 0123456789, substring(2, 8) is 234567 and the result is 01xxxxxx89; replaceAll
            // treats that run as a regex and replaces every place it occurs.
            String maskedDigits = mobileNumber.substring(2, 8);
            maskedMobile = mobileNumber.replaceAll(maskedDigits, "xxxxxx");
        }

        btnBack.setOnClickListener(this);
        verifyOtpButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        btnResend.setOnClickListener(this);
        mpinEyeOpen.setOnClickListener(this);
        mpinEyeClosed.setOnClickListener(this);
        confirmEyeOpen.setOnClickListener(this);
        confirmEyeClosed.setOnClickListener(this);
        otpEyeClosed.setOnClickListener(this);
        otpEyeOpen.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        uiHelper.initSession(activityContext, sessionToken);
        headerLayout.setBackgroundColor(Color.parseColor(themeColor));
        btnResend.setTextColor(Color.parseColor(themeColor));

        uiHelper.applyButtonColor(verifyOtpButton, themeColor);

        footerText.setTextColor(Color.parseColor(themeColor));
        uiHelper.applyButtonColor(submitButton, themeColor);

        themeHelper.styleFooter(footerText);

        // One bank code switches to a dedicated header with its own logo and hides the default
        // header and the bank name text.
        if (bankCode.equalsIgnoreCase("APGVB")) {
            bankHeaderLayout.setVisibility(View.VISIBLE);
            defaultHeaderLayout.setVisibility(View.GONE);
            bankNameText.setVisibility(View.GONE);
            bankLogo.setImageResource(R.drawable.knl_logo);
        }

        AppUtil.applyWindowSettings(this);
    }

    /**
     * Starts the expiry countdown only when the stored timer flag equals YES, ignoring case; the
     * stored duration is parsed as an int of milliseconds, so a non-numeric value throws
     * NumberFormatException.
     */
    private void startOtpTimer() {

        if( PrefsStore.getOtpTimerFlag(activityContext).equalsIgnoreCase("YES") ){
            int duration= Integer.parseInt(PrefsStore.getOtpTimerDuration(activityContext));
            // Clears any earlier error on the code field so a fresh code starts without the old
            // validation message.
            otpField.setError(null);

            // Cancelling first stops an older countdown from still updating the same text after a
            // resend.
            if (otpTimer != null) {
                otpTimer.cancel();
            }

            timerText.setVisibility(View.VISIBLE);

            // Ticks once a second over the stored duration.
            otpTimer = new CountDownTimer(duration, 1000) {

                public void onTick(long millisUntilFinished) {
                    // Formats the remaining time as mm:ss: for 125000 ms, minutes are 2 minus 0
                    // for whole hours and seconds are 125 minus 120, giving 02:05.
                    timerText.setText("" + String.format("%02d:%02d",
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                                    TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));

                }

                public void onFinish() {
                    // On expiry the stored code value is overwritten and the countdown text is
                    // hidden.
                    userOtp="1";
                    timerText.setVisibility(View.GONE);
                }
            }.start();
        }
    }

    /**
     * Every ApiTask on this screen shares this callback; the handler first classifies a reply by
     * its leading characters and then branches on requestCode to find which call it answers.
     */
    private final ApiCallback apiCallback = new ApiCallback() {
        @Override
        public void onResponse(String responseData, String requestCode) {
            // Re-enabled on every reply because updateMpin disables it while a PIN update is in
            // flight.
            submitButton.setEnabled(true);

            LoaderUtil.hideLoader();
            // Splits off the first word so an alert can show only the text after it: "ALERT: Pin
            // reused" gives ["ALERT:", "Pin reused"].
            String[] messageParts = responseData.split(" ", 2);
            String statusCode;
            // The status is the whole reply when it is exactly five characters long, otherwise at
            // most its first seven: "ERROR" stays "ERROR", "SUCCESS done" becomes "SUCCESS", and
            // an empty reply stays empty.
            if (responseData.length() > 0) {
                if (responseData.length() == 5) {
                    statusCode = responseData.substring(0, 5);
                } else {
                    statusCode = responseData.substring(0, Math.min(7, responseData.length()));
                }
            } else {
                statusCode = responseData;
            }

            // Matching is case-insensitive on the status prefix only; a success for the card
            // validation call chains straight into a code request, and any other success shows the
            // update message.
            if (statusCode.toLowerCase().contains("SUCCESS".toLowerCase())) {
                if (requestCode.equalsIgnoreCase("cardValdiationDetails_MOB")) {
                    requestOtp();
                } else {
                    showMessageDialog(activityContext, getString(R.string.otpupdatemsg), "SUCCESS");
                }
            } else {

                // A JSON reply with cardHotList shows the nested responseMessage, or the top-level
                // one when the nested object lacks it, and a parse failure shows nothing;
                // otherwise a status prefix containing OTP gets no action at all.
                if (responseData.contains("cardHotList") && responseData.contains("responseMessage")) {
                    try{
                        JSONObject hotList = null;
                        JSONObject jObj = new JSONObject(responseData);
                        if (jObj.has("cardHotList")) {
                            hotList = jObj.getJSONObject("cardHotList");
                        }
                        if (hotList != null && hotList.has("responseMessage")) {
                            showMessageDialog(activityContext, hotList.optString("responseMessage"), "ERROR");

                        } else {
                            JSONObject generalObj = new JSONObject(responseData);
                            showMessageDialog(activityContext, generalObj.optString("responseMessage"), "ERROR");
                        }
                    }catch(Exception ex){
                        ex.getMessage();
                    }

                }else if(!statusCode.toLowerCase().contains("OTP".toLowerCase())){
                    // An alert clears both PIN fields so they are typed again, and shows the text
                    // after the first space with colons removed; with no space the whole reply is
                    // used.
                    if (statusCode.toLowerCase().contains("ALERT".toLowerCase())) {//ALERT
                        mpinField.setText("");
                        confirmMpinInput.setText("");
                        showMessageDialog(activityContext, messageParts[messageParts.length - 1].replace(":", ""), "ALERT");

                    } else if (statusCode.toLowerCase().contains("ERROR".toLowerCase())) {
                        // Error replies are shown in full, prefix included.
                        showMessageDialog(activityContext, responseData, "ERROR");
                    } else {

                        // Remaining replies are parsed as JSON according to the call they answer;
                        // any parse failure or missing key shows the same unauthenticated message.
                        if (requestCode.equalsIgnoreCase("sendOTP_New_MOB")) {
                            try {
                                JSONObject parsedObj = new JSONObject(responseData);
                                JSONObject otpData = parsedObj.getJSONObject("mobUserOTP");
                                // The reply counts only when its bankCustomerNumber matches the
                                // decrypted customer number, ignoring case.
                                if (customerNumber.equalsIgnoreCase(otpData.optString("bankCustomerNumber"))) {
                                    userOtp = otpData.optString("userOtp");

                                    // Shows the code section, restarts the countdown and clears
                                    // any earlier entry.
                                    otpContainer.setVisibility(View.VISIBLE);

                                    startOtpTimer();

                                    otpField.setText("");
                                } else {
                                    showMessageDialog(activityContext, getString(R.string.unAuthenticate_MSg), "ERROR");
                                }
                            } catch (Exception e) {
                                showMessageDialog(activityContext, getString(R.string.unAuthenticate_MSg), "ERROR");
                            }
                        } else if (requestCode.equalsIgnoreCase("updateMPIN_NEW_MOB")) {
                            try {
                                JSONObject resultObj = new JSONObject(responseData);

                                // The update counts only when the echoed customer number, device
                                // identifier and PIN all match the local values, each compared
                                // ignoring case; any mismatch shows the unauthenticated message.
                                if (customerNumber.equalsIgnoreCase(resultObj.optString("cifNumber"))) {
                                    if (imeiNumber.equalsIgnoreCase(resultObj.optString("imeiNumber"))) {
                                        if (mpin.equalsIgnoreCase(resultObj.optString("pin"))) {
                                            showMessageDialog(activityContext, getString(R.string.valid_successful), "SUCCESS");
                                        } else {
                                            showMessageDialog(activityContext, getString(R.string.unAuthenticate_MSg), "ERROR");
                                        }
                                    } else {
                                        showMessageDialog(activityContext, getString(R.string.unAuthenticate_MSg), "ERROR");
                                    }
                                } else {
                                    showMessageDialog(activityContext, getString(R.string.unAuthenticate_MSg), "ERROR");
                                }

                            } catch (Exception e) {
                                showMessageDialog(activityContext, getString(R.string.unAuthenticate_MSg), "ERROR");
                            }
                        } else if (requestCode.equalsIgnoreCase("sendOTPServer_MOB")) {
                            try {
                                JSONObject parsedObj = new JSONObject(responseData);
                                JSONObject otpData = parsedObj.getJSONObject("mobUserOTP");

                                if (customerNumber.equalsIgnoreCase(otpData.optString("bankCustomerNumber"))) {

                                    // Kept for verifyOtp, which sends it back as the request time.
                                    otpRequestTime = otpData.optString("requestOTPTime");
                                    otpContainer.setVisibility(View.VISIBLE);
                                    startOtpTimer();
                                    otpField.setText("");
                                } else {
                                    showMessageDialog(activityContext, getString(R.string.unAuthenticate_MSg), "ERROR");
                                }
                            } catch (Exception e) {
                                showMessageDialog(activityContext, getString(R.string.unAuthenticate_MSg), "ERROR");
                            }
                        } else if (requestCode.equalsIgnoreCase("verifyOTP_MOB")) {
                            try {
                                JSONObject jsonObject = new JSONObject(responseData);
                                // getBoolean throws when OtpSuccess is missing or not a boolean,
                                // which lands in the catch below.
                                boolean otpSuccess = jsonObject.getBoolean("OtpSuccess");

                                if (otpSuccess) {
                                    uiHelper.hideKeyboard(activityContext);
                                    // On success the verify button is disabled, the title switches
                                    // to the PIN change text and the PIN entry layout replaces the
                                    // code section.
                                    verifyOtpButton.setEnabled(false);
                                    titleText.setText(getString(R.string.text_mpin_change));
                                    otpLayout.setVisibility(View.VISIBLE);
                                    otpContainer.setVisibility(View.GONE);

                                } else {
                                    // Each rejected code counts toward the three-attempt limit in
                                    // verifyOtp.
                                    retryCount++;
                                    showMessageDialog(activityContext, getString(R.string.unAuthenticate_MSg), "ERROR");
                                }
                            } catch (Exception e) {
                                showMessageDialog(activityContext, getString(R.string.unAuthenticate_MSg), "ERROR");
                            }
                        }
                    }
                }
            }

        }

        @Override
        public void onError(String errorMessage) {
            // Transport failures reset the same UI state as a reply does and show the error text
            // as given.
            submitButton.setEnabled(true);
            LoaderUtil.hideLoader();
            showMessageDialog(activityContext, errorMessage, "ERROR");

        }
    };

    @Override
    public void onClick(View v) {
        // Back and cancel stop the countdown before finishing so it cannot tick after the screen
        // closes.
        int id = v.getId();
        if ((id == R.id.backButton) || (id == R.id.btn_mpin_cancel)) {
            if (otpTimer != null) {
                otpTimer.cancel();
            }
            finish();
        } else if( (id == R.id.btn_verify_otp) ){
            verifyOtp();
        }
        else if(  (id == R.id.btn_mpinSubmit) ){
            updateMpin();
        }
        else if( (id == R.id.btn_resend)  ){
            // Resend asks for a new code and hides the resend control; nothing in this class shows
            // it again.
            requestOtp();
            resendLayout.setVisibility(View.GONE);
        }
        else if(  (id == R.id.iv_main_mpin_eye_open) ){
            // Each eye icon pair swaps which icon is visible and resets the input type of its
            // field; both states keep the numeric class.
            mpinEyeOpen.setVisibility(View.GONE);
            mpinEyeClosed.setVisibility(View.VISIBLE);
            mpinField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        }
        else if(  (id == R.id.iv_main_mpin_eyeClose) ){
            mpinEyeOpen.setVisibility(View.VISIBLE);
            mpinEyeClosed.setVisibility(View.GONE);
            mpinField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        else if(   (id == R.id.iv_reMpin_eye_open) ){
            confirmEyeOpen.setVisibility(View.GONE);
            confirmEyeClosed.setVisibility(View.VISIBLE);
            confirmMpinInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        }
        else if(   (id == R.id.iv_reMpin_eyeClose)  ){
            confirmEyeOpen.setVisibility(View.VISIBLE);
            confirmEyeClosed.setVisibility(View.GONE);
            confirmMpinInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }else if( (id == R.id.iv_eyeClose) ){
            otpEyeOpen.setVisibility(View.VISIBLE);
            otpEyeClosed.setVisibility(View.GONE);
            otpField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        }
        else if(  (id == R.id.iv_eye_open) ){
            otpEyeOpen.setVisibility(View.GONE);
            otpEyeClosed.setVisibility(View.VISIBLE);
            otpField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }


    private void requestOtp() {
        // A connectivity status of 0 is the only value that lets a request go out; any other value
        // shows the no-internet dialog.
        if (connectivityChecker.getConnectionStatus(activityContext) == 0) {

            // Uses the masked number, which is null when no mobile number was stored.
            messageText.setText(getString(R.string.otpsentmsg, maskedMobile));


            // Carries the mobile and customer numbers, device identifier, current time and the
            // FORGETMPIN type; the reply is handled under sendOTPServer_MOB.
            RequestParams requestParams = new RequestParams();
            requestParams.setMobileNumber(mobileNumber);
            requestParams.setCustomerNumber(customerNumber);
            LoaderUtil.showLoader(activityContext);
            requestParams.setImeiNumber(imeiNumber);
            requestParams.setRequestTime(AppUtil.getCurrentTime());
            requestParams.setRequestType("FORGETMPIN");

            apiTask = new ApiTask(activityContext, apiCallback,
                    "https://altetix.example/OnlineBank/sendOTPServer_MOB",
                    "sendOTPServer_MOB", requestParams);
            apiTask.execute();

        } else {
            showMessageDialog(activityContext, getString(R.string.no_internet_message), "INTERNET");
        }
    }


    private void updateMpin() {
        if (connectivityChecker.getConnectionStatus(activityContext) == 0) {
            // Checks run in order and the first failure stops the submit: basic PIN format, then
            // strength and pattern (skipped for one bank code), then the match with the
            // confirmation field.
            if (!ValidationUtil.validateMpin(mpinField, activityContext, rootLayout)) {
                return;
            }

            // Extra MPIN checks are skipped for KESCB
            if (!bankCode.equalsIgnoreCase("KESCB")) {
                if (!ValidationUtil.checkMpinStrength(mpinField, confirmMpinInput, activityContext, rootLayout)) {
                    return;
                }
                if (!ValidationUtil.checkMpinPattern(mpinField, confirmMpinInput, activityContext, rootLayout)) {
                    return;
                }
            }

            if (!ValidationUtil.checkMpinMatch(mpinField, confirmMpinInput, activityContext, rootLayout)) {
                return;
            }

            // Stored before sending so the reply handler can compare it with the echoed pin.
            mpin = mpinField.getText().toString().trim();
            uiHelper.hideKeyboard(activityContext);
            // Disabled to block duplicate submits until the callback re-enables it.
            submitButton.setEnabled(false);
            LoaderUtil.showLoader(activityContext);
            RequestParams requestParams = new RequestParams();
            requestParams.setPin(mpin);
            requestParams.setCustomerNumber(customerNumber);

            apiTask = new ApiTask(activityContext, apiCallback,
                    "https://altetix.example/OnlineBank/updateMPIN_NEW_MOB",
                    "updateMPIN_NEW_MOB", requestParams);
            apiTask.execute();

        } else {
            showMessageDialog(activityContext, getString(R.string.no_internet_message), "INTERNET");
        }
    }


    private void verifyOtp() {
        if (connectivityChecker.getConnectionStatus(activityContext) == 0) {

            // After three rejected codes only the alert is shown.
            if (retryCount < 3) {

                String otp = otpField.getText().toString().trim();

                // The code must be non-empty and at least six characters; longer input is sent as
                // typed after trimming.
                if(otp.isEmpty()) {

                    ValidationUtil.highlightField(otpField, activityContext);
                    otpField.setError(getString(R.string.insert_otp));
                } else if (otp.length() < 6) {
                    ValidationUtil.highlightField(otpField, activityContext);
                    otpField.setError(getString(R.string.length_otp));
                }
                else
                {
                    RequestParams requestParams = new RequestParams();
                    requestParams.setMobileNumber(mobileNumber);
                    requestParams.setCifNumber(customerNumber);
                    requestParams.setOtp(otp);
                    LoaderUtil.showLoader(activityContext);
                    requestParams.setImeiNumber(imeiNumber);
                    // otpRequestTime is set only by a sendOTPServer_MOB reply, so it is null until
                    // such a reply arrives.
                    requestParams.setRequestTime(otpRequestTime);
                    requestParams.setRequestType("FORGETMPIN");

                    apiTask = new ApiTask(activityContext, apiCallback,
                            "https://altetix.example/OnlineBank/verifyOTP_MOB",
                            "verifyOTP_MOB", requestParams);
                    apiTask.execute();
                }
            } else {
                showMessageDialog(activityContext, getString(R.string.text_am_5), "ALERT");
            }
        } else {
            showMessageDialog(activityContext, getString(R.string.no_internet_message), "INTERNET");
        }
    }


    @Override
    protected void onDestroy() {
        // Stopping the countdown and dismissing the dialog keeps callbacks from touching views of
        // a destroyed screen; the loader is hidden and released because LoaderUtil is called
        // statically.
        if (otpTimer != null) {
            otpTimer.cancel();
        }
        // Dismiss the message dialog if showing
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
            messageDialog.cancel();
        }
        LoaderUtil.hideLoader();
        LoaderUtil.releaseLoader();
        super.onDestroy();
    }

    /**
     * Both overrides only call through to the superclass.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Builds a fresh non-cancelable dialog on each call; type picks the icon and decides whether
     * OK navigates.
     */
    private void showMessageDialog(Context context, String message, String type) {
        View dialogView = View.inflate(context, R.layout.dailog_message, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setView(dialogView);

        TextView messageTextView = dialogView.findViewById(R.id.alert_message);
        messageTextView.setText(message);

        ImageView statusIcon = dialogView.findViewById(R.id.iconImage);

        // Set icon based on message type
        if (type.equalsIgnoreCase("ALERT")) {
            // ALERT and ERROR get their own icons; every other type, including INTERNET and
            // SUCCESS, shows the success icon.
            statusIcon.setBackgroundResource(R.drawable.icon_alert);
        } else if (type.equalsIgnoreCase("ERROR")) {
            statusIcon.setBackgroundResource(R.drawable.icon_error);
        } else {
            statusIcon.setBackgroundResource(R.drawable.icon_success);
        }

        Button okButton = dialogView.findViewById(R.id.button_ok);
        uiHelper.applyButtonColor(okButton, themeColor);



        // The handler reads the field at click time, which holds this dialog because each new
        // dialog replaces the previous one; on SUCCESS it opens the login screen without finishing
        // this one.
        okButton.setOnClickListener(v -> {
            if (messageDialog != null && messageDialog.isShowing()) {
                messageDialog.dismiss();
                messageDialog.cancel();

                if (type.equalsIgnoreCase("SUCCESS")) {

                    Intent intent = new Intent(ResetPinByAadhar.this, LoginActivity2.class);
                    startActivity(intent);

                }
            }
        });

        // Dismiss previous dialog if already showing
        if (messageDialog != null && messageDialog.isShowing()) {
            // Keeps at most one message dialog visible.
            messageDialog.dismiss();
            messageDialog.cancel();
        }

        // Prevent showing dialog if activity is finishing
        if (!((Activity) activityContext).isFinishing()) {
            // Created only while the activity is not finishing, so late replies open no window on
            // a closing screen; messageDialog then still refers to the earlier dialog.
            messageDialog = dialogBuilder.create();
            messageDialog.show();
        }
    }
}
