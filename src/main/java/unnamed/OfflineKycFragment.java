package unnamed;

import com.altetix.tgb.tgb.R;

/** Step page "Offline KYC" of the account-opening flow. */
public class OfflineKycFragment extends StepFragment {
    public OfflineKycFragment() {
        super(R.string.screen_step_offline_kyc);
    }
}
