package com.altetix.tgb.tgb.disa.Activity.customerOtpVerification;

import com.altetix.tgb.tgb.R;

import unnamed.TitleScreen;

/** Customer OTP verification screen, started for a result by LoginActivity; shows its title. */
public class CustomerOTPVerificationActivity extends TitleScreen {
    public CustomerOTPVerificationActivity() {
        super(R.string.screen_title_customer_otp);
    }
}
