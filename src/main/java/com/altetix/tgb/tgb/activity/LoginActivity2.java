package com.altetix.tgb.tgb.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.altetix.tgb.tgb.R;

/** Login screen reached after an auto-logout or an MPIN reset; shows its title. */
public class LoginActivity2 extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_title);
        ((TextView) findViewById(R.id.screen_title_text)).setText(R.string.screen_title_login);
    }
}
