/*
 * Sends an Activity to ActivityHelper.configure, which posts the secure-window flag on the main
 * looper.
 */
package unnamed;

import android.app.Activity;

/** The attachBaseContext hook (see ActivityHelper.configure). */
public final class ActivityInitializer {

    private ActivityInitializer() {
    }

    public static void init(Activity activity) {
        ActivityHelper.configure(activity);
    }
}
