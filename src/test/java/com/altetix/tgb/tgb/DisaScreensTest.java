/*
 * Robolectric tests that start each account-opening screen with its screen_state extra and drive
 * it through clicks, dialog buttons, granted permissions and activity results. Each test then
 * checks where the screen leads: the next started activity, the result code, stored preferences,
 * toasts and dialog texts. Screens that use the network talk to the local HTTP server that
 * TestSupport.server() starts, and TestSupport.waitFor polls until their asynchronous answer
 * shows. Tests that swap in another server stop it and call TestSupport.server() again in a
 * finally block, so later tests find the usual one. Preferences are written before a screen opens,
 * so it reads them during setup.
 */
package com.altetix.tgb.tgb;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.altetix.tgb.tgb.activity.SS;
import com.altetix.tgb.tgb.disa.Activity.appMaintenance.AppMaintenanceActivity;
import com.altetix.tgb.tgb.disa.Activity.appUsePermission.AppUsePermissionActivity;
import com.altetix.tgb.tgb.disa.Activity.customerOtpVerification.CustomerOTPVerificationActivity;
import com.altetix.tgb.tgb.disa.Activity.eod.EODActivity;
import com.altetix.tgb.tgb.disa.Activity.form60.Form60Activity;
import com.altetix.tgb.tgb.disa.Activity.instaDigiDocumentRequiredList.InstaDigiDocumentRequiredListActivity;
import com.altetix.tgb.tgb.disa.Activity.instaDigitalFeatures.InstaDigiFeaturesActivity;
import com.altetix.tgb.tgb.disa.Activity.login.LoginActivity;
import com.altetix.tgb.tgb.disa.Activity.mainScreenState.MainScreenStateActivity;
import com.altetix.tgb.tgb.disa.Activity.privacyPolicy.PrivacyPolicyActivity;
import com.altetix.tgb.tgb.disa.Activity.termsOfUse.TermsOfUseActivity;
import com.altetix.tgb.tgb.disa.Activity.welcome.WelcomeActivity;
import com.daimajia.slider.library.SliderLayout;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Tasks;

import com.sun.net.httpserver.HttpServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;


/** The account-opening (disa) screens, against the bank server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DisaScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The default shared preferences the screens read and write. Robolectric gives each test a
     * fresh application, so values set in one test do not reach the next.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /** Form 60 fields in the order the screen checks them. */
    private static final int[] FORM = {R.id.txt21, R.id.txt24, R.id.txt23, R.id.text_dateofbirth, R.id.txt20,
            R.id.txt25, R.id.txt22, R.id.txt26, R.id.txt27, R.id.txt19, R.id.txt29, R.id.txt18};

    /** The device's location service: its last fix is Hyderabad. */
    @Implements(LocationServices.class)
    public static class LastFix {
        /**
         * Replaces the static factory. Any call on the returned client, such as a last-location
         * request, yields a finished Task holding the Location built here, because the proxy
         * ignores which method was called.
         */
        @Implementation
        protected static FusedLocationProviderClient getFusedLocationProviderClient(Activity a) {
            Location l = new Location("gps");
            l.setLatitude(17.385);
            l.setLongitude(78.4867);
            return (FusedLocationProviderClient) Proxy.newProxyInstance(LastFix.class.getClassLoader(),
                    new Class<?>[] {FusedLocationProviderClient.class}, (p, m, args) -> Tasks.forResult(l));
        }
    }

    private static <T extends Activity> T open(Class<T> c, String state) {
        // setup() takes the activity through create, start and resume, so its onCreate logic has
        // run when the instance is returned; a null state is put as a null extra.
        return Robolectric.buildActivity(c, new Intent().putExtra("screen_state", state)).setup().get();
    }

    /** The next screen started, passing over permission prompts. */
    private static String next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // Robolectric records a permission request as a started intent with no component and a
        // REQUEST_PERMISSIONS action; such intents are consumed and skipped.
        while (i != null && i.getComponent() == null && i.getAction().endsWith("REQUEST_PERMISSIONS")) {
            i = shadowOf(a).getNextStartedActivity();
        }
        // An explicit intent yields its class name, an implicit one its action (for example the
        // settings page), and an empty queue yields null. Each call consumes the intent it
        // returns.
        return i == null ? null : i.getComponent() == null ? i.getAction() : i.getComponent().getClassName();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private void grant(String... perms) {
        // Grants at application level, so the permissions hold for every activity opened later in
        // the same test.
        shadowOf(app).grantPermissions(perms);
    }

    private String step(String state) {
        // The step pages inflate a layout whose screen_title_text shows the step title, so reading
        // it names the step the main screen chose.
        return text(open(MainScreenStateActivity.class, state), R.id.screen_title_text);
    }

    private static String webData(Activity a, int id) {
        return shadowOf((WebView) a.findViewById(id)).getLastLoadDataWithBaseURL().data;
    }

    private static void press(AlertDialog d, int button) {
        d.getButton(button).performClick();
        // Idling the main looper runs what the click posted, such as the dialog's dismissal and
        // listener, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pickDob(Activity a, LocalDate d) {
        click(a, R.id.text_dateofbirth);
        DatePickerDialog p = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so a LocalDate month of 5 becomes picker month
        // 4.
        p.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        press(p, Dialog.BUTTON_POSITIVE);
    }

    @Test
    public void mainScreenHostsTheStepChosenByScreenState() {
        // A null screen_state shows the Start step; the other codes each pick a step page by
        // number.
        assertEquals("Start", step(null));
        assertEquals("Selfie", step("33"));
        assertEquals("Personal Details (without Aadhaar)", step("32"));
        assertEquals("Personal Details (Aadhaar)", step("22"));
        // With this flag stored, state 22 maps to the Insta to Digital step instead.
        prefs.edit().putString("is_insta_to_digital", "TRUE").commit();
        assertEquals("Insta to Digital", step("22"));
        Activity a = open(MainScreenStateActivity.class, "99");
        assertEquals(AppMaintenanceActivity.class.getName(), next(a));
        // State 99 also asks for permissions with request code 101. Its list leaves out
        // ACCESS_COARSE_LOCATION, which the permission gate does ask for.
        assertEquals(101, shadowOf(a).getLastRequestedPermission().requestCode);
        assertEquals(List.of(CAMERA, ACCESS_FINE_LOCATION, VIBRATE),
                List.of(shadowOf(a).getLastRequestedPermission().requestedPermissions));
        assertEquals(EODActivity.class.getName(), next(open(MainScreenStateActivity.class, "98")));
        // "0000" opens the start screen: the permission gate until camera and both locations are held
        a = open(MainScreenStateActivity.class, "0000");
        // The main screen finishes itself as it hands off to the gate.
        assertTrue(a.isFinishing());
        assertEquals(AppUsePermissionActivity.class.getName(), next(a));
        grant(CAMERA, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, VIBRATE);
        a = open(MainScreenStateActivity.class, "0000");
        assertEquals(WelcomeActivity.class.getName(), next(a));
        // With all four permissions held, no permission request is made on the way to the welcome
        // screen.
        assertNull(shadowOf(a).getLastRequestedPermission());
    }

    @Test
    public void permissionGateOpensDocumentListWithAgreementAndPermissions() {
        Activity a = open(AppUsePermissionActivity.class, null);
        // btn42 asks for confirmation. The negative button keeps the gate open; at the end of the
        // test the positive button closes it.
        click(a, R.id.btn42);
        press(ShadowAlertDialog.getLatestAlertDialog(), Dialog.BUTTON_NEGATIVE);
        assertFalse(a.isFinishing());
        click(a, R.id.btn41);
        // Without the agreement checkbox ticked, btn41 only shows the agree_message dialog and
        // starts nothing.
        assertEquals(app.getString(R.string.agree_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(next(a));
        ((CheckBox) a.findViewById(R.id.check4)).setChecked(true);
        click(a, R.id.btn41);
        // Once the box is ticked, btn41 requests the four permissions with code 1; nothing starts
        // until they are granted and btn41 is pressed again.
        assertEquals(1, shadowOf(a).getLastRequestedPermission().requestCode);
        assertEquals(List.of(CAMERA, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, VIBRATE),
                List.of(shadowOf(a).getLastRequestedPermission().requestedPermissions));
        assertNull(next(a));
        grant(CAMERA, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, VIBRATE);
        click(a, R.id.btn41);
        assertEquals(InstaDigiDocumentRequiredListActivity.class.getName(), next(a));
        assertTrue(a.isFinishing());
        a = open(AppUsePermissionActivity.class, null);
        click(a, R.id.btn42);
        press(ShadowAlertDialog.getLatestAlertDialog(), Dialog.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
    }

    @Test
    public void deniedPermissionsAskAgainOrLeadToSettings() {
        Activity a = open(AppUsePermissionActivity.class, null);
        int[] denied = {PackageManager.PERMISSION_DENIED};
        // Feeds a denial straight into the callback. With no rationale flag set, the screen treats
        // the denial as final and offers the app's settings page.
        a.onRequestPermissionsResult(1, new String[] {CAMERA}, denied);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.disa_permission_never_ask), shadowOf(d).getMessage());
        press(d, Dialog.BUTTON_POSITIVE);
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next(a));
        // Once the rationale flag is set for CAMERA, the same denial shows the rationale dialog,
        // whose positive button requests again with code 1.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        a.onRequestPermissionsResult(1, new String[] {CAMERA}, denied);
        d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.disa_permission_rationale), shadowOf(d).getMessage());
        press(d, Dialog.BUTTON_POSITIVE);
        assertEquals(1, shadowOf(a).getLastRequestedPermission().requestCode);
        // The flag stays set, so the third denial shows the rationale dialog again, and its
        // negative button closes the gate.
        a.onRequestPermissionsResult(1, new String[] {CAMERA}, denied);
        press(ShadowAlertDialog.getLatestAlertDialog(), Dialog.BUTTON_NEGATIVE);
        assertTrue(a.isFinishing());
    }

    @Test
    public void welcomeShowsPromotionsAndOffersLoginAndLanguage() throws Exception {
        TestSupport.server();
        Activity a = open(WelcomeActivity.class, null);
        SliderLayout slider = a.findViewById(R.id.slider);
        // Waits until an alert dialog has appeared and been dismissed, which here marks the end of
        // the server round trip that fills the slider.
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        Set<String> urls = new HashSet<>();
        // Slides 0 and 1 are gathered into a set, so the check does not depend on slide order.
        for (int i = 0; i < 2; i++) {
            slider.setCurrentPosition(i, false);
            urls.add(slider.getCurrentSlider().getUrl());
        }
        assertEquals(Set.of("http://127.0.0.1/promo/gold.png", "http://127.0.0.1/promo/home.png"), urls);
        slider.getCurrentSlider().getView().performClick();
        // Clicking a slide opens its link, built here from the image URL by swapping the promo
        // path for the link host and dropping ".png".
        String link = slider.getCurrentSlider().getUrl().replace("http://127.0.0.1/promo/", "https://altetix.example/");
        assertEquals(link.replace(".png", ""), shadowOf(a).getNextStartedActivity().getDataString());
        click(a, R.id.btnLogin);
        assertEquals(LoginActivity.class.getName(), next(a));
        click(a, R.id.txtLink);
        Dialog d = ShadowDialog.getLatestDialog();
        // The language dialog hides Telugu. Choosing Hindi stores "hi", opens the document list
        // and finishes the welcome screen.
        assertEquals(View.GONE, d.findViewById(R.id.btnTelugu).getVisibility());
        d.findViewById(R.id.btnHindi).performClick();
        assertEquals("hi", prefs.getString("language", ""));
        assertEquals(InstaDigiDocumentRequiredListActivity.class.getName(), next(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void welcomeRestartsAtSsWhenTheServerRefusesTheSession() throws Exception {
        // A server that answers every request 401, as the bank does for an expired session.
        HttpServer refusing = TestSupport.answering(401, "", new CopyOnWriteArrayList<>());
        try {
            Activity a = open(WelcomeActivity.class, null);
            // peek leaves the intent queued, so next can still read it.
            TestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
            assertEquals(SS.class.getName(), next(a));
        } finally {
            // Stopping the refusing server and starting the usual one again keeps later tests from
            // getting 401 answers.
            refusing.stop(0);
            TestSupport.server();
        }
    }

    @Test
    @Config(shadows = LastFix.class)
    public void loginOpensOtpForKnownNumberAndShowsServerMessageOtherwise() throws Exception {
        TestSupport.server();
        grant(ACCESS_FINE_LOCATION);
        LoginActivity a = open(LoginActivity.class, null);
        // Latitude and longitude are stored as strings such as "78.4867"; waitFor polls until the
        // value appears.
        TestSupport.waitFor(() -> "78.4867".equals(prefs.getString("longitude", "")));
        assertEquals("17.385", prefs.getString("latitude", ""));
        TextView mobile = a.findViewById(R.id.mobile_input);
        mobile.setText("9876543210");
        click(a, R.id.login_btn);
        // A known number leads to the OTP screen, started for a result, and the number is stored
        // under mobile_no.
        TestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        assertEquals(CustomerOTPVerificationActivity.class.getName(),
                shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertEquals("9876543210", prefs.getString("mobile_no", null));
        mobile.setText("9000000001");
        click(a, R.id.login_btn);
        // An unknown number shows the server's message as a toast and starts nothing.
        TestSupport.waitFor(() -> "Mobile number is not registered".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(a).peekNextStartedActivityForResult());
    }

    @Test
    public void loginNeedsTenDigitsAndRoutesTheOtpResult() {
        LoginActivity a = open(LoginActivity.class, null);
        TextView mobile = a.findViewById(R.id.mobile_input);
        mobile.setText("987654321");
        click(a, R.id.login_btn);
        // Nine digits fail on the screen itself: the field shows login_invalid_number and no
        // dialog opens.
        assertEquals(app.getString(R.string.login_invalid_number), mobile.getError().toString());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Result codes for request 2: 0 clears the mobile field, 2 opens the main screen, 4 shows
        // fcm_error and keeps the screen, and 3 finishes it.
        shadowOf(a).callOnActivityResult(2, 0, null);
        assertEquals("", mobile.getText().toString());
        shadowOf(a).callOnActivityResult(2, 2, null);
        assertEquals(MainScreenStateActivity.class.getName(), next(a));
        shadowOf(a).callOnActivityResult(2, 4, null);
        assertEquals(app.getString(R.string.fcm_error), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        shadowOf(a).callOnActivityResult(2, 3, null);
        assertTrue(a.isFinishing());
    }

    @Test
    public void featuresConfirmPostsTheMobileNumberAndReturnsTwo() throws Exception {
        List<String> seen = new CopyOnWriteArrayList<>();
        // answering records each request into seen; the regex below reads an entry as the path, a
        // space, then the JSON body.
        HttpServer bank = TestSupport.answering(200, "", seen);
        prefs.edit().putString("heading", "Digital Savings Account Features").putString("is_insta_to_digital", "true")
                .putString("mobile_no", "9123456780").commit();
        Activity a = open(InstaDigiFeaturesActivity.class, null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.digital_savings_layout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.insta_savings_layout).getVisibility());
        assertEquals(app.getString(R.string.row_8_digital), text(a, R.id.row_savings_8));
        click(a, R.id.secondary_button);
        assertTrue(a.isFinishing());
        // With the insta-to-digital flag set to "true", the secondary button returns result code 2
        // and posts mobile_no to /instaDigital.
        assertEquals(2, shadowOf(a).getResultCode());
        try {
            TestSupport.waitFor(() -> !seen.isEmpty());
            // seen.get(0) is also the assertion message, so a failure shows the request that was
            // actually sent.
            assertTrue(seen.get(0), seen.get(0).matches("/instaDigital \\{.*\"mobile_no\":\"9123456780\".*"));
        } finally {
            bank.stop(0);
            TestSupport.server();
        }
    }

    @Test
    public void featuresButtonsFollowHeadingAndFlag() {
        // The heading "Both" turns the primary button into Confirm and hides the secondary one;
        // confirming returns 1.
        prefs.edit().putString("heading", "Both").commit();
        Activity a = open(InstaDigiFeaturesActivity.class, null);
        assertEquals(app.getString(R.string.confirm), text(a, R.id.primary_button));
        assertEquals(View.GONE, a.findViewById(R.id.secondary_button).getVisibility());
        click(a, R.id.primary_button);
        assertEquals(1, shadowOf(a).getResultCode());
        prefs.edit().putString("heading", "Insta Savings Account Features").commit();
        a = open(InstaDigiFeaturesActivity.class, null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.insta_savings_layout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.digital_savings_layout).getVisibility());
        // An empty heading shows both buttons. Without the flag stored, the secondary button
        // returns 1, not 2.
        prefs.edit().putString("heading", "").commit();
        a = open(InstaDigiFeaturesActivity.class, null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.primary_button).getVisibility());
        click(a, R.id.secondary_button);
        assertEquals(1, shadowOf(a).getResultCode());
    }

    @Test
    public void form60SubmitReturnsTheServersId() throws Exception {
        TestSupport.server();
        prefs.edit().putString("mobile_no", "9988776655").commit();
        Activity a = open(Form60Activity.class, null);
        // The mobile field is prefilled from mobile_no, so the loop skips it, along with the date
        // field that only the picker sets.
        assertEquals("9988776655", text(a, R.id.txt25));
        for (int id : FORM) {
            if (id != R.id.txt25 && id != R.id.text_dateofbirth) {
                ((TextView) a.findViewById(id)).setText(id == R.id.txt18 ? "500001" : "Meena");
            }
        }
        pickDob(a, LocalDate.of(1990, 5, 12));
        assertEquals("12-05-1990", text(a, R.id.text_dateofbirth));
        System.setProperty("bank.base.url", "http://127.0.0.1:1/"); // offline: the error shows, the progress closes
        click(a, R.id.btnsubmit);
        TestSupport.waitFor(() -> app.getString(R.string.error_message).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // TestSupport.server() brings the usual server back, so the same form now submits and
        // finishes with result 1 and a form60id of the form F60-digits.
        TestSupport.server();
        click(a, R.id.btnsubmit);
        TestSupport.waitFor(a::isFinishing);
        assertEquals(1, shadowOf(a).getResultCode());
        assertTrue(shadowOf(a).getResultIntent().getStringExtra("form60id").matches("F60-\\d+"));
    }

    @Test
    public void form60FlagsTheFirstEmptyFieldAndNeedsAnAdult() throws Exception {
        TestSupport.server();
        Activity a = open(Form60Activity.class, null);
        // Each pass checks that submit flags the next empty field in FORM order, then fills that
        // field so the following pass moves on.
        for (int i = 0; i < FORM.length; i++) {
            TextView f = a.findViewById(FORM[i]);
            assertNull(f.getError());
            click(a, R.id.btnsubmit);
            assertNotNull(f.getError());
            if (i == 3) {
                assertEquals(app.getString(R.string.invalid_dob), ShadowToast.getTextOfLatestToast());
                // The cut-off is exactly 18 years. A birth date one day later adds a toast and
                // leaves the field empty; the exact date is accepted and shown as dd-MM-yyyy.
                LocalDate adult = LocalDate.now().minusYears(18);
                int toasts = ShadowToast.shownToastCount();
                pickDob(a, adult.plusDays(1));
                assertEquals(toasts + 1, ShadowToast.shownToastCount());
                assertEquals("", f.getText().toString());
                pickDob(a, adult);
                assertEquals(adult.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), f.getText().toString());
            } else if (i == 5 || i == 11) { // mobile number and post code need their exact length
                f.setText(i == 5 ? "900000000" : "50000");
                // The error is cleared so the next assertion proves the wrong-length value is
                // flagged anew: nine mobile digits, or five post-code digits.
                f.setError(null);
                click(a, R.id.btnsubmit);
                assertNotNull(f.getError());
                f.setText(i == 5 ? "9000000001" : "500001");
            } else {
                // Any other field only needs some text for the loop to move on.
                f.setText("x");
            }
        }
        click(a, R.id.btnsubmit);
        // no customer has the stored mobile number: the server answers 401 and the flow restarts
        TestSupport.waitFor(() -> SS.class.getName().equals(next(a)));
    }

    @Test
    public void termsOfUseShowsTheStoredHtml() {
        // tmc_url holds HTML rather than an address; the screen loads it as data into the WebView.
        prefs.edit().putString("tmc_url", "<p>Terms v2</p>").commit();
        assertEquals("<p>Terms v2</p>", webData(open(TermsOfUseActivity.class, null), R.id.tmc_view));
    }

    @Test
    public void privacyPolicyShowsItsHtml() {
        // The privacy screen loads its HTML from the content_privacy_policy string.
        assertEquals(app.getString(R.string.content_privacy_policy),
                webData(open(PrivacyPolicyActivity.class, null), R.id.privacy_policy_webview));
    }

    @Test
    public void maintenanceShowsTheServerMessageAndBackLeaves() {
        prefs.edit().putString("notification_message", "Down till 6 am").commit();
        Activity a = open(AppMaintenanceActivity.class, null);
        // The maintenance text comes from notification_message in the preferences.
        assertEquals("Down till 6 am", text(a, R.id.server_ma_message));
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void eodShowsItsMessageAndBackLeaves() {
        prefs.edit().putString("eod_message", "Day end in progress").commit();
        Activity a = open(EODActivity.class, null);
        // The EOD text comes from eod_message, and back finishes the screen.
        assertEquals("Day end in progress", text(a, R.id.eod_message));
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
