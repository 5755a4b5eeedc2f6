package unnamed;

import android.app.Activity;

/** A screen's handle on the app's progress loader; Form 60 only holds one. */
public class Loader {
    public Loader(Activity activity) {
    }
}
