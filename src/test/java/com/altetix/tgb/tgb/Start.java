/*
 * Starts the local bank server, opens the app's launcher activity under Robolectric and follows at
 * most one activity that it starts. It then prints the launcher's class, the class of the screen
 * reached and the visible non-empty texts on that screen. The finally block stops the server even
 * when the launch fails.
 */
package com.altetix.tgb.tgb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import bank.BankServer;

/**
 * The start: runs the app's launcher under Robolectric (the app's host here) against the bank
 * server stand-in, then prints the screen it reached and the texts on it. Not part of the test
 * suite; README gives the command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        BankServer server = BankServer.start(0, "stubs/bank-data.txt");
        // Set before any activity is created below; the port is whichever free one the server got
        // from port 0.
        System.setProperty("bank.base.url", server.baseUrl());
        try {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            // resolveActivity gives null when the package declares no launcher, and reading
            // activityInfo below then throws.
            ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
            Activity screen = open(launcher.activityInfo.name, launch);
            // Only the first activity started while the launcher was set up is opened; whatever
            // that screen starts in turn is not followed.
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                screen = open(next.getComponent().getClassName(), next);
            }
            System.out.println("Launcher: " + launcher.activityInfo.name);
            System.out.println("Screen reached: " + screen.getClass().getName());
            print(screen.getWindow().getDecorView());
        } finally {
            server.stop();
        }
    }

    private static Activity open(String className, Intent intent) throws Exception {
        // setup takes the activity through create, start and resume, and the idle then runs tasks
        // it posted to the main looper, so the printed views include that work.
        Activity activity = Robolectric.buildActivity(Class.forName(className).asSubclass(Activity.class), intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void print(View view) {
        // The check comes before the recursion, so an invisible or gone view hides its whole
        // subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
