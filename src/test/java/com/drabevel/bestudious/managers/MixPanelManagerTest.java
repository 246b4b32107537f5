/*
 * Checks that opening the splash screen sends an "App Launched" event that the backend reports on
 * standard output. System.out is swapped for an in-memory buffer while the app runs, the Mixpanel
 * queue is flushed, and the buffer is polled for up to 15 s for the backend's track line and the
 * event name.
 */
package com.drabevel.bestudious.managers;

import android.content.Intent;

import com.drabevel.bestudious.AppRun;
import com.drabevel.bestudious.modules.intro.SplashActivity;
import com.drabevel.bestudious.utility.AppDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MixPanelManagerTest {

    @Test
    public void theSplashScreensLaunchEventReachesTheBackendsSink() throws Exception {
        backend.StandInBackend.start();
        final ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // Autoflush is on, so each println is in log at once and the poll below sees it. The
        // backend's line is searched for only in what goes through the replaced System.out.
        System.setOut(new PrintStream(log, true));
        try {
            AppRun.open(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
            // Flushing sends the queued events now rather than on the library's own schedule.
            AppDelegate.mixpanelAPI.flush();
            AppRun.until("the event in the backend's log", 15000, new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    String logged = log.toString();
                    return logged.contains("[backend] mixpanel track") && logged.contains("\"event\":\"App Launched\"");
                }
            });
        } finally {
            // Restored in finally, so output after this test prints normally even when the wait
            // times out.
            System.setOut(out);
            AppRun.closeAll();
        }
    }
}
