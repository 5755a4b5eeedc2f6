package com.altetix.tgb.tgb.fragment;

import com.altetix.tgb.tgb.R;

import unnamed.TitleScreen;

/** Screen a notification tap opens; shows its title. */
public class NotificationActivity extends TitleScreen {
    public NotificationActivity() {
        super(R.string.screen_title_notifications);
    }
}
