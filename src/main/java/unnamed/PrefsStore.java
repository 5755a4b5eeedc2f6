package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.security.SecureRandom;

/**
 * The app's settings in the default SharedPreferences: theme colours, the bank and customer data
 * kept encrypted with the field cipher, the SIM binding state, the OTP timer and the last location.
 * Getters known under several names read one key; values are never null ("" when unset).
 */
public final class PrefsStore {
    public static final String KEY_THEME_COLOR = "theme_color";
    public static final String KEY_ACCENT_COLOR = "accent_color";
    public static final String KEY_SECONDARY_COLOR = "secondary_color";
    public static final String KEY_THEME_NAME = "theme_name";
    public static final String KEY_SESSION_TOKEN = "session_token";
    public static final String KEY_BANK_PRODUCTS = "bank_products";
    public static final String KEY_LOGO_URL = "logo_url";
    public static final String KEY_POWERED_BY = "powered_by";
    public static final String KEY_BANK_CONFIG = "bank_config";
    public static final String KEY_BANK_CODE = "bank_code";
    public static final String KEY_BANK_DISPLAY_NAME = "bank_display_name";
    public static final String KEY_IMEI = "imei";
    public static final String KEY_CUSTOMER_NUMBER = "customer_number";
    public static final String KEY_MOBILE_NUMBER = "mobile_number";
    public static final String KEY_SIM_SERIAL = "sim_serial";
    public static final String KEY_IMSI = "imsi";
    public static final String KEY_SIM_NUMBER = "sim_number";
    public static final String KEY_KEY_SEED = "key_seed";
    public static final String KEY_SUBSCRIPTION_ID = "subscription_id";
    public static final String KEY_OTP_TIMER_FLAG = "otp_timer_flag";
    public static final String KEY_OTP_TIMER_DURATION = "otp_timer_duration";
    public static final String KEY_SIM_BOUND = "sim_bound";
    public static final String KEY_REGISTERED = "registered";
    public static final String KEY_LOCATION_LAT = "location_lat";
    public static final String KEY_LOCATION_LNG = "location_lng";
    public static final String KEY_SAVED_LOCATION = "saved_location";

    public static final String DEFAULT_THEME_COLOR = "#0D47A1";
    public static final String DEFAULT_ACCENT_COLOR = "#FF8F00";
    public static final String DEFAULT_SECONDARY_COLOR = "#1565C0";

    private PrefsStore() {
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static String get(Context context, String key, String fallback) {
        return prefs(context).getString(key, fallback);
    }

    private static void put(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /** The field-cipher key: the stored seed with the digest of the device key. */
    private static String fieldKey(Context context) {
        return CryptoHelper.deriveKey(getSecretKey(context), AppUtil.hash(AppUtil.getDeviceKey(context)));
    }

    /** Field-cipher text of plain ("" stays ""), or "" when encryption fails. */
    static String encryptField(Context context, String plain) {
        if (plain == null || plain.isEmpty()) return "";
        try {
            return new CryptoHelper().encrypt(plain, fieldKey(context));
        } catch (Exception e) {
            return "";
        }
    }

    /** Plain text of the field-cipher value under key, or "" when unset or not decryptable. */
    private static String decryptField(Context context, String key) {
        String cipher = get(context, key, "");
        if (cipher.isEmpty()) return "";
        try {
            return new CryptoHelper().decrypt(cipher, fieldKey(context));
        } catch (Exception e) {
            return "";
        }
    }

    // ---- Theme and session ----------------------------------------------

    public static String getThemeColor(Context context) {
        return get(context, KEY_THEME_COLOR, DEFAULT_THEME_COLOR);
    }

    public static String getAccentColor(Context context) {
        return get(context, KEY_ACCENT_COLOR, DEFAULT_ACCENT_COLOR);
    }

    public static String getSecondaryColor(Context context) {
        return get(context, KEY_SECONDARY_COLOR, DEFAULT_SECONDARY_COLOR);
    }

    /** A colour name or #hex the status bar takes (AppUtil.applyThemeName). */
    public static String getThemeName(Context context) {
        return get(context, KEY_THEME_NAME, DEFAULT_THEME_COLOR);
    }

    public static String getSessionToken(Context context) {
        return get(context, KEY_SESSION_TOKEN, "");
    }

    /** Writes the default colours that are still unset and creates the key seed once. */
    public static void initialize(Context context) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (!prefs(context).contains(KEY_THEME_COLOR)) editor.putString(KEY_THEME_COLOR, DEFAULT_THEME_COLOR);
        if (!prefs(context).contains(KEY_ACCENT_COLOR)) editor.putString(KEY_ACCENT_COLOR, DEFAULT_ACCENT_COLOR);
        if (!prefs(context).contains(KEY_SECONDARY_COLOR)) editor.putString(KEY_SECONDARY_COLOR, DEFAULT_SECONDARY_COLOR);
        editor.apply();
        getKeySeed(context);
    }

    // ---- Bank data --------------------------------------------------------

    /** JSON array of products ({"name", "url"}), plain text. */
    public static String getBankProductsJson(Context context) {
        return get(context, KEY_BANK_PRODUCTS, "");
    }

    public static String getEncryptedLogoUrl(Context context) {
        return get(context, KEY_LOGO_URL, "");
    }

    public static String getEncryptedPoweredBy(Context context) {
        return get(context, KEY_POWERED_BY, "");
    }

    /** Encrypted JSON holding the object "bankURLs". */
    public static String getEncryptedBankConfig(Context context) {
        return get(context, KEY_BANK_CONFIG, "");
    }

    public static String getEncryptedBankCode(Context context) {
        return get(context, KEY_BANK_CODE, "");
    }

    public static String getEncryptedBank(Context context) {
        return getEncryptedBankCode(context);
    }

    public static String getBankCode(Context context) {
        return getEncryptedBankCode(context);
    }

    public static String getEncryptedBankName(Context context) {
        return get(context, KEY_BANK_DISPLAY_NAME, "");
    }

    public static String getBankName(Context context) {
        return getEncryptedBankName(context);
    }

    /** The header title is the bank's display name. */
    public static String getEncryptedTitle(Context context) {
        return getEncryptedBankName(context);
    }

    // ---- Customer and device data (encrypted) ------------------------------

    public static String getEncryptedImei(Context context) {
        return get(context, KEY_IMEI, "");
    }

    public static String getImei(Context context) {
        return getEncryptedImei(context);
    }

    public static String getEncryptedCustomerNumber(Context context) {
        return get(context, KEY_CUSTOMER_NUMBER, "");
    }

    public static String getCustomerNumber(Context context) {
        return getEncryptedCustomerNumber(context);
    }

    public static String getEncryptedMobileNumber(Context context) {
        return get(context, KEY_MOBILE_NUMBER, "");
    }

    public static String getMobileNumber(Context context) {
        return getEncryptedMobileNumber(context);
    }

    /** Stores the bound mobile number (plain) encrypted, and marks the SIM bound and the app registered. */
    public static void saveMobile(Context context, String mobileNumber) {
        put(context, KEY_MOBILE_NUMBER, encryptField(context, mobileNumber));
        setSimBound(context, true);
        setRegistered(context, true);
    }

    public static String getEncryptedSerial(Context context) {
        return get(context, KEY_SIM_SERIAL, "");
    }

    /** Stores the SIM serial, already encrypted. */
    public static void saveSimToken(Context context, String encryptedSerial) {
        put(context, KEY_SIM_SERIAL, encryptedSerial);
    }

    /**
     * Stores the line number, IMSI and IMEI of the SIM in use (the stored subscription), encrypted;
     * a value the platform refuses is stored as "".
     */
    public static void saveSimIdentity(Context context) {
        TelephonyManager sim = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                .createForSubscriptionId(Integer.parseInt(getSubscriptionId(context)));
        put(context, KEY_SIM_NUMBER, encryptField(context, AppUtil.read(sim::getLine1Number)));
        put(context, KEY_IMSI, encryptField(context, AppUtil.read(sim::getSubscriberId)));
        put(context, KEY_IMEI, encryptField(context, AppUtil.read(sim::getDeviceId)));
    }

    public static String getEncryptedImsi(Context context) {
        return get(context, KEY_IMSI, "");
    }

    public static String getEncryptedSimNumber(Context context) {
        return get(context, KEY_SIM_NUMBER, "");
    }

    /** The SIM's phone number, decrypted. */
    public static String getPhoneNumber(Context context) {
        return decryptField(context, KEY_SIM_NUMBER);
    }

    /** The SIM serial saveSimToken stored, decrypted. */
    public static String getSimSerial(Context context) {
        return decryptField(context, KEY_SIM_SERIAL);
    }

    /** The IMSI, decrypted. */
    public static String getSubscriberId(Context context) {
        return decryptField(context, KEY_IMSI);
    }

    // ---- Key seed ----------------------------------------------------------

    /** The field-cipher key seed: created at random and stored on first use. */
    public static synchronized String getKeySeed(Context context) {
        String seed = get(context, KEY_KEY_SEED, "");
        if (seed.isEmpty()) {
            byte[] bytes = new byte[32];
            new SecureRandom().nextBytes(bytes);
            seed = Base64.encodeToString(bytes, Base64.NO_WRAP);
            prefs(context).edit().putString(KEY_KEY_SEED, seed).commit();
        }
        return seed;
    }

    public static String getEncryptionSeed(Context context) {
        return getKeySeed(context);
    }

    public static String getSecretKey(Context context) {
        return getKeySeed(context);
    }

    public static String getSalt(Context context) {
        return getKeySeed(context);
    }

    // ---- SIM binding -------------------------------------------------------

    public static void setSubscriptionId(Context context, String subscriptionId) {
        put(context, KEY_SUBSCRIPTION_ID, subscriptionId);
    }

    public static String getSubscriptionId(Context context) {
        return get(context, KEY_SUBSCRIPTION_ID, "");
    }

    public static void setSimBound(Context context, boolean bound) {
        prefs(context).edit().putBoolean(KEY_SIM_BOUND, bound).apply();
    }

    public static boolean isSimBound(Context context) {
        return prefs(context).getBoolean(KEY_SIM_BOUND, false);
    }

    public static void setRegistered(Context context, boolean registered) {
        prefs(context).edit().putBoolean(KEY_REGISTERED, registered).apply();
    }

    /**
     * Removes the SIM binding data (serial, subscription, bound mobile number, bound and registered
     * flags). A non-null simToken is then kept as the new encrypted SIM serial.
     */
    public static void clearSimData(Context context, String simToken) {
        prefs(context).edit().remove(KEY_SIM_SERIAL).remove(KEY_SUBSCRIPTION_ID).remove(KEY_MOBILE_NUMBER)
                .remove(KEY_SIM_BOUND).remove(KEY_REGISTERED).apply();
        if (simToken != null) saveSimToken(context, simToken);
    }

    // ---- OTP timer ---------------------------------------------------------

    /** "YES" when the OTP countdown is shown. */
    public static String getOtpTimerFlag(Context context) {
        return get(context, KEY_OTP_TIMER_FLAG, "NO");
    }

    public static String getOtpTimerEnabled(Context context) {
        return getOtpTimerFlag(context);
    }

    /** Countdown length in milliseconds, as text. */
    public static String getOtpTimerDuration(Context context) {
        return get(context, KEY_OTP_TIMER_DURATION, "60000");
    }

    // ---- Location ----------------------------------------------------------

    /** Stores a latitude already encrypted. */
    public static void saveLatitude(Context context, String encryptedLatitude) {
        put(context, KEY_LOCATION_LAT, encryptedLatitude);
    }

    /** Stores a longitude already encrypted. */
    public static void saveLongitude(Context context, String encryptedLongitude) {
        put(context, KEY_LOCATION_LNG, encryptedLongitude);
    }

    /** Stores a plain latitude encrypted, under the saveLatitude key. */
    public static void saveLocationLat(Context context, String latitude) {
        saveLatitude(context, encryptField(context, latitude));
    }

    /** Stores a plain longitude encrypted, under the saveLongitude key. */
    public static void saveLocationLng(Context context, String longitude) {
        saveLongitude(context, encryptField(context, longitude));
    }

    /** Stores a location text already encrypted. */
    public static void saveSavedLocation(Context context, String encryptedLocation) {
        put(context, KEY_SAVED_LOCATION, encryptedLocation);
    }
}
