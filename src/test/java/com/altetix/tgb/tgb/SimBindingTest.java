/*
 * Drives SIM binding in Robolectric: the SimBinding register screen, the
 * SimBindingStatusVerification poll, and the reaction to SIM state broadcasts. Before each test,
 * device() sets up a device on mobile data with location on, the needed permissions, a line number
 * and one SIM with subscription id 7. register() goes from the Register button to the sent SMS and
 * keeps it in sms. deliveredSmsBindsTheSim replays that SMS to the server's sms endpoint to
 * complete binding. run() measures the poll on the main looper's clock, and poll() points the base
 * URL at a given address to check the error codes for failing addresses.
 */
package com.altetix.tgb.tgb;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.SEND_SMS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.widget.Button;

import com.altetix.tgb.tgb.activity.EMICalculatorActivity;
import com.altetix.tgb.tgb.activity.RA;
import com.altetix.tgb.tgb.activity.SS;
import com.altetix.tgb.tgb.sim_binding.activity.SimBinding;
import com.altetix.tgb.tgb.sim_binding.activity.SimBindingStatusVerification;
import com.altetix.tgb.tgb.sim_binding.broadcast_receiver.SmsDeliveredReceiver;
import com.altetix.tgb.tgb.sim_binding.broadcast_receiver.SmsSentReceiver;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import bank.BankServer;
import unnamed.PrefsStore;

/** SIM binding: register and SMS, the bindingStatus poll, and the SIM-change restart, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SimBindingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The SMS captured by register(); null until register() runs.
     */
    private ShadowSmsManager.TextMultipartParams sms;

    @Before
    public void device() throws Exception {
        // The server is set up before any screen is built; its baseUrl is also used by the direct
        // HTTP posts.
        TestSupport.server();
        shadowOf(app).grantPermissions(READ_PHONE_STATE, SEND_SMS, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        network(ConnectivityManager.TYPE_MOBILE);
        LocationManager lm = app.getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(12.97);
        here.setLongitude(77.59);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // The device's own number, sent later as the SMS sender and expected back as the stored
        // mobile number.
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number("9876543210");
        // One SIM with subscription id 7; register() reads the sent SMS from that subscription's
        // SmsManager.
        sims(7);
    }

    private void network(int type) {
        // Sets a connected active network of the given type; registerChecksComeFirst passes
        // TYPE_WIFI to trip the Wi-Fi rule.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private void sims(int... ids) {
        SubscriptionManager sm = app.getSystemService(SubscriptionManager.class);
        SubscriptionInfo[] list = new SubscriptionInfo[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // Slot index follows list position, so sims(7, 9) puts 9 in slot 1, the chooser item
            // registerChecksComeFirst picks.
            list[i] = SubscriptionInfoBuilder.newBuilder().setId(ids[i]).setSimSlotIndex(i).setDisplayName("SIM").buildSubscriptionInfo();
            TelephonyManager tm = app.getSystemService(TelephonyManager.class);
            // Every subscription id resolves to the same shadowed TelephonyManager, so
            // per-subscription lookups see the line number set in device().
            shadowOf(tm).setTelephonyManagerForSubscriptionId(ids[i], tm);
        }
        // With no ids the list is empty, leaving no active subscription.
        shadowOf(sm).setActiveSubscriptionInfos(list);
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String message() {
        AlertDialog d = dialog();
        // Gives "" rather than null when no dialog exists, so startsWith checks inside waitFor can
        // run before any dialog appears.
        return d == null ? "" : String.valueOf(shadowOf(d).getMessage());
    }

    private static void click(int which) {
        dialog().getButton(which).performClick();
        // Idles the main looper so work posted by the button, such as starting an activity, has
        // run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String post(String url, String body) throws Exception {
        // setDoOutput makes HttpURLConnection send a POST carrying the body; the reply body comes
        // back as UTF-8 text.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** SimBinding: Register → token from the server → Continue → SMS; returns the intent it moves on with. */
    private Intent register() {
        Activity screen = Robolectric.buildActivity(SimBinding.class).setup().get();
        screen.findViewById(R.id.btnRegister).performClick();
        TestSupport.waitFor(() -> message().startsWith("A verification SMS"));
        click(DialogInterface.BUTTON_POSITIVE);
        // Read right after Continue, from subscription 7, the only SIM device() sets up.
        sms = shadowOf(SmsManager.getSmsManagerForSubscriptionId(7)).getLastSentMultipartTextMessageParams();
        // Waits for the screen to finish; the activity it started is the intent returned.
        TestSupport.waitFor(screen::isFinishing);
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void registerSendsTheVerificationSms() {
        Intent next = register();
        assertEquals("9100000001", sms.getDestinationAddress());
        // The SMS text is checked by pattern, eight uppercase hex characters, not by value.
        assertTrue(String.join("", sms.getParts()).matches("[0-9A-F]{8}"));
        assertEquals(SimBindingStatusVerification.class.getName(), next.getComponent().getClassName());
        // The sent and delivered reports go to the receivers the manifest registers.
        Intent sent = shadowOf(sms.getSentIntents().get(0)).getSavedIntent();
        Intent delivered = shadowOf(sms.getDeliveryIntents().get(0)).getSavedIntent();
        assertEquals(SmsSentReceiver.class.getName(), sent.getComponent().getClassName());
        assertEquals(SmsDeliveredReceiver.class.getName(), delivered.getComponent().getClassName());
        // A non-empty match shows the manifest declares a receiver for each explicit intent.
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryBroadcastReceivers(sent, 0).isEmpty());
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryBroadcastReceivers(delivered, 0).isEmpty());
    }

    private boolean registered() {
        return PreferenceManager.getDefaultSharedPreferences(app).getBoolean(PrefsStore.KEY_REGISTERED, false);
    }

    @Test
    public void deliveredSmsBindsTheSim() throws Exception {
        // The poll screen is started with the intent register() produced.
        Activity poll = Robolectric.buildActivity(SimBindingStatusVerification.class, register()).setup().get();
        // Moves the clock 2.5 s, past the first status check at 2 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        Thread.sleep(300); // the first check's reply: not bound yet
        // Runs the handling of that reply on the main thread so the asserts below see its effect.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PrefsStore.isSimBound(app));
        assertFalse(registered());
        // Posts the SMS as JSON with its sender, destination and text to the server's sms
        // endpoint, which must answer DELIVERED.
        assertEquals("DELIVERED", post(TestSupport.server().baseUrl() + "sms", "{\"from\":\"9876543210\",\"to\":\""
                + sms.getDestinationAddress() + "\",\"text\":\"" + String.join("", sms.getParts()) + "\"}"));
        // Once bound, the poll screen is expected to finish and start RA.
        TestSupport.waitFor(poll::isFinishing);
        assertEquals(RA.class.getName(), shadowOf(poll).getNextStartedActivity().getComponent().getClassName());
        assertTrue(PrefsStore.isSimBound(app));
        assertTrue(registered());
        // The mobile number is stored encrypted; decrypting it must give the line number set in
        // device().
        assertEquals("9876543210", TestSupport.decrypt(app, PrefsStore.getMobileNumber(app)));
    }

    @Test
    public void simRemovedRestartsBinding() {
        PrefsStore.setSimBound(app, true);
        PrefsStore.setSubscriptionId(app, "7");
        // The SIM state broadcasts below are sent while an EMICalculatorActivity is running.
        Robolectric.buildActivity(EMICalculatorActivity.class).setup();
        Intent change = new Intent("android.intent.action.SIM_STATE_CHANGED");
        // Copies of change are sent with "ss" LOADED and with no extra; neither may show a dialog.
        app.sendBroadcast(new Intent(change).putExtra("ss", "LOADED"));
        app.sendBroadcast(new Intent(change));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dialog());
        // This putExtra changes change itself; the earlier sends used copies, so they never
        // carried "absent".
        app.sendBroadcast(change.putExtra("ss", "absent"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("SIM Binding Process will be reinitiated", message());
        // Confirming must reset the binding state and restart from SS in a cleared task.
        click(DialogInterface.BUTTON_POSITIVE);
        assertFalse(PrefsStore.isSimBound(app));
        assertEquals("", PrefsStore.getSubscriptionId(app));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SS.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    /** Runs the main looper, moving the clock only to the next due task, until cond; returns the ms it moved. */
    private static long run(BooleanSupplier cond) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // start is on the looper's virtual clock; end is a wall-clock deadline 10 s away, since
        // background replies take real time.
        long start = SystemClock.uptimeMillis(), end = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
            // idle() runs what is due now. A next task time above zero moves the clock to that
            // task, otherwise a short real sleep lets background threads post results.
            looper.idle();
            if (looper.getNextScheduledTaskTime().toMillis() > 0) looper.runToNextTask();
            else Thread.sleep(5);
        }
        // Fails if cond still does not hold at the deadline.
        assertTrue(cond.getAsBoolean());
        // Virtual milliseconds moved; checks at 2, 5, 8, 11 and 14 s give at least 14000.
        return SystemClock.uptimeMillis() - start;
    }

    private static String poll(String base) throws InterruptedException {
        // Restored in finally so later requests in the test use the server's base URL again.
        String saved = System.getProperty("bank.base.url");
        System.setProperty("bank.base.url", base);
        // Clears the recorded dialogs so dialog() stays null until this screen shows one.
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(SimBindingStatusVerification.class).setup();
        try {
            run(() -> dialog() != null);
            return message();
        } finally {
            System.setProperty("bank.base.url", saved);
        }
    }

    @Test
    public void pollingGivesUpWithItsErrorCodes() throws Exception {
        String base = TestSupport.server().baseUrl();
        // Requests a token by posting an encrypted empty JSON body directly, without the
        // SimBinding screen.
        post(base + "simTokenGeneration", BankServer.encrypt("{}"));
        Robolectric.buildActivity(SimBindingStatusVerification.class).setup();
        // Checks at 2 s and then 3 s after each unbound reply: the 5th unbound reply (at 14 s) ends it.
        assertEquals(14, run(() -> dialog() != null) / 1000);
        // message() is also the assertion text, so a failure shows the dialog actually seen.
        assertTrue(message(), message().startsWith("A1-106 : "));
        assertFalse(PrefsStore.isSimBound(app));
        // An extra path segment under the server's base URL must give A1-107; port 1 on loopback,
        // where nothing connects, must give A1-108.
        assertTrue(poll(base + "nowhere/").startsWith("A1-107 : "));
        assertTrue(poll("http://127.0.0.1:1/").startsWith("A1-108 : "));
        // The last dialog's positive button must start SS.
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(SS.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registerChecksComeFirst() {
        // All three blockers are set at once: Wi-Fi, GPS off and SEND_SMS denied, along with two
        // SIMs.
        network(ConnectivityManager.TYPE_WIFI);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(app).denyPermissions(SEND_SMS);
        sims(7, 9);
        Activity screen = Robolectric.buildActivity(SimBinding.class).setup().get();
        Button register = screen.findViewById(R.id.btnRegister);
        // Each row is the expected message prefix and the settings action its positive button
        // opens, in the order the checks must fire.
        String[][] steps = {
                {"Registration is not allowed on Wi-Fi", Settings.ACTION_WIFI_SETTINGS},
                {"Please Enable location", Settings.ACTION_LOCATION_SOURCE_SETTINGS},
                {"Registration needs Phone, SMS and Location", Settings.ACTION_APPLICATION_DETAILS_SETTINGS}};
        for (String[] step : steps) {
            register.performClick();
            assertTrue(message(), message().startsWith(step[0]));
            click(DialogInterface.BUTTON_POSITIVE);
            assertEquals(step[1], shadowOf(screen).getNextStartedActivity().getAction());
            // Clears only the blocker just reported so the next press reaches the next check;
            // SEND_SMS stays denied through the loop.
            if (step == steps[0]) network(ConnectivityManager.TYPE_MOBILE);
            if (step == steps[1]) shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        }
        shadowOf(app).grantPermissions(SEND_SMS);
        register.performClick();
        // With two SIMs a chooser appears; item 1 is subscription 9 in slot 1, which must be saved
        // as the subscription id.
        shadowOf(dialog()).clickOnItem(1);
        assertEquals("9", PrefsStore.getSubscriptionId(app));
        TestSupport.waitFor(() -> message().startsWith("A verification SMS"));

        sims(); // a locked SIM: no active subscription
        // A fresh screen with no active subscription must ask for a SIM card.
        Robolectric.buildActivity(SimBinding.class).setup().get().findViewById(R.id.btnRegister).performClick();
        assertEquals(app.getString(R.string.insert_sim_card), message());

        shadowOf(app.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        Activity noSim = Robolectric.buildActivity(SimBinding.class).setup().get();
        // performClick returns false when no OnClickListener ran, so with SIM_STATE_ABSENT the
        // button must have no listener.
        assertFalse(noSim.findViewById(R.id.btnRegister).performClick());
    }
}
