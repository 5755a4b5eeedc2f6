package unnamed;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.altetix.tgb.tgb.R;

/** Base of the screens that are only navigation targets: a screen that shows its title. */
public class TitleScreen extends AppCompatActivity {
    private final int titleRes;

    protected TitleScreen(int titleRes) {
        this.titleRes = titleRes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_title);
        ((TextView) findViewById(R.id.screen_title_text)).setText(titleRes);
    }
}
