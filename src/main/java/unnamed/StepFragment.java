package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.altetix.tgb.tgb.R;

/** Base of the account-opening step pages: a page that shows the step's title. */
public class StepFragment extends Fragment {
    private final int titleRes;

    protected StepFragment(int titleRes) {
        super(R.layout.screen_title);
        this.titleRes = titleRes;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.screen_title_text)).setText(titleRes);
    }
}
