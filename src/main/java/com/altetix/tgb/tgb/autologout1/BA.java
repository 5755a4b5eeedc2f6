package com.altetix.tgb.tgb.autologout1;

import androidx.appcompat.app.AppCompatActivity;

/** Base of the plan and contact screens: an AppCompatActivity, so they can set a Toolbar. */
public class BA extends AppCompatActivity {
}
