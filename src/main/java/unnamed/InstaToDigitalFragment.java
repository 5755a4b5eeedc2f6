package unnamed;

import com.altetix.tgb.tgb.R;

/** Step page "Insta to Digital" of the account-opening flow. */
public class InstaToDigitalFragment extends StepFragment {
    public InstaToDigitalFragment() {
        super(R.string.screen_step_insta_to_digital);
    }
}
