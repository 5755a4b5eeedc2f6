package unnamed;

import com.altetix.tgb.tgb.R;

/** Step page "Start" of the account-opening flow. */
public class StartFragment extends StepFragment {
    public StartFragment() {
        super(R.string.screen_step_start);
    }
}
