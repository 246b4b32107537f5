/*
 * Follows the app's own chain of start-up screens from the manifest's launcher intent. Each time
 * the current screen calls startActivity, the next one is built, and the chain stops when a screen
 * starts nothing for 3 s or when the 30 s overall deadline has passed. The previous screen is
 * paused and stopped, not destroyed, as when a new activity covers it. The main looper is idled
 * every 50 ms, so posted work and start requests get a chance to run. The final screen's visible
 * texts are then printed and its decor view is rendered into a PNG.
 */
package com.drabevel.bestudious;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its users do: the stand-in backend first, then the launcher activity the
 * manifest names (with the manifest's Application), following every screen the app opens until one
 * stays for 3 s. Prints that screen and the texts on it, and saves it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Started before any activity exists, so anything the first screen does during setup finds
        // the backend already running.
        backend.StandInBackend.start();
        Application application = RuntimeEnvironment.getApplication();
        // This returns null when the manifest declares no launcher activity, and then no screen is
        // built at all.
        Intent intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        ActivityController<? extends Activity> screen = null;
        // The deadline bounds the whole chain, so an app that keeps opening screens still ends. It
        // is checked only between screens, so the last 3 s quiet wait can run past it.
        long deadline = System.currentTimeMillis() + 30000;
        while (intent != null && System.currentTimeMillis() < deadline) {
            if (screen != null) {
                screen.pause().stop();
            }
            // The class comes from the intent's component, so only explicit intents can be
            // followed. setup() takes the activity through create, start, resume and visible, so
            // it has a laid-out window.
            screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup();
            // Cleared so that the inner loop waits for a start request made by this screen only.
            intent = null;
            long quietUntil = System.currentTimeMillis() + 3000;
            while (intent == null && System.currentTimeMillis() < quietUntil) {
                // idle() runs what is queued on the main looper. getNextStartedActivity then takes
                // the next intent passed to startActivity, or null if there is none. The sleep
                // gives background threads real time between checks.
                shadowOf(Looper.getMainLooper()).idle();
                intent = shadowOf(application).getNextStartedActivity();
                Thread.sleep(50);
            }
        }
        // This is the last screen built, the one that started nothing within its quiet window.
        Activity activity = screen.get();
        View decor = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getName());
        printTexts(decor);
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing produces real pixels only because the class runs in NATIVE graphics mode.
        decor.draw(new Canvas(bitmap));
        File png = new File("target", "screen.png");
        // mkdirs creates target under the working directory if it is missing. Its false result
        // when the folder already exists is harmless.
        png.getParentFile().mkdirs();
        FileOutputStream outputStream = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        outputStream.close();
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * Walks the view tree depth first and prints each visible TextView, including subclasses such
     * as buttons and edit fields. The printed name is the runtime class's simple name.
     */
    private static void printTexts(View view) {
        // isShown needs this view and every ancestor to be VISIBLE and attached.
        // getGlobalVisibleRect is false when the view is clipped out entirely. Returning here
        // skips the whole subtree as well.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (!TextUtils.isEmpty(textView.getText())) {
                System.out.println("  " + view.getClass().getSimpleName() + ": " + textView.getText());
            } else if (!TextUtils.isEmpty(textView.getHint())) {
                System.out.println("  " + view.getClass().getSimpleName() + " (hint): " + textView.getHint());
            }
        }
        if (view instanceof ViewGroup) {
            for (int index = 0; index < ((ViewGroup) view).getChildCount(); index++) {
                printTexts(((ViewGroup) view).getChildAt(index));
            }
        }
    }
}
