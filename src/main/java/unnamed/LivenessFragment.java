package unnamed;

import com.altetix.tgb.tgb.R;

/** Step page "Liveness Check" of the account-opening flow. */
public class LivenessFragment extends StepFragment {
    public LivenessFragment() {
        super(R.string.screen_step_liveness);
    }
}
