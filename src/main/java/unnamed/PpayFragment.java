package unnamed;

import android.content.Context;

import com.altetix.tgb.tgb.R;
import com.altetix.tgb.tgb.ppay.activity.PpayMainActivity;

/**
 * The Positive Pay page in PpayMainActivity's container. While it is attached it asks the host to
 * finish on the inactivity timeout.
 */
public class PpayFragment extends StepFragment {
    public PpayFragment() {
        super(R.string.screen_title_positive_pay);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof PpayMainActivity) {
            ((PpayMainActivity) context).setFinishRequested(true);
        }
    }
}
