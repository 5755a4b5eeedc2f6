package com.altetix.tgb.tgb.disa.Activity.instaDigiDocumentRequiredList;

import com.altetix.tgb.tgb.R;

import unnamed.TitleScreen;

/** List of the documents the account opening needs; shows its title. */
public class InstaDigiDocumentRequiredListActivity extends TitleScreen {
    public InstaDigiDocumentRequiredListActivity() {
        super(R.string.screen_title_documents_required);
    }
}
