package com.altetix.tgb.tgb.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.altetix.tgb.tgb.R;
import com.altetix.tgb.tgb.sim_binding.activity.SimBinding;

import unnamed.PrefsStore;

/**
 * The launcher and the screen every flow restarts at: opens SimBinding while the SIM is not bound,
 * else LoginActivity2, and finishes.
 */
public class SS extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent next;
        if (PrefsStore.isSimBound(this)) {
            next = new Intent(this, LoginActivity2.class);
        } else {
            next = new Intent(this, SimBinding.class);
            // SimBinding titles itself with the bank's name read under this key.
            next.putExtra(getString(R.string.bank_selected), getString(R.string.app_name));
        }
        startActivity(next);
        finish();
    }
}
