package unnamed;

import com.altetix.tgb.tgb.R;

/** Step page "Selfie Update" of the account-opening flow. */
public class SelfieUpdateFragment extends StepFragment {
    public SelfieUpdateFragment() {
        super(R.string.screen_step_selfie_update);
    }
}
