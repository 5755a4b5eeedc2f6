package com.altetix.tgb.tgb.sim_binding.broadcast_receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.altetix.tgb.tgb.R;
import com.altetix.tgb.tgb.activity.SS;

import unnamed.LoaderUtil;
import unnamed.ResultListener;
import unnamed.PrefsStore;

/**
 * Shows a dialog when the SIM is reported absent and, once confirmed,
 * clears the SIM binding data and restarts the app at SS.
 */
public class SimChangeReceivers extends BroadcastReceiver implements ResultListener {
    /**
     * Context from the last "absent" broadcast. It is kept so the Ok button can act after
     * onReceive has returned.
     */
    Context savedContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent == null){
            return;
        }
        String state = intent.getStringExtra("ss");

        // Only an "ss" extra equal to "absent", in any case, shows the dialog. Other states, and a
        // broadcast without one, are ignored.
        if("absent".equalsIgnoreCase(state)){
            savedContext = context;
            LoaderUtil.showDialog(context, "SIM CHANGE DETCTED", "SIM Binding Process will be reinitiated", "Ok", R.drawable.green_alert, this);
        }
    }

    @Override
    public void onButtonClick(String keyValue) {
        // Buttons other than Ok are ignored. A null savedContext means no absent broadcast has
        // been handled yet.
        if (!keyValue.isEmpty() && keyValue.equalsIgnoreCase("Ok")) {
            // Force Ui reset
            if (savedContext == null) return;
            // The bound flag and the SIM data are both cleared before SS starts, so SS opens in
            // the unbound state.
            PrefsStore.setSimBound(savedContext, false);
            PrefsStore.clearSimData(savedContext, null);
            PrefsStore.clearSimData(savedContext, null);
            Intent intent = new Intent(savedContext, SS.class);
            // Ensuring a fresh start of SS in a new task
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            savedContext.startActivity(intent);
        }
    }
}
