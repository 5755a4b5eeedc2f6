package com.altetix.tgb.tgb.disa.Fragment.PersonalDetails.instaDigiAadhaarBasedFlow;

import com.altetix.tgb.tgb.R;

import unnamed.StepFragment;

/** Step page "Personal Details (Aadhaar)" of the account-opening flow. */
public class AadhaarFlowFragment extends StepFragment {
    public AadhaarFlowFragment() {
        super(R.string.screen_step_aadhaar);
    }
}
