package unnamed;

import android.content.Context;
import android.widget.Toast;

/** Toasts of a text or a string resource. withIcon is accepted for the callers and not drawn. */
public final class AppToast {

    private AppToast() {
    }

    public static Toast makeText(Context context, String text, int duration, boolean withIcon) {
        return Toast.makeText(context, text, duration);
    }

    public static Toast createFromText(Context context, String text, int duration, boolean withIcon) {
        return makeText(context, text, duration, withIcon);
    }

    public static Toast createFromResource(Context context, int textRes, int duration, boolean withIcon) {
        return makeText(context, context.getString(textRes), duration, withIcon);
    }
}
