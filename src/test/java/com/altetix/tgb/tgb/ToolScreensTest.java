/*
 * Drives the app's smaller screens and helpers under Robolectric and checks what a user would see
 * or get back. Each test seeds its input through default shared preferences (some values encrypted
 * with TestSupport), intent extras, a content provider or a pushed message. It then builds the
 * screen, runs the main looper and reads view texts, started intents, posted notifications and
 * activity results. The list helpers lay a list out at a fixed size so its rows exist before they
 * are read. The LateResult shadow, enabled per test through Config, records any result set after
 * the screen began finishing.
 */
package com.altetix.tgb.tgb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.altetix.tgb.tgb.Firebase.FirebaseMessageReceiver;
import com.altetix.tgb.tgb.activity.BankProducts;
import com.altetix.tgb.tgb.activity.ContactUs;
import com.altetix.tgb.tgb.activity.EMICalculatorActivity;
import com.altetix.tgb.tgb.activity.PriPolicyAct;
import com.altetix.tgb.tgb.frag_billdesk_mobile_payment.Activity_Contact_display;
import com.altetix.tgb.tgb.frag_billdesk_mobile_payment.BillDesk_Activity_ViewPlan;
import com.altetix.tgb.tgb.fragment.NotificationActivity;
import com.altetix.tgb.tgb.payubillpayrecharge.Payu_Activity_ViewPlan;
import com.altetix.tgb.tgb.ppay.activity.PpayMainActivity;
import com.altetix.tgb.tgb.utils.MyKeyboard;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.AppUtil;
import unnamed.CommonMain1BindingImpl;
import unnamed.CommonMain2BindingImpl;
import unnamed.CryptoHelper;
import unnamed.PpayFragment;
import unnamed.PrefsStore;

@RunWith(RobolectricTestRunner.class)
public class ToolScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** The rows of a list, laid out. */
    private static List<TextView> rows(ViewGroup list) {
        // Posted adapter updates must run first. A RecyclerView only creates child views during
        // layout, so the list is measured and laid out exactly at 1000 by 4000. Rows that would
        // fall below that height are not created. Every child must be a TextView, or the cast
        // throws.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(4000, MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        List<TextView> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add((TextView) list.getChildAt(i));
        return rows;
    }

    private static String join(List<TextView> views) {
        List<String> texts = new ArrayList<>();
        for (TextView v : views) texts.add(v.getText().toString());
        // An empty list joins to "", and four empty texts join to "|||".
        return String.join("|", texts);
    }

    private static String texts(Activity a, int... ids) {
        List<TextView> views = new ArrayList<>();
        // An id missing from the screen gives null here, and join then throws.
        for (int id : ids) views.add(a.findViewById(id));
        return join(views);
    }

    @Test
    public void pushWithNotificationPartPostsCustomNotificationOpeningNotificationScreen() {
        FirebaseMessageReceiver service = Robolectric.setupService(FirebaseMessageReceiver.class);
        ShadowNotificationManager posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // A message with only data and no notification part must post nothing.
        service.onMessageReceived(new RemoteMessage.Builder("bank@fcm.example").addData("k", "v").build());
        assertEquals(0, posted.size());
        Bundle push = new Bundle();
        // In a RemoteMessage built from a Bundle, the gcm.n.* keys form the notification part that
        // Firebase delivers, with gcm.n.e marking it as present.
        push.putString("gcm.n.e", "1");
        push.putString("gcm.n.title", "Credit");
        push.putString("gcm.n.body", "Rs 500 received");
        service.onMessageReceived(new RemoteMessage(push));
        Notification n = posted.getNotification(0);
        assertEquals(R.layout.notification_message, n.contentView.getLayoutId());
        // apply inflates the custom RemoteViews into a real view, so the title and message texts
        // can be read back.
        View shown = n.contentView.apply(app, new FrameLayout(app));
        assertEquals("Credit", ((TextView) shown.findViewById(R.id.title)).getText().toString());
        assertEquals("Rs 500 received", ((TextView) shown.findViewById(R.id.message)).getText().toString());
        assertEquals(NotificationActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        // The shadow keeps the Intent wrapped in the PendingIntent, so the tap target can be
        // checked without sending it.
        assertTrue(shadowOf(n.contentIntent).isImmutable()); // targetSdk 31+ refuses a PendingIntent without a mutability flag
    }

    @Test
    public void bankProductTapOpensItsUrl() {
        // The screen reads a JSON array of name and url objects from this preference and shows one
        // row per object, in array order.
        prefs().edit().putString(PrefsStore.KEY_BANK_PRODUCTS, "[{\"name\":\"Gold Loan\",\"url\":\"https://bank.example/gold\"},"
                + "{\"name\":\"Fixed Deposit\",\"url\":\"https://bank.example/fd\"}]").commit();
        BankProducts screen = open(BankProducts.class);
        List<TextView> rows = rows(screen.findViewById(R.id.products_list));
        assertEquals("Gold Loan|Fixed Deposit", join(rows));
        // Tapping the second row must start ACTION_VIEW with that object's url, not the first
        // one's.
        rows.get(1).performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://bank.example/fd", view.getDataString());
        // Products that are not JSON leave the list empty.
        prefs().edit().putString(PrefsStore.KEY_BANK_PRODUCTS, "not json").commit();
        assertTrue(rows(open(BankProducts.class).findViewById(R.id.products_list)).isEmpty());
    }

    @Test
    public void contactUsShowsDecryptedSupportDetailsAndNothingUnderAnotherKey() throws Exception {
        String config = "{\"bankURLs\":{\"supportMailId\":\"help@bank.example,care@bank.example\",\"contactUs\":\"1800 100,1800 200\"}}";
        // The logo URL is stored encrypted but empty, so the page has to cope with a blank logo.
        TestSupport.putEncrypted(app, PrefsStore.KEY_LOGO_URL, "");
        TestSupport.putEncrypted(app, PrefsStore.KEY_POWERED_BY, "Powered by Example Bank");
        TestSupport.putEncrypted(app, PrefsStore.KEY_BANK_CONFIG, config);
        int[] ids = {R.id.support_mail_1, R.id.support_mail_2, R.id.contact_us_text, R.id.powered_by_text};
        // The mail setting holds two comma-separated addresses and fills both mail views. Of the
        // two comma-separated phone numbers, only the first is expected in the contact text.
        assertEquals("help@bank.example|care@bank.example|1800 100|Powered by Example Bank", texts(open(ContactUs.class), ids));
        // The key is built from another seed, so values sealed with it do not decrypt with the key
        // the app derives. The logo field stays under the right key.
        String otherKey = CryptoHelper.buildKey("another seed", AppUtil.digest(AppUtil.getDeviceKey(app)));
        prefs().edit().putString(PrefsStore.KEY_BANK_CONFIG, new CryptoHelper().encrypt(config, otherKey))
                .putString(PrefsStore.KEY_POWERED_BY, new CryptoHelper().encrypt("Powered by Example Bank", otherKey)).commit();
        // The config and powered-by values can't be decrypted, so all four views must stay empty
        // instead of the screen failing.
        assertEquals("|||", texts(open(ContactUs.class), ids));
    }

    private static void emi(Activity a, String principal, String rate, String tenure) {
        // Errors are cleared first because one activity is reused across cases, so each case sees
        // only the error flags it raised.
        for (int id : new int[]{R.id.et_principal, R.id.et_interest_rate, R.id.et_tenure}) ((EditText) a.findViewById(id)).setError(null);
        ((EditText) a.findViewById(R.id.et_principal)).setText(principal);
        ((EditText) a.findViewById(R.id.et_interest_rate)).setText(rate);
        ((EditText) a.findViewById(R.id.et_tenure)).setText(tenure);
        a.findViewById(R.id.calculate_button).performClick();
    }

    @Test
    public void emiCalculatorShowsInstalmentInterestAndTotal() {
        EMICalculatorActivity a = open(EMICalculatorActivity.class);
        emi(a, "100000", "12", "12");
        // Worked check: 12% a year is 1% a month over 12 months. The instalment is 100000 × 0.01 ×
        // 1.01^12 / (1.01^12 − 1), about 8884.88, shown rounded as 8,885. Twelve of those make
        // about 106618.6, shown as 106,619, and the interest is the 6,619 above the principal.
        assertEquals("\u20b9 8,885|\u20b9 100,000|12|\u20b9 6,619|\u20b9 106,619", texts(a, R.id.tv_emi_value,
                R.id.tv_principal_value, R.id.tv_tenure_value, R.id.tv_interest_value, R.id.tv_total_value));
        assertEquals(View.VISIBLE, a.findViewById(R.id.emi_result_panel).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.emi_input_panel).getVisibility());
        // Back from the result panel only returns to the input panel; only the second back
        // finishes the activity.
        a.findViewById(R.id.header_back).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.emi_input_panel).getVisibility());
        assertFalse(a.isFinishing());
        a.findViewById(R.id.header_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void emiCalculatorRejectsInvalidInputsAndOffline() {
        EMICalculatorActivity a = open(EMICalculatorActivity.class);
        // principal, rate, tenure, the field flagged (0 = none, only the numbers-only check)
        Object[][] bad = {{"0", "12", "12", R.id.et_principal}, {"1e5", "12", "12", 0},
                {"100000", "100.5", "12", R.id.et_interest_rate}, {"100000", "12", "361", R.id.et_tenure}};
        for (Object[] b : bad) {
            emi(a, (String) b[0], (String) b[1], (String) b[2]);
            assertEquals(Arrays.toString(b), View.GONE, a.findViewById(R.id.emi_result_panel).getVisibility());
            for (int id : new int[]{R.id.et_principal, R.id.et_interest_rate, R.id.et_tenure}) {
                // b[3] is the only field that may carry an error; for the 0 case no field id
                // matches, so none may.
                assertEquals(Arrays.toString(b), id == (int) b[3], ((EditText) a.findViewById(id)).getError() != null);
            }
        }
        // No case calculated anything, so the instalment text is still empty.
        assertEquals("", ((TextView) a.findViewById(R.id.tv_emi_value)).getText().toString());
        // A null active network makes the app's connectivity check see no connection, so valid
        // input must give the no-internet dialog and no result.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        emi(a, "100000", "12", "12");
        Dialog message = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.msg_no_internet), ((TextView) message.findViewById(R.id.tv_message)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.emi_result_panel).getVisibility());
    }

    private WebView policyPage(String fromWhichPage) {
        Activity a = Robolectric.buildActivity(PriPolicyAct.class, new Intent(app, PriPolicyAct.class)
                .putExtra("FromWhichPage", fromWhichPage)).setup().get();
        return a.findViewById(R.id.policy_webview);
    }

    @Test
    public void policyScreenLoadsThePageTheExtraNames() {
        // The FromWhichPage extra chooses the URL: "privacy_policy" loads the terms page and
        // "FD_RD_PRIVACY_POLICY" loads the interest-rates page.
        assertEquals("https://portal.example/online/acceptTermsAndCondition", shadowOf(policyPage("privacy_policy")).getLastLoadedUrl());
        WebView web = policyPage("FD_RD_PRIVACY_POLICY");
        assertEquals("https://bank.example/interest-rates", shadowOf(web).getLastLoadedUrl());
        // offline, the page fails to load: the loader goes
        Dialog loader = ShadowDialog.getLatestDialog();
        assertTrue(loader.isShowing());
        // The proxy answers true for isForMainFrame and the page Uri for every other method, which
        // fits getUrl. A client calling a method with another return type would get a
        // ClassCastException here.
        WebResourceRequest page = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{WebResourceRequest.class},
                (p, m, args) -> m.getName().equals("isForMainFrame") ? (Object) true : Uri.parse("https://bank.example/interest-rates"));
        // The error is a host-lookup failure on the main frame, as when the device is offline; the
        // screen's client must hide the loader.
        shadowOf(web).getWebViewClient().onReceivedError(web, page, new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_INTERNET_DISCONNECTED"; }
        });
        assertFalse(loader.isShowing());
    }

    /** Notes a result set once the screen is already finishing: on a device its caller never gets it. */
    @Implements(Activity.class)
    public static class LateResult extends ShadowActivity {
        /**
         * Static and only ever OR-ed to true, so a test must reset it before the step it checks.
         * It is shared by every activity while this shadow is active.
         */
        static boolean late;

        @Override
        @Implementation
        protected void setResult(int resultCode, Intent data) {
            late |= realActivity.isFinishing();
            // Calling the real ShadowActivity keeps the result code and intent recorded for
            // getResultCode and getResultIntent.
            super.setResult(resultCode, data);
        }
    }

    /** A tab per category, a page per category listing its plans; a tap returns the plan, back returns "". */
    private void plans(Class<? extends FragmentActivity> screen, String categoryKey) {
        // The two Topup plans are not next to each other in the list. The screen has to group
        // plans by the value under categoryKey, not by runs, and keep input order inside a group:
        // 100 before 50.
        String topup100 = "{\"" + categoryKey + "\":\"Topup\",\"amount\":\"100\"}";
        String topup50 = "{\"" + categoryKey + "\":\"Topup\",\"amount\":\"50\"}";
        String data = "{\"" + categoryKey + "\":\"Data\",\"amount\":\"199\"}";
        Intent intent = new Intent(app, screen).putExtra("getplans", "[" + topup100 + "," + data + "," + topup50 + "]");
        FragmentActivity a = Robolectric.buildActivity(screen, intent).setup().get();
        TabLayout tabs = a.findViewById(R.id.tabLayout);
        Set<String> titles = new HashSet<>();
        // Tabs are compared as a set, so their order is not checked.
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(tabs.getTabAt(i).getText().toString());
        assertEquals(new HashSet<>(Arrays.asList("Topup", "Data")), titles);
        Set<String> pages = new HashSet<>();
        List<TextView> topups = null;
        for (Fragment page : a.getSupportFragmentManager().getFragments()) {
            List<TextView> rows = rows(page.requireView().findViewById(R.id.plan_list));
            pages.add(join(rows));
            // The Topup page is picked out by its two rows. If no attached page has two rows,
            // topups stays null and the tap below throws.
            if (rows.size() == 2) topups = rows;
        }
        assertEquals(new HashSet<>(Arrays.asList("amount: 100|amount: 50", "amount: 199")), pages);
        topups.get(1).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The returned text must equal the plan's JSON exactly as it was sent, including key order
        // and spacing.
        assertEquals(topup50, shadowOf(a).getResultIntent().getStringExtra("str_jsonresponse"));
        a = Robolectric.buildActivity(screen, intent).setup().get();
        LateResult.late = false;
        // Back must still answer RESULT_OK, but with an empty plan, and must set that result
        // before the activity starts finishing.
        a.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("", shadowOf(a).getResultIntent().getStringExtra("str_jsonresponse"));
        assertFalse(LateResult.late);
        // without plans there are no tabs
        a = Robolectric.buildActivity(screen, new Intent(app, screen)).setup().get();
        assertEquals(0, ((TabLayout) a.findViewById(R.id.tabLayout)).getTabCount());
    }

    @Test
    @Config(shadows = LateResult.class)
    public void payuPlansTabsPickAndBack() {
        // PayU plans carry their category under planType.
        plans(Payu_Activity_ViewPlan.class, "planType");
    }

    @Test
    @Config(shadows = LateResult.class)
    public void billDeskPlansTabsPickAndBack() {
        // BillDesk plans carry their category under plan_category_name.
        plans(BillDesk_Activity_ViewPlan.class, "plan_category_name");
    }

    /** The phone's contacts. */
    public static class Phones extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The Uri, projection, selection and sort order are all ignored: every query returns
            // the same three rows. The last two rows share a name and hold the same ten digits
            // written in different forms.
            MatrixCursor c = new MatrixCursor(new String[]{Phone.DISPLAY_NAME, Phone.NUMBER});
            c.addRow(new Object[]{"Ravi-K", "040 2345 6789"});
            c.addRow(new Object[]{"Asha", "+91 98765-43210"});
            c.addRow(new Object[]{"Asha", "9876543210"});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    @Config(shadows = LateResult.class)
    public void contactPickerListsFiltersAndReturnsTheNumber() {
        // Before any provider is registered for the contacts authority, the query gives no cursor,
        // and the screen must show an empty list rather than fail.
        Activity_Contact_display none = open(Activity_Contact_display.class); // no contacts provider: no cursor
        assertTrue(rows(none.findViewById(R.id.recycler_contacts)).isEmpty());
        LateResult.late = false;
        none.onBackPressed();
        assertEquals("", shadowOf(none).getResultIntent().getStringExtra("str_contactnumber"));
        assertFalse(LateResult.late);
        // Registered under ContactsContract.AUTHORITY, so the screen's contact queries reach
        // Phones.
        Robolectric.setupContentProvider(Phones.class, ContactsContract.AUTHORITY);
        Activity_Contact_display a = open(Activity_Contact_display.class);
        ViewGroup list = a.findViewById(R.id.recycler_contacts);
        // Numbers are reduced to ten digits: "+91 98765-43210" loses its country code and "040
        // 2345 6789" its leading 0. The two equal rows collapse into one, and the rows are not
        // shown in the provider's order.
        assertEquals("Asha-9876543210|Ravi-K-4023456789", join(rows(list)));
        EditText search = a.findViewById(R.id.searchField);
        search.setText("98765");
        // Digits that match no whole number put a NewNumber row first, so the typed number itself
        // can be picked, followed by the matching contacts.
        assertEquals("NewNumber-98765|Asha-9876543210", join(rows(list)));
        // Name search ignores case, and with letters typed no NewNumber row is added.
        search.setText("RAVI");
        List<TextView> rows = rows(list);
        assertEquals("Ravi-K-4023456789", join(rows));
        rows.get(0).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("4023456789", shadowOf(a).getResultIntent().getStringExtra("str_contactnumber"));
    }

    @Test
    public void positivePayHostIsThemedShowsTheBankAndClosesAfterThreeIdleMinutes() throws Exception {
        // The theme colour is a plain preference, while the bank code has to be stored encrypted
        // like the app's other fields.
        prefs().edit().putString(PrefsStore.KEY_THEME_COLOR, "#336699").commit();
        TestSupport.putEncrypted(app, PrefsStore.KEY_BANK_CODE, "APCOB");
        PpayMainActivity a = open(PpayMainActivity.class);
        assertEquals("Beta Example Credit Union", ((TextView) a.findViewById(R.id.textNameWho)).getText().toString());
        // The stored bank code picks both the bank name shown and the logo drawable.
        assertEquals(R.drawable.ppay_logo_apcob, shadowOf(a.findViewById(R.id.imageLogo).getBackground()).getCreatedFromResId());
        assertEquals(Color.parseColor("#336699"), ((ColorDrawable) a.findViewById(R.id.relativeMainHeader).getBackground()).getColor());
        Fragment page = a.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        assertTrue(page instanceof PpayFragment);
        assertEquals("Positive Pay", ((TextView) page.requireView().findViewById(R.id.screen_title_text)).getText().toString());
        // Timing: 2 idle minutes, then a user interaction restarts the count. After 2 more minutes
        // (4 in all, but only 2 since the touch) the screen is still open; 1 more minute makes 3
        // idle minutes and it closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        a.onUserInteraction();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertFalse(a.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertTrue(a.isFinishing());
    }

    /**
     * Button ids in fixed order. The digit each one shows is shuffled, so tests find keys by their
     * label and never by position.
     */
    private static final int[] DIGITS = {R.id.button_0, R.id.button_1, R.id.button_2, R.id.button_3, R.id.button_4,
            R.id.button_5, R.id.button_6, R.id.button_7, R.id.button_8, R.id.button_9};

    private static String layout(MyKeyboard keyboard) {
        StringBuilder labels = new StringBuilder();
        for (int id : DIGITS) labels.append(((TextView) keyboard.findViewById(id)).getText());
        return labels.toString();
    }

    private static void press(MyKeyboard keyboard, String digit) {
        for (int id : DIGITS) {
            if (((TextView) keyboard.findViewById(id)).getText().toString().equals(digit)) keyboard.findViewById(id).performClick();
        }
    }

    @Test
    public void keypadCommitsShuffledDigitsDeleteAndEnter() {
        MyKeyboard keyboard = new MyKeyboard(app, null);
        char[] labels = layout(keyboard).toCharArray();
        // Sorting the labels checks they are a permutation of 0 to 9, each digit exactly once.
        Arrays.sort(labels);
        assertEquals("0123456789", new String(labels));
        // Two keyboards are expected to differ. With 10! possible layouts an equal pair is very
        // unlikely, though not impossible.
        assertNotEquals(layout(keyboard), layout(new MyKeyboard(app, null)));
        EditText field = new EditText(app);
        // Without an input connection a key press must do nothing and not throw.
        press(keyboard, "4");
        assertEquals("", field.getText().toString());
        keyboard.setInputConnection(field.onCreateInputConnection(new EditorInfo()));
        press(keyboard, "4");
        press(keyboard, "2");
        press(keyboard, "7");
        keyboard.findViewById(R.id.button_delete).performClick();
        assertEquals("42", field.getText().toString());
        // With both characters selected, delete removes the whole selection at once, not just one
        // character.
        field.setSelection(0, 2);
        keyboard.findViewById(R.id.button_delete).performClick();
        assertEquals("", field.getText().toString());
        press(keyboard, "9");
        // Enter commits a newline into the field instead of submitting it.
        keyboard.findViewById(R.id.button_enter).performClick();
        assertEquals("9\n", field.getText().toString());
    }

    @Test
    public void dataBindingGivesCommonMainBindingsAndChecksTheRootTag() {
        LayoutInflater inflater = LayoutInflater.from(app);
        FrameLayout parent = new FrameLayout(app);
        // The two numeric layout ids must each map to their own binding class, whether inflated
        // through DataBindingUtil or bound to an inflated view.
        assertTrue(DataBindingUtil.inflate(inflater, 2131558491, parent, false) instanceof CommonMain1BindingImpl);
        assertTrue(DataBindingUtil.bind(inflater.inflate(2131558492, parent, false)) instanceof CommonMain2BindingImpl);
        DataBinderMapperImpl mapper = new DataBinderMapperImpl();
        View wrongTag = new View(app);
        wrongTag.setTag("layout/common_main2_0");
        // A root whose tag belongs to another layout throws IllegalArgumentException, and a root
        // with no tag throws a RuntimeException.
        assertThrows(IllegalArgumentException.class, () -> mapper.getDataBinder(null, wrongTag, 2131558491));
        assertThrows(RuntimeException.class, () -> mapper.getDataBinder(null, new View(app), 2131558492));
        // A layout id the mapper does not handle gives null, whatever the root's tag.
        assertNull(mapper.getDataBinder(null, wrongTag, R.layout.row_text));
    }
}
