package com.altetix.tgb.tgb.disa.Fragment.PersonalDetails.digiNonAadhaarBasedFlow;

import com.altetix.tgb.tgb.R;

import unnamed.StepFragment;

/** Step page "Personal Details (without Aadhaar)" of the account-opening flow. */
public class NonAadhaarFlowFragment extends StepFragment {
    public NonAadhaarFlowFragment() {
        super(R.string.screen_step_non_aadhaar);
    }
}
