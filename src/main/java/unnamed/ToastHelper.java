/*
 * A static, non-instantiable entry point that passes text, duration and the icon flag straight to
 * AppToast.makeText and returns its Toast.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

/** Toast of a text (see AppToast). */
public final class ToastHelper {

    private ToastHelper() {
    }

    public static Toast create(Context context, String text, int duration, boolean withIcon) {
        return AppToast.makeText(context, text, duration, withIcon);
    }
}
