package com.altetix.tgb.tgb.disa.Activity.instaDigiDocumentRequiredList;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.altetix.tgb.tgb.R;

/** List of the documents the account opening needs; shows its title. */
public class InstaDigiDocumentRequiredListActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_title);
        ((TextView) findViewById(R.id.screen_title_text)).setText(R.string.screen_title_documents_required);
    }
}
