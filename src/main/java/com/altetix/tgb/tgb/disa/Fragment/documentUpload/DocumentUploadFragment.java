package com.altetix.tgb.tgb.disa.Fragment.documentUpload;

import com.altetix.tgb.tgb.R;

import unnamed.StepFragment;

/** Step page "Document Upload" of the account-opening flow. */
public class DocumentUploadFragment extends StepFragment {
    public DocumentUploadFragment() {
        super(R.string.screen_step_document_upload);
    }
}
