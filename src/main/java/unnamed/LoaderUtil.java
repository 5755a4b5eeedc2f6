package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.telephony.SubscriptionInfo;
import android.view.Window;
import android.widget.ProgressBar;

import com.altetix.tgb.tgb.R;

import java.util.List;

/**
 * The progress loader (one dialog for the whole app) and the message dialogs. A dialog button
 * reports its label to the given ResultListener, else to the Context when it is a ResultListener
 * (onButtonClick) or a SimListener (onAction). Dialogs need a running Activity; for any other
 * context nothing is shown.
 */
public final class LoaderUtil {
    private static Dialog loader;

    private LoaderUtil() {
    }

    private static Activity activityOf(Context context) {
        return context instanceof Activity && !((Activity) context).isFinishing() ? (Activity) context : null;
    }

    // ---- Loader --------------------------------------------------------------

    /** Shows the non-cancelable progress loader over the Activity (once, if already shown there). */
    public static void showLoader(Context context) {
        Activity activity = activityOf(context);
        if (activity == null) return;
        if (loader != null && loader.isShowing() && loader.getOwnerActivity() == activity) return;
        hideLoader();
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(activity));
        dialog.setCancelable(false);
        dialog.setOwnerActivity(activity);
        dialog.show();
        loader = dialog;
    }

    public static void show(Context context) {
        showLoader(context);
    }

    public static void hideLoader() {
        if (loader != null && loader.isShowing()) loader.dismiss();
    }

    public static void hide() {
        hideLoader();
    }

    /** Hides the loader and drops it (and so its Activity). */
    public static void releaseLoader() {
        hideLoader();
        loader = null;
    }

    public static void release() {
        releaseLoader();
    }

    // ---- Message dialogs ---------------------------------------------------------

    private static void report(Context context, ResultListener listener, String label) {
        if (listener != null) {
            listener.onButtonClick(label);
        } else if (context instanceof ResultListener) {
            ((ResultListener) context).onButtonClick(label);
        } else if (context instanceof SimListener) {
            ((SimListener) context).onAction(label);
        }
    }

    /** Shows a message; the loader is hidden first since the wait it stood for is over. */
    private static void message(Context context, String title, String msg, int icon,
                                String button, String secondButton, ResultListener listener) {
        Activity activity = activityOf(context);
        if (activity == null) return;
        hideLoader();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(msg).setCancelable(false);
        if (title != null && !title.isEmpty()) builder.setTitle(title);
        if (icon != 0) builder.setIcon(icon);
        if (secondButton == null) {
            builder.setPositiveButton(button, (d, which) -> report(context, listener, button));
        } else {
            builder.setNegativeButton(button, (d, which) -> report(context, listener, button));
            builder.setPositiveButton(secondButton, (d, which) -> report(context, listener, secondButton));
        }
        builder.show();
    }

    /** One-button message; icon 0 = none. */
    public static void showDialog(Context context, String title, String msg, String button, int icon) {
        message(context, title, msg, icon, button, null, null);
    }

    /** Two-button message: button (negative) and button2 (positive, the action). */
    public static void showDialog(Context context, String title, String msg, String button, int icon, String button2) {
        message(context, title, msg, icon, button, button2, null);
    }

    /** One-button message whose click goes to listener. */
    public static void showDialog(Context context, String title, String msg, String button, int icon,
                                  ResultListener listener) {
        message(context, title, msg, icon, button, null, listener);
    }

    /** Message with an OK button that calls onOk. */
    public static void showDialog(Context context, String msg, DialogInterface.OnClickListener onOk) {
        Activity activity = activityOf(context);
        if (activity == null) return;
        hideLoader();
        new AlertDialog.Builder(activity).setMessage(msg).setCancelable(false)
                .setPositiveButton(android.R.string.ok, onOk).show();
    }

    public static void showAlert(Context context, String title, String msg, String button, int icon) {
        showDialog(context, title, msg, button, icon);
    }

    /**
     * Lists the active SIMs; the chosen one's subscription id is stored and the sim_register label
     * goes to the Activity's SimListener so registration starts.
     */
    public static void showSimChooser(Activity activity, List<SubscriptionInfo> sims) {
        if (activityOf(activity) == null) return;
        hideLoader();
        String[] names = new String[sims.size()];
        for (int i = 0; i < names.length; i++) {
            SubscriptionInfo sim = sims.get(i);
            names[i] = "SIM " + (sim.getSimSlotIndex() + 1) + ": " + sim.getDisplayName();
        }
        new AlertDialog.Builder(activity).setTitle("Choose the SIM to register").setItems(names, (d, which) -> {
            PrefsStore.setSubscriptionId(activity, String.valueOf(sims.get(which).getSubscriptionId()));
            report(activity, null, activity.getString(R.string.sim_register));
        }).show();
    }
}
