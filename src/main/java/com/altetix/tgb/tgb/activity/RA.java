package com.altetix.tgb.tgb.activity;

import com.altetix.tgb.tgb.R;

import unnamed.TitleScreen;

/** Screen reached once the SIM is bound; shows its title. */
public class RA extends TitleScreen {
    public RA() {
        super(R.string.screen_title_registered);
    }
}
