package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.function.Supplier;

/**
 * Screen helpers: theme tints of the status bar and buttons, keyboard and window flags, the device
 * key and its digest (field-cipher key material), request time, SIM serial, location lookups and
 * the progress loader.
 */
public class AppUtil {

    /** Receives a location lookup: granted = a location was found, else latitude/longitude are "". */
    public interface LocationCallback {
        void onLocation(boolean granted, String latitude, String longitude);
    }

    public AppUtil() {
    }

    // ---- Tints ---------------------------------------------------------------

    /** Colours the status bar of an Activity; color is a Color.parseColor string. */
    public void applyStatusBarColor(Context context, String color) {
        if (context instanceof Activity) {
            ((Activity) context).getWindow().setStatusBarColor(Color.parseColor(color));
        }
    }

    public void applyTheme(Context context, String color) {
        applyStatusBarColor(context, color);
    }

    /** Status bar in the stored theme colour. */
    public void applyTheme(Context context) {
        applyStatusBarColor(context, PrefsStore.getThemeColor(context));
    }

    /** The theme name is a colour name or #hex (PrefsStore.getThemeName). */
    public void applyThemeName(Context context, String themeName) {
        applyStatusBarColor(context, themeName);
    }

    /**
     * Sets up the screen of a signed-in session: status bar in the theme colour. The token needs no
     * client-side step (requests do not carry it); it sits in the slot of applyThemeName.
     */
    public void initSession(Context context, String sessionToken) {
        applyTheme(context);
    }

    public void applyButtonColor(Button button, String color) {
        button.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(color)));
    }

    public void styleButton(Button button, String color) {
        applyButtonColor(button, color);
    }

    public void styleFooterText(Context context, TextView textView) {
        new ThemeHelper().styleFooter(textView);
    }

    /** Hides the soft keyboard of an Activity. */
    public void hideKeyboard(Context context) {
        if (!(context instanceof Activity)) return;
        Activity activity = (Activity) context;
        View view = activity.getCurrentFocus() != null ? activity.getCurrentFocus() : activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Keeps the screen out of screenshots and the recent-apps preview. */
    public static void applyWindowSettings(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    public static void applyScreenSettings(Activity activity) {
        applyWindowSettings(activity);
    }

    // ---- Key material ----------------------------------------------------------

    /** The device key: Settings.Secure.ANDROID_ID ("" when the device has none). */
    public static String getDeviceKey(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }

    public static String getDeviceId(Context context) {
        return getDeviceKey(context);
    }

    public static String getKeyMaterial(Context context) {
        return getDeviceKey(context);
    }

    public static String getSecret(Context context) {
        return getDeviceKey(context);
    }

    /** SHA-256 of the UTF-8 text, lower-case hex. */
    public static String digest(String text) {
        StringBuilder hex = new StringBuilder();
        for (byte b : CryptoHelper.sha256(text)) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    public static String hashOf(String text) {
        return digest(text);
    }

    public static String hash(String text) {
        return digest(text);
    }

    public static String encodeKeyMaterial(String text) {
        return digest(text);
    }

    public static String toKey(String text) {
        return digest(text);
    }

    // ---- Request data -------------------------------------------------------------

    /** The request time, "yyyy-MM-dd HH:mm:ss". */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** The request time (the reset-by-card screen's name for getCurrentTime). */
    public static String getDeviceId() {
        return getCurrentTime();
    }

    /** The SIM serial, or "" when the SIM or the permission to read it is missing. */
    public static String getSimSerial(Activity activity) {
        return read(((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE))::getSimSerialNumber);
    }

    /** A telephony value, or "" when the platform has none or refuses it. */
    static String read(Supplier<String> value) {
        try {
            String v = value.get();
            return v != null ? v : "";
        } catch (SecurityException e) {
            return "";
        }
    }

    // ---- Location -------------------------------------------------------------------

    private static boolean hasLocationPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private static void deliver(LocationCallback callback, Location location) {
        callback.onLocation(true, String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
    }

    /**
     * Looks up the location and calls back with plain latitude/longitude: last known GPS, then
     * network fix, else one update on the main looper. No permission or no provider: (false, "", "").
     */
    @SuppressWarnings("MissingPermission")
    public static void fetchLocation(Activity activity, LocationCallback callback) {
        if (!hasLocationPermission(activity)) {
            callback.onLocation(false, "", "");
            return;
        }
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location last = lm.getLastKnownLocation(provider);
            if (last != null) {
                deliver(callback, last);
                return;
            }
        }
        String provider = lm.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER
                : lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER : null;
        if (provider == null) {
            callback.onLocation(false, "", "");
            return;
        }
        lm.requestSingleUpdate(provider, new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                deliver(callback, location);
            }

            // The three below are abstract before API 30; nothing to do for a single update.
            @Override
            public void onStatusChanged(String p, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String p) {
            }

            @Override
            public void onProviderDisabled(String p) {
            }
        }, Looper.getMainLooper());
    }

    /** The same lookup as fetchLocation, delivering latitude/longitude encrypted with the field cipher. */
    public static void fetchLocationInfo(Activity activity, LocationCallback callback) {
        fetchLocation(activity, (granted, latitude, longitude) -> callback.onLocation(granted,
                PrefsStore.encryptField(activity, latitude), PrefsStore.encryptField(activity, longitude)));
    }

    /** Location could not be had: ends the progress loader and tells the user. */
    public static void onLocationFailure(Activity activity) {
        hideProgress(activity);
        Toast.makeText(activity, "Unable to get your location", Toast.LENGTH_SHORT).show();
    }

    public static boolean isLocationEnabled(Activity activity) {
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /** Opens the system location settings so the user can turn location on. */
    public static void requestLocation(Activity activity, SimListener listener) {
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /** Keeps a new location (plain coordinates) in the preferences, encrypted. */
    public static void updateLocation(Activity activity, double latitude, double longitude) {
        PrefsStore.saveLocationLat(activity, String.valueOf(latitude));
        PrefsStore.saveLocationLng(activity, String.valueOf(longitude));
    }

    // ---- Progress ---------------------------------------------------------------------

    public static void showProgress(Activity activity) {
        LoaderUtil.showLoader(activity);
    }

    public static void hideProgress(Activity activity) {
        LoaderUtil.hideLoader();
    }
}
