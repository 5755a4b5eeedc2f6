package unnamed;

import com.altetix.tgb.tgb.R;

/** Step page "Selfie" of the account-opening flow. */
public class SelfieFragment extends StepFragment {
    public SelfieFragment() {
        super(R.string.screen_step_selfie);
    }
}
