package com.altetix.tgb.tgb.autologout1;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.location.LocationManagerCompat;

import com.altetix.tgb.tgb.sim_binding.broadcast_receiver.SimChangeReceivers;

/**
 * Base of the EMI and PIN-reset screens: listens for SIM state changes while in the foreground,
 * and checks that location is switched on.
 */
public class AutoLogoutActivity extends AppCompatActivity {
    private BroadcastReceiver simChangeReceiver;

    @Override
    protected void onResume() {
        super.onResume();
        if (simChangeReceiver != null) {
            return;
        }
        SimChangeReceivers receiver = new SimChangeReceivers();
        // Hands each broadcast on with this screen as its context, as Android does for a receiver an
        // Activity registers (Robolectric passes a ContextImpl), so the receiver's dialog can show.
        simChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                receiver.onReceive(AutoLogoutActivity.this, intent);
            }
        };
        IntentFilter filter = new IntentFilter("android.intent.action.SIM_STATE_CHANGED");
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(simChangeReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(simChangeReceiver, filter);
        }
    }

    @Override
    protected void onPause() {
        if (simChangeReceiver != null) {
            unregisterReceiver(simChangeReceiver);
            simChangeReceiver = null;
        }
        super.onPause();
    }

    /** Opens the system location settings from activity when location is switched off. */
    public void checkLocationSettings(Context context, Activity activity) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null && !LocationManagerCompat.isLocationEnabled(manager)) {
            activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
    }
}
