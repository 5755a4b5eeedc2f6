package unnamed;

import com.altetix.tgb.tgb.R;

/** Step page "Result" of the account-opening flow. */
public class ResultFragment extends StepFragment {
    public ResultFragment() {
        super(R.string.screen_step_result);
    }
}
