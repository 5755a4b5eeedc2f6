package com.altetix.tgb.tgb.activity;

import com.altetix.tgb.tgb.R;

import unnamed.TitleScreen;

/** Login screen reached after an auto-logout or an MPIN reset; shows its title. */
public class LoginActivity2 extends TitleScreen {
    public LoginActivity2() {
        super(R.string.screen_title_login);
    }
}
