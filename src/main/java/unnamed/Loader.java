package unnamed;

import android.app.Activity;

/** A screen's handle on the app's progress loader (LoaderUtil). */
public class Loader {
    private final Activity activity;

    public Loader(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        LoaderUtil.showLoader(activity);
    }

    public void hide() {
        LoaderUtil.hideLoader();
    }
}
