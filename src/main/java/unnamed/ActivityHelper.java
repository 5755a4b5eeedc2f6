package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * The attachBaseContext hook. The window does not exist yet at that point, so the secure-window
 * flag (AppUtil.applyWindowSettings) is set from the main looper once the Activity is created.
 */
public final class ActivityHelper {

    private ActivityHelper() {
    }

    public static void configure(Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> AppUtil.applyWindowSettings(activity));
    }

    public static void setup(Activity activity) {
        configure(activity);
    }

    public static void onAttachBaseContext(Activity activity) {
        configure(activity);
    }
}
