package unnamed;

import android.content.Context;

/** Base-context wrap for attachBaseContext: applies the saved language (LocaleHelper). */
public final class ContextHelper {

    private ContextHelper() {
    }

    public static Context wrap(Context context) {
        return LocaleHelper.wrap(context);
    }
}
