/*
 * Launches the app the way a home-screen launcher would, inside Robolectric. It starts
 * StandInServer, asks the package manager for the activity that answers MAIN/LAUNCHER and builds
 * it with that intent. It then polls for the next activity started and builds that one too,
 * printing both class names and whether the first one is finishing.
 */
package com.raldador;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.raldador.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app on its host here, Robolectric (README: the start command): the stand-in server,
 * then the manifest's launcher activity; lets the splash run out and prints the screen reached.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        StandInServer.start();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) takes the first matching activity; if the manifest declared none, this throws.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        Activity splash = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch)
                .setup().get();
        System.out.println("Started " + splash.getLocalClassName());
        Intent next = null;
        // Polls every 100 ms for up to 15000 ms, which is 150 rounds. If no activity has started
        // by then, next stays null and building the next screen fails.
        for (int waited = 0; next == null && waited < 15000; waited += 100) {
            Thread.sleep(100);
            // Sleeping lets real time pass; idling then runs whatever is queued on the main
            // looper, so the splash's posted work gets its chance to start the next activity.
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        System.out.println("Reached " + screen.getLocalClassName() + (splash.isFinishing() ? ", splash finished" : ""));
    }
}
