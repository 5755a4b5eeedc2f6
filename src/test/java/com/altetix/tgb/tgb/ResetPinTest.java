/*
 * Drives the two MPIN reset screens, ResetMpinByDC and ResetPinByAadhar, through Robolectric
 * against the server from TestSupport.server(), reading results from dialogs, field errors and
 * view visibility. Each screen comes from open(), which seeds encrypted customer prefs and allows
 * location, and inputs go in through set() before click() presses a button. click() records the
 * latest dialog so message() and reply() only report a dialog shown after that press, and reply()
 * waits for it. OTPs are read back from the last text the server sent to the customer's mobile.
 * Every opened controller is kept in opened and torn down after each test.
 */
package com.altetix.tgb.tgb;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.app.PendingIntent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import androidx.fragment.app.FragmentActivity;

import com.altetix.tgb.tgb.activity.LoginActivity2;
import com.altetix.tgb.tgb.activity.ResetMpinByDC;
import com.altetix.tgb.tgb.activity.ResetPinByAadhar;

import com.sun.net.httpserver.HttpServer;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.common.api.internal.BasePendingResult;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import unnamed.PrefsStore;

/** The MPIN reset screens (by debit card, by Aadhaar OTP) against the bank server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ResetPinTest {
    /**
     * Values for the FromWhichPage extra that open() puts on the intent, one for each reset
     * screen.
     */
    private static final String DC = "ResetByDebitCard", AADHAR = "MpinByAadharCard";
    /**
     * Controllers from every open() call, newest last; open() returns the activity of the last
     * entry.
     */
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();
    /**
     * Latest dialog at the moment of the last click(); message() treats it as old and ignores it.
     */
    private Dialog before;

    @After
    public void closeScreens() {
        // Takes each screen through pause, stop and destroy so its lifecycle ends within the test
        // that opened it.
        for (ActivityController<? extends Activity> c : opened) c.pause().stop().destroy();
    }

    /** Opens a reset screen for a customer, with the prefs the screens decrypt and location allowed. */
    private Activity open(Class<? extends Activity> screen, String page, String cif, String mobile) throws Exception {
        TestSupport.server();
        Application app = RuntimeEnvironment.getApplication();
        // Each row is a prefs key and its plain value, stored one by one through
        // TestSupport.putEncrypted.
        String[][] prefs = {{PrefsStore.KEY_BANK_CODE, "TGB"}, {PrefsStore.KEY_BANK_DISPLAY_NAME, "Test Bank"},
                {PrefsStore.KEY_IMEI, "356938035643809"}, {PrefsStore.KEY_CUSTOMER_NUMBER, cif},
                {PrefsStore.KEY_MOBILE_NUMBER, mobile}};
        for (String[] p : prefs) TestSupport.putEncrypted(app, p[0], p[1]);
        // Location is granted and GPS enabled up front; locationOffAsksForTheLocationSettings
        // turns GPS off again after open().
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        shadowOf(app.getSystemService(LocationManager.class))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // setup() runs create, start and resume, so the screen's views can be clicked as soon as
        // open() returns.
        opened.add(Robolectric.buildActivity(screen, new Intent(app, screen).putExtra("FromWhichPage", page)).setup());
        return opened.get(opened.size() - 1).get();
    }

    private static void set(Activity a, int id, String text) {
        EditText field = a.findViewById(id);
        field.setText(text);
        // Clears any error left from an earlier press, so error() afterwards reports only what the
        // next press set.
        field.setError(null);
    }

    private void click(Activity a, int id) {
        // Recorded before the click so a dialog from an earlier press is not mistaken for this
        // press's reply.
        before = ShadowDialog.getLatestDialog();
        a.findViewById(id).performClick();
    }

    /** Text of a message dialog shown since the last click, or null. */
    private String message() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null when no dialog exists, when the latest is still the one from before the last click,
        // or when it is no longer showing.
        if (d == null || d == before || !d.isShowing()) return null;
        TextView t = d.findViewById(R.id.tv_message);
        // Message dialogs come in two layouts; the first id found is used, and if neither is
        // present the result is null.
        if (t == null) t = d.findViewById(R.id.alert_message);
        return t == null ? null : t.getText().toString();
    }

    private String reply() {
        // Waits until a new dialog is showing, since answers from the server do not arrive within
        // the click itself.
        TestSupport.waitFor(() -> message() != null);
        return message();
    }

    private static void shown(Activity a, int id) {
        // Polls until the view is visible; used for the parts the screens reveal only after a step
        // has been answered.
        TestSupport.waitFor(() -> a.findViewById(id).getVisibility() == View.VISIBLE);
    }

    private static String otp(String mobile) throws Exception {
        // Keeps only the digits of the last text the server sent to that mobile; for example "OTP
        // 482913." becomes "482913".
        return TestSupport.server().lastMessageTo(mobile).replaceAll("\\D", "");
    }

    private static String error(Activity a, int id) {
        // Null when the field has no error; set() clears errors before each press, so a stale
        // error cannot pass.
        CharSequence e = ((EditText) a.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    private void card(Activity a, String card, String account, String expiry, String mpin) {
        set(a, R.id.cardNumberField, card);
        set(a, R.id.accountField, account);
        set(a, R.id.expiryDateField, expiry);
        set(a, R.id.mpinField, mpin);
        // Presses validate with the four card fields filled exactly as given, valid or not.
        click(a, R.id.validateButton);
    }

    /** Aadhaar screen: Send OTP, then the OTP the bank sent to the mobile is typed in. */
    private void sendOtp(Activity a, String mobile) throws Exception {
        // Waiting for the OTP section means the screen has had its answer before otp() reads what
        // was sent to the mobile.
        click(a, R.id.btn_resend);
        shown(a, R.id.rl_otp_section);
        set(a, R.id.et_otp, otp(mobile));
    }

    /** With the server out of reach the press shows the failure and leaves the button usable. */
    private void offline(Activity a, int button) throws Exception {
        // Port 1 on the loopback address is a base URL nothing answers on, so the press fails to
        // connect.
        System.setProperty("bank.base.url", "http://127.0.0.1:1/");
        click(a, button);
        // The failure must show as a dialog and leave the button enabled, or the callers' retry
        // could not be pressed.
        assertEquals("Unable to reach the server", reply());
        assertTrue(a.findViewById(button).isEnabled());
        // Getting the server again here lets the callers' next press of the same button succeed,
        // as both reset tests then expect.
        TestSupport.server();
    }

    @Test
    public void resetMpinByDebitCard() throws Exception {
        // Customer CIF1001 with mobile 9876543210; the OTP is later read from what the server sent
        // to that same number.
        Activity a = open(ResetMpinByDC.class, DC, "CIF1001", "9876543210");
        card(a, "4111111111111111", "123456789012", "12/49", "1357");
        // Valid card data must reveal the OTP layout before the OTP can be typed in.
        shown(a, R.id.otpLayout);
        set(a, R.id.otpField, otp("9876543210"));
        click(a, R.id.verifyOtpButton);
        shown(a, R.id.mpinLayout);
        set(a, R.id.newMpinField, "1357");
        set(a, R.id.confirmMpinField, "1357");
        // The MPIN submission is first tried with the server out of reach, then pressed again with
        // the same fields.
        offline(a, R.id.changeMpinButton);
        click(a, R.id.changeMpinButton);
        assertEquals(a.getString(R.string.msg_mpin_changed), reply());
        // Pressing OK on the success dialog must start LoginActivity2.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
        assertEquals(LoginActivity2.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resetMpinByAadhar() throws Exception {
        Activity a = open(ResetPinByAadhar.class, AADHAR, "CIF1002", "9123456780");
        sendOtp(a, "9123456780");
        click(a, R.id.btn_verify_otp);
        // On this screen otpLayout becomes visible after the OTP is verified, and the new MPIN
        // fields are filled only then.
        shown(a, R.id.otpLayout);
        set(a, R.id.et_mpin, "3972");
        set(a, R.id.et_reMpin, "3972");
        offline(a, R.id.btn_mpinSubmit);
        click(a, R.id.btn_mpinSubmit);
        // Success on the Aadhaar screen is shown with the valid_successful string.
        assertEquals(a.getString(R.string.valid_successful), reply());
    }

    /**
     * Play services on a device with location off: connecting makes Play services' own manifest check, and the
     * location-settings check answers that a resolution (the settings request) is needed.
     */
    @Implements(GoogleApiClient.Builder.class)
    public static class LocationOff {
        /**
         * Replaces GoogleApiClient.Builder.build in tests run with this shadow, so each client the
         * app builds is this anonymous one.
         */
        @Implementation
        protected GoogleApiClient build() {
            return new GoogleApiClient() {
                @Override
                public void connect() {
                    // connect() only asks GoogleApiAvailability about Play services and never
                    // calls any connection callbacks, since registering them does nothing.
                    GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(RuntimeEnvironment.getApplication());
                }

                @Override
                public Looper getLooper() {
                    return Looper.getMainLooper();
                }

                @Override
                @SuppressWarnings({"unchecked", "rawtypes"})
                public <A extends Api.AnyClient, R extends Result, T extends BaseImplementation.ApiMethodImpl<R, A>> T enqueue(T call) {
                    // Every enqueued call completes at once with a RESOLUTION_REQUIRED status
                    // carrying a PendingIntent for the location source settings, so a caller that
                    // resolves it starts an intent-sender request.
                    PendingIntent settings = PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
                            new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE);
                    ((BasePendingResult) call).setResult(new LocationSettingsResult(
                            new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, null, settings), null));
                    return call;
                }

                // The remaining methods are inert: isConnected and hasConnectedApi answer true so
                // the client counts as connected, and blocking connects return null.
                public ConnectionResult blockingConnect() { return null; }
                public ConnectionResult blockingConnect(long time, TimeUnit unit) { return null; }
                public ConnectionResult getConnectionResult(Api<?> api) { return null; }
                public PendingResult<Status> clearDefaultAccountAndReconnect() { return null; }
                public void disconnect() { }
                public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) { }
                public void reconnect() { }
                public void registerConnectionCallbacks(ConnectionCallbacks callbacks) { }
                public void registerConnectionFailedListener(OnConnectionFailedListener listener) { }
                public void stopAutoManage(FragmentActivity activity) { }
                public void unregisterConnectionCallbacks(ConnectionCallbacks callbacks) { }
                public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) { }
                public boolean hasConnectedApi(Api<?> api) { return true; }
                public boolean isConnected() { return true; }
                public boolean isConnecting() { return false; }
                public boolean isConnectionCallbacksRegistered(ConnectionCallbacks callbacks) { return false; }
                public boolean isConnectionFailedListenerRegistered(OnConnectionFailedListener listener) { return false; }
            };
        }
    }

    @Test
    @Config(shadows = LocationOff.class)
    public void locationOffAsksForTheLocationSettings() throws Exception {
        Activity a = open(ResetMpinByDC.class, DC, "CIF1001", "9876543210");
        // GPS is switched off after open(), which had enabled it, so only this test runs with
        // location off.
        shadowOf(a.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        card(a, "4111111111111111", "123456789012", "12/49", "1357");
        // Runs the queued main-thread work, including handling of the result the shadow client
        // set.
        shadowOf(Looper.getMainLooper()).idle();
        // The resolution must be launched as an intent-sender request with code 100, and the OTP
        // step must never open.
        assertEquals(100, shadowOf(a).getLastIntentSenderRequest().requestCode);
        assertEquals(View.GONE, a.findViewById(R.id.otpLayout).getVisibility());
    }

    @Test
    public void serverRepliesShowTheirDialogs() throws Exception {
        Activity a = open(ResetMpinByDC.class, DC, "CIF1001", "9876543210");
        // This card and account are expected to be answered with "Card is blocked".
        card(a, "4000000000000002", "345678901234", "12/49", "7305");
        assertEquals("Card is blocked", reply());
        set(a, R.id.newMpinField, "4826");
        card(a, "4111111111111111", "123456789012", "12/49", "2468");
        assertEquals("Card details do not match", reply());
        assertEquals("", ((EditText) a.findViewById(R.id.newMpinField)).getText().toString());
        // A mismatch reply must empty newMpinField and leave layout_request visible.
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_request).getVisibility());
        // a customer whose mobile is not the bank's
        Activity b = open(ResetPinByAadhar.class, AADHAR, "CIF1003", "9000000000");
        click(b, R.id.btn_resend);
        assertEquals("ERROR: Customer not found", reply());
        // The OTP section stays hidden after the error reply.
        assertEquals(View.GONE, b.findViewById(R.id.rl_otp_section).getVisibility());
        // a bare status word, with no message after it
        HttpServer bare = TestSupport.answering(200, "ALERT:", new ArrayList<>());
        try {
            card(a, "4111111111111111", "123456789012", "12/49", "1357");
            assertEquals("ALERT", reply());
            click(b, R.id.btn_resend);
            assertEquals("ALERT", reply());
        } finally {
            // Stops it and gets the test server again even when an assertion above fails.
            bare.stop(0);
            TestSupport.server();
        }
    }

    @Test
    public void threeWrongOtpsThenMaxAttempts() throws Exception {
        Activity a = open(ResetPinByAadhar.class, AADHAR, "CIF1003", "9988776655");
        sendOtp(a, "9988776655");
        // wrong only has to differ from the real OTP: "000000", unless that is the real one, then
        // "111111".
        String right = otp("9988776655"), wrong = right.equals("000000") ? "111111" : "000000";
        // Each of three wrong entries must get the unAuthenticate_MSg dialog.
        for (int i = 0; i < 3; i++) {
            set(a, R.id.et_otp, wrong);
            click(a, R.id.btn_verify_otp);
            assertEquals(a.getString(R.string.unAuthenticate_MSg), reply());
        }
        set(a, R.id.et_otp, right);
        click(a, R.id.btn_verify_otp);
        // message() is read without waiting, so the text_am_5 refusal must already be showing when
        // the click returns, even for the right OTP.
        assertEquals(a.getString(R.string.text_am_5), message());
        // After the refusal the MPIN step stays hidden.
        assertEquals(View.GONE, a.findViewById(R.id.otpLayout).getVisibility());
    }

    @Test
    public void inputRulesRejectOnTheScreens() throws Exception {
        Activity a = open(ResetMpinByDC.class, DC, "CIF1001", "9876543210");
        // fields[k] is the view id that good[k] goes into; field[i] picks which of them bad row i
        // replaces.
        int[] fields = {R.id.cardNumberField, R.id.accountField, R.id.expiryDateField, R.id.mpinField};
        String[] good = {"4111111111111111", "123456789012", "12/49", "2468"};
        String[][] bad = {{"411111111111111", "Enter the 16-digit card number"},
                {"12345678", "Enter a valid account number (9 to 18 digits)"},
                {"01/20", "Enter a valid expiry date (MM/YY)"}, {"13/30", "Enter a valid expiry date (MM/YY)"},
                {"123", "Enter an MPIN of 4 to 6 digits"}};
        // Two rows target the expiry field: "01/20" and "13/30", the second with month 13.
        int[] field = {0, 1, 2, 2, 3};
        for (int i = 0; i < bad.length; i++) {
            // Each pass starts from the good values and replaces one. For i = 2, v becomes
            // {"4111111111111111", "123456789012", "01/20", "2468"} and the error is expected on
            // expiryDateField.
            String[] v = good.clone();
            v[field[i]] = bad[i][0];
            card(a, v[0], v[1], v[2], v[3]);
            assertEquals(bad[i][1], error(a, fields[field[i]]));
            // A rejected entry must leave the validate button enabled.
            assertTrue(a.findViewById(R.id.validateButton).isEnabled());
        }
        // None of the rejected presses may have reached the OTP step.
        assertEquals(View.GONE, a.findViewById(R.id.otpLayout).getVisibility());

        Activity b = open(ResetPinByAadhar.class, AADHAR, "CIF1003", "9988776655");
        // Send OTP first so the OTP field is shown before its rules are tested.
        click(b, R.id.btn_resend);
        shown(b, R.id.rl_otp_section);
        // An empty OTP and a 5-digit one each get their own error string.
        String[][] otps = {{"", b.getString(R.string.err_otp_empty)}, {"12345", b.getString(R.string.err_otp_length)}};
        for (String[] o : otps) {
            set(b, R.id.et_otp, o[0]);
            click(b, R.id.btn_verify_otp);
            assertEquals(o[1], error(b, R.id.et_otp));
        }
        set(b, R.id.et_otp, otp("9988776655"));
        click(b, R.id.btn_verify_otp);
        shown(b, R.id.otpLayout);
        // Each row is MPIN, confirm MPIN and the expected error: too short, one repeated digit, an
        // ascending run, and a mismatch.
        String[][] pins = {{"12", "12", "Enter an MPIN of 4 to 6 digits"},
                {"5555", "5555", "MPIN must not repeat a single digit"},
                {"4567", "4567", "MPIN must not be a sequence like 1234"},
                {"2580", "2581", "MPIN and confirm MPIN do not match"}};
        for (String[] p : pins) {
            set(b, R.id.et_mpin, p[0]);
            set(b, R.id.et_reMpin, p[1]);
            click(b, R.id.btn_mpinSubmit);
            // Only the mismatch message contains "confirm", so only that row expects its error on
            // et_reMpin.
            int f = p[2].contains("confirm") ? R.id.et_reMpin : R.id.et_mpin;
            assertEquals(p[2], error(b, f));
            assertTrue(b.findViewById(R.id.btn_mpinSubmit).isEnabled());
        }
    }
}
