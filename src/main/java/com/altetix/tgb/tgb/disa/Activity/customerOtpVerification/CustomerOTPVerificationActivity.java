package com.altetix.tgb.tgb.disa.Activity.customerOtpVerification;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.altetix.tgb.tgb.R;

/** Customer OTP verification screen, started for a result by LoginActivity; shows its title. */
public class CustomerOTPVerificationActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_title);
        ((TextView) findViewById(R.id.screen_title_text)).setText(R.string.screen_title_customer_otp);
    }
}
