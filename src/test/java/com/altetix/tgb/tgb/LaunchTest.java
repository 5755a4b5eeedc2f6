/*
 * Checks which screen is started after SS. Before the SIM-bound flag is set in PrefsStore it must
 * be SimBinding, and after it is set it must be LoginActivity2.
 */
package com.altetix.tgb.tgb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.altetix.tgb.tgb.activity.LoginActivity2;
import com.altetix.tgb.tgb.activity.SS;
import com.altetix.tgb.tgb.sim_binding.activity.SimBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.PrefsStore;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * Builds SS through setup and requires it to be finishing already. Returns the intent it
     * started, which is null if none was started.
     */
    private Intent launch() {
        Activity ss = Robolectric.buildActivity(SS.class).setup().get();
        assertTrue(ss.isFinishing());
        return shadowOf(ss).getNextStartedActivity();
    }

    @Test
    public void launcherRoutesBySimBinding() {
        Intent next = launch();
        assertEquals(SimBinding.class.getName(), next.getComponent().getClassName());
        // Both launches share one application, so setting the flag here changes what the second
        // launch must start.
        PrefsStore.setSimBound(RuntimeEnvironment.getApplication(), true);
        assertEquals(LoginActivity2.class.getName(), launch().getComponent().getClassName());
    }
}
