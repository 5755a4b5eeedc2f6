/*
 * Receives the SMS delivery broadcast and ignores it, since onReceive has an empty body.
 */
package com.altetix.tgb.tgb.sim_binding.broadcast_receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SmsDeliveredReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
