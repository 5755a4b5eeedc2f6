/*
 * Reports connectivity as an int code by asking the system ConnectivityManager for the active
 * network, and checkConnectivity returns the same code.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Network check: 0 when the active network is connected, 1 when offline. */
public class NetworkUtil {

    public NetworkUtil() {
    }

    public int getConnectionStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = cm.getActiveNetworkInfo();
        // No active network (null) gives 1, the same as a network that is present but not
        // connected.
        return active != null && active.isConnected() ? 0 : 1;
    }

    public int checkConnectivity(Context context) {
        return getConnectionStatus(context);
    }
}
