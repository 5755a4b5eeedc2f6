package unnamed;

import com.altetix.tgb.tgb.R;

/** Step page "Video KYC" of the account-opening flow. */
public class VideoKycFragment extends StepFragment {
    public VideoKycFragment() {
        super(R.string.screen_step_video_kyc);
    }
}
